/*
 * Covers adding a second course: the level picker, the package list for the chosen level, the
 * checkout sheet, the refusal of a level already owned, and the home screen's course sheet
 * surviving recreation. Every test starts the stub server and logs stu1 into CA Foundation. picker
 * opens SelectCourseOnAddCourseNewActivity with CA Foundation passed as subscribed and lays out
 * its grid. tap then clicks the level cell whose texts include a given word, so a test calls
 * picker before tap and clicks continue after.
 */
package com.app.learncab.Student.plans

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.AddCoursePlanActivity
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SelectCourseOnAddCourseActivity
import com.app.learncab.Student.SelectCourseOnAddCourseNewActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.fragments.AddCourseBottomDialogFragment
import com.app.learncab.Student.fragments.LearnFragment
import com.app.learncab.Student.fragments.PackageCheckOutBottomFragment
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Adding another course: pick a level not yet bought, see its packages, open the checkout. */
@RunWith(RobolectricTestRunner::class)
class PlansAddCourseTest {
    @Before
    fun start() {
        TestSupport.server()
        PlansSession.login("ca-foundation", "CA Foundation")
    }

    /** The level picker as the add-course sheet opens it, with stu1's subscribed CA Foundation. */
    private fun picker(): Pair<SelectCourseOnAddCourseNewActivity, RecyclerView> {
        // The subscribed list is what lets the picker tell an owned level from a new one; here it
        // holds only CA Foundation.
        val subscribed = arrayListOf(AddCourseDataModel("CA Foundation", "ca-foundation", "foundation", "", "1", "1", "ca", "", "", true))
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectCourseOnAddCourseNewActivity::class.java)
            .putExtra("subscribedCourseArray", subscribed)
        val activity = Robolectric.buildActivity(SelectCourseOnAddCourseNewActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycleView)
        // The grid fills asynchronously, so the wait comes before any layout.
        TestSupport.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView binds view holders only after measure and layout, and without them
        // findViewHolderForAdapterPosition returns null. The 4000-pixel height lets every cell be
        // laid out at once.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 4000)
        return activity to grid
    }

    /** Taps the level cell whose texts include the given one. */
    private fun tap(grid: RecyclerView, text: String) {
        // Every position must have a bound holder, or !! throws. Of those, only cells of view type
        // 2 are candidates, and first throws if none of them has the text.
        val cell = (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { grid.adapter!!.getItemViewType(grid.getChildAdapterPosition(it)) == 2 && PlansSession.texts(it).contains(text) }
        cell.findViewById<View>(R.id.linear_layout_border).performClick()
    }

    @Test
    fun aNewLevelLeadsToItsPackagesAndTheCheckout() {
        val (activity, grid) = picker()
        tap(grid, "Intermediate")
        activity.findViewById<View>(R.id.ll_continue).performClick()
        val toPlans = shadowOf(activity).nextStartedActivity
        assertEquals(AddCoursePlanActivity::class.java.name, toPlans.component!!.className)
        // The picker passes its choice on as selectedCourseLevelId, which later reaches the
        // checkout sheet unchanged.
        assertEquals("ca-intermediate", toPlans.getStringExtra("selectedCourseLevelId"))

        val plans = Robolectric.buildActivity(AddCoursePlanActivity::class.java, toPlans).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.package_recycler_view)
        TestSupport.idleUntil { list.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.add_course_plans_layout).visibility)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Position 1 is the second package. idleFor lets the sheet's fragment commit before it is
        // looked up by the tag ActionBottomDialog.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        TestSupport.idleFor(100)
        val sheet = plans.supportFragmentManager.findFragmentByTag("ActionBottomDialog") as PackageCheckOutBottomFragment
        assertEquals("Platinum Plus", sheet.requireView().findViewById<TextView>(R.id.package_name).text.toString())
        assertEquals(" ₹ 8058 /- ", sheet.requireView().findViewById<TextView>(R.id.total_pack_amount).text.toString())
        assertEquals("ca-intermediate", sheet.mSelectedCourseLevelId)
    }

    @Test
    fun theOlderLevelPickerListsTheCoursesOfTheTrack() {
        val activity = Robolectric.buildActivity(SelectCourseOnAddCourseActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sectionRecyclerView)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun aCourseAlreadyBoughtIsRefused() {
        val (activity, grid) = picker()
        // Foundation is in the subscribed list, so the tap opens a refusal dialog instead of
        // selecting the level, and continue afterwards starts nothing.
        tap(grid, "Foundation")
        assertTrue(PlansSession.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("You Already bought this course"))
        activity.findViewById<View>(R.id.ll_continue).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theCourseSheetStillWorksAfterHomeIsRecreated() {
        val home = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup()
        // The paper list filling shows that home has loaded; it is awaited both before and after
        // recreation.
        TestSupport.idleUntil { (home.get().findViewById<RecyclerView>(R.id.paper_recycler_view).adapter?.itemCount ?: 0) > 0 }
        TestSupport.courseSheet(home.get())
        // Turning the phone recreates home with the sheet shown.
        home.recreate()
        TestSupport.idleUntil { (home.get().findViewById<RecyclerView>(R.id.paper_recycler_view).adapter?.itemCount ?: 0) > 0 }
        // After recreation the sheet is found again by tag in the LearnFragment's child fragment
        // manager; single fails unless exactly one LearnFragment exists.
        val sheet = home.get().supportFragmentManager.fragments.single { it is LearnFragment }.childFragmentManager
            .findFragmentByTag("AddCourseBottomDialogFragment") as AddCourseBottomDialogFragment
        sheet.dialog!!.findViewById<View>(R.id.add_course_button).performClick()
        val toPicker = shadowOf(home.get()).nextStartedActivity
        assertEquals(SelectCourseOnAddCourseNewActivity::class.java.name, toPicker.component!!.className)
        // Two subscribed courses reach the picker here, against the single one the picker helper
        // passes in.
        assertEquals(2, (toPicker.getSerializableExtra("subscribedCourseArray") as ArrayList<*>).size)

        val courses = sheet.dialog!!.findViewById<RecyclerView>(R.id.add_course_recycler_view)
        courses.measure(0, 0)
        courses.layout(0, 0, 1080, 1920)
        // Tapping the second course on the sheet switches the stored selected course, which is
        // awaited through a fresh SessionManager.
        courses.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        TestSupport.idleUntil { SessionManager(home.get()).userDetails[SessionManager.KEY_SELECTED_COURSE_ID] == "ca-intermediate" }
    }
}
