/*
 * Robolectric tests of ChangePasswordActivity for the school-track student stu7, run against the
 * shared test server, whose student records the tests read back. open() logs stu7 in, builds the
 * screen and fills both password fields. It keeps the controller in screen so a test can end the
 * screen's lifecycle early. dialogMessage() waits for a dialog to show and returns its text. The
 * tests cover a successful change that logs out and opens LoginActivity with its headings, a reply
 * that reaches an already destroyed screen, and refusals for the same password and for fields that
 * differ.
 */
package com.app.learncab.Student.menu

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.learncab.Student.ChangePasswordActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuChangePasswordTest {
    /**
     * Set by each open() call and replaced by the next; reading it before any open() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var screen: ActivityController<ChangePasswordActivity>

    // stu7 is the school-track student of data/menu.json: the account is named by its phone number.
    private fun open(newPassword: String, confirmPassword: String): ChangePasswordActivity {
        TestSupport.server()
        MenuSession.loginAs("stu7")
        screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<EditText>(R.id.forgot_password_edit_text).setText(newPassword)
        // In the mismatch case, setting the text alone shows the error and disables the button,
        // with no click.
        activity.findViewById<EditText>(R.id.forgot_password_edit_texts).setText(confirmPassword)
        return activity
    }

    private fun dialogMessage(): String {
        // Waits for any dialog to be showing, then reads the android.R.id.message view that
        // AlertDialog uses for its message.
        TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun changedPasswordLeadsToLoginWithItsHeadings() {
        // A live reference to the server's record for stu7, so changes the server makes to it show
        // up here.
        val stored = TestSupport.server().students["stu7"]!!
        val activity = open("fresh77", "fresh77")
        activity.findViewById<Button>(R.id.reset_password_button).performClick()

        assertEquals("Password Changed Successfully !!!", dialogMessage())
        // By the time the dialog shows, the server has already stored the new password.
        assertEquals("fresh77", stored.getString("password"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleFor(100)

        // Pressing OK has logged the student out of the session.
        assertFalse(SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val login = app.nextStartedActivity // the most recent, after logoutUser's own
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("changePassword", login.getStringExtra("messageFrom"))
        assertEquals("Password Updated!", login.getStringExtra("loginHeading"))
        assertEquals("Sign in with your new password to start learning.", login.getStringExtra("loginSubHeading"))
        assertEquals("school", login.getStringExtra("category"))
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun leavingBeforeTheReplyOpensNoDialog() {
        val stored = TestSupport.server().students["stu7"]!!
        val activity = open("later77", "later77")
        activity.findViewById<Button>(R.id.reset_password_button).performClick()
        // The server has changed the password; its reply is on its way when the screen closes.
        while (stored.getString("password") != "later77") Thread.sleep(10)
        // The extra 300 ms lets the reply get under way. The main looper is not idled here, so the
        // reply cannot reach the screen while it is still alive.
        Thread.sleep(300)
        // Ends the lifecycle through the stored controller. Idling afterwards delivers the reply
        // to the destroyed screen, which must show no dialog.
        screen.pause().stop().destroy()
        TestSupport.idleFor(300)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun samePasswordOrMismatchIsRefused() {
        val stored = TestSupport.server().students["stu7"]!!
        val old = stored.getString("password")
        // Submitting the current password is refused with a dialog, and the record keeps the old
        // value.
        open(old, old).findViewById<Button>(R.id.reset_password_button).performClick()
        assertEquals("This is same old password please update with new password", dialogMessage())
        assertEquals(old, stored.getString("password"))

        // A second open() builds a fresh screen. Fields that differ only in their last letter are
        // refused on the screen itself, and the server record stays unchanged.
        val activity = open("abcdefg", "abcdefh")
        val error = activity.findViewById<TextView>(R.id.reset_confirm_password_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Confirm Password is not same", error.text.toString())
        assertFalse(activity.findViewById<Button>(R.id.reset_password_button).isEnabled)
        assertEquals(old, stored.getString("password"))
    }
}
