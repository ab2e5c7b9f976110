/*
 * Volley error listener for the plans request that drops every error without any action.
 */
package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object PlansWebServiceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}

}
