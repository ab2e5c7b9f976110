/*
 * Walks sign-up screen by screen: choosing a track and course level, entering a phone number,
 * checking the OTP, and filling the account form that creates the student and opens home. open()
 * builds each screen, and next() waits for and removes the intent the previous screen started. A
 * later screen is therefore opened from exactly the extras the earlier one produced. verifyScreen,
 * otpScreen and accountDetails start the flow partway with hand-built extras, while otpScreen
 * reaches the OTP screen through the real dialog. OTP codes are read from AuthRoutes.OTPS, and
 * created students from the students map of the object TestSupport.server() returns.
 */
package com.app.learncab.Student.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.AccountDetailsActivity
import com.app.learncab.Student.AccountDetailsVerifysActivity
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.IntroductionNewActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.MobileNumberOtpActivity
import com.app.learncab.Student.MobileNumberVerifyActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SelectCourseTypeActivity
import com.app.learncab.Student.TermsAndConditionsActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.AuthRoutes

@RunWith(RobolectricTestRunner::class)
class AuthSignUpTest {
    /**
     * Builds the activity of the given class from the intent and returns the instance after
     * setup() has resumed it.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Idles until the screen has queued a start, then removes and returns that intent; a second
     * call on the same screen waits for another start.
     */
    private fun next(from: Activity): Intent {
        TestSupport.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Returns the newest AlertDialog that is still showing, or null; dismissed alerts are skipped
     * so an earlier one cannot satisfy a later wait.
     */
    private fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /**
     * Opens the phone-entry screen for CA Foundation in the given category, after
     * TestSupport.server().
     */
    private fun verifyScreen(category: String): MobileNumberVerifyActivity {
        TestSupport.server()
        val extras = Bundle().apply {
            putString("selectedCourseId", "ca-foundation"); putString("selectedCourseName", "CA Foundation"); putString("category", category)
        }
        return open(MobileNumberVerifyActivity::class.java, Intent().putExtras(extras))
    }

    /** Sends the sign-up OTP for the number and opens the OTP screen as the dialog's Okay does. */
    private fun otpScreen(phone: String): MobileNumberOtpActivity {
        val verify = verifyScreen("professional")
        verify.findViewById<EditText>(R.id.mobile_verify_field_value).setText(phone)
        verify.findViewById<Button>(R.id.mobile_verify_otp_button).performClick()
        TestSupport.idleUntil { alert() != null }
        assertEquals("OTP sent to your mobile number", alert()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Pressing Okay on the OTP-sent alert is what starts the OTP screen, and the number
        // reaches it with +91 in emailOrNumber.
        alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val intent = next(verify)
        assertEquals("+91$phone", intent.getStringExtra("emailOrNumber"))
        return open(MobileNumberOtpActivity::class.java, intent)
    }

    /** The account form for a verified CA Foundation phone number, as the OTP screen opens it. */
    private fun accountDetails(phone: String): AccountDetailsActivity {
        TestSupport.server()
        val extras = Bundle().apply {
            // The number is passed in three forms; for 9000066666 they are 919000066666,
            // 9000066666 and +919000066666.
            putString("phoneNumberWithoutPlus", "91$phone"); putString("selectedCountryCode", "91")
            putString("selectedCourseId", "ca-foundation"); putString("selectedCourseName", "CA Foundation")
            putString("phoneNumber", phone); putString("category", "professional"); putString("emailOrNumber", "+91$phone")
        }
        return open(AccountDetailsActivity::class.java, Intent().putExtras(extras))
    }

    /**
     * Writes one character of code into each of the six boxes in order: "123456" puts "1" in et1
     * and "6" in et6. A code shorter than six characters makes substring throw.
     */
    private fun typeCode(otp: Activity, code: String) {
        listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6).forEachIndexed { i, id ->
            otp.findViewById<EditText>(id).setText(code.substring(i, i + 1))
        }
    }

    @Test
    fun aTrackAndACourseLevelLeadToThePhoneStep() {
        TestSupport.server()
        val choice = open(SelectCourseTypeActivity::class.java, Intent())
        TestSupport.touch(choice.findViewById<LinearLayout>(R.id.ic_school_level))
        // Each following screen is opened from the intent the previous one started, so the school
        // choice made here travels on to the phone step.
        val intro = open(IntroductionNewActivity::class.java, next(choice))
        TestSupport.touch(intro.findViewById<View>(R.id.intro_get_started))
        val picker = open(AccountDetailsVerifysActivity::class.java, next(intro))
        val list = picker.findViewById<RecyclerView>(R.id.recycleView)
        TestSupport.idleUntil { list.adapter != null }
        assertEquals(3, list.adapter!!.itemCount) // CBSE + 2 levels
        // The short idle lets the list lay out, so that findViewHolderForAdapterPosition(2) below
        // returns a holder instead of null.
        TestSupport.idleFor(100)
        // Position 2 is Class 12; clicking its border selects the level before Continue is
        // pressed.
        val level = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Class 12", level.findViewById<TextView>(R.id.double_course_level_first_name).text.toString())
        level.findViewById<View>(R.id.linear_layout_border).performClick()
        picker.findViewById<Button>(R.id.ll_continue).performClick()
        val phoneStep = next(picker)
        assertEquals(MobileNumberVerifyActivity::class.java.name, phoneStep.component!!.className)
        // The phone step receives the chosen course as cbse-12 / CBSE Class 12, together with the
        // school category chosen on the first screen.
        assertEquals("cbse-12", phoneStep.getStringExtra("selectedCourseId"))
        assertEquals("CBSE Class 12", phoneStep.getStringExtra("selectedCourseName"))
        assertEquals("school", phoneStep.getStringExtra("category"))
    }

    @Test
    fun signUpWithAPhoneOtpCreatesTheAccountAndOpensHome() {
        // The server handle is kept so the created student can be read back at the end.
        val server = TestSupport.server()
        val otp = otpScreen("9000011111")
        // Types the code issued for this number, so the check passes.
        typeCode(otp, AuthRoutes.OTPS["9000011111"]!!.code)
        otp.findViewById<Button>(R.id.mobile_number_verify_otp_button).performClick()
        val details = open(AccountDetailsActivity::class.java, next(otp))
        // Touching the terms layout starts TermsAndConditionsActivity. nextStartedActivity
        // consumes that intent, so next(details) later sees only the home intent.
        TestSupport.touch(details.findViewById(R.id.login_forgot_password_layout))
        assertEquals(TermsAndConditionsActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        details.findViewById<EditText>(R.id.first_name_edit_text).setText("Meera")
        details.findViewById<EditText>(R.id.last_name_edit_text).setText("Iyer")
        details.findViewById<EditText>(R.id.email_edit_text).setText("meera@example.com")
        details.findViewById<EditText>(R.id.password_edit_text).setText("meera123")
        details.findViewById<Button>(R.id.create_account_button).performClick()
        assertEquals(BottomNavigationActivity::class.java.name, next(details).component!!.className)
        val session = SessionManager(details).userDetails
        assertEquals("meera@example.com", session["email"])
        assertEquals("9000011111", session["phone_num"])
        // The record is looked up by the session's student_id, which ties the session to the
        // created account; password, first name, token and course must all match what was entered.
        val stored = server.students[session["student_id"]]!!
        assertEquals("meera123", stored.getString("password"))
        assertEquals("Meera", stored.getString("first_name"))
        assertEquals(session["token"], stored.getString("token"))
        assertEquals("ca-foundation", stored.getString("course_id"))
    }

    @Test
    fun aRegisteredPhoneIsRefusedWithASignInLink() {
        // 9876543210 is already registered, so the phone screen shows its error instead of sending
        // a code.
        val verify = verifyScreen("professional")
        verify.findViewById<EditText>(R.id.mobile_verify_field_value).setText("9876543210")
        verify.findViewById<Button>(R.id.mobile_verify_otp_button).performClick()
        val error = verify.findViewById<View>(R.id.mobile_number_otp_error_layout)
        TestSupport.idleUntil { error.visibility == View.VISIBLE }
        assertEquals("Number already Exist please try with diffrent Number",
            verify.findViewById<TextView>(R.id.mobile_number_otp_error_value).text.toString())
        // No OTP entry exists for the number, showing the refusal came before any code was issued.
        assertTrue(AuthRoutes.OTPS["9876543210"] == null)
        verify.findViewById<View>(R.id.try_sign_in_texts).performClick()
        val login = shadowOf(verify).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // messageFrom tells LoginActivity which screen opened it.
        assertEquals("mobileNumberVerifyActivity", login.getStringExtra("messageFrom"))
    }

    @Test
    fun aWrongOtpShowsTheErrorAndDoesNotGoOn() {
        val otp = otpScreen("9000022222")
        val code = AuthRoutes.OTPS["9000022222"]!!.code
        // Changes only the last digit, by adding one modulo 10; for code 482719 the last digit 9
        // becomes (9+1)%10 = 0, giving 482710.
        typeCode(otp, code.substring(0, 5) + ((code[5] - '0' + 1) % 10))
        otp.findViewById<Button>(R.id.mobile_number_verify_otp_button).performClick()
        val error = otp.findViewById<View>(R.id.forgot_otp_error_layout)
        TestSupport.idleUntil { error.visibility == View.VISIBLE }
        assertEquals(null, shadowOf(otp).nextStartedActivity)
        // A wrong attempt leaves the issued code unchanged.
        assertEquals(code, AuthRoutes.OTPS["9000022222"]!!.code)
    }

    @Test
    fun aDigitInTheLastOtpBoxAloneDoesNotEnableVerify() {
        val otp = otpScreen("9000055555")
        // Five boxes stay empty, so the verify button remains disabled.
        otp.findViewById<EditText>(R.id.et6).setText("4")
        assertFalse(otp.findViewById<Button>(R.id.mobile_number_verify_otp_button).isEnabled)
    }

    @Test
    fun aPasswordShownThenClearedIsHiddenAgainWhenRetyped() {
        val details = accountDetails("9000066666")
        val password = details.findViewById<EditText>(R.id.password_edit_text)
        password.setText("ravi1234")
        details.findViewById<View>(R.id.login_password_show_layout).performClick()
        assertEquals(details.getString(R.string.hide_text), details.findViewById<TextView>(R.id.account_show_password_value).text.toString())
        // Clearing and retyping the password must reset the shown state: the label is back to SHOW
        // and the field is masked again.
        password.setText("")
        password.setText("ravi5678")
        assertEquals("SHOW", details.findViewById<TextView>(R.id.account_show_password_value).text.toString())
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun theAccountFormRefusesABadEmailAndAShortPassword() {
        val details = accountDetails("9000033333")
        details.findViewById<EditText>(R.id.first_name_edit_text).setText("Kiran")
        details.findViewById<EditText>(R.id.last_name_edit_text).setText("Das")
        // kiran@example, which has no dot after the @, is refused with the
        // enter_valid_email_address message.
        details.findViewById<EditText>(R.id.email_edit_text).setText("kiran@example")
        details.findViewById<EditText>(R.id.password_edit_text).setText("kiran123")
        val create = details.findViewById<Button>(R.id.create_account_button)
        create.performClick()
        val emailError = details.findViewById<TextView>(R.id.email_account_name_error)
        assertEquals(details.getString(R.string.enter_valid_email_address), emailError.text.toString())
        details.findViewById<EditText>(R.id.email_edit_text).setText("kiran@example.com")
        // Second try with a valid email but a five-character password: the email error hides and
        // the password error appears instead.
        details.findViewById<EditText>(R.id.password_edit_text).setText("kir12")
        create.performClick()
        assertEquals(View.INVISIBLE, emailError.visibility)
        assertEquals(details.getString(R.string.password_must_six),
            details.findViewById<TextView>(R.id.account_forgot_name_error).text.toString())
        // After a 300 ms idle, no started activity shows that no account request went ahead.
        TestSupport.idleFor(300)
        assertEquals(null, shadowOf(details).nextStartedActivity)
    }
}
