package com.app.learncab.Student.plans

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.learncab.Student.utilities.SessionManager
import org.robolectric.RuntimeEnvironment

/** The plans tests' start: stu1 logged in as the login screen leaves it, on the given course level. */
object PlansSession {
    fun login(courseId: String, courseName: String = "CA", category: String = "professional", planId: String = "", planName: String = "") {
        val session = SessionManager(RuntimeEnvironment.getApplication())
        session.createLoginSession("Asha", "Rao", "asha@example.com", "9876543210", "tok-stu1", "stu1", "hub-1", category, "sf-stu1", "1001")
        session.selectedCourseId(courseId, courseName, "CA", courseName, "0", "ca", planId, planName, "true")
    }

    /** Every text shown under a view, for assertions on what a screen says. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity): List<String> = texts(a.window.decorView)
}
