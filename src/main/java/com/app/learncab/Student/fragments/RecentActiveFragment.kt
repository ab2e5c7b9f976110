/*
 * Fetches the student's recently watched lectures from the server and shows them in a list,
 * opening a player screen when a row is tapped. onAttach stores the context, and onCreateView
 * binds the views and reads the session map, both before any request is made. onViewCreated and
 * onResume each send the request, so the first display queues two of them. Each response rebuilds
 * the shared list, setDataToAdapter binds a fresh adapter to it, and onItemClick reads rows from
 * that same list by index. The shimmer, list and error text are switched so that only one of them
 * stays visible once a response or error arrives.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.MyPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.XapiPlaylistActivity
import com.app.learncab.Student.adapters.RecentActiveAdapter
import com.app.learncab.Student.datamodels.RecentActiveDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecentActiveFragment : Fragment(),RecentActiveAdapter.OnItemClickListener {
    private lateinit var recentActiveRecyclerView : RecyclerView
    private lateinit var shimmerContainer: ShimmerFrameLayout
    private lateinit var recentActiveError : CustomFontTextView
    private lateinit var recentActiveAdapter : RecentActiveAdapter
    private lateinit var mLayoutManager : RecyclerView.LayoutManager
    /**
     * Shared by the response handler, the adapter and onItemClick; it is cleared at the start of
     * each handled response, so repeated requests replace rows rather than adding duplicates.
     */
    private lateinit var recentActiveArraylist : ArrayList<RecentActiveDataModel>
    private lateinit var recentActiveUrl : String
    private lateinit var userData: HashMap<String, String>
    private lateinit var sessionManager : SessionManager
    /**
     * Holds the "message" field of the latest parsed response and picks which branch updates the
     * screen.
     */
    private lateinit var message : String
    private lateinit var mContext: Context
    /**
     * Created lazily on the first request, reused by every later onResume request, and stopped and
     * set to null in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view : View = inflater.inflate(R.layout.fragment_recent_active, container, false)
        recentActiveRecyclerView = view.findViewById(R.id.recent_active_recycler_view)
        shimmerContainer = view.findViewById(R.id.recent_shimmer_view_container)
        recentActiveError = view.findViewById(R.id.recent_error)
        recentActiveArraylist = ArrayList()
        // mContext is already set here because onAttach runs before onCreateView.
        sessionManager = SessionManager(mContext)
        // Read once per view creation and used both to build the URL and to pick the request
        // headers.
        userData = sessionManager.userDetails
        return view
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recentActiveWebServiceCall()
    }

    private fun recentActiveWebServiceCall() {
        // Reuses the queue if one exists, otherwise creates one and stores it for the next call.
        val requestQueue = mRequestQueue ?: Volley.newRequestQueue(mContext).also { mRequestQueue = it }
        // A null or empty plan id selects the courses path on BASE_URL, keyed by the course id;
        // otherwise the course path on COURSE_BASE_URL is keyed by the plan id. With student 12
        // and course 5 this gives BASE_URL + "courses/recent_watched/12/5". A missing map value is
        // concatenated as the text "null".
        recentActiveUrl = if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty())
        {
            ApiUtils.BASE_URL+"courses/recent_watched"+"/"+ userData[SessionManager.KEY_STUDENT_ID] +"/"+ userData[SessionManager.KEY_SELECTED_COURSE_ID]
        }
        else
        {
            ApiUtils.COURSE_BASE_URL+"course/recent_watched"+"/"+ userData[SessionManager.KEY_STUDENT_ID] +"/"+ userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl","${recentActiveUrl}")

        // A failed request hides the shimmer and shows the error text.
        val stringRequest = object : StringRequest(
            Method.GET, recentActiveUrl,
            { response ->
                Log.e("RECENTACTIVE","onResponse: response $response")
                if (response != null)
                {
                    // The response arrives asynchronously, so views are touched only while the
                    // fragment is still attached to an activity.
                    if (isAdded && activity != null)
                    {
                        recentActiveArraylist.clear()
                        try {
                            val jsonObject = JSONObject(response)
                            message = jsonObject.getString("message")
                            // The message is compared without regard to case. Only "success" fills
                            // the list, and two known messages show the error text. Any other
                            // message leaves the shimmer and the list as they were.
                            if (message.equals("success", true)) {
                                shimmerContainer.stopShimmer()
                                shimmerContainer.visibility = View.GONE
                                recentActiveError.visibility = View.GONE
                                recentActiveRecyclerView.visibility = View.VISIBLE
                                // If "data" or any field read below is missing, getJSONArray or
                                // getString throws a JSONException, which the catch block turns
                                // into the error view.
                                val recentActiveArray: JSONArray = jsonObject.getJSONArray("data")
                                for (i in 0 until recentActiveArray.length()) {
                                    val recentActiveObject: JSONObject =
                                        recentActiveArray.getJSONObject(i)
                                    val lectureName: String =
                                        recentActiveObject.getString("lecture_name")
                                    val lectureId: String =
                                        recentActiveObject.getString("lecture_id")
                                    val chapterName: String =
                                        recentActiveObject.getString("chapter_name")
                                    val chapterNo: String =
                                        recentActiveObject.getString("chapter_number")
                                    val chapterId: String =
                                        recentActiveObject.getString("chapter_id")
                                    val expireAt: String =
                                        recentActiveObject.getString("credit_expiry")
                                    val xapiUrl: String =
                                        recentActiveObject.getString("xapi_content_url")
                                    val xapiStatus: String =
                                        recentActiveObject.getString("xapi_content")

                                    Log.e("RECENTACTIVE", "=====>$expireAt")
                                    // Entries whose credit_expiry is shorter than six characters
                                    // are skipped and never shown.
                                    if (expireAt.length >= 6) {
                                        // For an expiry of "abcdefgh" this yields "abcdef".
                                        val trimCreditTime = expireAt.trim().substring(0, 6)
                                        Log.e("trimCreditTime", "===>$trimCreditTime")

                                        // Takes characters 3 to 5 of the trimmed value: "abcdefgh"
                                        // gives "bcdef" and then "def".
                                        val expireTimes =
                                            expireAt.trim().substring(1, 6)
                                                .substring(2, 5)

                                        // Takes the first three characters: "abcdef" gives "abc".
                                        val expireTime =
                                            trimCreditTime.substring(0, 3)

                                        Log.e("expire time", "===>$expireTime")
                                        Log.e("expire times", "===>$expireTimes")

                                        // The two sliced parts come before the raw expiry string
                                        // in the constructor arguments.
                                        val recentActiveDataModel = RecentActiveDataModel(
                                            lectureName,
                                            lectureId,
                                            chapterName,
                                            chapterId,
                                            expireTime,
                                            expireTimes,
                                            expireAt,
                                            chapterNo,
                                            xapiStatus,
                                            xapiUrl
                                        )
                                        recentActiveArraylist.add(recentActiveDataModel)
                                    }
                                }
                                recentActiveRecyclerView.setHasFixedSize(true)
                                // A new layout manager is created on every successful response.
                                // activity is non-null here because of the isAdded check above.
                                mLayoutManager = LinearLayoutManager(activity!!)
                                recentActiveRecyclerView.layoutManager = mLayoutManager
                                setDataToAdapter()
                            } else if (message.equals("No recent watched Lecture", true)) {
                                shimmerContainer.stopShimmer()
                                shimmerContainer.visibility = View.GONE
                                recentActiveRecyclerView.visibility = View.GONE
                                recentActiveError.visibility = View.VISIBLE

                            } else if (message.equals("No recent history watched", true)) {
                                shimmerContainer.stopShimmer()
                                shimmerContainer.visibility = View.GONE
                                recentActiveRecyclerView.visibility = View.GONE
                                recentActiveError.visibility = View.VISIBLE
                            }
                        }
                        catch (e: JSONException) {
                            // Malformed JSON or a missing key gives the same screen as an empty
                            // history.
                            e.printStackTrace()
                            shimmerContainer.stopShimmer()
                            shimmerContainer.visibility = View.GONE
                            recentActiveRecyclerView.visibility = View.GONE
                            recentActiveError.visibility = View.VISIBLE
                        }
                    }
                }
            },
            {
                // Network or server errors use the same attachment guard and show the error text.
                if (isAdded && activity != null)
                {
                    shimmerContainer.stopShimmer()
                    shimmerContainer.visibility = View.GONE
                    recentActiveRecyclerView.visibility = View.GONE
                    recentActiveError.visibility = View.VISIBLE
                }
            })
        {
            override fun getHeaders(): Map<String,String> {
                val headers = HashMap<String, String>()
                // This uses the same plan-id test as the URL, so the BASE_URL path gets the user
                // token header and the COURSE_BASE_URL path gets the subscription key header. A
                // missing token is sent as the text "null".
                if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty())
                // with out subscriptionKey
                {
                    headers["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                }
                else
                // with subscriptionKey
                {
                    headers["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }

                Log.e("login","getHeaderParams: Data ${headers.keys}")
                return headers
            }
        }

        //here I have set my time out.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The retry policy set above allows 600000 ms, which is ten minutes, per attempt, with
        // Volley's default retry count and backoff multiplier.
        requestQueue.add(stringRequest)
    }

    /**
     * Builds a new adapter over the shared list each time instead of updating an existing one,
     * then registers this fragment as its click listener.
     */
    fun setDataToAdapter()
    {
        recentActiveAdapter = RecentActiveAdapter(mContext, recentActiveArraylist)
        recentActiveRecyclerView.adapter = recentActiveAdapter
        recentActiveAdapter.notifyDataSetChanged()
        recentActiveAdapter.SetOnItemClickListener(this)
    }

    /**
     * viewPosition indexes the shared list, and position and status are not read. A null or empty
     * xapi flag, or "no", opens MyPlaylistActivity with the chapter and lecture details. "yes"
     * opens XapiPlaylistActivity with the content URL. Any other value opens nothing.
     */
    override fun onItemClick(view: View?,position:Int, status: String?,viewPosition: Int) {
        if (recentActiveArraylist[viewPosition].xapiContent.isNullOrEmpty()) {
            val intent = Intent(mContext, MyPlaylistActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "recentActive")
            bundle.putString("chapterName", recentActiveArraylist[viewPosition].chapterName)
            bundle.putString("chapterNumber", recentActiveArraylist[viewPosition].chapterNumber)
            bundle.putString("lectureId", recentActiveArraylist[viewPosition].lectureId)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        else {
            if (recentActiveArraylist[viewPosition].xapiContent.equals("yes", true)) {
                val intent = Intent(mContext, XapiPlaylistActivity::class.java)
                intent.putExtra("xapiSource", recentActiveArraylist[viewPosition].xapiContentUrl)
                startActivity(intent)
            } else if (recentActiveArraylist[viewPosition].xapiContent.equals("no", true)) {
                val intent = Intent(mContext, MyPlaylistActivity::class.java)
                val bundle = Bundle()
                bundle.putString("dataFrom", "recentActive")
                bundle.putString("chapterName", recentActiveArraylist[viewPosition].chapterName)
                bundle.putString("chapterNumber", recentActiveArraylist[viewPosition].chapterNumber)
                bundle.putString("lectureId", recentActiveArraylist[viewPosition].lectureId)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }
    /**
     * Requests again on every resume, so the list is refreshed after returning from a player
     * screen.
     */
    override fun onResume() {
        super.onResume()
        Log.e("RecentActive", "=====>onResume")
        recentActiveWebServiceCall()
    }

    /**
     * Stops the shimmer animation while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        shimmerContainer.stopShimmer()
        shimmerContainer.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue ends its dispatching. Clearing the reference makes the next request
        // create a new queue.
        mRequestQueue?.stop()
        mRequestQueue = null
    }
}
