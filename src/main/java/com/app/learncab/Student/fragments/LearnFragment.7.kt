package com.app.learncab.Student.fragments

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.R
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener,
        LearnPapersAdapter.OnNewItemClickListener, RecentUploadAdapter.OnItemClickListener,
        AddCourseBottomDialogFragment.ItemClickListener {


    private lateinit var dots: Array<TextView?>

    lateinit var ll_dots: LinearLayout

    private lateinit var viewCreditUrl: String


    private fun viewWebServiceCall(selectedCourseNew: String, planId: String?) {
        val queue = Volley.newRequestQueue(mContext)
        // Without a plan id the course credit balance is requested, otherwise the plan credit balance
        if (planId == null || planId.isEmpty()) {
            viewCreditUrl =
                    "${ApiUtils.BASE_URL}student_credit/credit-balance/$selectedCourseNew/${userData[SessionManager.KEY_STUDENT_ID]}"
        } else {
            viewCreditUrl =
                    "${ApiUtils.CREDITS_BASE_URL}credits/credit-balance/${userData[SessionManager.KEY_STUDENT_ID]}/$planId"

        }
        Log.e("loginUrl", "" + viewCreditUrl)
        // planId goes to the listener so the response is handled as a course balance or a plan
        // balance.
        val request: StringRequest =
                object : StringRequest(Method.GET, viewCreditUrl, LearnFragmentCreditListener(planId), LearnFragmentCreditErrorListener
                ) {
                    // The header must match the URL branch above. The course endpoint takes the
                    // session token, and the plan endpoint takes the subscription key.
                    override fun getHeaders(): Map<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        if (planId == null || planId.isEmpty()) {
                            params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                        } else {
                            params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                        }
                        Log.e("login", "getHeaderParams: Data ${params.keys}")
                        return params
                    }
                }
        // Timeout is 600000 ms (10 minutes) with one retry. Volley's default backoff multiplier of
        // 1 makes the retry wait 600000 + 600000 × 1 = 1200000 ms.
        request.retryPolicy = DefaultRetryPolicy(
                600000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(request)


    }




    /**
     * Parses a UTC timestamp with milliseconds and a literal 'Z', and returns it as "yyyy-MM-dd
     * HH:mm:ss" in the device's default zone and locale.
     */
    internal fun convert_date(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date2: Date? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }

    /**
     * Same parsing as convert_date, but the output holds only the day, short month name and year.
     */
    internal fun convert_dates(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        var date2: Date? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }
    /**
     * The input is date-only, so it parses as midnight UTC. It is then shown in the device's
     * default zone.
     */
    private fun convertdates(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        var date2: Date? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }

    /**
     * Rebuilds every dot on each call. currentPage must index both colour arrays, and it must be
     * below dotSize when dotSize is above zero.
     */
    internal fun addBottomDots(currentPage: Int, dotSize: Int) {
        dots = arrayOfNulls(dotSize)

        val colorsActive = resources.getIntArray(R.array.array_dot_active)
        val colorsInactive = resources.getIntArray(R.array.array_dot_inactive)

        // Clears the old dots so repeated calls don't stack new ones beside them.
        ll_dots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(mContext)
            dots[i]!!.text = Html.fromHtml("&#8226;")
            dots[i]!!.textSize = 35f
            dots[i]!!.setPadding(0, 0, 15, 0)
            dots[i]!!.setTextColor(colorsInactive[currentPage])
            ll_dots.addView(dots[i])
        }

        // With dotSize 0 there is no dot to highlight.
        if (dots.size > 0)
            dots[currentPage]!!.setTextColor(colorsActive[currentPage])
    }


    private lateinit var selectedPlanId: String
    lateinit var mContext: Context
    private lateinit var mSessionManager: SessionManager
    lateinit var userData: HashMap<String, String>

    private var argument: String? = null

    private lateinit var selectedCourse: String

    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>


    private lateinit var mBottonNavigation: BottomNavigationView
    private lateinit var shimmerContainer: ShimmerFrameLayout

    override fun onResume() {
        super.onResume()

        Log.e("LearnFragment", "onResume")
        // Session data is re-read on every resume, so flags set elsewhere while this fragment was
        // hidden take effect here.
        mSessionManager = SessionManager(mContext!!)

        userData = mSessionManager.userDetails

        if (userData[SessionManager.KEY_SELECTED_PLAN_ID] == null || userData[SessionManager.KEY_SELECTED_PLAN_ID]?.length == 0) {

            if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE] == "goToMarketPlace") {
                // Switches to the plans tab, then clears the flag so it fires only once.
                mBottonNavigation.selectedItemId = R.id.navigation_plans
                mSessionManager.goToMarketPlace("")
            } else if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE]?.length == 0) {

            }

            // The offers flag matches "1" in any case. It is reset to "0" first, so the reset
            // below runs once per flag set.
            if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS].equals("1", true)) {

                mSessionManager.goToExcitingOffers("0")

                // The selection is cleared, so the balance request below takes the course-balance
                // URL with an empty course.
                selectedCourse = ""
                selectedPlanId = ""
                addCourseDataArrayList = ArrayList()

                courseWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS] == "" || userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS]?.length == 0) {
                // Reuses the current selection. selectedCourse and selectedPlanId must already be
                // assigned, since both are lateinit.
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            }
        } else{
            if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE] == "goToMarketPlace") {
                mBottonNavigation.selectedItemId = R.id.navigation_plans
                mSessionManager.goToMarketPlace("")
            } else if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE]?.length == 0) {

            }

            if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS].equals("1", true)) {

                mSessionManager.goToExcitingOffers("0")

                selectedCourse = ""
                selectedPlanId = ""
                addCourseDataArrayList = ArrayList()

                courseWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS] == "" || userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS]?.length == 0) {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops both shimmer containers and hides them while the fragment is not in the
        // foreground.
        shimmerContainer.stopShimmer()
        shimmerContainer.visibility = View.GONE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).visibility = View.GONE
    }




}
