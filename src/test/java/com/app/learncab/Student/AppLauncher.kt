package com.app.learncab.Student

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.learncab.Student.utilities.SessionManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as a launcher would, against the stub server,
 * follows each activity started, prints the screen reached with its texts and saves a screenshot.
 * Run alone (README); surefire leaves it out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppLauncher {
    @Test
    fun launch() {
        val server = TestSupport.server()
        println("stub server: " + server.base())
        val app = RuntimeEnvironment.getApplication()
        // -Dlearncab.loginAs=<student id of the stub server>: start with that student logged in, as login leaves it
        System.getProperty("learncab.loginAs")?.let { id ->
            val s = server.students.getValue(id)
            SessionManager(app).createLoginSession(s.getString("first_name"), s.getString("last_name"), s.getString("email"),
                s.getString("phone"), s.getString("token"), id, "", s.getString("category"), s.optString("sales_force_id"), s.getString("student_id"))
            println("logged in as ${s.getString("email")}")
        }
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        println("launcher activity: ${info.name}")
        var intent: Intent? = Intent(main).setClassName(app, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var activity: Activity? = null
        var n = 0
        while (intent != null && n++ < 5) {                      // follow startActivity() chains
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            println("screen ${cls.simpleName}: finishing=${activity.isFinishing} started=${intent?.component?.className}")
        }
        TestSupport.idleFor(3000)                                  // the screen's replies from the stub server
        val root = activity!!.window.decorView
        println("visible texts on ${activity.javaClass.simpleName}: " + texts(root))
        File("target/screens").mkdirs()
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream("target/screens/launch.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screens/launch.png ${bmp.width}x${bmp.height}")
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()      // hidden or off screen
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /** For exec:java: runs this class with JUnitCore. */
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")  // as surefire's argLine
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            // exit: exec:java otherwise waits forever for non-daemon threads ("SDK 35 Main Thread", Volley's)
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
