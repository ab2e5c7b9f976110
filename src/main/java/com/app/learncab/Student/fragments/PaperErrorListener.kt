/*
 * Volley error listener with an empty handler, so request failures produce no log, message or
 * retry.
 */
package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

internal object PaperErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
