/*
 * Volley error listener for the membership packages request that drops every error without any
 * action.
 */
package com.app.learncab.Student.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object MembershipPackagesErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}
