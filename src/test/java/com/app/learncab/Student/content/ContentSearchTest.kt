/*
 * Types into SearchActivity's field and checks its result list. search() logs in, builds the
 * activity and sets the text, which starts the query; tests then wait for the ListView's adapter,
 * wait for the no-result view, or idle for a fixed time. A paper result opens ChapterNewActivity
 * with its series list, and a chapter result opens LecturesActivity with chapter and paper extras.
 */
package com.app.learncab.Student.content

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SearchActivity
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentSearchTest {
    private fun search(text: String): SearchActivity {
        ContentSession.login()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.search_edit).setText(text)
        return activity
    }

    /**
     * getView with a null convertView inflates a fresh row for each position, so every adapter
     * item is read, not only the rows on screen.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<android.widget.TextView>(R.id.search_tex).text.toString() }

    @Test
    fun typedTextFindsPapersAndChaptersThatOpen() {
        val activity = search("account")
        val list = activity.findViewById<ListView>(R.id.listview)
        TestSupport.idleUntil { list.adapter != null && list.adapter.count > 0 }
        // "account" matches one paper and one chapter; the paper is listed first with a "Paper n:"
        // prefix and the chapter with its number.
        assertEquals(listOf("Paper 1: Principles and Practice of Accounting", "2. Accounting Process"), titles(list))

        // performItemClick with a null view still runs the item listener for the given position
        // and id.
        list.performItemClick(null, 0, 0)
        val paper = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterNewActivity::class.java.name, paper.component!!.className)
        assertEquals("Paper 1", paper.getStringExtra("paperCount"))
        assertEquals("Principles and Practice of Accounting", paper.getStringExtra("paperName"))
        @Suppress("UNCHECKED_CAST")
        val series = paper.getSerializableExtra("learnPaperArray") as ArrayList<LearnSeriesArrayNewModel>
        // Both of the paper's series are passed on, in order.
        assertEquals(listOf("ser-acc-a", "ser-acc-b"), series.map { it.seriesId })

        list.performItemClick(null, 1, 1)
        val chapter = shadowOf(activity).nextStartedActivity
        assertEquals(LecturesActivity::class.java.name, chapter.component!!.className)
        assertEquals("ch-acc-2", chapter.getStringExtra("chapterId"))
        assertEquals("Accounting Process", chapter.getStringExtra("chapterTitle"))
        assertEquals("Principles and Practice of Accounting", chapter.getStringExtra("paperName"))
    }

    @Test
    fun textWithNoMatchShowsNoResult() {
        val activity = search("thermodynamics")
        val none = activity.findViewById<View>(R.id.no_chapter)
        // The no-result view appears only after the reply, so the test waits for it before
        // checking that the list is hidden.
        TestSupport.idleUntil { none.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listview).visibility)
    }

    @Test
    fun clearingTheFieldBeforeTheResultsArriveShowsNoList() {
        val activity = search("account")
        activity.findViewById<EditText>(R.id.search_edit).setText("")
        // The full interval is idled out because the test checks for something that must not
        // appear: a reply landing after the field was cleared must leave the list hidden.
        TestSupport.idleFor(1500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listview).visibility)
    }
}
