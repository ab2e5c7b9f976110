/*
 * Drives the mock-test screens under Robolectric against the stub server: the list of mock papers,
 * one paper's download list, and the screens that the download list's rows start. Each test logs
 * in through ContentSession, builds the activity, and polls with TestSupport.idleUntil until the
 * asynchronous replies have filled the views. Started screens are never launched; the test checks
 * the intent that the activity's shadow recorded instead. The tall h1400dp qualifier gives each
 * RecyclerView enough height to lay out every row that the tests index into.
 */
package com.app.learncab.Student.content

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.DownloadActivity
import com.app.learncab.Student.MockTestActivity
import com.app.learncab.Student.QANotesActivity
import com.app.learncab.Student.QuizPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class ContentMockTestTest {
    @Test
    fun mockTestPapersOpenTheirFiles() {
        ContentSession.login()
        val mock = Robolectric.buildActivity(MockTestActivity::class.java).setup().get()
        val list = mock.findViewById<RecyclerView>(R.id.chapter_recycler_view)
        // childCount counts only laid-out row views, so waiting for 2 means both paper rows are
        // bound and getChildAt(0) is not null, not just that the adapter has data.
        TestSupport.idleUntil { list.childCount == 2 }
        assertEquals(listOf("1", "Principles and Practice of Accounting", ">"), ContentSession.texts(list.getChildAt(0)))
        list.getChildAt(0).findViewById<View>(R.id.chapter_card_Click).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // can be read only once.
        val opened = shadowOf(mock).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, opened.component!!.className)
        assertEquals("mock-caf-1", opened.getStringExtra("paperId"))
    }

    /** The download list of a mock paper, as its row in the mock test list opens it. */
    private fun downloads(paperId: String, paperName: String): DownloadActivity {
        // Builds the same extras that a mock-list row sends; paperName keeps the "number:name"
        // form seen in the callers.
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadActivity::class.java)
            .putExtra("paperId", paperId).putExtra("paperName", paperName)
        return Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
    }

    @Test
    fun downloadListShowsPapersByYearAndOpensThem() {
        val download = downloads("mock-caf-1", "1:Principles and Practice of Accounting")
        val root = download.findViewById<View>(R.id.series_sticky_list_new)
        // The quiz title is used as the readiness signal before the year headings and paper types
        // are checked together.
        TestSupport.idleUntil { ContentSession.texts(root).contains("Practice quiz May 2023") }
        assertTrue(ContentSession.texts(root).containsAll(listOf("2023", "Question Paper", "Answer Paper", "Quiz Paper", "2022")))

        (ContentSession.withText(root, "Question Paper May 2023")!!.parent as View).performClick()
        // The click listener sits on the parent of the title TextView, which is why the test
        // clicks parent rather than the text itself.
        val notes = shadowOf(download).nextStartedActivity
        assertEquals(QANotesActivity::class.java.name, notes.component!!.className)
        // Only the path suffix is compared because the full source begins with the stub server's
        // base address.
        assertTrue(notes.getStringExtra("notesSource")!!.endsWith("content-files/mock-caf-1-2023-q.pdf"))
        assertEquals("2023", notes.getStringExtra("year"))
        assertEquals("Q", notes.getStringExtra("type"))

        (ContentSession.withText(root, "Practice quiz May 2023")!!.parent as View).performClick()
        val quiz = shadowOf(download).nextStartedActivity
        assertEquals(QuizPlaylistActivity::class.java.name, quiz.component!!.className)
        assertTrue(quiz.getStringExtra("quizSource")!!.endsWith("content-files/mock-caf-1-2023-quiz.html"))
    }

    @Test
    fun aPaperTheServerCannotFindEndsTheLoadingPlaceholder() {
        // mock-caf-9 is an id the stub server has no paper for; the test passes only if the
        // shimmer placeholder is hidden even though no rows ever arrive.
        val download = downloads("mock-caf-9", "9:Economics")
        val shimmer = download.findViewById<View>(R.id.recent_shimmer_view_container)
        TestSupport.idleUntil { shimmer.visibility == View.GONE }
    }
}
