package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Volley failures of the Learn tab's credit balance end here; the balance shown stays as it was.
 */
internal object LearnFragmentCreditErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.e("LearnViewCredit", "onErrorResponse: $error")
    }
}
