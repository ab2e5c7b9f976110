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
    @Test
    fun seriesFacultyIsListedAndTheScreenCloses() {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaperFacultyInfoActivity::class.java)
            .putExtra("paperName", "Principles and Practice of Accounting").putExtra("seriesName", "Series B").putExtra("seriesId", "ser-acc-b")
        val activity = Robolectric.buildActivity(PaperFacultyInfoActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.paper_faculty_recycler_view)
        TestSupport.idleUntil { list.childCount == 1 }
        assertEquals(listOf("Arun Shah", "Chartered Accountant", "Teaches company accounts."), ContentSession.texts(list.getChildAt(0)))
        TestSupport.touch(activity.findViewById(R.id.faculty_info_close))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSeriesTheServerCannotFindEndsTheLoadingPlaceholder() {
        ContentSession.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaperFacultyInfoActivity::class.java)
            .putExtra("paperName", "Principles and Practice of Accounting").putExtra("seriesName", "Series Z").putExtra("seriesId", "ser-none")
        val activity = Robolectric.buildActivity(PaperFacultyInfoActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unable to load faculty details", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_paper_info).visibility)
    }
}
