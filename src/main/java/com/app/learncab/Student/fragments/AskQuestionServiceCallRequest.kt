package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.utilities.SessionManager

/**
 * Posts the question typed in LectureQAndAFragment on the current chapter, as a form like the
 * reply in QAndAnswerActivity, with the session token as x-auth-token. Having params makes
 * DEPRECATED_GET_OR_POST send a POST. super receives askUrl; url is only stored.
 */
class AskQuestionServiceCallRequest(
    private val fragment: LectureQAndAFragment, private val url: String, method: Int, askUrl: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, askUrl, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["student_id"] = fragment.userData[SessionManager.KEY_STUDENT_ID]!!
        params["course_id"] = fragment.userData[SessionManager.KEY_SELECTED_COURSE_ID]!!
        params["chapter_id"] = LecturesActivity.chapterId
        params["question"] = fragment.mAskFirstQuestion.text.toString()
        Log.e("askServiceParameter", "====>$params")
        return params
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["x-auth-token"] = fragment.userData[SessionManager.KEY_TOKEN]!!
        return headers
    }
}

/** A failed question post, a refused question for instance, is logged and closes the dialog. */
val LectureQAndAFragment.askQuestionServiceCallErrorListener
    get() = Response.ErrorListener { error -> Log.e("askQuestion", "onErrorResponse: $error"); progressDialog!!.dismiss() }
