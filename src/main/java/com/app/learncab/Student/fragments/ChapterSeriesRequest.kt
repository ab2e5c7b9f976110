/*
 * Volley string request for the chapter list that sends the session token as an x-auth-token
 * header. The listeners passed to it handle the body and any errors.
 */
package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

class ChapterSeriesRequest : StringRequest {
    private val url: String
    private val fragment: ChapterNewFragment

    constructor(fragmentChapterNew: ChapterNewFragment, url: String, method: Int, chapterUrl: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener
    ) : super(method, chapterUrl, listener, errorListener) {
        this.fragment = fragmentChapterNew
        this.url = url
    }

    /**
     * Reads KEY_TOKEN from the fragment's userData whenever Volley asks for headers. A null
     * userData or a missing token throws on !!, and only the header names are logged.
     */
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val mToken = fragment.userData!![SessionManager.KEY_TOKEN]
        headers["x-auth-token"] = mToken!!
        Log.e("replyServiceParameter", "====>${headers.keys}")
        return headers
    }
}
