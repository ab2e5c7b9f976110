package com.app.learncab.Student

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.fragments.AddCourseBottomDialogFragment
import com.app.learncab.Student.fragments.LearnFragment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** What the tests share: the stub server, waiting for Volley's replies, touches and home's course sheet. */
object TestSupport {
    /** Starts the stub server once per JVM and points ApiUtils at it. */
    fun server(): StubServer = StubServer.start()

    /** Runs the main looper until done() holds (Volley delivers its replies there), or fails after ten seconds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until the stub server has had no request for 300 ms: a screen's loading replies have all landed. */
    fun settle() {
        val from = System.currentTimeMillis()
        idleUntil { minOf(server().quietMillis(), System.currentTimeMillis() - from) > 300 }
    }

    /** Runs the main looper for a while, for replies that change nothing a test can wait on. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Many controls act on ACTION_DOWN in an OnTouchListener, not on a click. */
    fun touch(view: View) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens home's course sheet from the Learn tab's course card: its list of the student's courses. */
    fun courseSheet(activity: BottomNavigationActivity): RecyclerView {
        touch(activity.findViewById(R.id.subscribed_course_card_view))
        val sheet = activity.supportFragmentManager.fragments.single { it is LearnFragment }.childFragmentManager
            .findFragmentByTag("AddCourseBottomDialogFragment") as AddCourseBottomDialogFragment
        val courses = sheet.dialog!!.findViewById<RecyclerView>(R.id.add_course_recycler_view)
        courses.measure(0, 0)
        courses.layout(0, 0, 1080, 1920)
        return courses
    }
}
