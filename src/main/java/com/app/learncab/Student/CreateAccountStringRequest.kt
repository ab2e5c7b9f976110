/*
 * A Volley StringRequest that builds its form body from the AccountDetailsActivity fields when
 * Volley asks for params, so values are read at send time rather than at construction. Headers
 * declare the body as form-urlencoded.
 */
package com.app.learncab.Student

import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Because the activity is read inside getParams, its fields and selections must be filled before
 * the request is queued.
 */
class CreateAccountStringRequest(private val activity: AccountDetailsActivity, private val loginUrl: String, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {

    /**
     * Volley calls this for POST or PUT bodies. Optional location values that are null or empty
     * are sent as "" so that their keys are always present.
     */
    override fun getParams(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        params["first_name"] = activity.firstNameEditText.text.toString()
        params["last_name"] = activity.lastNameEditText.text.toString()
        params["phone_number"] = activity.phoneNumber
        params["country_code"] = activity.selectedCountryCode
        // Both !! calls throw a NullPointerException if no course level has been chosen on the
        // activity.
        params["course_level_id"] = activity.selectedCourseId!!
        params["course_level"] = activity.selectedCourseName!!
        params["password"] = activity.passwordEditText.text!!.toString()
        params["confirm_password"] = activity.passwordEditText.text!!.toString()
        params["device_name"] = activity.mGetDeviceName
        params["device_id"] = activity.mGetDeviceModel
        params["source"] = "Android"

        if (activity.mGetIpAddress == null || activity.mGetIpAddress!!.isEmpty()) {
            params["ip_address"] = ""
        } else {
            params["ip_address"] = activity.mGetIpAddress!!
        }

        if (activity.mGetCity == null || activity.mGetCity!!.isEmpty()) {
            params["city"] = ""
        } else {
            params["city"] = activity.mGetCity!!
        }

        if (activity.mGetRegion == null || activity.mGetRegion!!.isEmpty()) {
            params["region"] = ""
        } else {
            params["region"] = activity.mGetRegion!!
        }

        if (activity.mGetCountryName == null || activity.mGetCountryName!!.isEmpty()) {
            params["country_name"] = ""
        } else {
            params["country_name"] = activity.mGetCountryName!!
        }

        if (activity.mGetLatitudes.toString().isNullOrEmpty()) {
            params["latitude"] = ""
        } else {
            params["latitude"] = activity.mGetLatitudes.toString()
        }

        if (activity.mGetLontitudes.toString().isNullOrEmpty()) {
            params["longitude"] = ""
        } else {
            params["longitude"] = activity.mGetLontitudes.toString()
        }
        // Always sent as "1".
        params["terms"] = "1"

        // "school" sends a fixed email, and "professional" sends the email field. Any other
        // category sends neither email nor category.
        if (activity.category.equals("school", ignoreCase = true)) {
            params["email"] = "student@example.com"
            params["category"] = activity.category
        } else if (activity.category.equals("professional", ignoreCase = true)) {
            params["email"] = activity.emailEditText.text.toString()
            params["category"] = activity.category
        }

        // "state" repeats the region value, and it is "" when the region is null or empty.
        if (activity.mGetRegion == null || activity.mGetRegion!!.isEmpty()) {
            params["state"] = ""
        } else {
            activity.mGetRegion?.let {
                params["state"] = it
            }
        }
        // The log leaves out both password keys.
        Log.e("login", "getParams: Data ${params.filterKeys { it != "password" && it != "confirm_password" }}")
        return params
    }

    override fun getHeaders(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/x-www-form-urlencoded"
        Log.e("login", "getHeaderParams: Data $params")
        return params
    }
}
