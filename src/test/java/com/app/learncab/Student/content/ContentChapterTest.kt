/*
 * Checks ChapterNewActivity as the paper screen opens it: one tab per series passed in
 * learnPaperArray, a chapter list for each series, and where a chapter click or the faculty card
 * leads. open() logs in through ContentSession.login() and then fills the intent with the paper,
 * course and series. By default it opens the accounting paper with Series A and Series B. Series
 * content is read from the view tree through ContentSession.texts, and navigation through the
 * intents Robolectric records.
 */
package com.app.learncab.Student.content

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.PaperFacultyInfoActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentChapterTest {
    /**
     * The defaults describe Paper 1 of ContentSession.COURSE with two series; callers override
     * course, paper name and series to reach other data.
     */
    private fun open(
        course: String = ContentSession.COURSE, paperName: String = "Principles and Practice of Accounting",
        series: ArrayList<LearnSeriesArrayNewModel> = arrayListOf(LearnSeriesArrayNewModel("Series A", "ser-acc-a"), LearnSeriesArrayNewModel("Series B", "ser-acc-b"))
    ): ChapterNewActivity {
        // The login happens before the build so the activity starts with a session in place.
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChapterNewActivity::class.java)
            .putExtra("dataFrom", "paperScreen").putExtra("selectedCourseId", course)
            .putExtra("paperCount", "Paper 1").putExtra("paperName", paperName)
            .putExtra("learnPaperArray", series)
        return Robolectric.buildActivity(ChapterNewActivity::class.java, intent).setup().get()
    }

    @Test
    fun seriesTabsListTheChaptersAndAChapterOpensItsLectures() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.series_tabs)
        // Tab titles follow the order of the series list passed in the intent.
        assertEquals(listOf("Series A", "Series B"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val list = activity.findViewById<RecyclerView>(R.id.chapter_recycler_view)
        // The wait covers both the adapter having items and rows having been laid out, because
        // getChildAt(0) needs a child view.
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertTrue(ContentSession.texts(row).contains("Theoretical Framework"))
        // Clicking the card on the first row starts the lecture screen.
        row.findViewById<LinearLayout>(R.id.recent_active_card).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LecturesActivity::class.java.name, started.component!!.className)
        assertEquals("ch-acc-1", started.getStringExtra("chapterId"))
        assertEquals("Ch 1", started.getStringExtra("chapterNumber"))
        // The id of the series on the current tab travels as paperId.
        assertEquals("ser-acc-a", started.getStringExtra("paperId"))
    }

    @Test
    fun sectionedSeriesShowsSectionHeadersAndTheFacultyInfoOpens() {
        val activity = open()
        activity.findViewById<TabLayout>(R.id.series_tabs).getTabAt(1)!!.select()
        TestSupport.idleFor(200)
        // Each tab has its own fragment, found here by its seriesId argument; single() fails if
        // none or more than one match.
        val series = activity.supportFragmentManager.fragments.single { it.arguments!!.getString("seriesId") == "ser-acc-b" }.requireView()
        TestSupport.idleUntil { ContentSession.texts(series).contains("Bank Reconciliation Statement") }
        // Series B is sectioned, so its section headers and chapters show while the flat chapter
        // list is GONE.
        assertTrue(ContentSession.texts(series).containsAll(listOf("Basics", "Company Accounts", "Issue of Shares")))
        assertEquals(View.GONE, series.findViewById<View>(R.id.chapter_recycler_view).visibility)

        // The faculty card opens the faculty screen for the series on this tab, passing its id and
        // name.
        TestSupport.touch(series.findViewById(R.id.faculty_info_layout))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaperFacultyInfoActivity::class.java.name, started.component!!.className)
        assertEquals("ser-acc-b", started.getStringExtra("seriesId"))
        assertEquals("Series B", started.getStringExtra("seriesName"))
    }

    @Test
    fun aSeriesWithUnsectionedAndSectionedChaptersShowsAndOpensBoth() {
        // CA IPCC's Series A has one "No Section" chapter and one under "Reconstruction".
        val activity = open("ca-ipcc", "Accounting", arrayListOf(LearnSeriesArrayNewModel("Series A", "ser-ipcc-a")))
        // With one series the chapter layout is read straight from the activity.
        val series = activity.findViewById<View>(R.id.chapter_layout_new)
        TestSupport.idleUntil { ContentSession.texts(series).contains("Internal Reconstruction") }
        assertTrue(ContentSession.texts(series).containsAll(listOf("Reconstruction", "Amalgamation of Companies")))
        val flat = activity.findViewById<RecyclerView>(R.id.chapter_recycler_view)
        // The flat list of unsectioned chapters sits above the sectioned list: its bottom does not
        // pass the sticky list's top.
        assertTrue(flat.bottom <= activity.findViewById<View>(R.id.chapter_sticky_list_new).top)
        flat.getChildAt(0).findViewById<LinearLayout>(R.id.recent_active_card).performClick()
        // A row in the flat list still opens its own chapter.
        assertEquals("ch-ipcc-1", shadowOf(activity).nextStartedActivity.getStringExtra("chapterId"))
    }
}
