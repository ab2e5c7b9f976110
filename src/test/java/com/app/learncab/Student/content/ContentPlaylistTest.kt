/*
 * Opens each content player directly with the extras that the download list would send, and checks
 * how the player shows its source. The question-paper test grants storage permission, reads the
 * stub server's fetch count for the file, presses download, and waits for that count to rise
 * before reading the dialog. The quiz and xAPI tests check which view holds the content and
 * compare the WebView shadow's last loaded URL with the source passed in.
 */
package com.app.learncab.Student.content

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.app.learncab.Student.QANotesActivity
import com.app.learncab.Student.QuizPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.XapiPlaylistActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ContentRoutes

@RunWith(RobolectricTestRunner::class)
class ContentPlaylistTest {
    /**
     * Absolute URL under content-files on the stub server, the same form the download list puts
     * into notesSource and quizSource.
     */
    private fun file(name: String) = TestSupport.server().base() + "content-files/" + name

    @Test
    fun questionPaperShowsAsPdfAndItsDownloadIsCounted() {
        ContentSession.login()
        // The stored-file dialog names the external Download folder, so write permission is
        // granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Reading the count first keeps the test independent of how many times earlier tests
        // fetched this file.
        val before = ContentRoutes.downloads("mock-caf-1-2023-q.pdf")
        val intent = Intent(RuntimeEnvironment.getApplication(), QANotesActivity::class.java)
            .putExtra("notesSource", file("mock-caf-1-2023-q.pdf")).putExtra("paperName", "1:Principles and Practice of Accounting")
            .putExtra("title", "Question Paper May 2023").putExtra("year", "2023").putExtra("type", "Q")
        val notes = Robolectric.buildActivity(QANotesActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.pdf_view).visibility)

        notes.findViewById<View>(R.id.download).performClick()
        // The server counting exactly one more fetch proves that the download request went out;
        // the dialog is read only after that.
        TestSupport.idleUntil { ContentRoutes.downloads("mock-caf-1-2023-q.pdf") == before + 1 }
        assertEquals("Your Mock Test Paper Stored on this path /storage/emulated/0/Download",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun htmlQuizOpensInTheWebView() {
        val source = file("mock-caf-1-2023-quiz.html")
        val quiz = Robolectric.buildActivity(QuizPlaylistActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QuizPlaylistActivity::class.java).putExtra("quizSource", source)).setup().get()
        val web = quiz.findViewById<WebView>(R.id.playlist_webView1)
        assertEquals(View.VISIBLE, web.visibility)
        // For an HTML quiz the zoomable image view stays gone and only the WebView is shown.
        assertEquals(View.GONE, quiz.findViewById<View>(R.id.myZoomageView1).visibility)
        assertEquals(source, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun xapiContentPlaysAndCloses() {
        val source = file("xapi-concepts.html")
        val xapi = Robolectric.buildActivity(XapiPlaylistActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), XapiPlaylistActivity::class.java).putExtra("xapiSource", source)).setup().get()
        val web = xapi.findViewById<WebView>(R.id.playlist_webView1)
        assertEquals(source, shadowOf(web).lastLoadedUrl)
        // xAPI content needs scripts, so the activity must enable JavaScript on the WebView's
        // settings.
        assertTrue(web.settings.javaScriptEnabled)
        TestSupport.touch(xapi.findViewById(R.id.q_a_close))
        // Closing finishes the player rather than starting another screen.
        assertTrue(xapi.isFinishing)
    }
}
