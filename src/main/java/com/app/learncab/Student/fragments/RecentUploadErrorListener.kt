/*
 * Stateless singleton Volley error listener; unlike RecentUploadResponseListener's failure path,
 * it leaves the pager and dots as they were.
 */
package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object RecentUploadErrorListener:Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored.
    }
}
