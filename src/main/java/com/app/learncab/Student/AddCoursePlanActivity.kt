/*
 * Lists the subscription packages for a course chosen on the previous screen, fetching them with
 * one authenticated Volley GET and showing them in a RecyclerView. onCreate reads the course and
 * level ids from the intent extras, starts a shimmer placeholder and calls plansWebServiceCall. On
 * a "success" message, each entry of the response's data array becomes a PackageDataModel, the
 * placeholder gives way to the main layout, and setDataToAdapter binds the list. mPackageArrayList
 * is shared between the response handler and onItemClick, which copies the tapped row's fields
 * into a PackageCheckOutBottomFragment bottom sheet.
 */
package com.app.learncab.Student

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.PackageDataAdapter
import com.app.learncab.Student.datamodels.PackageDataModel
import com.app.learncab.Student.fragments.PackageCheckOutBottomFragment
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the adapter's click callback so setDataToAdapter can register this activity to
 * receive row taps.
 */
class AddCoursePlanActivity : AppCompatActivity(), PackageDataAdapter.OnItemClickListener {
    private lateinit var packageRecylcerView: RecyclerView
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mSessionManager: SessionManager
    private lateinit var userData: HashMap<String, String>
    private lateinit var packageDataAdapter: PackageDataAdapter
    private lateinit var mPackageArrayList: ArrayList<PackageDataModel>
    private lateinit var mBackButton: LinearLayout
    /**
     * These three are assigned only when the intent carries extras, and plansWebServiceCall and
     * onItemClick read them, so the screen must be started with all three keys.
     */
    private lateinit var mSelectedCourseId: String
    private lateinit var mSelectedCourseLevel: String
    private lateinit var mSelectedCourseLevelId: String
    /**
     * Overwritten on every loop pass while the response is parsed, so after parsing it holds the
     * label of the last package.
     */
    private lateinit var mPackageMonthName: String
    private var mContext: Context? = null
    /**
     * Kept so onDestroy can stop the queue that plansWebServiceCall created.
     */
    private var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_course_plans)

        packageRecylcerView = findViewById(R.id.package_recycler_view)
        mBackButton = findViewById(R.id.chapter_back_button)
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails
        val mShimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.add_course_plan_shimmer)
        // The placeholder keeps animating until a successful response, an error or onPause stops
        // it.
        mShimmerFrameLayout.startShimmer()

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            // A bundle that lacks one of these keys makes the !! throw a NullPointerException.
            mSelectedCourseId = bundle.getString("selectedCourseId")!!
            mSelectedCourseLevel = bundle.getString("selectedCourseLevel")!!
            mSelectedCourseLevelId = bundle.getString("selectedCourseLevelId")!!
            Log.e("SELECTEDCOURSEID", "=====>" + mSelectedCourseId)
        }

        // Navigation fires on ACTION_DOWN, not on release, and returning true for every event
        // consumes the whole gesture on this view.
        mBackButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onBackPressed()
                        return true
                    }
                }
                return true
            }
        })
        // Called after the extras are read because the request URL is built from
        // mSelectedCourseId.
        plansWebServiceCall()
    }

    private fun plansWebServiceCall(){
        // Each call builds a new queue; the field copy is the one onDestroy stops.
        val queue: RequestQueue = Volley.newRequestQueue(this@AddCoursePlanActivity)
        mRequestQueue = queue
        // Course id and student id are path segments: course "c1" and student "s9" give BASE_URL +
        // "student_package/packages/c1/s9". A missing student id is concatenated as the text
        // "null".
        val loginUrl = ApiUtils.BASE_URL + "student_package/packages/" + mSelectedCourseId + "/" + userData[SessionManager.KEY_STUDENT_ID]
        Log.e("loginUrl", "" + loginUrl)
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, loginUrl,
            Response.Listener { response ->
                Log.e("login", "onResponse: response $response")
                if (response != null) {
                    try {
                        val jsonRootObject = JSONObject(response)
                        val message = jsonRootObject.getString("message")
                        // The comparison ignores case. Any other message keeps the placeholder
                        // running and shows neither a list nor a toast.
                        if (message.equals("success", ignoreCase = true)) {
                            val mShimmerFrameLayout =
                                findViewById<ShimmerFrameLayout>(R.id.add_course_plan_shimmer)
                            mShimmerFrameLayout.stopShimmer()
                            val mSimmer: ShimmerFrameLayout =
                                findViewById(R.id.add_course_plan_shimmer)
                            mSimmer.visibility = View.GONE
                            val mMainLayout: LinearLayout =
                                findViewById(R.id.add_course_plans_layout)
                            mMainLayout.visibility = View.VISIBLE

                            mPackageArrayList = ArrayList()
                            // current_plan and its three keys must be present, because a missing
                            // key throws JSONException, which leads to showLoadError.
                            val mCurrentPlanObj = jsonRootObject.getJSONObject("current_plan")
                            val mCurrentPlanObjPackageType = mCurrentPlanObj.getString("package_type")
                            val mCurrentPlanObjExpiryDate = mCurrentPlanObj.getString("expiry_date")
                            val mCurrentPlanObjStatus = mCurrentPlanObj.getString("status")
                            val mDataJsonArray = jsonRootObject.getJSONArray("data")
                            val arrayLength = mDataJsonArray.length()
                            for (i in 0 until arrayLength) {
                                val jsonObject = mDataJsonArray.getJSONObject(i)
                                val packageTitle = jsonObject.getString("title")
                                val packageId = jsonObject.getString("_id")
                                val packageAmount = jsonObject.getString("amount")
                                when (packageTitle) {
                                    "Gold Plus" -> {
                                    }
                                    "Platinum Plus" -> {
                                    }
                                }
                                // Display strings are built here; total_credits "50" gives "50
                                // credits" and amount "999" gives "₹ 999 /-", while packageAmount
                                // keeps the raw amount for checkout.
                                val mPackageTotalCredits = jsonObject.getString("total_credits") + " credits"
                                val mPackageAmountName = "₹ " + jsonObject.getString("amount") + " /-"
                                val mPackageNumberOfDays = jsonObject.getString("no_of_days")
                                val mPackageMonthNumber = numberOfDaysConvertMonth(mPackageNumberOfDays)
                                // no_of_days "90" gives "3" and "Months"; "45" gives "1" and
                                // "Month"; "20" gives "0", and 0 is not above 1, so it also gives
                                // "Month".
                                mPackageMonthName = if (mPackageMonthNumber.toInt() > 1) {
                                    "Months"
                                } else {
                                    "Month"
                                }

                                val mPackageStartColor = jsonObject.getString("g_start_color")
                                val mPackageEndColor = jsonObject.getString("g_end_color")
                                val mPackageMainCourseId = jsonObject.getString("main_course_id")
                                val mPackageType = jsonObject.getString("package_type")
                                mPackageArrayList.add(PackageDataModel(packageTitle, mPackageTotalCredits
                                    ,mPackageAmountName,
                                    mPackageMonthNumber,mPackageMonthName,packageId,packageAmount, mPackageStartColor, mPackageEndColor,
                                    mPackageMainCourseId,mPackageType))
                            }

                            // The layout manager is attached before setDataToAdapter binds the
                            // adapter.
                            packageRecylcerView.setHasFixedSize(true)
                            mLayoutManager = LinearLayoutManager(this)
                            packageRecylcerView.setLayoutManager(mLayoutManager)
                            setDataToAdapter()

                        }
                    } catch (e: JSONException) {
                        // Malformed JSON is logged, the placeholder is hidden and a message is shown.
                        e.printStackTrace()
                        // The placeholder is hidden, but the main layout stays hidden, so only the
                        // toast remains.
                        showLoadError()
                    }
                }
            },
            Response.ErrorListener { showLoadError() }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                // The session token goes in the x-auth-token header; if it is absent, toString()
                // on null sends the text "null".
                headers["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                Log.e("login", "getHeaderParams: Data ${headers.keys}")
                return headers
            }
        }

        // The timeout per attempt is 600000 ms, ten minutes. Retries and backoff use Volley's
        // defaults, so a silent server can hold the placeholder for a long time.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(stringRequest)
    }

    /**
     * Converts days to whole 30-day months with integer division, dropping the remainder. A
     * non-numeric value throws NumberFormatException, which the JSONException handler in the
     * response listener does not catch.
     */
    private fun numberOfDaysConvertMonth(mPackageNumberOfDays: String): String {
        val mMonth = 30
        var mNumberOfDays: Int = mPackageNumberOfDays.toInt()
        val restDays = mNumberOfDays % mMonth
        mNumberOfDays /= mMonth
        return mNumberOfDays.toString()
    }

    /**
     * A new adapter is built from the current mPackageArrayList on each call, and this activity is
     * registered as its click listener.
     */
    fun setDataToAdapter() {
        packageDataAdapter = PackageDataAdapter(this@AddCoursePlanActivity,mPackageArrayList)
        packageRecylcerView.adapter = packageDataAdapter
        packageDataAdapter.notifyDataSetChanged()
        packageDataAdapter.SetOnItemClickListener(this@AddCoursePlanActivity)
    }

    /**
     * Rows are looked up by viewPosition; position and status are not used. An index outside the
     * list built by the last successful load throws.
     */
    override fun onItemClick(view: View, position: Int, status: String?, viewPosition: Int) {
        val packageTitle = mPackageArrayList[viewPosition].packageTitle
        val packageMonthNumber = mPackageArrayList[viewPosition].packageMonthNumber
        val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
        val packageAmount = mPackageArrayList[viewPosition].packageAmount
        val packageTotalCredits = mPackageArrayList[viewPosition].packageCredits
        val packageId = mPackageArrayList[viewPosition].packageId
        val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
        val packageMainCourseId = mPackageArrayList[viewPosition].mainCourseId
        val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
        val packageEndColor = mPackageArrayList[viewPosition].packageEndColor

        // Course level and level id come from the intent extras, not from the tapped package.
        showBottomSheet(packageTitle,packageMonthNumber,packageMonthName,packageAmount,packageTotalCredits
        ,packageId,packageAmountName,packageMainCourseId, packageStartColor,packageEndColor,
            mSelectedCourseLevel,mSelectedCourseLevelId,mPackageArrayList[viewPosition].packageType)
    }

    /**
     * The thirteen strings must reach newInstance in exactly this order because they are all the
     * same type, and a swap would compile without error.
     */
    fun showBottomSheet(packageTitle: String,packageMonthNumber: String,packageMonthName: String,
                        packageAmount: String,packageCredits: String,packageId: String,packageAmountName: String,
                        mainCourseId: String,packageStartColor: String,packageEndColor: String,
                        selectedCourseLevel: String,selectedCourseLevelId: String,packageType: String) {
        val dialogFragment = PackageCheckOutBottomFragment.newInstance(packageTitle,packageMonthNumber,packageMonthName,
            packageAmount,packageCredits,packageId,packageAmountName,mainCourseId, packageStartColor,
            packageEndColor,selectedCourseLevel,selectedCourseLevelId,packageType)
        // The tag lets the fragment manager find the sheet; each tap shows a new instance.
        dialogFragment.show(supportFragmentManager, "ActionBottomDialog")
    }

    /**
     * Stopping and hiding the placeholder here means that returning to the screen before the
     * response arrives shows neither the placeholder nor the list until the request completes.
     */
    override fun onPause() {
        super.onPause()
        val mShimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.add_course_plan_shimmer)
        mShimmerFrameLayout.stopShimmer()
        val mSimmer: ShimmerFrameLayout = findViewById(R.id.add_course_plan_shimmer)
        mSimmer.visibility = View.GONE
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down, so the queue does not
        // keep running after the screen is gone.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    /**
     * Shared by the JSON failure path and the Volley error path.
     */
    private fun showLoadError() {
        val mShimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.add_course_plan_shimmer)
        mShimmerFrameLayout.stopShimmer()
        mShimmerFrameLayout.visibility = View.GONE
        Toast.makeText(this, "Unable to load packages. Please try again.", Toast.LENGTH_SHORT).show()
    }
}
