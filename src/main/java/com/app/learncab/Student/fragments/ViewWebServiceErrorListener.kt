package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * View request failures are only logged here, with no message or retry.
 */
object ViewWebServiceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.e("viewCredit", "onErrorResponse: $error")
    }

}
