/*
 * Drives LoginActivity under Robolectric through a successful professional login, refusal of empty
 * and short input on the screen, and a refused school-track login. Each test calls login() first,
 * and the category extra decides whether the first field is labelled Email or Phone Number. The
 * helpers type() and text() write and read the fields by id. Results are checked through the next
 * started activity, the dialogs Robolectric recorded, and what SessionManager reads back from the
 * stored session.
 */
package com.app.learncab.Student.auth

import android.app.ProgressDialog
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthLoginTest {
    /**
     * TestSupport.server() runs before the build so it is already in place when setup() takes the
     * activity through create, start and resume; the intent carries messageFrom and the category.
     */
    private fun login(category: String): LoginActivity {
        TestSupport.server()
        val intent = Intent().putExtra("messageFrom", "introductionScreens").putExtra("category", category)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /**
     * The password goes into the field with id forgot_password_field_value, which this screen uses
     * as its password box.
     */
    private fun LoginActivity.type(user: String, password: String) {
        findViewById<EditText>(R.id.login_email_field_value).setText(user)
        findViewById<EditText>(R.id.forgot_password_field_value).setText(password)
    }

    /**
     * Reads any TextView by id as a String; used for labels and error messages alike.
     */
    private fun LoginActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aProfessionalLogsInWithEmailAndPasswordAndReachesHome() {
        val screen = login("professional")
        assertEquals("Email", screen.text(R.id.login_email_field_name))
        screen.type("asha@example.com", "secret1")
        // One click on the show layout turns the label to HIDE and switches the password field to
        // HideReturnsTransformationMethod, so the text is visible.
        screen.findViewById<View>(R.id.login_password_show_layout).performClick()
        assertEquals("HIDE", screen.text(R.id.login_password_show_value))
        assertTrue(screen.findViewById<EditText>(R.id.forgot_password_field_value).transformationMethod is HideReturnsTransformationMethod)
        screen.findViewById<Button>(R.id.login_button).performClick()
        // Login completes asynchronously, so the test idles until a start is queued; peek leaves
        // the intent in place for nextStartedActivity below, which consumes it.
        TestSupport.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // A new SessionManager on the same context reads back what the login stored: logged-in
        // flag, token, student id and category.
        val session = SessionManager(screen)
        assertTrue(session.isLoggedIn)
        assertEquals("tok-stu1", session.userDetails["token"])
        assertEquals("stu1", session.userDetails["student_id"])
        assertEquals("professional", session.userDetails["category"])
    }

    @Test
    fun emptyFieldsAndAShortPasswordAreRefusedOnTheScreen() {
        val screen = login("professional")
        val button = screen.findViewById<Button>(R.id.login_button)
        // With both fields empty, a single click fills both error views; comparing against string
        // resources keeps the test independent of their wording.
        button.performClick()
        assertEquals(screen.getString(R.string.enter_email_address), screen.text(R.id.login_email_field_error))
        assertEquals(screen.getString(R.string.enter_your_password), screen.text(R.id.forgot_password_field_error))
        // Three characters against a six-character minimum: the email error turns INVISIBLE while
        // the password error switches to the password_must_six text.
        screen.type("asha@example.com", "sec")
        button.performClick()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.login_email_field_error).visibility)
        assertEquals(screen.getString(R.string.password_must_six), screen.text(R.id.forgot_password_field_error))
        // Idling 300 ms gives delayed work time to surface; no dialog and no started activity
        // afterwards show the input was refused before any request.
        TestSupport.idleFor(300)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aWrongPasswordOnTheSchoolTrackShowsTheCredentialsDialog() {
        // The school category relabels the first field to Phone Number, so a ten-digit number is
        // typed there.
        val screen = login("school")
        assertEquals("Phone Number", screen.text(R.id.login_email_field_name))
        screen.type("9123456780", "school9")
        screen.findViewById<Button>(R.id.login_button).performClick()
        // Waits for an AlertDialog among all shown dialogs; the last one is taken because the
        // ProgressDialog is recorded in the same list.
        TestSupport.idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        val alert = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals("Check your login credentials", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // single() fails unless exactly one ProgressDialog was shown, and that one must be
        // dismissed by the time the alert appears.
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().single().isShowing)
        assertNull(shadowOf(screen).nextStartedActivity)
        // The refused login leaves no session behind.
        assertFalse(SessionManager(screen).isLoggedIn)
    }
}
