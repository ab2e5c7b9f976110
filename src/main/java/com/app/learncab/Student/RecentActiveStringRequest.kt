/*
 * A StringRequest with no overrides, used by AccountDetailsVerifyActivity, so it acts as a plain
 * StringRequest that also holds the activity and loginUrl.
 */
package com.app.learncab.Student

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RecentActiveStringRequest(private val activity: AccountDetailsVerifyActivity, private val loginUrl: String, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
}
