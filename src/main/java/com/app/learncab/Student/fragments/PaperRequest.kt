/*
 * Volley string request that adds one header, x-auth-token, read from the fragment's user data
 * under the session token key; method, URL and listeners go unchanged to StringRequest.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

import java.util.HashMap

class PaperRequest internal constructor(
    private val fragment: LearnFragment,
    private val loginUrl: String,
    method: Int,
    url: String,
    listener: Response.Listener<String?>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["x-auth-token"] = fragment.userData[SessionManager.KEY_TOKEN].toString()
        // Only the header names are logged, so the token value is not written to the log.
        Log.e("login", "getHeaderParams: Data ${params.keys}")
        return params
    }

}
