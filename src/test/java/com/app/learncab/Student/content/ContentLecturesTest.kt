/*
 * Covers LecturesActivity: paying credits for a locked lecture after a confirmation dialog, the
 * overview tab, refusal once credits are spent, and lectures served through a plan. open() returns
 * the ActivityController rather than the activity, so a test can pause and resume the screen. By
 * default it also waits until balance_credit has text. Dialog messages are read through
 * ShadowDialog. Each test sets up its session first, either through ContentSession.login or
 * through SessionManager directly.
 */
package com.app.learncab.Student.content

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.MyPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContentLecturesTest {
    /**
     * With waitForBalance false the balance wait is skipped; the plan test uses this and waits on
     * its list instead.
     */
    private fun open(chapterId: String, title: String, waitForBalance: Boolean = true): ActivityController<LecturesActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), LecturesActivity::class.java)
            .putExtra("dataFrom", "chapterScreen").putExtra("chapterId", chapterId).putExtra("chapterNumber", "Ch 1")
            .putExtra("chapterTitle", title).putExtra("chapterSeries", "Series A").putExtra("paperId", "ser-acc-a")
            .putExtra("paperName", "Principles and Practice of Accounting")
        val controller = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup()
        if (waitForBalance) TestSupport.idleUntil { controller.get().findViewById<TextView>(R.id.balance_credit).text.isNotEmpty() }
        return controller
    }

    /**
     * Waits until the adapter holds exactly count items and at least one row is laid out; any
     * other count keeps the wait going.
     */
    private fun lectures(activity: LecturesActivity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.lecture_recycler_view)
        TestSupport.idleUntil { list.adapter?.itemCount == count && list.childCount > 0 }
        return list
    }

    /**
     * Returns the message text of the newest dialog once it is showing.
     */
    private fun latestMessage(): String {
        TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun lockedLectureIsChargedAfterConfirmingAndThenPlays() {
        ContentSession.login()
        val controller = open("ch-acc-1", "Theoretical Framework")
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.lectures_tabs)
        // Three tabs; tab index 2 is used as the overview in another test.
        assertEquals(3, tabs.tabCount)
        val list = lectures(activity, 3)
        // A row reads as number, title and duration.
        assertEquals(listOf("01", "Meaning and Scope of Accounting", "12:40"), ContentSession.texts(list.getChildAt(0)))

        list.getChildAt(0).findViewById<android.view.View>(R.id.lecture_video_card).performClick()
        // The confirmation quotes the cost, 2 credits here; the double space is part of the
        // expected text.
        assertEquals("To watch lecture 2  credit will be deducted from your account", latestMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        TestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val played = shadowOf(activity).nextStartedActivity
        assertEquals(MyPlaylistActivity::class.java.name, played.component!!.className)
        assertEquals("lec-acc-1", played.getStringExtra("lectureId"))
        assertEquals("Theoretical Framework", played.getStringExtra("chapterName"))

        // Back on the list, the lecture shows until when it stays open instead of its duration.
        controller.pause().resume()
        TestSupport.idleUntil { list.childCount > 0 && list.getChildAt(0).findViewById<android.view.View>(R.id.expire_time_layout).visibility == android.view.View.VISIBLE }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.expire_time_values).text.isNotEmpty())
    }

    @Test
    fun overviewTabShowsTheChapterAndItsFaculty() {
        ContentSession.login()
        val activity = open("ch-acc-1", "Theoretical Framework").get()
        activity.findViewById<TabLayout>(R.id.lectures_tabs).getTabAt(2)!!.select()
        TestSupport.idleUntil { activity.findViewById<RecyclerView?>(R.id.lecture_recycler_view) != null &&
            activity.supportFragmentManager.fragments.any { it is com.app.learncab.Student.fragments.LectureInfoFragment && it.view?.let { v -> ContentSession.texts(v).contains("Meera Iyer") } == true } }
        val info = activity.supportFragmentManager.fragments.single { it is com.app.learncab.Student.fragments.LectureInfoFragment }.requireView()
        assertTrue(ContentSession.texts(info).containsAll(listOf("Theoretical Framework", "What accounting is, its concepts and conventions.", "Chartered Accountant")))
        assertEquals("Overview", activity.findViewById<TextView>(R.id.login_email_field_name).text.toString())
    }

    @Test
    fun lectureIsRefusedOnceTheCreditsAreSpent() {
        // stu-neha (school track, data/content.json) starts on a free trial of 40 views; the 40-view lecture spends them all.
        TestSupport.server()
        // The session is built directly with positional arguments, giving stu-neha on the school
        // track, and selectedCourseId then picks CA Foundation.
        SessionManager(RuntimeEnvironment.getApplication()).apply {
            createLoginSession("Neha", "Joshi", "neha@example.com", "9000000051", "tok-stu-neha", "stu-neha", "", "school", "sf-stu-neha", "1051")
            selectedCourseId(ContentSession.COURSE, "CA Foundation", "foundation", "", "0", "ca", "", "", "false")
        }
        val controller = open("ch-law-1", "Indian Contract Act")
        val activity = controller.get()
        val list = lectures(activity, 2)
        // Row 1 is the lecture that costs 40 views.
        list.getChildAt(1).findViewById<android.view.View>(R.id.lecture_video_card).performClick()
        assertEquals("To watch lecture 40  view will be deducted from your account", latestMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Consumes the player intent so that the null check at the end only sees new starts.
        shadowOf(activity).nextStartedActivity

        controller.pause().resume()
        // balanceCredits is read from LecturesActivity's companion; the wait ends once it reads 0
        // after the resume.
        TestSupport.idleUntil { LecturesActivity.balanceCredits == "0" && list.childCount > 0 }
        // Clears recorded dialogs so that latestMessage cannot return the earlier confirmation.
        ShadowDialog.reset()
        list.getChildAt(0).findViewById<android.view.View>(R.id.lecture_video_card).performClick()
        assertEquals("Your Credit is Exhausted", latestMessage())
        // After a 300 ms idle, no started activity shows the exhausted-credit refusal did not open
        // the player.
        TestSupport.idleFor(300)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withAPlanLecturesComeFromTheCourseApiOnlyForPapersOfThePlan() {
        // The session carries planId plan-caf-1.
        ContentSession.login(planId = "plan-caf-1")
        val inPlan = open("ch-acc-2", "Accounting Process", waitForBalance = false).get()
        // The paper of ch-acc-2 is in the plan, so one lecture comes back.
        assertEquals(listOf("01", "Journal Entries", "20:10"), ContentSession.texts(lectures(inPlan, 1).getChildAt(0)))

        // ch-law-1 belongs to a paper outside the plan, so no_chapter is shown instead of
        // lectures.
        val outside = open("ch-law-1", "Indian Contract Act", waitForBalance = false).get()
        val none = outside.findViewById<android.view.View>(R.id.no_chapter)
        TestSupport.idleUntil { none.visibility == android.view.View.VISIBLE }
    }
}
