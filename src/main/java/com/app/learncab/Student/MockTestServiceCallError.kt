package com.app.learncab.Student

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

/** A failed download count does not stop the download; it is only logged. */
object MockTestServiceCallError : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.e("updateMockTest", "onErrorResponse: $error")
    }
}
