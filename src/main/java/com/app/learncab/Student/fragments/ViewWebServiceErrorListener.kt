package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * View request failures are dropped here, with no message or retry.
 */
object ViewWebServiceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}

}
