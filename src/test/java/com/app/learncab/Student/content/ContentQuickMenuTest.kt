/*
 * Checks the Papers quick menu that the floating button opens on the chapter screen and on the
 * lecture screen. chapters() opens ChapterNewActivity the way the paper list does, passing the
 * accounting paper's two series; papers() clicks the fab and waits until the given number of rows
 * is both in the adapter and laid out. On the chapter screen, picking another paper replaces the
 * series tabs in the same activity; on the lecture screen it starts a new chapter screen, whose
 * extras are checked. The last test walks lecture, chapters, lecture and then back twice, driving
 * each controller's lifecycle by hand because Robolectric does not move activities through their
 * states on its own.
 */
package com.app.learncab.Student.content

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentQuickMenuTest {
    /**
     * Extras match those the paper screen sends; both series models carry a name and a series id.
     */
    private fun chapters(): ChapterNewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChapterNewActivity::class.java)
            .putExtra("dataFrom", "paperScreen").putExtra("selectedCourseId", ContentSession.COURSE)
            .putExtra("paperCount", "Paper 1").putExtra("paperName", "Principles and Practice of Accounting")
            .putExtra("learnPaperArray", arrayListOf(LearnSeriesArrayNewModel("Series A", "ser-acc-a"), LearnSeriesArrayNewModel("Series B", "ser-acc-b")))
        return Robolectric.buildActivity(ChapterNewActivity::class.java, intent).setup().get()
    }

    /** Opens the Papers overlay and waits for its rows. */
    private fun papers(activity: android.app.Activity, count: Int): RecyclerView {
        activity.findViewById<View>(R.id.fab).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.chapter_paper_recycler_view)
        // Both counts are awaited: the adapter count alone can be reached before rows are laid
        // out, and then getChildAt(1) would be null.
        TestSupport.idleUntil { list.adapter?.itemCount == count && list.childCount == count }
        return list
    }

    @Test
    fun pickingAnotherPaperShowsItsSeries() {
        ContentSession.login()
        val activity = chapters()
        val list = papers(activity, 2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutButtons).visibility)
        (list.getChildAt(1).findViewById<View>(R.id.recent_active_card)).performClick()

        val tabs = activity.findViewById<TabLayout>(R.id.series_tabs)
        // The second paper has a single series, so exactly one tab replaces the previous two.
        assertEquals(1, tabs.tabCount)
        TestSupport.idleUntil { activity.findViewById<View>(R.id.layoutButtons).visibility == View.GONE }
        // Only added fragments are checked, and arguments!! throws for any added fragment without
        // arguments; exactly one may carry seriesId ser-law-a.
        val series = activity.supportFragmentManager.fragments.single { it.isAdded && it.arguments!!.getString("seriesId") == "ser-law-a" }
        TestSupport.idleUntil { ContentSession.texts(series.requireView()).contains("Indian Contract Act") }
    }

    @Test
    fun withAPlanOnlyThePlansUnlockedPapersAreOffered() {
        // With planId set, the overlay offers only one paper, the one the plan unlocks.
        ContentSession.login(planId = "plan-caf-1")
        val list = papers(chapters(), 1)
        // Blank texts and the ">" arrow are filtered out so only the paper label and name are
        // compared.
        assertEquals(listOf("P1", "Principles and Practice of Accounting"), ContentSession.texts(list.getChildAt(0)).filter { it.isNotBlank() && it != ">" })
    }

    @Test
    fun lectureQuickMenuOpensTheChaptersOfAnotherPaper() {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), LecturesActivity::class.java)
            .putExtra("dataFrom", "chapterScreen").putExtra("chapterId", "ch-acc-1").putExtra("chapterNumber", "Ch 1")
            .putExtra("chapterTitle", "Theoretical Framework").putExtra("chapterSeries", "Series A")
            .putExtra("paperId", "ser-acc-a").putExtra("paperName", "Principles and Practice of Accounting")
        val activity = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup().get()
        val list = papers(activity, 2)
        list.getChildAt(1).findViewById<View>(R.id.recent_active_card).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterNewActivity::class.java.name, opened.component!!.className)
        assertEquals("lectureQuickMenuScreen", opened.getStringExtra("dataFrom"))
        // The leading space is part of the value this path sends, unlike "Paper 1" from the paper
        // screen.
        assertEquals(" Paper 2", opened.getStringExtra("paperCount"))
        assertEquals("Business Laws", opened.getStringExtra("paperName"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("ser-law-a"), (opened.getSerializableExtra("learnPaperArray") as ArrayList<LearnSeriesArrayNewModel>).map { it.seriesId })
    }

    @Test
    fun backFromAChapterOfTheQuickMenuShowsTheFirstChaptersLecturesAgain() {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), LecturesActivity::class.java)
            .putExtra("dataFrom", "chapterScreen").putExtra("chapterId", "ch-law-1").putExtra("chapterNumber", "Ch 1")
            .putExtra("chapterTitle", "Indian Contract Act").putExtra("chapterSeries", "Series A")
            .putExtra("paperId", "ser-law-a").putExtra("paperName", "Business Laws")
        // The controller is kept so the activity can be paused, stopped and restarted by hand
        // later.
        val first = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup()
        val lectures = first.get().findViewById<RecyclerView>(R.id.lecture_recycler_view)
        // ch-law-1 has two lectures; that count is the baseline the end of the test returns to.
        TestSupport.idleUntil { lectures.adapter?.itemCount == 2 }
        papers(first.get(), 2).getChildAt(0).findViewById<View>(R.id.recent_active_card).performClick()
        // Moves the first screen to the background, as starting another activity would on a
        // device.
        first.pause().stop()

        val chapters = Robolectric.buildActivity(ChapterNewActivity::class.java, shadowOf(first.get()).nextStartedActivity).setup()
        val chapterList = chapters.get().findViewById<RecyclerView>(R.id.chapter_recycler_view)
        TestSupport.idleUntil { chapterList.childCount > 0 }
        chapterList.getChildAt(0).findViewById<View>(R.id.recent_active_card).performClick()
        chapters.pause().stop()
        val second = Robolectric.buildActivity(LecturesActivity::class.java, shadowOf(chapters.get()).nextStartedActivity).setup()
        // The chapter picked from the quick menu has three lectures, so the list content tells the
        // two lecture screens apart.
        TestSupport.idleUntil { second.get().findViewById<RecyclerView>(R.id.lecture_recycler_view).adapter?.itemCount == 3 }

        // Back, Back
        second.get().onBackPressed()
        // Each back press is followed by destroying the finished screen and restarting the one
        // below it, which mirrors the back stack.
        second.pause().stop().destroy()
        chapters.restart().resume()
        chapters.get().onBackPressed()
        chapters.pause().stop().destroy()
        // The current adapter is kept so the wait can detect the new adapter that resuming
        // installs.
        val before = lectures.adapter
        first.restart().resume()
        TestSupport.idleUntil { lectures.adapter !== before && lectures.childCount > 0 }
        // Index 1 of each row's texts is the lecture title; the expected titles are the first
        // chapter's two lectures, not the second chapter's three.
        assertEquals(listOf("Essentials of a Valid Contract", "Contract Act Revision Marathon"),
            (0 until lectures.childCount).map { ContentSession.texts(lectures.getChildAt(it))[1] })
    }
}
