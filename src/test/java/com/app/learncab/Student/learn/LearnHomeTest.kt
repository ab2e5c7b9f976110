/*
 * Covers the home screen, BottomNavigationActivity, and its Learn tab against the stub server.
 * homeController writes a login session as the login screen does and builds the activity; papers()
 * waits for the paper list, then measures and lays it out at a fixed size so
 * findViewHolderForAdapterPosition returns holders. The tests switch tabs and courses, compare
 * card fills, count request threads, check the update dialog and the upload pager, and register
 * new students through direct form POSTs before opening home for each one. Started screens are
 * read from the shadow's intent queue and built from that intent when their content matters.
 */
package com.app.learncab.Student.learn

import android.view.View
import android.widget.LinearLayout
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
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.content.ContentSession
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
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
import stubserver.AuthRoutes
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class LearnHomeTest {
    /** Logs the student (stu1 unless named) in as the login screen would and opens home. */
    private fun homeController(id: String = "stu1", token: String = "tok-$id", category: String = "professional"): ActivityController<BottomNavigationActivity> {
        TestSupport.server()
        SessionManager(RuntimeEnvironment.getApplication())
            .createLoginSession("Asha", "Rao", "asha@example.com", "9876543210", token, id, "", category, "", "1001")
        // setup() runs create, start and resume; the controller is returned so tests can pause,
        // resume or recreate home.
        return Robolectric.buildActivity(BottomNavigationActivity::class.java).setup()
    }

    private fun home(): BottomNavigationActivity = homeController().get()

    /** A form POST to the stub server, as the app's sign-up screens send them; the reply's JSON. */
    private fun post(path: String, form: String): JSONObject {
        val connection = URL(TestSupport.server().base() + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        return JSONObject(connection.inputStream.reader().readText())
    }

    private fun papers(activity: BottomNavigationActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) is an unspecified measure spec; the explicit 1080 by 1920 layout is what
        // creates child views under Robolectric.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The request worker threads alive now. */
    private fun requestThreads(): Int = Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher }

    /** The fill of a card drawn with tags_rounded_corners. */
    private fun fill(card: View): Int = (card.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor

    @Test
    fun homeShowsTheLearnTabAndSwitchesBetweenTheFourTabs() {
        val activity = home()
        val fragments = activity.supportFragmentManager
        // At launch exactly one fragment is visible, and it is the Learn tab.
        assertTrue(fragments.fragments.single { it.isVisible } is LearnFragment)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_recent
        // Idling the main looper lets the fragment transaction started by the selection run.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val recent = fragments.fragments.single { it is RecentFragment }
        assertTrue(recent.isVisible)
        // Tabs are hidden rather than removed, so the Learn fragment is still present but hidden.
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
        // stu1's subscribed course has two papers.
        assertEquals(2, papers(activity).adapter!!.itemCount)
        assertEquals("Foundation", activity.findViewById<TextView>(R.id.single_course_level_name).text.toString())
        // Credits arrive on a separate reply, so the test waits for text before comparing it.
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.isNotEmpty() }
        assertEquals("60", activity.findViewById<TextView>(R.id.balance_credit).text.toString())
        val uploads = activity.findViewById<ViewPager>(R.id.recent_upload_recycler_view)
        TestSupport.idleUntil { uploads.adapter != null }
        assertEquals(2, uploads.adapter!!.count)
        // One page-indicator dot is added per upload page.
        assertEquals(2, activity.findViewById<android.widget.LinearLayout>(R.id.ll_dots).childCount)
        assertEquals("stu1", SessionManager(activity).userDetails[SessionManager.KEY_STUDENT_ID])
        assertEquals("plan-caf-1", SessionManager(activity).userDetails[SessionManager.KEY_SELECTED_PLAN_ID])
    }

    @Test
    fun switchingCourseShowsTheOtherCourseAndItsPapers() {
        val activity = home()
        papers(activity)
        val courses = TestSupport.courseSheet(activity)
        assertEquals(2, courses.adapter!!.itemCount)
        // Position 1 in the course sheet is the second course; choosing it reloads the papers,
        // credits and the stored course id.
        courses.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("New syllabus", activity.findViewById<TextView>(R.id.double_course_level_last_name).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { list.adapter?.itemCount == 1 }
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.toString() == "70" }
        assertEquals("ca-intermediate", SessionManager(activity).userDetails[SessionManager.KEY_SELECTED_COURSE_ID])
        // Without a plan the search shows; it and the credits open their screens on touch.
        TestSupport.touch(activity.findViewById(R.id.search))
        // Each touch starts a screen, and its intent is taken from the queue before the next one.
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        TestSupport.touch(activity.findViewById(R.id.view_credit))
        assertEquals(ViewCreditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachPaperCardTakesItsOwnColourAndThePracticeCardKeepsItsFill() {
        val activity = home()
        // The Practice card is drawn with the same rounded shape, filled #FFF3E0.
        val practice = activity.findViewById<View>(R.id.mock_test_card_view)
        val practiceFill = 0xFFFFF3E0.toInt()
        // A card's fill follows its paper's colour, so the first paper of each course gives a
        // different value.
        assertEquals(0x0D1E88E5, fill(papers(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.card_views)))
        assertEquals(practiceFill, fill(practice))
        // Switching course rebinds the paper cards but must leave the practice card's fill
        // unchanged.
        TestSupport.courseSheet(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { list.adapter?.itemCount == 1 }
        assertEquals(0x0D43A047, fill(papers(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.card_views)))
        assertEquals(practiceFill, fill(practice))
    }

    @Test
    fun resumingHomeAgainAndAgainStartsNoNewRequestThreads() {
        val controller = homeController()
        val activity = controller.get()
        papers(activity)
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.isNotEmpty() }
        // The baseline is taken once papers and credits have loaded, after home has started its
        // requests.
        val threads = requestThreads()
        repeat(3) { controller.pause().resume() }
        TestSupport.idleFor(300)
        // No more than before: a queue another test stopped may still be winding down.
        val after = requestThreads()
        // The count may only stay equal or fall, so threads still ending from another test cannot
        // fail this check.
        assertTrue("$after request threads, $threads before", after <= threads)
    }

    @Test
    fun switchingToACourseWithoutUploadsEmptiesTheUploadPager() {
        // stu3's second course, CA IPCC (old syllabus), has no recent uploads.
        val activity = homeController("stu3").get()
        papers(activity)
        val uploads = activity.findViewById<ViewPager>(R.id.recent_upload_recycler_view)
        TestSupport.idleUntil { uploads.adapter != null }
        TestSupport.courseSheet(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A course without uploads sets the pager's adapter to null rather than giving it an empty
        // one.
        TestSupport.idleUntil { uploads.adapter == null }
        // The indicator dots are cleared together with the pager.
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.ll_dots).childCount)
    }

    @Test
    fun caIntermediatesPaperOpensItsChapters() {
        val activity = home()
        papers(activity)
        TestSupport.courseSheet(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestSupport.idleUntil { activity.findViewById<RecyclerView>(R.id.paper_recycler_view).adapter?.itemCount == 1 }
        papers(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recent_active_card).performClick()
        val chapters = Robolectric.buildActivity(ChapterNewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = chapters.findViewById<RecyclerView>(R.id.chapter_recycler_view)
        TestSupport.idleUntil { list.childCount > 0 }
        // That paper has exactly one chapter.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(ContentSession.texts(list.getChildAt(0)).contains("Accounting Standards"))
    }

    @Test
    fun aNewStudentOfEachOfferedLevelReachesALearnTabWithPapers() {
        // Reads each category's course list from the stub server and collects a category and level
        // id pair for every course level.
        val levels = listOf("professional", "school").flatMap { category ->
            val courses = JSONObject(URL(TestSupport.server().base() + "api/courses?category=$category").readText()).getJSONArray("data")
            (0 until courses.length()).flatMap { c ->
                val list = courses.getJSONObject(c).getJSONArray("course_levels")
                (0 until list.length()).map { category to list.getJSONObject(it).getString("course_level_id") }
            }
        }
        assertEquals(4, levels.size) // two per track
        levels.forEachIndexed { i, (category, level) ->
            val phone = "900005550$i"
            post("api/register/send_otp", "phone_number=$phone")
            // The code is read from the stub server's OTPS table, the code it issued for that
            // phone.
            post("api/register/check_otp", "phone_number=$phone&code=${AuthRoutes.OTPS[phone]!!.code}")
            val student = post("api/register/register", "first_name=New&last_name=Student&phone_number=$phone&password=secret9" +
                "&email=new$i@example.com&category=$category&country_code=91&course_level_id=$level")
            // Home is opened with the id and token returned by the registration reply.
            val activity = homeController(student.getString("_id"), student.getString("token"), category).get()
            // The level id is the assertion message, so a failure names the level that showed no
            // papers.
            assertTrue(level, papers(activity).adapter!!.itemCount > 0)
        }
    }

    @Test
    fun aLockedPaperOpensTheBuyScreenAndAnOpenOneItsChapters() {
        val controller = homeController()
        val activity = controller.get()
        val list = papers(activity)
        // The second paper is locked for stu1, so its card opens the buy screen instead of
        // chapters.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.recent_active_card).performClick()
        val buy = shadowOf(activity).nextStartedActivity
        assertEquals(BuyNowActivity::class.java.name, buy.component!!.className)
        // "Buy Now" leads back home to the Plans tab.
        val buyNow = Robolectric.buildActivity(BuyNowActivity::class.java, buy).setup().get()
        buyNow.findViewById<android.view.View>(R.id.buy_now_button).performClick()
        assertTrue(buyNow.isFinishing)
        // Selecting the Plans tab is checked after pausing and resuming home, the point at which
        // home returns to the front.
        controller.pause().resume()
        assertEquals(R.id.navigation_plans, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // The first, unlocked paper on the same list still opens its chapters.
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
        // At the installed version code no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())
        // The server asks for version 1: an app at version 0 must update.
        val app = RuntimeEnvironment.getApplication()
        // Version code 0 is below the version the server asks for; a fresh home activity is built
        // so the check runs again.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        papers(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("New version available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A back press neither dismisses the dialog nor finishes home.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anOpenPaperBoundToTheRowOfALockedOneLosesTheLockBackground() {
        val context = RuntimeEnvironment.getApplication()
        // The two models differ only in the locked flag.
        fun paper(locked: Boolean) = LearnPaperNewsDatasModel("P1", "P1: Accounting", "Accounting", "1", "1E88E5", "", "", "", "", true, locked, ArrayList())
        val adapter = LearnPapersAdapter("professional", context, arrayListOf(paper(true), paper(false)))
        // An empty FrameLayout serves as the parent for inflating the row.
        val holder = adapter.onCreateViewHolder(android.widget.FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        // Binding one holder first to the locked paper and then to the open one reproduces how a
        // recycled row is reused.
        adapter.onBindViewHolder(holder, 1)
        // The open paper's bind must clear the lock background the previous bind set.
        assertNull(holder.itemView.background)
    }

    @Test
    fun theRecentUploadPagesStillShowTheirRowsAfterHomeIsRecreated() {
        val home = homeController()
        // The pager must be filled once before recreating, so the check after recreation concerns
        // rows restored on the new pages.
        TestSupport.idleUntil { home.get().findViewById<ViewPager>(R.id.recent_upload_recycler_view).adapter != null }
        // Turning the phone recreates home and the two upload pages.
        home.recreate()
        val pages = listOf(R.id.recent_upload_one, R.id.recent_upload_two)
        // Pages are found again on home.get() each time because recreate replaces the activity and
        // its views.
        TestSupport.idleUntil { pages.all { (home.get().findViewById<RecyclerView>(it)?.adapter?.itemCount ?: 0) > 0 } }
    }
}
