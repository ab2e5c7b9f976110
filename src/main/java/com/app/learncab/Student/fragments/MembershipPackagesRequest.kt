/*
 * Sends a Volley string request carrying the student's session token in an x-auth-token header.
 * The token is read from the fragment's userData each time Volley asks for headers, so a token
 * stored later is still picked up.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

import java.util.HashMap

class MembershipPackagesRequest(
    private val fragment: PlansFragment,
    private val loginUrl: String,
    method: Int,
    url: String,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(method, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        // A missing token entry becomes the literal text "null", because Kotlin's toString on a
        // null value gives that string.
        header["x-auth-token"] = fragment.userData[SessionManager.KEY_TOKEN].toString()
        // Only the header names are logged, not the token value.
        Log.e("login", "getHeaderParams: Data ${header.keys}")
        return header
    }

}
