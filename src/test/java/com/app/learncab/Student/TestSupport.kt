package com.app.learncab.Student

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** What the tests share: the stub server, waiting for Volley's replies, and touches. */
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
}
