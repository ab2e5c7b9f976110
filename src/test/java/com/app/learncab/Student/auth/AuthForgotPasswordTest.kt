/*
 * Drives the forgotten-password screens against the stub server. open builds and fully sets up one
 * screen, and next waits for the screen that screen started, so each step opens the following
 * activity by hand from that intent. The first test adds a student, requests an email OTP and
 * copies the code from the stub server's OTP store into six boxes. It then sets a new password,
 * checks both the login text and the stored password, and logs in with it. The second test reaches
 * the same request from the first screen's sign-in control.
 */
package com.app.learncab.Student.auth

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.ForgotPasswordActivity
import com.app.learncab.Student.ForgotVerificationActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.ResetPasswordActivity
import com.app.learncab.Student.SelectCourseTypeActivity
import com.app.learncab.Student.TestSupport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.AuthRoutes

@RunWith(RobolectricTestRunner::class)
class AuthForgotPasswordTest {
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun next(from: Activity): Intent {
        // Peeking waits without taking the intent; nextStartedActivity then takes it, so the next
        // call sees only later starts.
        TestSupport.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun aForgottenPasswordIsResetWithAnEmailOtpAndTheNewOneLogsIn() {
        val server = TestSupport.server()
        // The student goes straight into the stub server's map with a known old password, so the
        // reset can be checked on that record.
        server.students["stu-nila"] = JSONObject("""{"_id":"stu-nila","student_id":"1090","first_name":"Nila","last_name":"Sen",
            "email":"nila@example.com","phone":"9000044444","country_code":"91","password":"oldpass1","token":"tok-nila",
            "category":"professional","course_id":"","sales_force_id":"sf-nila"}""")
        val login = open(LoginActivity::class.java,
            Intent().putExtra("messageFrom", "introductionScreens").putExtra("category", "professional"))
        login.findViewById<TextView>(R.id.login_forgot_password_value).performClick()
        val forgot = open(ForgotPasswordActivity::class.java, next(login))
        forgot.findViewById<EditText>(R.id.forgot_password_edit_text).setText("nila@example.com")
        forgot.findViewById<Button>(R.id.forgot_send_otp_button).performClick()
        // The reply comes through Volley onto the main looper, so the looper runs until a dialog
        // shows; last() picks the newest of all dialogs shown so far.
        TestSupport.idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        val sent = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals("OTP sent to nila@example.com", sent.findViewById<TextView>(android.R.id.message)!!.text.toString())
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val verify = open(ForgotVerificationActivity::class.java, next(forgot))
        assertEquals("nila@example.com", verify.findViewById<TextView>(R.id.email_id).text.toString())
        // The code comes from the stub server, one character per box, so a code such as 123456
        // puts 1 in et1 and 6 in et6.
        val code = AuthRoutes.OTPS["nila@example.com"]!!.code
        listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6).forEachIndexed { i, id ->
            verify.findViewById<EditText>(id).setText(code.substring(i, i + 1))
        }
        // On this screen the button with id forgot_send_otp_button submits the typed code.
        verify.findViewById<Button>(R.id.forgot_send_otp_button).performClick()

        val reset = open(ResetPasswordActivity::class.java, next(verify))
        reset.findViewById<EditText>(R.id.forgot_password_edit_text).setText("newpass1")
        reset.findViewById<EditText>(R.id.forgot_password_edit_texts).setText("newpass1")
        reset.findViewById<Button>(R.id.reset_password_button).performClick()
        // A reset leads back to LoginActivity, whose welcome text reports the outcome.
        val again = open(LoginActivity::class.java, next(reset))
        assertEquals("Password Updated!", again.findViewById<TextView>(R.id.login_welcome_text).text.toString())
        assertEquals("newpass1", server.students["stu-nila"]!!.getString("password"))

        again.findViewById<EditText>(R.id.login_email_field_value).setText("nila@example.com")
        again.findViewById<EditText>(R.id.forgot_password_field_value).setText("newpass1")
        again.findViewById<Button>(R.id.login_button).performClick()
        // Logging in with the new password must reach the home screen.
        assertEquals(BottomNavigationActivity::class.java.name, next(again).component!!.className)
    }

    @Test
    fun theSignInLinkOfTheFirstScreenLeadsToAForgottenPasswordByEmail() {
        TestSupport.server()
        val first = Robolectric.buildActivity(SelectCourseTypeActivity::class.java).setup().get()
        // The sign-in control is driven with a touch event rather than a click.
        TestSupport.touch(first.findViewById(R.id.ic_course_level_sign_in))
        val login = open(LoginActivity::class.java, next(first))
        login.findViewById<TextView>(R.id.login_forgot_password_value).performClick()
        val forgot = open(ForgotPasswordActivity::class.java, next(login))
        forgot.findViewById<EditText>(R.id.forgot_password_edit_text).setText("asha@example.com")
        forgot.findViewById<Button>(R.id.forgot_send_otp_button).performClick()
        TestSupport.idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        val sent = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals("OTP sent to asha@example.com", sent.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // This test ends once the stub server holds a code for the address.
        assertNotNull(AuthRoutes.OTPS["asha@example.com"])
    }
}
