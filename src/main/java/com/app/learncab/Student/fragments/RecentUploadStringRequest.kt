/*
 * Volley string request that sends the fragment's session token as the x-auth-token header; the
 * method, URL and listeners pass straight to StringRequest.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.app.learncab.Student.utilities.SessionManager

class RecentUploadStringRequest(
    private val fragment: NewPlanFragment,
    private val loginUrl:String,
    method:Int,
    url:String,
    listener:Response.Listener<String>,
    errorListener:Response.ErrorListener
):StringRequest(method,url,listener,errorListener) {

    /**
     * Volley asks for headers when it sends the request; the new map holds only the token entry
     * and replaces whatever the superclass would supply.
     */
    override fun getHeaders(): MutableMap<String, String> {

        val headerParams=HashMap<String,String>()
        headerParams["x-auth-token"]=fragment.user[SessionManager.KEY_TOKEN].toString()
        // Only the header names are logged, not the token value.
        Log.e("login", "getHeaderParams: Data ${headerParams.keys}")
        return headerParams
    }
}
