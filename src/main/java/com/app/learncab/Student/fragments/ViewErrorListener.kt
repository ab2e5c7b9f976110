package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Stateless singleton. A failed credit request leaves balance, ring and layouts as they were.
 */
object ViewErrorListener:Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored.
    }
}
