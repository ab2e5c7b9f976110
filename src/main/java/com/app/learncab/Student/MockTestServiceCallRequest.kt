package com.app.learncab.Student

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

/**
 * Tells the server that the student downloaded a mock-test paper (QANotesActivity), so its
 * download count goes up. The paper is named by the screen's paper name, title, year and Q/A type.
 * Having params makes DEPRECATED_GET_OR_POST send a POST. super receives mockTestUrl; url is only
 * stored.
 */
class MockTestServiceCallRequest(
    private val activity: QANotesActivity, private val url: String, method: Int, mockTestUrl: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, mockTestUrl, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["student_id"] = activity.userData!![SessionManager.KEY_STUDENT_ID]!!
        params["course_id"] = activity.userData!![SessionManager.KEY_SELECTED_COURSE_ID]!!
        params["paper_name"] = activity.mPaperName
        params["title"] = activity.mPaperTitle
        params["year"] = activity.mPaperYear
        params["type"] = activity.mPaperType
        Log.e("mockTestParameter", "====>$params")
        return params
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["x-auth-token"] = activity.userData!![SessionManager.KEY_TOKEN]!!
        return headers
    }
}
