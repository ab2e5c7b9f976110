/*
 * Stateless singleton used as a Volley error listener; a failed request is neither logged nor
 * shown.
 */
package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object PlansErrorListener:Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored.
    }
}
