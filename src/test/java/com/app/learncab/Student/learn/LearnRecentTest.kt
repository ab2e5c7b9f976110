/*
 * Robolectric tests of the Recent tab on the student home screen, run against the test server from
 * TestSupport.server(). Each screen test starts with recent(): it writes a login session, builds
 * BottomNavigationActivity, waits for the Learn tab to store a course id and then selects the
 * Recent tab. The Learn tab's views share ids with the Recent tab, so visible() picks the copy
 * that is shown. history() turns the pager to its second page and lays the list out, and card()
 * finds a row by its lecture title. The tests check the credit balance, the recent and history
 * lists, the credit confirmation and refusal dialogs, the Volley thread count across tab switches,
 * and the adapter's header for a row with no date.
 */
package com.app.learncab.Student.learn

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.MyPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.adapters.MainPlaylistNewAdapter
import com.app.learncab.Student.datamodels.LectureFeatureArrayNewModel
import com.app.learncab.Student.utilities.SessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LearnRecentTest {
    /** Logs the student in, opens home, waits for the Learn tab to pick the course, then opens the Recent tab. */
    private fun recent(student: String, category: String, token: String): BottomNavigationActivity {
        // Called before the session and the activity exist, so the home screen's first requests
        // have a server to reach.
        TestSupport.server()
        // The student id is passed in several slots alongside the caller's token and category, so
        // each test chooses its account and track through these three arguments.
        SessionManager(RuntimeEnvironment.getApplication())
            .createLoginSession("Test", "Student", "$student@example.com", "9000000000", token, student, "", category, "", student)
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // The !! assumes userDetails already holds the selected-course key, and that only its
        // value starts empty; the wait ends once the Learn tab has filled it in.
        TestSupport.idleUntil { SessionManager(activity).userDetails[SessionManager.KEY_SELECTED_COURSE_ID]!!.isNotEmpty() }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_recent
        // Idling the main looper runs the work the tab switch posted, before the caller looks up
        // any views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Collects every view under root whose id matches, depth first: root itself, then each child's
     * subtree in child order. Unlike findViewById, which returns one match, this keeps the
     * duplicates so that visible() can choose among them.
     */
    private fun views(root: View, id: Int): List<View> =
        listOfNotNull(root.takeIf { it.id == id }) +
            if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), id) } else emptyList()

    /** The view with this id on the tab that shows (the hidden Learn tab has ids of the same name). */
    private fun visible(activity: BottomNavigationActivity, id: Int): View = views(activity.window.decorView, id).first { it.isShown }

    /** The HISTORY page's rows once they are laid out. */
    private fun history(activity: BottomNavigationActivity): ListView {
        val pager = visible(activity, R.id.viewPager) as ViewPager
        // Index 1 is the pager's second page, the HISTORY page; idling lets the pager bring it in.
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<View>(R.id.series_sticky_list_new)
        TestSupport.idleUntil { list.isShown }
        // The sticky-header view wraps a plain ListView, and rows and the adapter count are read
        // from that inner list.
        val listView = (list as se.emilsjolander.stickylistheaders.StickyListHeadersListView).wrappedList
        // A ListView creates its child rows only during layout. The list is therefore measured and
        // laid out at an exact 1080 by 1920 size; without this, childCount stays 0 and card()
        // finds no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return listView
    }

    /**
     * Returns the card_view of the first laid-out row whose lectures_values text equals the
     * lecture exactly. Rows without a card_view are skipped, and only rows that layout has created
     * are searched.
     */
    private fun card(list: ListView, lecture: String): View {
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val card = row.findViewById<View>(R.id.card_view)
            if (card != null && row.findViewById<TextView>(R.id.lectures_values).text.toString() == lecture) return card
        }
        // Failing with the title shows which lecture had no row.
        throw AssertionError("no row for $lecture")
    }

    @Test
    fun recentTabShowsTheCreditsTheRecentlyWatchedAndTheHistory() {
        // stu1 is on the professional track. Every value arrives in a server reply after the tab
        // opens, so each assert comes after a wait.
        val activity = recent("stu1", "professional", "tok-stu1")
        val balance = visible(activity, R.id.balance_credit) as TextView
        TestSupport.idleUntil { balance.text.isNotEmpty() }
        assertEquals("60", balance.text.toString())
        val active = activity.findViewById<RecyclerView>(R.id.recent_active_recycler_view)
        TestSupport.idleUntil { (active.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, active.adapter!!.itemCount)
        val list = history(activity)
        // No assert follows; the last check is this wait for exactly two history rows.
        TestSupport.idleUntil { list.adapter != null && list.adapter.count == 2 }
    }

    @Test
    fun goingBackAndForthToTheRecentTabStartsNoNewRequestThreads() {
        val activity = recent("stu1", "professional", "tok-stu1")
        val balance = visible(activity, R.id.balance_credit) as TextView
        TestSupport.idleUntil { balance.text.isNotEmpty() }
        // Counts the Volley NetworkDispatcher threads alive anywhere in the JVM. Each started
        // RequestQueue runs its own dispatchers, so a tab that made a new queue on every visit
        // would raise the count.
        val requestThreads = { Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher } }
        // Taken after the first balance has arrived, so the queue the first visit needed is
        // already counted.
        val threads = requestThreads()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Three round trips from Learn and back; the looper is idled after each one so its posted
        // work runs before the next.
        repeat(3) {
            navigation.selectedItemId = R.id.navigation_learn
            navigation.selectedItemId = R.id.navigation_recent
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Waits before counting, so that threads a new queue would start have time to appear.
        TestSupport.idleFor(300)
        // No more than before: a queue another test stopped may still be winding down.
        val after = requestThreads()
        assertTrue("$after request threads, $threads before", after <= threads)
    }

    @Test
    fun openingAHistoryLectureCostsCreditsAfterAConfirmation() {
        // stu3 starts with a balance of 10 and one history lecture.
        val activity = recent("stu3", "professional", "tok-stu3")
        val balance = visible(activity, R.id.balance_credit) as TextView
        TestSupport.idleUntil { balance.text.toString() == "10" }
        val list = history(activity)
        TestSupport.idleUntil { list.adapter != null && list.adapter.count == 1 }
        // Clicking the card asks for confirmation before anything opens; ShadowAlertDialog records
        // the latest AlertDialog shown.
        card(list, "Meaning and Scope of Accounting").performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // The message is compared exactly, spacing included; the 2 credits it names match the
        // later drop from 10 to 8.
        assertEquals("To watch lecture 2  credit will be deducted from your account", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // peekNextStartedActivity looks without consuming, so the next line still receives the
        // intent.
        TestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(MyPlaylistActivity::class.java.name, player.component!!.className)
        assertEquals("lec-acc-1", player.getStringExtra("lectureId"))
        // The player is built from the very intent the Recent tab sent, so its lectureId extra
        // decides which video the player loads.
        val video = Robolectric.buildActivity(MyPlaylistActivity::class.java, player).setup().get()
            .findViewById<android.widget.VideoView>(R.id.my_playlist_video)
        assertTrue(shadowOf(video).videoURIString.endsWith("courses/lecture_video/lec-acc-1"))
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).currentVideoState)
        // The server lowered the balance and now lists the lecture as recently watched.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_learn
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_recent
        TestSupport.idleUntil { (visible(activity, R.id.balance_credit) as TextView).text.toString() == "8" }
        // Looked up again with visible(), because the views shown after the switch need not be
        // those of the first visit.
        val active = visible(activity, R.id.recent_active_recycler_view) as RecyclerView
        TestSupport.idleUntil { (active.adapter?.itemCount ?: 0) == 1 }
    }

    @Test
    fun aHistoryLectureIsRefusedWhenNoCreditsAreLeft() {
        // stu2 is on the school track, with a balance of 0 and one history lecture.
        val activity = recent("stu2", "school", "tok-stu2")
        val balance = visible(activity, R.id.balance_credit) as TextView
        TestSupport.idleUntil { balance.text.toString() == "0" }
        val list = history(activity)
        TestSupport.idleUntil { list.adapter != null && list.adapter.count == 1 }
        card(list, "Partnership Basics").performClick()
        // With no credits left, the click shows a refusal instead of the confirmation.
        val refusal = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Credit is Exhausted", shadowOf(refusal).message.toString())
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idleFor(300)
        // nextStartedActivity is null when nothing was launched, so after the refusal is dismissed
        // no player has opened and the balance still reads 0.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(balance.text.toString() == "0")
    }

    @Test
    fun aHistoryDayThatIsNoDateGetsAnEmptyHeader() {
        // Uses the adapter directly, with no activity or server, so only its header building is
        // exercised.
        val context = RuntimeEnvironment.getApplication()
        // A single row with mostly empty fields; its header is asked for at position 0.
        val row = LectureFeatureArrayNewModel("", "1. Basics", "1", "ch-1", "Lecture", "lec-1", "", "2", "", "", "", "1", "Basics", "1", "1", "", "")
        val adapter = MainPlaylistNewAdapter(context, arrayListOf(row), R.layout.chapter_header, R.layout.chapter_list_adapter_new) { }
        // A null convert view means the adapter makes a new header view, and the FrameLayout
        // serves only as its parent.
        val header = adapter.getHeaderView(0, null, android.widget.FrameLayout(context))
        // Both title views of the header must come out empty for this row.
        assertEquals("", header.findViewById<TextView>(R.id.chapter_title_header).text.toString())
        assertEquals("", header.findViewById<TextView>(R.id.chapter_title_headers).text.toString())
    }
}
