package com.app.learncab.Student.learn

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.BuyNowActivity
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SearchActivity
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.fragments.AddCourseBottomDialogFragment
import com.app.learncab.Student.fragments.LearnFragment
import com.app.learncab.Student.fragments.MenuFragment
import com.app.learncab.Student.fragments.NewPlanFragment
import com.app.learncab.Student.fragments.RecentFragment
import com.app.learncab.Student.utilities.SessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LearnHomeTest {
    /** Logs stu1 in as the login screen would and opens home. */
    private fun homeController(): ActivityController<BottomNavigationActivity> {
        TestSupport.server()
        SessionManager(RuntimeEnvironment.getApplication())
            .createLoginSession("Asha", "Rao", "asha@example.com", "9876543210", "tok-stu1", "stu1", "", "professional", "", "1001")
        return Robolectric.buildActivity(BottomNavigationActivity::class.java).setup()
    }

    private fun home(): BottomNavigationActivity = homeController().get()

    private fun papers(activity: BottomNavigationActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun homeShowsTheLearnTabAndSwitchesBetweenTheFourTabs() {
        val activity = home()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.fragments.single { it.isVisible } is LearnFragment)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_recent
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val recent = fragments.fragments.single { it is RecentFragment }
        assertTrue(recent.isVisible)
        assertTrue(fragments.fragments.single { it is LearnFragment }.isHidden)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.selectedItemId = R.id.navigation_plans
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(fragments.fragments.single { it.isVisible } is NewPlanFragment)
        navigation.selectedItemId = R.id.navigation_menu
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(fragments.fragments.single { it.isVisible } is MenuFragment)
        assertTrue(recent.isHidden)
    }

    @Test
    fun learnTabShowsTheSubscribedCourseItsPapersCreditsAndRecentUploads() {
        val activity = home()
        assertEquals(2, papers(activity).adapter!!.itemCount)
        assertEquals("Foundation", activity.findViewById<TextView>(R.id.single_course_level_name).text.toString())
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.isNotEmpty() }
        assertEquals("60", activity.findViewById<TextView>(R.id.balance_credit).text.toString())
        val uploads = activity.findViewById<ViewPager>(R.id.recent_upload_recycler_view)
        TestSupport.idleUntil { uploads.adapter != null }
        assertEquals(2, uploads.adapter!!.count)
        assertEquals(2, activity.findViewById<android.widget.LinearLayout>(R.id.ll_dots).childCount)
        assertEquals("stu1", SessionManager(activity).userDetails[SessionManager.KEY_STUDENT_ID])
        assertEquals("plan-caf-1", SessionManager(activity).userDetails[SessionManager.KEY_SELECTED_PLAN_ID])
    }

    @Test
    fun switchingCourseShowsTheOtherCourseAndItsPapers() {
        val activity = home()
        papers(activity)
        TestSupport.touch(activity.findViewById(R.id.subscribed_course_card_view))
        val sheet = activity.supportFragmentManager.fragments.single { it is LearnFragment }.childFragmentManager
            .findFragmentByTag("AddCourseBottomDialogFragment") as AddCourseBottomDialogFragment
        val courses = sheet.dialog!!.findViewById<RecyclerView>(R.id.add_course_recycler_view)
        courses.measure(0, 0)
        courses.layout(0, 0, 1080, 1920)
        assertEquals(2, courses.adapter!!.itemCount)
        courses.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("New syllabus", activity.findViewById<TextView>(R.id.double_course_level_last_name).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { list.adapter?.itemCount == 1 }
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.toString() == "70" }
        assertEquals("ca-intermediate", SessionManager(activity).userDetails[SessionManager.KEY_SELECTED_COURSE_ID])
        // Without a plan the search shows; it and the credits open their screens on touch.
        TestSupport.touch(activity.findViewById(R.id.search))
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        TestSupport.touch(activity.findViewById(R.id.view_credit))
        assertEquals(ViewCreditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLockedPaperOpensTheBuyScreenAndAnOpenOneItsChapters() {
        val controller = homeController()
        val activity = controller.get()
        val list = papers(activity)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.recent_active_card).performClick()
        val buy = shadowOf(activity).nextStartedActivity
        assertEquals(BuyNowActivity::class.java.name, buy.component!!.className)
        // "Buy Now" leads back home to the Plans tab.
        val buyNow = Robolectric.buildActivity(BuyNowActivity::class.java, buy).setup().get()
        buyNow.findViewById<android.view.View>(R.id.buy_now_button).performClick()
        assertTrue(buyNow.isFinishing)
        controller.pause().resume()
        assertEquals(R.id.navigation_plans, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.recent_active_card).performClick()
        val chapters = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterNewActivity::class.java.name, chapters.component!!.className)
        assertEquals("paperScreen", chapters.getStringExtra("dataFrom"))
        assertEquals("P1", chapters.getStringExtra("paperCount"))
    }

    @Test
    fun theUpdateDialogShowsOnlyWhenTheServersVersionIsHigher() {
        var activity = home()
        papers(activity)
        assertNull(ShadowDialog.getLatestDialog())
        // The server asks for version 1: an app at version 0 must update.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        papers(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("New version available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }
}
