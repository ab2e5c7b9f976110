package com.app.learncab.Student

import android.util.Log
import com.android.volley.Response

/** The download count reply changes nothing on screen; it is only logged. */
object MockTestServiceCallSuccess : Response.Listener<String> {
    override fun onResponse(response: String?) {
        Log.e("updateMockTest", "onResponse: response $response")
    }
}
