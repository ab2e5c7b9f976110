/*
 * Checks the start path. The manifest's launcher entry must be SplashActivity, and a logged-out
 * start opens SelectCourseTypeActivity only after the splash delay and finishes the splash.
 * Recreating the activity mid-splash still opens that screen just once. A stored login session
 * leads to BottomNavigationActivity instead.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Looper
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Resolves the MAIN/LAUNCHER intent as a launcher would; single() fails unless exactly one
     * activity answers it.
     */
    private fun launch(): SplashActivity {
        TestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        assertEquals(SplashActivity::class.java.name, name)
        return Robolectric.buildActivity(SplashActivity::class.java, main).setup().get()
    }

    @Test
    fun loggedOutStartRoutesToTheCourseTypeChoiceAfterTheSplash() {
        val splash = launch()
        // Idling 2900 ms with nothing started, then 200 ms more with the start, pins the delay
        // between 2.9 and 3.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(SelectCourseTypeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aTurnOfThePhoneDuringTheSplashOpensTheNextScreenOnce() {
        TestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, main).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Recreation replaces the activity, so the started intent is read from the application's
        // shadow; the second assertNull shows that only one start was made.
        splash.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(SelectCourseTypeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun loggedInStartRoutesHome() {
        // The session is written before the splash is built, so the splash sees a logged-in
        // student.
        SessionManager(RuntimeEnvironment.getApplication())
            .createLoginSession("Asha", "Rao", "asha@example.com", "9876543210", "tok-stu1", "stu1", "", "professional", "", "1001")
        val splash = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
