/*
 * Exercises the settings screen for stu1: one row opens ChangePasswordActivity, and another asks
 * for confirmation and logs out. After the confirmation, the session is read back through a fresh
 * SessionManager, so the check sees what was stored rather than the screen's own object. The
 * started activities are then read from the application's shadow.
 */
package com.app.learncab.Student.menu

import android.content.DialogInterface
import com.app.learncab.Student.ChangePasswordActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SettingsActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuSettingsTest {
    @Test
    fun logoutClearsTheSessionAndOpensLogin() {
        TestSupport.server()
        MenuSession.loginAs("stu1")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        TestSupport.touch(activity.findViewById(R.id.help_support))
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        TestSupport.touch(activity.findViewById(R.id.settings_layout))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button is the confirmation; idleFor then runs any work the logout posted
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleFor(100)

        val session = SessionManager(RuntimeEnvironment.getApplication())
        assertFalse(session.isLoggedIn)
        // After logout these keys read as empty strings rather than being absent.
        assertEquals("", session.userDetails[SessionManager.KEY_TOKEN])
        assertEquals("", session.userDetails[SessionManager.KEY_STUDENT_ID])
        // logoutUser starts a login screen, then the settings screen starts its own with the extras.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Only this later LoginActivity start carries the messageFrom and category extras; the
        // earlier one is taken next, and only its class is checked.
        val login = app.nextStartedActivity // the most recent
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("settingsScreen", login.getStringExtra("messageFrom"))
        assertEquals("professional", login.getStringExtra("category"))
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
