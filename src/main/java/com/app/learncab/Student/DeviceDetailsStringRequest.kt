/*
 * A StringRequest with no overrides, so it acts as a plain StringRequest that also holds an
 * activity and loginUrl.
 */
package com.app.learncab.Student

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DeviceDetailsStringRequest(private val activity: AccountDetailsActivity, private val loginUrl: String, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
}
