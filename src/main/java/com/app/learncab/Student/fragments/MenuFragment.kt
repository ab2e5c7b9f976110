/*
 * Builds the student menu screen: it inflates the layout, reads the saved session map, and fills
 * in the name, photo, credit or free-trial banner and membership entry from three GET requests
 * sent through one Volley queue that the fragment owns. onAttach must run first, because mContext
 * feeds the session manager, the queue and every Intent. onCreateView finds the views and then
 * fires the requests. Each response handler writes to views only when the response is non-null and
 * the fragment is still added to an activity. onResume and onHiddenChanged send the requests again
 * so the data refreshes whenever the screen comes back.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.HelpAndSupport
import com.app.learncab.Student.HelpAndSupportSchoolsActivity
import com.app.learncab.Student.MembershipActivity
import com.app.learncab.Student.PlansActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.ReferAndEarnActivity
import com.app.learncab.Student.SettingsActivity
import com.app.learncab.Student.ViewProfileActivity
import com.app.learncab.Student.adapters.ProfileDataNewModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.GradientTextView
import com.app.learncab.Student.utilities.SessionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MenuFragment : Fragment() {

    /**
     * Shown for every package type except "Free trial"; viewWebServiceCall sets its visibility and
     * click listener on each successful credit response.
     */
    lateinit var mReferAndEarnLayout: LinearLayout
    /**
     * Set in onAttach and read by the session manager, the request queue and the Intents; because
     * it is lateinit, reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * Rebuilt on every viewWebServiceCall; which endpoint it points to depends on whether a plan
     * id is stored in the session.
     */
    private lateinit var viewCreditUrl: String

    /**
     * Snapshot of the session taken in onCreateView and taken again in onHiddenChanged; URLs read
     * it when a request is built, and headers read it when Volley sends the request.
     */
    lateinit var userData: HashMap<String, String>
    private lateinit var mSessionManager: SessionManager

    private lateinit var mStudentCourseName: CustomFontTextView
    internal lateinit var mStudentFullName: CustomFontTextView
    internal lateinit var mStudentFreeTrailDate: CustomFontTextView
    internal lateinit var mFreeTrailLayout: LinearLayout
    internal lateinit var mViewProfileLayout: LinearLayout
    private lateinit var mMemberShipLayout: LinearLayout
    internal lateinit var mBecomeMemberText: GradientTextView
    private lateinit var mHelpAndSupportLayout: LinearLayout
    private lateinit var mSettingsLayout: LinearLayout
    internal lateinit var mStudentImage: CircleImageView


    /**
     * Replaced with a new one-element list on each successful detail response; the profile touch
     * listener reads the property at touch time, so it always passes the latest list.
     */
    internal lateinit var mProfileDataArrayList: ArrayList<ProfileDataNewModel>

    /**
     * Created lazily by sharedRequestQueue, so the three calls share one queue; onDestroy stops it
     * and clears it.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Runs before onCreateView, so mContext is ready for everything that follows.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_menu, container, false)

        // All lookups finish before any request is sent, because the response handlers write into
        // these fields.
        mReferAndEarnLayout = rootView.findViewById(R.id.refer_and_earn)
        mViewProfileLayout = rootView.findViewById(R.id.viewProfileLayout)
        mMemberShipLayout = rootView.findViewById(R.id.student_membership)
        mBecomeMemberText = rootView.findViewById(R.id.membership_text)
        mHelpAndSupportLayout = rootView.findViewById(R.id.help_support)
        mSettingsLayout = rootView.findViewById(R.id.settings_layout)
        mStudentImage = rootView.findViewById(R.id.faculty_image)

        mFreeTrailLayout = rootView.findViewById(R.id.freeTrailLayout)
        mStudentFreeTrailDate = rootView.findViewById(R.id.free_trail_date)

        // session manager class
        mSessionManager = SessionManager(mContext)
        // get user data from session
        userData = mSessionManager.userDetails
        mStudentFullName = rootView.findViewById(R.id.student_name)

        // Logs the stored course name; nothing else here reads it.
        Log.e("SelectedCourseName", "====>" + userData[SessionManager.KEY_SELECTED_COURSE_NAME])

        // Both requests are asynchronous, so their handlers run after onCreateView has returned
        // and the view exists.
        viewWebServiceCall()
        studentDetailWebServiceCall()
        // Kotlin's nullable String equals returns false for a missing category, so neither branch
        // runs and the layout's own visibility stays in place; a "school" category always hides
        // the membership row.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {
            mMemberShipLayout.visibility = View.GONE
        } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)) {
            if (userData[SessionManager.KEY_CATEGORY].isNullOrEmpty()) {
                mMemberShipLayout.visibility = View.VISIBLE
            } else {
                // visibility gone
                mMemberShipLayout.visibility = View.GONE
            }
        }


        // Returns true for every event so the row consumes the whole gesture; the activity starts
        // on ACTION_DOWN, that is, when the finger goes down and not when it lifts.
        mSettingsLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val mSettingsIntent = Intent(mContext, SettingsActivity::class.java)
                    startActivity(mSettingsIntent)
                }
                return true
            }
        })

        // The category decides which help screen opens; any other category starts nothing but
        // still consumes the touch.
        mHelpAndSupportLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {
                        val mHelpAndSupportIntent = Intent(mContext, HelpAndSupportSchoolsActivity::class.java)
                        startActivity(mHelpAndSupportIntent)
                    } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)) {
                        val mHelpAndSupportIntent = Intent(mContext, HelpAndSupport::class.java)
                        startActivity(mHelpAndSupportIntent)
                    }
                }
                return true
            }
        })

        // Only "professional" users fetch membership packages; a "school" category sends no
        // request here.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {

        } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)) {
            membershipPackagesWebServiceCall()
        }

        return rootView
    }

    /**
     * Sends GET register/student/detail/{studentId}/{courseId}; on a "success" message it sets the
     * name and photo, stores a ProfileDataNewModel and wires the profile row to open
     * ViewProfileActivity.
     */
    private fun studentDetailWebServiceCall() {
        val requestQueue: RequestQueue
        requestQueue = sharedRequestQueue()
        val loginUrl = (ApiUtils.BASE_URL + "register/student/detail/"
                + userData[SessionManager.KEY_STUDENT_ID] + "/" + userData[SessionManager.KEY_SELECTED_COURSE_ID])
        Log.e("loginUrl", loginUrl)
        // The Response.Listener runs on the main thread, so it can write to views directly.
        val jsonObjectRequest = object : StringRequest(Request.Method.GET, loginUrl, Response.Listener { response ->
            Log.e("login", "onResponse: response $response")
            // The reply may arrive after the user has left the screen; this check skips all view
            // work and startActivity calls on a detached fragment.
            if (response != null && isAdded && activity != null) {
                try {
                    val jsonObject = JSONObject(response)
                    val responses = jsonObject.getString("message")
                    // Any other message, or a missing "message" key, leaves the screen unchanged.
                    if (responses.equals("success", ignoreCase = true)) {
                        mProfileDataArrayList = java.util.ArrayList()

                        // "result" is read as a JSON object; a missing key throws JSONException,
                        // which the catch below handles.
                        val jsonArray = jsonObject.getJSONObject("result")

                        val firstName = jsonArray.getString("first_name")
                        val lastName = jsonArray.getString("last_name")
                        // Joins the names with two spaces, so "First" and "Last" become "First
                        // Last".
                        val fullName = "$firstName  $lastName"

                        mStudentFullName.text = fullName
                        val profileImage = jsonArray.getString("profile_image")
                        // Both branches use identical options; memory and disk caching are off, so
                        // a new photo at the same URL is always fetched, and the placeholder shows
                        // while loading and on failure.
                        if (profileImage != "") {
                            val options = RequestOptions()
                                    .placeholder(R.drawable.ic_lc_background)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .fitCenter()
                                    .error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(profileImage).apply(options).into(mStudentImage)
                        } else {
                            val options = RequestOptions()
                                    .placeholder(R.drawable.ic_lc_background)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .fitCenter()
                                    .error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(profileImage).apply(options).into(mStudentImage)
                        }
                        // Each getString throws when its key is missing, which ends parsing early;
                        // the name and photo set above stay applied, but the model and listener
                        // are not created.
                        val freetrial = jsonArray.getString("free_trial")
                        val studentAddress = jsonArray.getString("address")
                        val studentState = jsonArray.getString("state")
                        val studentCity = jsonArray.getString("city")
                        val studentPhoneNumber = jsonArray.getString("phone_number")
                        val studentEmail = jsonArray.getString("email")
                        val studentCountry = jsonArray.getString("country")
                        val studentPinCode = jsonArray.getString("pincode")

                        val mProfileDataModel = ProfileDataNewModel(firstName, lastName, fullName, profileImage, freetrial, studentAddress, studentState, studentCity,
                                studentPhoneNumber, studentEmail, studentCountry, studentPinCode)
                        mProfileDataArrayList.add(mProfileDataModel)

                        // The profile row responds only after one successful detail response;
                        // setting the listener again replaces the previous one instead of adding a
                        // second.
                        mViewProfileLayout.setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(v: View, event: MotionEvent): Boolean {
                                if (event.action == MotionEvent.ACTION_DOWN) {
                                    val menuIntent = Intent(context, ViewProfileActivity::class.java)
                                    val menuBundle = Bundle()
                                    // The list goes into the Intent as a Serializable under
                                    // "profileArray", which ViewProfileActivity reads.
                                    menuBundle.putSerializable("profileArray", mProfileDataArrayList)
                                    menuIntent.putExtras(menuBundle)
                                    startActivity(menuIntent)
                                }
                                return true
                            }
                        })
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is only printed; the screen keeps whatever was already shown.
                    e.printStackTrace()
                }
            }
        }, Response.ErrorListener {
        }) {
            // Volley calls this when the request is sent, so the token comes from the current
            // userData; only the header names are logged, not their values.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["x-auth-token"] = "${userData[SessionManager.KEY_TOKEN]}"
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        // Sets a 600000 ms (ten-minute) initial timeout, with Volley's default retry count and
        // backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * With no stored plan id it calls student_credit/credit-balance/{courseId}/{studentId} on
     * BASE_URL; otherwise it calls credits/credit-balance/{studentId}/{planId} on
     * CREDITS_BASE_URL. The headers below follow the same choice.
     */
    private fun viewWebServiceCall() {
        val requestQueue: RequestQueue
        requestQueue = sharedRequestQueue()
        viewCreditUrl = if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            ApiUtils.BASE_URL + "student_credit/credit-balance/" + userData[SessionManager.KEY_SELECTED_COURSE_ID] + "/" + userData[SessionManager.KEY_STUDENT_ID]
        } else {
            ApiUtils.CREDITS_BASE_URL + "credits/credit-balance/" + userData[SessionManager.KEY_STUDENT_ID] + "/" + userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", "" + viewCreditUrl)
        val jsonObjectRequest = object : StringRequest(Request.Method.GET, viewCreditUrl, Response.Listener { response ->
            Log.e("login", "onResponse: response $response")
            if (response != null && isAdded && activity != null) {
                try {
                    val jsonObject = JSONObject(response)

                    val responses = jsonObject.getString("message")
                    if (responses.equals("success", ignoreCase = true)) {

                        val jsonArray = jsonObject.getJSONObject("result")
                        val creditPerMonths = jsonArray.getString("credits_per_month")
                        val balanceCredits = jsonArray.getString("balance_credits")
                        val packageType = jsonArray.getString("package_type")
                        // end_date passes through convert_date, which reads the leading yyyy-MM-dd
                        // part and returns a "yyyy-MM-dd HH:mm:ss" string for the comparison and
                        // display below.
                        val startTime = jsonArray.getString("end_date")
                        val lastTime = convert_date(startTime)

                        // The current time is formatted in UTC with the same pattern, so both
                        // values can be parsed by one formatter.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        val cal = Calendar.getInstance()
                        val mCurrentDate = sdf.format(cal!!.time)

                        // "Free trial" (any letter case) shows the trial row and hides
                        // refer-and-earn; "New Plan" and every other value do the reverse.
                        if (packageType.equals("Free trial", true)) {
                            mFreeTrailLayout.visibility = View.VISIBLE
                            mReferAndEarnLayout.visibility = View.GONE

                            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            val date1 = sdf1.parse(lastTime)
                            val date2 = sdf1.parse(mCurrentDate)
                            // The first two tests decide the text: now after the end gives
                            // "Expired on", now before it gives "Expiring on", and an exact match
                            // also gives "Expiring on".
                            if (date2!!.after(date1)) {
                                val dateString = convert_date_with_short_month(lastTime)
                                mStudentFreeTrailDate.text = "Expired on $dateString"
                            } else if (date2!!.before(date1)) {
                                val dateString = convert_date_with_short_month(lastTime)
                                mStudentFreeTrailDate.text = "Expiring on $dateString"
                            } else if (date2!!.equals(date1)) {
                                val dateString = convert_date_with_short_month(lastTime)
                                mStudentFreeTrailDate.text = "Expiring on $dateString"
                            }

                            // Touching the trial row opens PlansActivity, and the touch is
                            // consumed.
                            mFreeTrailLayout.setOnTouchListener(object : View.OnTouchListener {
                                override fun onTouch(v: View, event: MotionEvent): Boolean {
                                    if (event.action == MotionEvent.ACTION_DOWN) {
                                        val menuIntent = Intent(context, PlansActivity::class.java)
                                        startActivity(menuIntent)
                                    }
                                    return true
                                }
                            })
                        } else if (packageType.equals("New Plan", true)) {
                            mFreeTrailLayout.visibility = View.GONE
                            mReferAndEarnLayout.visibility = View.VISIBLE

                            // setOnClickListener replaces any earlier listener, so repeated
                            // refreshes never stack handlers.
                            mReferAndEarnLayout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val mReferAndEarnIntent = Intent(mContext, ReferAndEarnActivity::class.java)
                                    startActivity(mReferAndEarnIntent)
                                }
                            })
                        } else {
                            mReferAndEarnLayout.visibility = View.VISIBLE
                            mFreeTrailLayout.visibility = View.GONE

                            mReferAndEarnLayout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val mReferAndEarnIntent = Intent(mContext, ReferAndEarnActivity::class.java)
                                    startActivity(mReferAndEarnIntent)
                                }
                            })
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }, Response.ErrorListener { error ->
            Log.e("MenuViewCredit", "onErrorResponse: $error")
        }) {
            // The header pairs with the URL choice: the session token for the student_credit
            // endpoint, and the subscription key for the credits endpoint.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                    params["x-auth-token"] = "${userData[SessionManager.KEY_TOKEN]}"
                } else {
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Sends GET student_package/membership/packages/{courseId}/{mainCourseId}/{studentId}; on a
     * "success" message it sets the membership label and wires the membership row to
     * MembershipActivity with the package details.
     */
    private fun membershipPackagesWebServiceCall() {
        val requestQueue: RequestQueue
        requestQueue = sharedRequestQueue()
        val urlJsonObj = (ApiUtils.BASE_URL + "student_package/membership/packages/"
                + userData[SessionManager.KEY_SELECTED_COURSE_ID] + "/"
                + userData[SessionManager.KEY_SELECTED_MAIN_COURSE_ID] + "/"
                + userData[SessionManager.KEY_STUDENT_ID])
        Log.e("membership", "" + urlJsonObj)
        val jsonObjectRequest = object : StringRequest(Request.Method.GET, urlJsonObj, Response.Listener { response ->
            Log.e("membership", "onResponse: response $response")
            if (response != null && isAdded && activity != null) {
                try {
                    val jsonObject = JSONObject(response)
                    val responses = jsonObject.getString("message")
                    if (responses.equals("success", ignoreCase = true)) {
                        val jsonArray = jsonObject.getJSONObject("result")
                        val membershipId = jsonArray.getString("membership_id")
                        // "amount" and "validity" are each read twice under two names; both copies
                        // go into the bundle under different keys.
                        val membershipPackPriceAmount = jsonArray.getString("amount")
                        val membershipPackValidity = jsonArray.getString("validity")
                        val membershipPackId = jsonArray.getString("_id")
                        val membershipAmount = jsonArray.getString("amount")
                        val membershipDuration = jsonArray.getString("validity")
                        val membershipFromDate = jsonArray.getString("start_date")
                        val membershipToDate = jsonArray.getString("end_date")

                        // package_id and packageDetail are nested objects; getInt throws
                        // JSONException if a number field is missing or not numeric, which skips
                        // the rest of this handler.
                        val mPackageJSON = jsonArray.getJSONObject("package_id")
                        val membershipPackName = mPackageJSON.getString("title")
                        val membershipPackCredits = mPackageJSON.getInt("credits_per_month")
                        val membershipPackDuration = mPackageJSON.getInt("no_of_days")
                        val membershipSubId = mPackageJSON.getString("_id")
                        val membershipPackAmount = mPackageJSON.getInt("amount")

                        val mPackageDetailJSON = jsonArray.getJSONObject("packageDetail")
                        val membershipSubPackStatus = mPackageDetailJSON.getString("package_status")
                        val membershipSubPackExpiryDate = mPackageDetailJSON.getString("expiry_date")

                        Log.e("membershipSubPack", "====>$membershipSubPackStatus")

                        // An empty membership_id means the student has no membership, so the label
                        // invites them to join; otherwise the id itself is shown.
                        if (membershipId.isEmpty()) {
                            mBecomeMemberText.text = "Become a Member"
                        } else {
                            mBecomeMemberText.text = membershipId
                        }

                        // Looks up the same R.id.student_membership row that mMemberShipLayout
                        // holds, through the fragment's current view.
                        val mMembership = view!!.findViewById<LinearLayout>(R.id.student_membership)
                        // Every value is captured when the response arrives, so a touch sends the
                        // data from the last successful response; the three Int values use putInt
                        // and the rest use putString.
                        mMembership.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val menuIntent = Intent(mContext, MembershipActivity::class.java)
                                val menuBundle = Bundle()
                                menuBundle.putString("dataFrom", "MenuScreen")
                                menuBundle.putString("amount", membershipAmount)
                                menuBundle.putString("memberShipPackDuration", membershipDuration)
                                menuBundle.putString("memberShipId", membershipId)
                                menuBundle.putString("memberShipFromDate", membershipFromDate)
                                menuBundle.putString("memberShipToDate", membershipToDate)
                                menuBundle.putString("membershipPackName", membershipPackName)
                                menuBundle.putInt("membershipPackCredits", membershipPackCredits)
                                menuBundle.putInt("membershipPackDuration", membershipPackDuration)
                                menuBundle.putString("membershipSubPackStatus", membershipSubPackStatus)
                                menuBundle.putString("membershipSubPackExpiryDate", membershipSubPackExpiryDate)
                                menuBundle.putString("membershipPackId", membershipPackId)
                                menuBundle.putString("membershipPackAmount", membershipPackPriceAmount)
                                menuBundle.putString("memberShipPackValidity", membershipPackValidity)
                                menuBundle.putString("membershipSubId", membershipSubId)
                                menuBundle.putInt("membershipRenewalPackAmount", membershipPackAmount)
                                menuIntent.putExtras(menuBundle)
                                startActivity(menuIntent)
                            }
                        })
                    }
                } catch (e: JSONException) {
                    // A JSON error keeps the previous label and listener.
                    e.printStackTrace()
                }
            }
        }, Response.ErrorListener {
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["x-auth-token"] = "${userData[SessionManager.KEY_TOKEN]}"
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Parses a yyyy-MM-dd prefix as midnight UTC, then formats it with the device's default zone;
     * in a UTC+5:30 zone the result ends in 05:30:00 instead of 00:00:00.
     */
    internal fun convert_date(date: String): String {
        val date1 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        date1.timeZone = TimeZone.getTimeZone("UTC")
        val date2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var dt: Date? = null
        try {
            dt = date1.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date2.format(dt)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC and formats it as "d MMM yyyy" in the device's default
     * zone and locale; the day has no leading zero and the month is the short name.
     */
    internal fun convert_date_with_short_month(date: String): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("d MMM yyyy")
        var date2: Date? = null
        try {
            date2 = dateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dateString = df.format(date2)
        Log.e("ss", "onCreate: calendar.setTime(date2) $dateString")
        return dateString
    }

    /**
     * onResume also runs after onCreateView, so the first display sends the detail request twice;
     * later resumes refresh the name, photo and profile data.
     */
    override fun onResume() {
        super.onResume()
        studentDetailWebServiceCall()
    }

    /**
     * Reuses the existing queue or creates one from the application context, so the queue does not
     * hold a reference to the activity.
     */
    private fun sharedRequestQueue(): RequestQueue {
        val queue = mRequestQueue ?: Volley.newRequestQueue(mContext.applicationContext)
        mRequestQueue = queue
        return queue
    }

    /**
     * Stopping halts the queue's dispatch threads; clearing the field makes any later call build a
     * fresh queue instead of reusing the stopped one.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Called when a transaction shows or hides this fragment; both branches reload the session and
     * send the same requests, so a course or plan changed elsewhere is picked up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.e("Recent", "===>onFragmentShow")
            // The session is read again before the requests so their URLs and headers use the
            // current ids and token.
            mSessionManager = SessionManager(mContext)
            // get user data from session
            userData = mSessionManager.userDetails
            viewWebServiceCall()
            studentDetailWebServiceCall()
            if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {

            } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)) {
                membershipPackagesWebServiceCall()
            }
        } else {
            Log.e("Recent", "===>onFragmentHidden")
            mSessionManager = SessionManager(mContext)
            // get user data from session
            userData = mSessionManager.userDetails
            viewWebServiceCall()
            studentDetailWebServiceCall()
            if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {

            } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)) {
                membershipPackagesWebServiceCall()
            }
        }
    }
}
