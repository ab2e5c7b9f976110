/*
 * Fills the form once from the passed profile. On Save it builds one form POST from the current
 * field text and the stored session values. A reply whose message is "success" copies the saved
 * values into the session and closes the screen. A failed reply, unreadable JSON or a network
 * error shows the same toast instead. One request queue is created on the first save, reused for
 * later saves and stopped in onDestroy.
 */
package com.app.learncab.Student

import android.os.Bundle
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.ProfileDataNewModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The profile form, opened from ViewProfileActivity with the student's profile as the extra
 * "profileArray" (a list holding one ProfileDataNewModel). It shows the profile in its fields; Save
 * posts the address, state, country and pin code as BillingDetailsActivity does (name and phone are
 * only shown).
 */
class EditProfileNewActivity : AppCompatActivity() {

    private lateinit var mBackButton: LinearLayout
    private var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_new)

        mBackButton = findViewById(R.id.chapter_back_button)
        // Returning true consumes the whole gesture, so back fires on press-down rather than on a
        // completed click.
        mBackButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            true
        }

        // The cast yields null when the extra is absent, and orEmpty then skips the loop. With
        // several entries, each one overwrites the fields, so the last entry wins.
        val profileArray = intent.extras?.getSerializable("profileArray") as ArrayList<ProfileDataNewModel>?
        for (profile in profileArray.orEmpty()) {
            findViewById<EditText>(R.id.edit_profile_first_name).setText(profile.firstName)
            findViewById<EditText>(R.id.edit_profile_last_name).setText(profile.lastName)
            findViewById<EditText>(R.id.edit_profile_phone_number).setText(profile.phoneNumber)
            findViewById<EditText>(R.id.edit_profile_address).setText(profile.address)
            findViewById<EditText>(R.id.edit_profile_city).setText(profile.city)
            findViewById<EditText>(R.id.edit_profile_state).setText(profile.state)
            findViewById<EditText>(R.id.edit_profile_pin_code).setText(profile.pincode)
            findViewById<EditText>(R.id.edit_profile_country).setText(profile.country)
        }
        findViewById<Button>(R.id.edit_profile_save).setOnClickListener { addressUpdate() }
    }

    /** POST register/student/address/update; on success the session keeps the new address, city and state. */
    private fun addressUpdate() {
        val mSessionManager = SessionManager(this)
        // The session's id and token are read once here; getParams and getHeaders later take them
        // from this map.
        val userData = mSessionManager.userDetails
        // Address, city and state are captured before sending, so a success stores exactly what
        // was sent, not whatever the fields hold by then.
        val address = findViewById<EditText>(R.id.edit_profile_address).text.toString()
        val city = findViewById<EditText>(R.id.edit_profile_city).text.toString()
        val state = findViewById<EditText>(R.id.edit_profile_state).text.toString()
        val url = ApiUtils.BASE_URL + "register/student/address/update"
        val postRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response ->
                    try {
                        // The comparison ignores case, so "Success" also counts. A reply without a
                        // "message" key throws JSONException and lands in the catch below.
                        if (JSONObject(response).getString("message").equals("success", ignoreCase = true)) {
                            mSessionManager.upDate_Address(address)
                            mSessionManager.upDate_City(city)
                            mSessionManager.upDate_State(state)
                            finish()
                        } else {
                            Toast.makeText(this@EditProfileNewActivity, "Address could not be saved", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@EditProfileNewActivity, "Address could not be saved", Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener {
                    Toast.makeText(this@EditProfileNewActivity, "Address could not be saved", Toast.LENGTH_SHORT).show()
                }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["state"] = state
                // Country and pin code are read from the fields only when Volley asks for the
                // body, not when Save is tapped.
                params["country"] = findViewById<EditText>(R.id.edit_profile_country).text.toString()
                params["pin_code"] = findViewById<EditText>(R.id.edit_profile_pin_code).text.toString()
                params["address"] = address
                // A session value that is missing goes out as the text "null", because toString on
                // a null gives that.
                params["student_id"] = userData[SessionManager.KEY_STUDENT_ID].toString()
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                headers["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                return headers
            }
        }
        // 600000 ms gives each attempt a ten-minute timeout, with Volley's default retry count and
        // backoff multiplier.
        postRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val queue = mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
        queue.add(postRequest)
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so no reply arrives after the screen is gone;
        // nulling it keeps a later save from reusing a stopped queue.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }
}
