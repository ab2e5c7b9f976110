/*
 * Shows the faculty for one paper of a series. The activity reads the paper, series name and
 * series id from the intent and requests the faculty list from the server with the session's auth
 * token. It turns each "result" entry into a data model and binds the list to the RecyclerView
 * through setDataToAdapter. A shimmer placeholder stays visible until a successful response, an
 * error or onPause hides it. The request queue is kept in a field so onDestroy can stop it.
 */
package com.app.learncab.Student

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.PaperFacultyInfoAdapter
import com.app.learncab.Student.datamodels.PaperFacultyDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PaperFacultyInfoActivity : AppCompatActivity() {
    private lateinit var mPaperFacultyInfoRecyclerView: RecyclerView
    private lateinit var mPaperFacultyInfoAdapter: PaperFacultyInfoAdapter
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mCloseInfo: ImageView
    private lateinit var mPaperFacultyArrayList: ArrayList<PaperFacultyDataModel>
    private lateinit var mSessionManager: SessionManager

    /**
     * Session details read once in onCreate; getHeaders later takes the auth token from this map.
     */
    private lateinit var userData: HashMap<String, String>
    /**
     * Stays null if the intent had no extras, because then no request is made.
     */
    private var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_faculty_info)
        mSessionManager = SessionManager(this)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).startShimmer()
        userData = mSessionManager.userDetails
        mPaperFacultyInfoRecyclerView = findViewById(R.id.paper_faculty_recycler_view)
        mCloseInfo = findViewById(R.id.faculty_info_close)
        mPaperFacultyArrayList = ArrayList<PaperFacultyDataModel>()
        val paperFacultyInfoIntent = intent.extras
        if (paperFacultyInfoIntent != null) {
            val paperName = paperFacultyInfoIntent.getString("paperName")
            val seriesName = paperFacultyInfoIntent.getString("seriesName")
            val seriesId = paperFacultyInfoIntent.getString("seriesId")
            // Keeps the text after the first colon: "Paper 1: Accounts" gives an index of 7, then
            // " Accounts", then "Accounts" after trim. With no colon the index is -1, so
            // substring(0) keeps the whole name.
            val chapterViewIndex = paperName!!.indexOf(':')
            val chapterView = paperName.substring(chapterViewIndex + 1)
            val seriesPaperName = chapterView.trim()
            facultyInfoWebServiceCall(seriesPaperName, seriesName!!, seriesId!!)
        }
        // The listener finishes on the first press and returns true for every event, so the close
        // icon consumes all touches.
        mCloseInfo.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            true
        })
    }

    private fun facultyInfoWebServiceCall(
        mPaperName: String,
        mSeriesName: String,
        mSeriesId: String
    ) {
        val queue = Volley.newRequestQueue(this)
        mRequestQueue = queue
        var loginUrl: String = ApiUtils.BASE_URL
        // The series name is percent-encoded, so "Final Series" is sent as "Final%20Series".
        loginUrl = loginUrl + "courses/get_faculty/" + mSeriesId + "/?series=" + Uri.encode(mSeriesName)
        Log.e("loginUrl", "" + loginUrl)
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET, loginUrl,
            Response.Listener { response ->
                Log.e("login", "onResponse: response" + " " + response)
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        // The comparison ignores case, so "SUCCESS" also passes. Any other message
                        // leaves the shimmer running and the list layout hidden.
                        if (jsonObject.getString("message").equals("success", true)) {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.paper_info_layout).visibility =
                                View.VISIBLE
                            // A missing "result" array or a missing field in an entry throws
                            // JSONException, which the catch below only prints. Entries added
                            // before the failure stay in the list, but no adapter is set.
                            val mJsonArray = jsonObject.getJSONArray("result")
                            for (i in 0 until mJsonArray.length()) {
                                val seriesJsonObject = mJsonArray.getJSONObject(i)
                                val fullName = seriesJsonObject.getString("full_name")
                                val profileImage = seriesJsonObject.getString("profile_image")
                                val description = seriesJsonObject.getString("description")
                                val profession = seriesJsonObject.getString("profession")
                                val paperFacultyDataModel = PaperFacultyDataModel(
                                    fullName,
                                    profileImage,
                                    description,
                                    profession
                                )
                                // Appends to the list created in onCreate. Only one request is
                                // made per activity, so entries do not repeat.
                                mPaperFacultyArrayList.add(paperFacultyDataModel)
                            }
                            // The layout manager is attached before setDataToAdapter sets the
                            // adapter, so the RecyclerView can lay out the rows.
                            mPaperFacultyInfoRecyclerView.setHasFixedSize(true)
                            mLayoutManager = LinearLayoutManager(this@PaperFacultyInfoActivity)
                            mPaperFacultyInfoRecyclerView.setLayoutManager(mLayoutManager)
                            setDataToAdapter()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).visibility = View.GONE
                Toast.makeText(this, "Unable to load faculty details", Toast.LENGTH_SHORT).show()
            }) {

            // Volley calls this when it sends the request and adds the session token under
            // "x-auth-token". Only the header keys are logged.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers.put("x-auth-token", "" + userData.get(SessionManager.KEY_TOKEN).toString())
                Log.e("login", "getHeaderParams: Data " + headers.keys)
                return headers
            }
        }

        // Add the request to the RequestQueue.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(1000 * 60 * 10, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
        queue.add(stringRequest)
    }

    /**
     * Hides the placeholder whenever the activity leaves the foreground, even if the response has
     * not arrived yet.
     */
    override fun onPause() {
        super.onPause()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).stopShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_paper_info).visibility = View.GONE
    }

    /**
     * Stops the queue made for the faculty request and drops the reference. The safe call covers
     * the case where no request was ever started.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Wraps the shared list in a new adapter and attaches it. The notifyDataSetChanged call makes
     * the RecyclerView redraw from that list.
     */
    fun setDataToAdapter() {
        mPaperFacultyInfoAdapter = PaperFacultyInfoAdapter(this, mPaperFacultyArrayList)
        mPaperFacultyInfoRecyclerView.setAdapter(mPaperFacultyInfoAdapter)
        mPaperFacultyInfoAdapter.notifyDataSetChanged()
    }
}
