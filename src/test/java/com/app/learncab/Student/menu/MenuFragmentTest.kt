/*
 * Robolectric tests of the Menu tab and of the profile, settings, help, plans and refer-and-earn
 * screens it opens, run against the shared test server. menu() logs a student in, optionally with
 * a course, builds the home screen, lets the Learn tab's replies settle and returns the
 * MenuFragment's root view. touchOpens() touches a row and returns the intent of the activity that
 * started. Later screens are built by hand from those intents, and their text is compared with the
 * server's stu1 and stu2 records, including after an edit has been saved. The last test changes
 * stu1's record and restores it in a finally block.
 */
package com.app.learncab.Student.menu

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.EditProfileNewActivity
import com.app.learncab.Student.HelpAndSupport
import com.app.learncab.Student.HelpAndSupportSchoolsActivity
import com.app.learncab.Student.PlansActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.ReferAndEarnActivity
import com.app.learncab.Student.SettingsActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.ViewProfileActivity
import com.app.learncab.Student.adapters.ProfileDataNewModel
import com.app.learncab.Student.fragments.MenuFragment
import com.app.learncab.Student.utilities.SessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {
    /** Home, as the login screen leaves it, with the Menu tab chosen. */
    private fun menu(studentId: String, vararg course: String): View {
        TestSupport.server()
        // course is either empty or holds an id and then a name; with only one value, course[1]
        // throws ArrayIndexOutOfBoundsException.
        if (course.isEmpty()) MenuSession.loginAs(studentId) else MenuSession.loginAs(studentId, course[0], course[1])
        val home = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        TestSupport.settle() // the menu reads the course and plan that the Learn tab's replies select
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_menu
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one MenuFragment is attached, and requireView throws if that
        // fragment has no view yet.
        return home.supportFragmentManager.fragments.single { it is MenuFragment }.requireView()
    }

    private fun touchOpens(view: View): android.content.Intent {
        TestSupport.touch(view)
        // nextStartedActivity removes the intent it returns, so each call yields the next launch
        // in order.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun menuShowsTheStudentAndOpensProfileEditAndSettings() {
        val root = menu("stu1")
        // The name appears only once the student detail reply has arrived, so the test waits for
        // it.
        TestSupport.idleUntil { root.findViewById<TextView>(R.id.student_name).text.toString() == "Asha  Rao" }
        // The plan the Learn tab selected: refer and earn instead of the free-trial row.
        TestSupport.idleUntil { root.findViewById<View>(R.id.refer_and_earn).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.freeTrailLayout).visibility)
        // Refer and earn responds to a plain click, while the rows below are driven through
        // TestSupport.touch.
        root.findViewById<View>(R.id.refer_and_earn).performClick()
        assertEquals(ReferAndEarnActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        assertEquals(SettingsActivity::class.java.name, touchOpens(root.findViewById(R.id.settings_layout)).component!!.className)
        assertEquals(HelpAndSupport::class.java.name, touchOpens(root.findViewById(R.id.help_support)).component!!.className)

        val profileIntent = touchOpens(root.findViewById(R.id.viewProfileLayout))
        assertEquals(ViewProfileActivity::class.java.name, profileIntent.component!!.className)
        // Built from the menu's own intent, so the profile gets whatever extras the menu passed.
        val profile = Robolectric.buildActivity(ViewProfileActivity::class.java, profileIntent).setup().get()
        TestSupport.idleFor(300)
        assertEquals("Asha  Rao", profile.findViewById<TextView>(R.id.student_name).text.toString())
        assertEquals("asha@example.com", profile.findViewById<TextView>(R.id.student_email).text.toString())
        assertEquals("9876543210", profile.findViewById<TextView>(R.id.student_phone_number).text.toString())
        // The student record as the server holds it now (the plans tests' billing updates its address).
        val stu1 = TestSupport.server().students["stu1"]!!
        assertEquals(stu1.getString("pincode"), profile.findViewById<TextView>(R.id.student_pin_code).text.toString())
        // The Learn tab has selected the student's course by now.
        val course = SessionManager(profile).userDetails[SessionManager.KEY_SELECTED_COURSE_NAME]!!
        // Checking for a non-empty name first means an empty name on both sides cannot pass the
        // comparison below.
        assertTrue(course.isNotEmpty())
        assertEquals(course, profile.findViewById<TextView>(R.id.student_course).text.toString())

        val editIntent = touchOpens(profile.findViewById(R.id.edit_profile_layout))
        assertEquals(EditProfileNewActivity::class.java.name, editIntent.component!!.className)
        // The edit screen receives the profile as a serialized list; single throws unless it holds
        // exactly one ProfileDataNewModel.
        val list = editIntent.getSerializableExtra("profileArray") as ArrayList<*>
        assertEquals("Pune", (list.single() as ProfileDataNewModel).city)
        val edit = Robolectric.buildActivity(EditProfileNewActivity::class.java, editIntent).setup().get()
        // The address is compared with the live server record, for the same reason as the pin
        // code.
        assertEquals(stu1.getString("address"), edit.findViewById<EditText>(R.id.edit_profile_address).text.toString())
    }

    @Test
    fun editedAddressAndPinCodeShowOnTheProfileAfterSaving() {
        // stu2's record starts with the pin code 700016.
        val root = menu("stu2")
        // The profile row opens the profile once the student detail has come.
        TestSupport.idleUntil { root.findViewById<TextView>(R.id.student_name).text.toString() == "Ravi  Kumar" }
        val profile = Robolectric.buildActivity(ViewProfileActivity::class.java, touchOpens(root.findViewById(R.id.viewProfileLayout))).setup()
        val pinCode = profile.get().findViewById<TextView>(R.id.student_pin_code)
        TestSupport.idleUntil { pinCode.text.toString() == "700016" }
        val edit = Robolectric.buildActivity(EditProfileNewActivity::class.java, touchOpens(profile.get().findViewById(R.id.edit_profile_layout))).setup().get()
        // Pausing and stopping the profile mimics it going behind the edit screen, so the later
        // restart runs its resume path again.
        profile.pause().stop()
        edit.findViewById<EditText>(R.id.edit_profile_address).setText("9 Lake Town")
        edit.findViewById<EditText>(R.id.edit_profile_pin_code).setText("700089")
        edit.findViewById<View>(R.id.edit_profile_save).performClick()
        // The edit screen finishing marks the save as done.
        TestSupport.idleUntil { edit.isFinishing }

        // Back on the profile, the saved pin code and address must show, along with the state West
        // Bengal.
        profile.restart().start().resume()
        TestSupport.idleUntil { pinCode.text.toString() == "700089" }
        assertEquals("9 Lake Town", profile.get().findViewById<TextView>(R.id.student_address).text.toString())
        assertEquals("West Bengal", profile.get().findViewById<TextView>(R.id.student_state).text.toString())
    }

    @Test
    fun schoolTrialShowsItsEndAndOpensTheSchoolsHelp() {
        // stu7 logs in with the course id cbse-12 and the name CBSE Class 12.
        val root = menu("stu7", "cbse-12", "CBSE Class 12")
        // Checked straight away, without waiting for any reply.
        assertEquals(View.GONE, root.findViewById<View>(R.id.student_membership).visibility)
        // No package bought: the free-trial row with its end date leads to the plans.
        TestSupport.idleUntil { root.findViewById<View>(R.id.freeTrailLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.refer_and_earn).visibility)
        assertTrue(root.findViewById<TextView>(R.id.free_trail_date).text.startsWith("Expiring on "))
        assertEquals(PlansActivity::class.java.name, touchOpens(root.findViewById(R.id.freeTrailLayout)).component!!.className)

        val help = touchOpens(root.findViewById(R.id.help_support))
        assertEquals(HelpAndSupportSchoolsActivity::class.java.name, help.component!!.className)
        // Building the schools help screen checks only that it starts without throwing.
        Robolectric.buildActivity(HelpAndSupportSchoolsActivity::class.java, help).setup()
    }

    @Test
    fun leavingTheProfileBeforeItsDetailsComeIsSafe() {
        val root = menu("stu1")
        TestSupport.idleUntil { root.findViewById<TextView>(R.id.student_name).text.toString() == "Asha  Rao" }
        // A student with a profile photo.
        val stu1 = TestSupport.server().students["stu1"]!!
        // The photo address points at the test server, so the profile makes an image request that
        // can still be in flight when the screen closes.
        stu1.put("profile_image", TestSupport.server().base() + "photos/stu1.png")
        try {
            val profile = Robolectric.buildActivity(ViewProfileActivity::class.java, touchOpens(root.findViewById(R.id.viewProfileLayout)))
            // Back at once: the details reach a closed screen.
            profile.create().start().resume().pause().stop().destroy()
            // Idling after destroy lets pending replies reach the closed screen; the test passes
            // if nothing throws and the screen reports itself destroyed.
            TestSupport.idleFor(300)
            assertTrue(profile.get().isDestroyed)
        } finally {
            // Restores the empty photo address even when the test fails, because other tests read
            // the same server record.
            stu1.put("profile_image", "")
        }
    }
}
