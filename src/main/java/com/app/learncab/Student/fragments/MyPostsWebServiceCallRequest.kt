package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

/**
 * The student's own questions on a chapter (LectureQAndAFragment). Sends the session token as
 * x-auth-token. super receives myPostsUrl; url is only stored.
 */
class MyPostsWebServiceCallRequest(
    private val fragment: LectureQAndAFragment, private val url: String, method: Int, myPostsUrl: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, myPostsUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["x-auth-token"] = fragment.userData[SessionManager.KEY_TOKEN]!!
        Log.e("replyServiceParameter", "====>${headers.keys}")
        return headers
    }
}

/** Errors of the My Posts request are only logged; the list keeps what it showed. */
val myPostsWebServiceCallErrorListener = Response.ErrorListener { error -> Log.e("myPosts", "onErrorResponse: $error") }
