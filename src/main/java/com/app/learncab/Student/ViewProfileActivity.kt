/*
 * Shows a student's profile screen. It first fills the fields from the profile list passed in the
 * launching intent under "profileArray" and from stored session values. It then refreshes them
 * from a web service every time the screen resumes. onCreate binds the views, reads the session
 * map into userData and the passed list into mProfileArrayList. onResume calls
 * studentDetailWebServiceCall, which sends an authenticated GET; on a "success" message it
 * rewrites the fields and replaces the list's contents with one new entry. The edit area hands
 * that same list to EditProfileNewActivity.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.ProfileDataNewModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import org.json.JSONObject

class ViewProfileActivity : AppCompatActivity() {

    private lateinit var mStudentName: CustomFontTextView
    private lateinit var mStudentCourse: CustomFontTextView
    private lateinit var mStudentEmai: CustomFontTextView
    private lateinit var mStudentPhoneNumber: CustomFontTextView
    private lateinit var mStudentAddress: CustomFontTextView
    private lateinit var mStudentState: CustomFontTextView
    private lateinit var mStudentPinCode: CustomFontTextView
    private lateinit var mStudentCountry: CustomFontTextView
    private lateinit var mStudentImage: CircleImageView
    private lateinit var mEditProfileLayout: LinearLayout
    private lateinit var mBackButton: LinearLayout
    private lateinit var mSessionManager: SessionManager
    /**
     * Assigned only from the launching intent's extras, so the screen expects a "profileArray"
     * extra. The list is read by the onCreate loop, passed to the edit screen, and refilled by the
     * web service response.
     */
    private lateinit var mProfileArrayList: ArrayList<ProfileDataNewModel>
    /**
     * Built on first access, normally the first onResume; every later resume reuses the same
     * queue.
     */
    private val mQueue by lazy { Volley.newRequestQueue(this) }

    /**
     * Filled once in onCreate from the session manager. It supplies the email and course name
     * shown on screen, plus the student id, course id and token used by the request.
     */
    internal lateinit var userData: HashMap<String, String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)
        mStudentImage = findViewById(R.id.student_image)
        mEditProfileLayout = findViewById(R.id.edit_profile_layout)
        mSessionManager = SessionManager(this)
        mBackButton = findViewById(R.id.chapter_back_button)
        // Must be assigned before the loop below, which reads the session email from it.
        userData = mSessionManager.userDetails
        mStudentName = findViewById(R.id.student_name)
        mStudentCourse = findViewById(R.id.student_course)
        mStudentEmai = findViewById(R.id.student_email)
        mStudentPhoneNumber = findViewById(R.id.student_phone_number)
        mStudentAddress = findViewById(R.id.student_address)
        mStudentState = findViewById(R.id.student_state)
        mStudentPinCode = findViewById(R.id.student_pin_code)
        mStudentCountry = findViewById(R.id.student_country)

        // Reacts on ACTION_DOWN, so back fires on press rather than on release. Returning true
        // consumes every touch event, so no click handling runs after it.
        mBackButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    onBackPressed()
                }
                return true
            }
        })
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // The cast needs the extra to be present and to hold an ArrayList of
            // ProfileDataNewModel.
            mProfileArrayList =
                extras.getSerializable("profileArray") as ArrayList<ProfileDataNewModel>
        }

        mEditProfileLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val intent = Intent(
                            this@ViewProfileActivity,
                            EditProfileNewActivity::class.java
                    )
                    val bundle = Bundle()
                    // Puts the activity's current list into the extras, so an edit opened after a
                    // successful refresh receives the server's latest entry.
                    bundle.putSerializable("profileArray", mProfileArrayList)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                return true
            }
        })
        // Each pass overwrites the same views, so with several entries the last one is what shows.
        // With an empty list the views keep their layout text.
        for (i in mProfileArrayList.indices) {
            val fullName = mProfileArrayList[i].fullName
            val studentEmail = mProfileArrayList[i].email
            val studentMobile = mProfileArrayList[i].phoneNumber
            val address = mProfileArrayList[i].address
            val state = mProfileArrayList[i].state
            val pincode = mProfileArrayList[i].pincode
            val country = mProfileArrayList[i].country
            val profileImage = mProfileArrayList[i].profileImage

            //Student Full Name
            mStudentName.text = fullName
            //Student Email
            mStudentEmai.text = userData[SessionManager.KEY_EMAIL]
            //Student Mobile
            mStudentPhoneNumber.text = studentMobile
            //Student Address
            mStudentAddress.text = address
            //Student State Name
            mStudentState.text = state
            //Student Pincode
            mStudentPinCode.text = pincode
            //Student Country
            mStudentCountry.text = country

            // Both branches make the same Glide call. The Activity context ties the load to this
            // screen's lifecycle, and the placeholder also serves as the error image.
            if (profileImage != "") {
                Glide.with(this)
                        .load(profileImage)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background))
                        .into(mStudentImage)
            } else {
                Glide.with(this)
                        .load(profileImage)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background))
                        .into(mStudentImage)
            }
        }
        //Student Course Name
        mStudentCourse.text = userData[SessionManager.KEY_SELECTED_COURSE_NAME]
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the edit screen, so saved changes are
        // fetched and shown.
        studentDetailWebServiceCall()
    }

    override fun onDestroy() {
        // Stops the queue before the activity is torn down; responses that still arrive are also
        // dropped by the isDestroyed check in the listener.
        mQueue.stop()
        super.onDestroy()
    }

    /**
     * Builds the detail URL from session ids, sends a GET with the token header, and on success
     * copies the response fields into the views and the profile list.
     */
    private fun studentDetailWebServiceCall() {
// Instantiate the RequestQueue.
        val queue = mQueue

        // Kotlin string concatenation turns a null session value into the text "null". For
        // example, student id "42" and course id "7" give BASE_URL +
        // "register/student/detail/42/7".
        val loginUrl =
                ApiUtils.BASE_URL + "register/student/detail/" + userData[SessionManager.KEY_STUDENT_ID] + "/" + userData[SessionManager.KEY_SELECTED_COURSE_ID]

        Log.e("loginUrl", "" + loginUrl)
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Request.Method.GET, loginUrl,
                Response.Listener<String> { s ->
                    if (isDestroyed) return@Listener
                    Log.e("viewProfile", "onResponse: response $s")
                    if (s != null) {
                        try {
                            // The list is only replaced once the response has parsed, so a
                            // non-success message or a JSON error keeps the entries it already
                            // holds for the edit screen.
                            val jsonResponse = JSONObject(s)
                            // getString throws JSONException when "message" is missing, which the
                            // catch below handles. The comparison ignores case, so "SUCCESS" also
                            // counts as success.
                            val messageObj = jsonResponse.getString("message")
                            if (messageObj.equals("success", ignoreCase = true)) {

                                val jsonObject = jsonResponse.getJSONObject("result")
                                val firstName = jsonObject.getString("first_name")
                                val lastName = jsonObject.getString("last_name")
                                // Joins the parts with two spaces, so first_name "X" and last_name
                                // "Y" show as "X  Y".
                                val studentFullName: String = "${firstName}  $lastName"

                                //Student Full Name
                                mStudentName.text = studentFullName

                                // This load skips both the memory and disk caches, so a picture
                                // changed on the server is fetched again rather than shown stale.
                                val profileImage = jsonObject.getString("profile_image")
                                if (profileImage != "") {
                                    Glide.with(this).load(profileImage)
                                            .apply(RequestOptions()
                                                    .placeholder(R.drawable.ic_lc_background)
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .fitCenter()
                                                    .error(R.drawable.ic_lc_background))
                                            .into(mStudentImage)
                                } else {
                                    // Uses the application context here, so this load is not tied
                                    // to the activity's lifecycle.
                                    Glide.with(applicationContext)
                                            .load(profileImage)
                                            .apply(RequestOptions()
                                                    .placeholder(R.drawable.ic_lc_background)
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .fitCenter()
                                                    .error(R.drawable.ic_lc_background))
                                            .into(mStudentImage)
                                }

                                // free_trial and city are not shown on screen but are kept in the
                                // model passed to the edit screen.
                                val freeTrial: String = jsonObject.getString("free_trial")
                                val address: String = jsonObject.getString("address")
                                //Student Address
                                mStudentAddress.text = address
                                val state: String = jsonObject.getString("state")
                                //Student State
                                mStudentState.text = state
                                val city: String = jsonObject.getString("city")
                                val phoneNumber: String = jsonObject.getString("phone_number")
                                //Student Phone Number
                                mStudentPhoneNumber.text = phoneNumber
                                // The response email goes only into the model; the email view
                                // keeps showing the session email.
                                val email: String = jsonObject.getString("email")
                                //Student Email
                                mStudentEmai.text = userData[SessionManager.KEY_EMAIL]
                                val country: String = jsonObject.getString("country")
                                //Student Country
                                mStudentCountry.text = country
                                val pincode: String = jsonObject.getString("pincode")

                                //Student Pincode
                                mStudentPinCode.text = pincode
                                // The arguments are positional, so their order has to match the
                                // ProfileDataNewModel constructor.
                                val studentModel = ProfileDataNewModel(
                                        firstName, lastName, studentFullName,
                                        profileImage, freeTrial, address, state,
                                        city, phoneNumber, email, country, pincode
                                )
                                mProfileArrayList.clear()
                                // After a successful parse the list holds exactly this one entry.
                                mProfileArrayList.add(studentModel)

                            }
                        } catch (e: JSONException) {
                            // Any view already updated before the failing key keeps its new text,
                            // while the list keeps its old entries.
                            e.printStackTrace()
                        }
                    }


                }, Response.ErrorListener { }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // A missing token becomes the text "null" through toString.
                params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                // Only the header names are logged, not the token value.
                Log.e("login", "getHeaderParams: Data ${params.keys}")

                return params
            }
        }
        // Allows two attempts. The first times out after 8000 * 75 = 600,000 ms, and Volley adds
        // timeout × multiplier before the retry, so the second waits 1,200,000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                8000 * 75,
                1,
                1.0f
        )

        // One request queue is shared by every call and stopped when the screen is destroyed. Network
        // errors go to an empty listener, so the screen keeps the values it already shows.
        queue.add(stringRequest)
    }


}
