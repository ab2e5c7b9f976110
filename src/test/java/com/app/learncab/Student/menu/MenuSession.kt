/*
 * Gives tests a logged-in state by copying a stub-server student's fields into SessionManager and
 * then choosing a course.
 */
package com.app.learncab.Student.menu

import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.utilities.SessionManager
import org.robolectric.RuntimeEnvironment

/** Writes the session as the login screen does for a stub-server student, with a selected course. */
object MenuSession {
    fun loginAs(studentId: String, courseId: String = "ca_final___new_syllabus", courseName: String = "CA Final"): SessionManager {
        // The !! throws if the id is not among the server's students, so only ids present in the
        // stub data work.
        val s = TestSupport.server().students[studentId]!!
        val session = SessionManager(RuntimeEnvironment.getApplication())
        session.createLoginSession(s.getString("first_name"), s.getString("last_name"), s.getString("email"),
            s.getString("phone"), s.getString("token"), studentId, "", s.getString("category"),
            s.getString("sales_force_id"), s.getString("student_id"))
        // Only the course id and name come from the caller; every other course field is fixed.
        session.selectedCourseId(courseId, courseName, "final", "", "0", "ca", "", "", "")
        return session
    }
}
