package com.app.learncab.Student.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import org.robolectric.RuntimeEnvironment

/** The logged-in state the content screens start from: stu1 (professional) on CA Foundation, as login and course choice leave it. */
object ContentSession {
    const val COURSE = "ca-foundation"

    fun login(qaStatus: String = "true", planId: String = "") {
        TestSupport.server()
        val session = SessionManager(RuntimeEnvironment.getApplication())
        session.createLoginSession("Asha", "Rao", "asha@example.com", "9876543210", "tok-stu1", "stu1", "", "professional", "sf-stu1", "1001")
        session.selectedCourseId(COURSE, "CA Foundation", "foundation", "", "0", "ca", planId, "", qaStatus)
    }

    /** Every text shown under a view, for finding rows by what they say. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view under root whose text is exactly text. */
    fun withText(root: View, text: String): TextView? = when (root) {
        is TextView -> if (root.isShown && root.text.toString() == text) root else null
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }
}
