package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

/**
 * All Posts of a chapter (LectureQAndAFragment). Sends the session token as x-auth-token. super
 * receives allPostsUrl; url is only stored.
 */
class AllPostsWebServiceCallRequest(
    private val fragment: LectureQAndAFragment, private val url: String, method: Int, allPostsUrl: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, allPostsUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["x-auth-token"] = fragment.userData[SessionManager.KEY_TOKEN]!!
        Log.e("replyServiceParameter", "====>${headers.keys}")
        return headers
    }
}

/** Errors of the All Posts request are only logged; the list keeps what it showed. */
val allPostsWebServiceCallErrorListener = Response.ErrorListener { error -> Log.e("allPosts", "onErrorResponse: $error") }
