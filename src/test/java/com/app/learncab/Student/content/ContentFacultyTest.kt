/*
 * Opens PaperFacultyInfoActivity for one series of the accounting paper after
 * ContentSession.login(). It then checks the faculty row for a known series, the close button, and
 * the toast and hidden loading placeholder for an id the server cannot find.
 */
package com.app.learncab.Student.content

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.PaperFacultyInfoActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContentFacultyTest {
    /** The faculty screen of a series of the accounting paper, as its series card opens it. */
    private fun facultyScreen(seriesName: String, seriesId: String): PaperFacultyInfoActivity {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaperFacultyInfoActivity::class.java)
            .putExtra("paperName", "Principles and Practice of Accounting").putExtra("seriesName", seriesName).putExtra("seriesId", seriesId)
        return Robolectric.buildActivity(PaperFacultyInfoActivity::class.java, intent).setup().get()
    }

    @Test
    fun seriesFacultyIsListedAndTheScreenCloses() {
        val activity = facultyScreen("Series B", "ser-acc-b")
        val list = activity.findViewById<RecyclerView>(R.id.paper_faculty_recycler_view)
        // The wait ends at exactly one row; that row's texts read in order as name, qualification
        // and description.
        TestSupport.idleUntil { list.childCount == 1 }
        assertEquals(listOf("Arun Shah", "Chartered Accountant", "Teaches company accounts."), ContentSession.texts(list.getChildAt(0)))
        TestSupport.touch(activity.findViewById(R.id.faculty_info_close))
        // Close finishes the activity rather than starting another screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSeriesTheServerCannotFindEndsTheLoadingPlaceholder() {
        // ser-none is an id the server has no faculty for, so the load fails.
        val activity = facultyScreen("Series Z", "ser-none")
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unable to load faculty details", ShadowToast.getTextOfLatestToast())
        // The shimmer placeholder is GONE after the failure, so the screen does not stay in its
        // loading state.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_paper_info).visibility)
    }
}
