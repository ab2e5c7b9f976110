/*
 * Volley string request that sends a single header, the subscription key from ApiUtils, and no
 * user token; everything else is left to StringRequest.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.ApiUtils

import java.util.HashMap

class PapersRequest internal constructor(
    private val fragment: LearnFragment,
    private val loginUrl: String,
    method: Int,
    url: String,
    listener: Response.Listener<String?>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
        // The log lists header names only, so the key value is not written.
        Log.e("login", "getHeaderParams: Data ${params.keys}")
        return params
    }

}
