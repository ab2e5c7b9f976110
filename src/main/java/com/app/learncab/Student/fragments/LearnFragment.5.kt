package com.app.learncab.Student.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.RecentUploadDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager

class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener, LearnPapersAdapter.OnNewItemClickListener,
    RecentUploadAdapter.OnItemClickListener, AddCourseBottomDialogFragment.ItemClickListener {

    private lateinit var mSessionManager: SessionManager
    lateinit var userData: HashMap<String, String>
    lateinit var mContext: Context

    private lateinit var recentUploadRecyclerView: RecyclerView
    lateinit var recentUploadDataArrayList: ArrayList<RecentUploadDataModel>
    private lateinit var recentUploadAdapter: RecentUploadAdapter
    private lateinit var recentUploadUrl: String
    private lateinit var selectedCourse: String

    private fun recentUploadWebServiceCall() {
        // The session is re-read on every call, so the URL and the headers both reflect the plan
        // id stored at that moment.
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.getUserDetails()
        val mRequestQueue = Volley.newRequestQueue(mContext)
        Log.e("PlanId", "====>" + userData[SessionManager.KEY_SELECTED_PLAN_ID])
        // A null or empty plan id both pick the lecture endpoint keyed by student and course; any
        // other plan id switches to the course endpoint and is appended as the last path segment.
        if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            recentUploadUrl = ApiUtils.BASE_URL + "courses/recent_uploaded/lectures/" + userData[SessionManager.KEY_STUDENT_ID] +
                    "/" + selectedCourse
        } else {
            recentUploadUrl = ApiUtils.COURSE_BASE_URL + "course/recent_uploaded/lectures/" + userData[SessionManager.KEY_STUDENT_ID] +
                    "/" + selectedCourse + "/" + userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("RecentUploadUrl", "" + recentUploadUrl)

        val recentUploadStringRequest: StringRequest =
            object : StringRequest(
                Request.Method.GET, recentUploadUrl,
                RecentUploadResponseListener<Any?>(this@LearnFragment),
                RecentUploadErrorListener
            ) {
                // Users without a selected plan authenticate with their token, others with the subscription key
                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                        params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                    } else {
                        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    }
                    Log.e("login", "getHeaderParams: Data ${params.keys}")
                    return params
                }
            }
        // Ten-minute timeout with one retry. Volley grows the timeout by timeout × multiplier, so
        // the retry waits 1,200,000 ms and a request can take up to about 30 minutes before the
        // error listener runs.
        recentUploadStringRequest.retryPolicy =
            DefaultRetryPolicy(
                600000,
                1, 1f
            )
        mRequestQueue.add(recentUploadStringRequest)
    }

    /**
     * A new adapter is built on each call, bound to the current list instance, and the click
     * listener is set on that new adapter.
     */
    fun setRecentUploadDataToAdapter() {
        recentUploadAdapter = RecentUploadAdapter(mContext, recentUploadDataArrayList)
        recentUploadRecyclerView.adapter = recentUploadAdapter
        recentUploadAdapter.notifyDataSetChanged()
        recentUploadAdapter.SetOnItemClickListener(this)
    }

    override fun onItemClicks(view: View, position: Int, status: String, viewPosition: Int) {
        // Items are read by viewPosition, not position, so viewPosition must be an index into
        // recentUploadDataArrayList.
        val chapterId = recentUploadDataArrayList[viewPosition].chapterId
        val chapterSeries = recentUploadDataArrayList[viewPosition].series
        val paperId = recentUploadDataArrayList[viewPosition].paperId
        val chapterName = recentUploadDataArrayList[viewPosition].chapterName
        val paperName = recentUploadDataArrayList[viewPosition].paperName
        // Keeps the text after the first ':', e.g. "Paper 1:Accounts" gives "Accounts". With no
        // ':', indexOf returns -1 and the whole name is kept.
        val newPaperName = paperName!!.substring(paperName.indexOf(':') + 1, paperName.length)
        Log.e("paperNameLearnScreen", "======>$newPaperName")
        // '.' is checked before ':', so "3.Costing" gives number "3" and title "Costing". A name
        // with neither separator opens nothing.
        if (chapterName!!.contains(".")) {
            val chapterNumber = chapterName.substring(0, chapterName.indexOf('.'))
            val chapterTitle = chapterName.substring(chapterName.indexOf('.') + 1, chapterName.length)
            Log.e("paperCount", "===>$chapterNumber")
            val intent = Intent(mContext, LecturesActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "learnScreen")
            bundle.putString("chapterId", chapterId)
            bundle.putString("chapterNumber", chapterNumber)
            bundle.putString("chapterTitle", chapterTitle)
            bundle.putString("chapterSeries", chapterSeries)
            bundle.putString("paperId", paperId)
            bundle.putString("paperName", newPaperName)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (chapterName.contains(":")) {
            val chapterNumber = chapterName.substring(0, chapterName.indexOf(':'))
            val chapterTitle =
                chapterName.substring(chapterName.indexOf(':') + 1, chapterName.length)
            Log.e("paperCount", "===>$chapterNumber")
            val intent = Intent(mContext, LecturesActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "learnScreen")
            bundle.putString("chapterId", chapterId)
            bundle.putString("chapterNumber", chapterNumber)
            bundle.putString("chapterTitle", chapterTitle)
            bundle.putString("chapterSeries", chapterSeries)
            bundle.putString("paperId", paperId)
            bundle.putString("paperName", newPaperName)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

}
