package com.app.learncab.Student.fragments

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Stateless singleton. A failed credit request is logged and leaves balance, ring and layouts
 * as they were.
 */
object ViewErrorListener:Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.e("viewCredit", "onErrorResponse: $error")
    }
}
