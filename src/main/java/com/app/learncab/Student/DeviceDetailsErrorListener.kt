/*
 * A Volley error listener that does nothing with any error it receives.
 */
package com.app.learncab.Student

import com.android.volley.Response
import com.android.volley.VolleyError

object DeviceDetailsErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored.
    }

}
