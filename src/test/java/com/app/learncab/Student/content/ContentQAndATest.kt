/*
 * Exercises the Q&A tab of the lecture screen: asking a question, the My Posts filter, replying in
 * a thread and sorting All Posts. openQAndA logs in, opens LecturesActivity with chapter extras,
 * selects the second tab and waits until All Posts is either known to be empty or has rows; every
 * test starts from the root view it returns. A thread is opened by building QAndAnswerActivity
 * from the intent recorded when a row's card is clicked. Posts made by one test stay on the stub
 * server for later ones, so the tests find rows by text and count relative to a prior value rather
 * than relying on position or test order.
 */
package com.app.learncab.Student.content

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.QAndAnswerActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.fragments.LectureQAndAFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContentQAndATest {
    /**
     * Set by openQAndA; tests that open a thread read the started intent from this activity's
     * shadow.
     */
    private lateinit var activity: LecturesActivity

    /** The lecture screen's other tabs may still be loading; their replies land here, not in the next test's setup. */
    @After
    fun letLateRepliesLand() = TestSupport.settle()

    /** The Q&A tab of a chapter (ch-acc-1 unless given), once All Posts has loaded. */
    private fun openQAndA(chapterId: String = "ch-acc-1", title: String = "Theoretical Framework"): View {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), LecturesActivity::class.java)
            .putExtra("dataFrom", "chapterScreen").putExtra("chapterId", chapterId).putExtra("chapterNumber", "Ch 1")
            .putExtra("chapterTitle", title).putExtra("chapterSeries", "Series A")
            .putExtra("paperId", "ser-acc-a").putExtra("paperName", "Principles and Practice of Accounting")
        activity = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup().get()
        // The tab is selected before the lookup; single() throws unless exactly one
        // LectureQAndAFragment is in the manager.
        activity.findViewById<TabLayout>(R.id.lectures_tabs).getTabAt(1)!!.select()
        val view = activity.supportFragmentManager.fragments.single { it is LectureQAndAFragment }.requireView()
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // Accepts either an empty adapter or at least one laid-out row; waiting on childCount
        // alone would never end for a chapter with no questions, such as ch-acc-3.
        TestSupport.idleUntil { all.adapter != null && (all.adapter!!.itemCount == 0 || all.childCount > 0) }
        return view
    }

    /** Opens the All Posts sort popup and taps the option at index (0 "Latest", 1 "Oldest"). */
    private fun sortBy(view: View, index: Int) {
        // The filter opens a popup window; the application shadow's latestPopupWindow is the most
        // recently shown one, so this must run before any other popup appears.
        TestSupport.touch(view.findViewById(R.id.all_post_filter))
        val options = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // There are exactly two sort options, so both rows must be laid out before one is clicked
        // by index.
        TestSupport.idleUntil { options.childCount == 2 }
        options.getChildAt(index).performClick()
        // A short idle lets the reordered list rebind before the caller reads its first row.
        TestSupport.idleFor(200)
    }

    /** A finger tap: down and up, so a disabled button ignores it as it would on a phone. */
    private fun tap(view: View) {
        // Both events share one down time and event time, and the point (1, 1) lies inside the
        // view, so the pair reads as a single tap.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(now, now, action, 1f, 1f, 0)
            view.dispatchTouchEvent(event)
            // Events come from a shared pool, so each one is returned after dispatch.
            event.recycle()
        }
        TestSupport.idleFor(100)
    }

    @Test
    fun askedQuestionAppearsUnderMyPosts() {
        val view = openQAndA()
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // ch-acc-1 already holds at least two questions before anything is asked.
        assertTrue(all.adapter!!.itemCount >= 2)
        view.findViewById<EditText>(R.id.ask_first_question).setText("What is the going concern concept?")
        val post = view.findViewById<Button>(R.id.post_first_question)
        // Typed text is what enables the button; emptyQuestionIsNotPosted checks the empty case.
        assertTrue(post.isEnabled)
        tap(post)
        // The question field being cleared is the sign that the post finished.
        TestSupport.idleUntil { view.findViewById<EditText>(R.id.ask_first_question).text.isEmpty() }

        TestSupport.touch(view.findViewById(R.id.my_post_layout))
        val mine = view.findViewById<RecyclerView>(R.id.my_post_recycler_view)
        TestSupport.idleUntil { mine.childCount > 0 && ContentSession.texts(mine).contains("What is the going concern concept?") }
        // A question already on the chapter but not asked by this student must stay out of My
        // Posts.
        assertFalse(ContentSession.texts(mine).contains("Is accrual the same as the matching concept?"))
    }

    @Test
    fun emptyQuestionIsNotPosted() {
        val view = openQAndA()
        val field = view.findViewById<EditText>(R.id.ask_first_question)
        val post = view.findViewById<Button>(R.id.post_first_question)
        assertFalse(post.isEnabled)
        // Typing and then clearing checks that the button turns off again after an edit, not just
        // in its initial state.
        field.setText("x")
        field.setText("")
        assertFalse(post.isEnabled)
        // Clears earlier dialogs so getLatestDialog can only see one that this tap opens.
        ShadowDialog.reset()
        // performClick runs the listener whatever isEnabled says, so the real touch path in tap is
        // needed for the disabled state to matter.
        tap(post)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun askerRepliesToAnAnsweredQuestion() {
        val view = openQAndA()
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // Rows are found by question text because posts from other tests change their positions.
        val row = (0 until all.childCount).map { all.getChildAt(it) }
            .first { ContentSession.texts(it).contains("Why is the money measurement concept needed?") }
        row.findViewById<View>(R.id.recent_active_card).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(QAndAnswerActivity::class.java.name, opened.component!!.className)

        val thread = Robolectric.buildActivity(QAndAnswerActivity::class.java, opened).setup().get()
        // The reply box is shown because the logged-in student asked this question.
        assertEquals(View.VISIBLE, thread.findViewById<View>(R.id.reply_layout).visibility)
        val comments = thread.findViewById<RecyclerView>(R.id.all_post_qa_comment_recyclerView)
        // The comment count is taken before sending, so the test holds even if an earlier test
        // already added a reply.
        val before = comments.adapter!!.itemCount
        thread.findViewById<EditText>(R.id.reply_edit_text).setText("Does it apply to goodwill?")
        TestSupport.touch(thread.findViewById(R.id.send))
        TestSupport.idleUntil { comments.adapter!!.itemCount == before + 1 }
        // A successful send also empties the reply field.
        assertEquals("", thread.findViewById<EditText>(R.id.reply_edit_text).text.toString())
    }

    @Test
    fun sortPopupReversesAllPosts() {
        val view = openQAndA()
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // The first row's texts are remembered so a reorder can be detected as a change in the
        // first row.
        val first = ContentSession.texts(all.getChildAt(0))
        TestSupport.touch(view.findViewById(R.id.all_post_filter))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val options = popup.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.idleUntil { options.childCount == 2 }
        // Each option row shows exactly one text, which single() enforces.
        assertEquals(listOf("Latest", "Oldest"), (0 until 2).map { ContentSession.texts(options.getChildAt(it)).single() })
        options.getChildAt(1).performClick()
        // Choosing Oldest must put a different post at the top; the wait ends as soon as the first
        // row changes.
        TestSupport.idleUntil { all.childCount > 0 && ContentSession.texts(all.getChildAt(0)) != first }
        // Choosing an option also dismisses the popup.
        assertFalse(popup.isShowing)
    }

    @Test
    fun latestThenOldestGiveNewestFirstThenOldestFirst() {
        val view = openQAndA()
        TestSupport.idleFor(300)
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // This is the earliest question on ch-acc-1, so it tells the two orders apart: never first
        // under Latest, always first under Oldest.
        val oldest = "Is accrual the same as the matching concept?"
        sortBy(view, 0)
        assertFalse(ContentSession.texts(all.getChildAt(0)).contains(oldest))
        sortBy(view, 1)
        assertTrue(ContentSession.texts(all.getChildAt(0)).contains(oldest))
    }

    @Test
    fun firstQuestionOfAChapterShowsInAllPosts() {
        val view = openQAndA("ch-acc-3", "Bank Reconciliation Statement")
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        // ch-acc-3 starts with no questions, the empty case that openQAndA's wait accepts.
        assertEquals(0, all.adapter!!.itemCount)
        view.findViewById<EditText>(R.id.ask_first_question).setText("How often should the bank be reconciled?")
        tap(view.findViewById<Button>(R.id.post_first_question))
        // isShown checks that the list has replaced the empty-state view, not merely that it holds
        // a row.
        TestSupport.idleUntil { all.isShown && all.childCount > 0 && ContentSession.texts(all).contains("How often should the bank be reconciled?") }
        assertEquals(View.GONE, view.findViewById<View>(R.id.no_question_view).visibility)
    }
    @Test
    fun firstQuestionOfAChapterShowsInMyPosts() {
        val view = openQAndA("ch-acc-2", "Accounting Process")
        TestSupport.touch(view.findViewById(R.id.my_post_layout))
        // no_question_views is the My Posts empty state, a different view from All Posts'
        // no_question_view.
        TestSupport.idleUntil { view.findViewById<View>(R.id.no_question_views).isShown }
        view.findViewById<EditText>(R.id.ask_first_question).setText("Is a journal the book of first entry?")
        tap(view.findViewById<Button>(R.id.post_first_question))
        val mine = view.findViewById<RecyclerView>(R.id.my_post_recycler_view)
        TestSupport.idleUntil { mine.isShown && mine.childCount > 0 && ContentSession.texts(mine).contains("Is a journal the book of first entry?") }
        assertFalse(view.findViewById<View>(R.id.no_question_views).isShown)
    }

    @Test
    fun aSecondCommentIsPreviewedUnderItsQuestion() {
        val view = openQAndA()
        val all = view.findViewById<RecyclerView>(R.id.all_post_recycler_view)
        val question = "Why is the money measurement concept needed?"
        // A local function so the row is looked up again on each use, because row views can be
        // rebound or reused after the list refreshes.
        fun row() = (0 until all.childCount).map { all.getChildAt(it) }.first { ContentSession.texts(it).contains(question) }
        row().findViewById<View>(R.id.recent_active_card).performClick()
        val thread = Robolectric.buildActivity(QAndAnswerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val comments = thread.findViewById<RecyclerView>(R.id.all_post_qa_comment_recyclerView)
        // The question starts with one comment; askerRepliesToAnAnsweredQuestion may have added this same second one.
        if (comments.adapter!!.itemCount == 1) {
            thread.findViewById<EditText>(R.id.reply_edit_text).setText("Does it apply to goodwill?")
            TestSupport.touch(thread.findViewById(R.id.send))
            TestSupport.idleUntil { comments.adapter!!.itemCount == 2 }
        }
        // Both paths end with exactly two comments: the original one and this reply.
        assertEquals(2, comments.adapter!!.itemCount)

        // Returning to All Posts is what shows the row's preview of its second comment.
        TestSupport.touch(view.findViewById(R.id.all_post_layout))
        TestSupport.idleUntil { all.childCount > 0 && row().findViewById<View>(R.id.second_thread_view).isShown }
        // The row previews the first comment and the newly added reply together.
        assertTrue(ContentSession.texts(row()).containsAll(listOf("Thank you!", "Does it apply to goodwill?")))
        // With only two comments the read-more control stays hidden.
        assertFalse(row().findViewById<View>(R.id.read_more_layout).isShown)
    }
}
