package com.app.learncab.Student.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.BuyNowActivity
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager

class LearnFragment : Fragment(),LearnPaperAdapter.OnItemClickListener,LearnPapersAdapter.OnNewItemClickListener,RecentUploadAdapter.OnItemClickListener,AddCourseBottomDialogFragment.ItemClickListener {
    lateinit var mContext: Context
    private lateinit var paperUrl:String

    lateinit var paperRecyclerView: RecyclerView
    private lateinit var learnPaperAdapter:LearnPaperAdapter
    private lateinit var selectedCourse: String
    lateinit var paperDataArrayList:ArrayList<LearnPaperNewDataModel>
    private lateinit var learnPaperPositionArrayList:ArrayList<LearnSeriesArrayNewModel>
    lateinit var userData:HashMap<String,String>
    lateinit var paperDatasArrayList:ArrayList<LearnPaperNewsDatasModel>
    private lateinit var learnPapersAdapter: LearnPapersAdapter

    private fun paperWebServiceCall() {
        // The category check ignores case. Only "school" or "professional" assigns paperUrl, so
        // any other category leaves it unset and the log line below throws on a first call.
        if (userData[SessionManager.KEY_CATEGORY].equals("school",true)){
            // School users get the same path plus "/?category=school"; professional users get the
            // bare path.
            paperUrl = ApiUtils.BASE_URL+"courses/papers/"+selectedCourse+"/?category=school"
        }else if (userData[SessionManager.KEY_CATEGORY].equals("professional",true)){
            paperUrl = ApiUtils.BASE_URL+"courses/papers/"+selectedCourse
        }
        val requestQueue = Volley.newRequestQueue(mContext)
        Log.e("oldPaperServiceUrl", "" + paperUrl.toString())
        val request: StringRequest =
            object : StringRequest(
                Request.Method.GET,
                paperUrl,
                Response.Listener<String> {
                    setDataToAdapter()
                },
                Response.ErrorListener {}) {}
        // The timeout is 10 * 60 * 1000 = 600000 ms (ten minutes) with one retry and a backoff
        // multiplier of 1.0, so the retry also waits up to ten minutes and a failing request can
        // take about twenty minutes.
        request.retryPolicy = DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f)
        requestQueue.add(request)
    }
    fun setDataToAdapter(){
        // A new adapter is built on every response, so the click listener must be set again on
        // each one.
        learnPaperAdapter= LearnPaperAdapter(userData[SessionManager.KEY_CATEGORY].toString(),mContext,paperDataArrayList)
        paperRecyclerView.adapter = learnPaperAdapter
        learnPaperAdapter.notifyDataSetChanged()
        learnPaperAdapter.SetOnItemClickListener(this)
    }

    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
        learnPaperPositionArrayList= ArrayList()
        learnPaperPositionArrayList= paperDataArrayList[viewPosition].learnSeriesArray
        // The text before the first colon is passed on as "paperCount", e.g. "Paper 1: Accounts"
        // gives "Paper 1". A name without a colon is passed whole.
        val paperName= paperDataArrayList[viewPosition].paperName.substringBefore(":")


        val intent = Intent(mContext, ChapterNewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("dataFrom","paperScreen")
        bundle.putString("selectedCourseId",selectedCourse)
        bundle.putString("paperCount",paperName)
        bundle.putString("paperName",paperDataArrayList[viewPosition].paperTitle)
        // The list goes through the Bundle by Java serialization, so its elements must be
        // Serializable or the launch fails.
        bundle.putSerializable("learnPaperArray",learnPaperPositionArrayList)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    private fun paperWebServicesCall(selectedPlanId: String) {
        val requestQueue = Volley.newRequestQueue(mContext)
        // The shape is COURSE_BASE_URL + "course/papers/<course>/<plan>". It uses COURSE_BASE_URL,
        // not the BASE_URL of the older call.
        val newPaperUrl = ApiUtils.COURSE_BASE_URL+"course/papers/"+selectedCourse+"/"+ selectedPlanId
        Log.e("newPaperService", "" + newPaperUrl.toString())
        val request: StringRequest =
            object : StringRequest(
                Request.Method.GET,
                newPaperUrl,
                Response.Listener<String> {
                    setNewDataToAdapter()
                },
                Response.ErrorListener {}
            ) {}
        // Same ten-minute timeout and single retry as the older paper request.
        request.retryPolicy = DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f)
        requestQueue.add(request)
    }
    fun setNewDataToAdapter(){
        // The listener must be re-attached to each new adapter, as in setDataToAdapter.
        learnPapersAdapter= LearnPapersAdapter(userData[SessionManager.KEY_CATEGORY].toString(),mContext,paperDatasArrayList)
        paperRecyclerView.adapter = learnPapersAdapter
        learnPapersAdapter.notifyDataSetChanged()
        learnPapersAdapter.SetOnNewItemClickListener(this)
    }

    override fun onNewItemClick(view: View, position: Int, status: String, viewPosition: Int) {
        // Locked papers lead to the purchase screen; an inactive, unlocked plan shows its start date
        if (paperDatasArrayList[viewPosition].planStatus == true && paperDatasArrayList[viewPosition].lockStatus==true) {
            startActivity(Intent(mContext, BuyNowActivity::class.java))
        } else if (paperDatasArrayList[viewPosition].planStatus == true && paperDatasArrayList[viewPosition].lockStatus==false) {
            learnPaperPositionArrayList = ArrayList()
            learnPaperPositionArrayList = paperDatasArrayList[viewPosition].learnSeriesArray
            val paperName = paperDatasArrayList[viewPosition].paperName.substringBefore(":")

            val intent = Intent(mContext, ChapterNewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "paperScreen")
            bundle.putString("selectedCourseId", selectedCourse)
            bundle.putString("paperCount", paperName)
            bundle.putString("paperName", paperDatasArrayList[viewPosition].paperTitle)
            bundle.putSerializable("learnPaperArray", learnPaperPositionArrayList)
            intent.putExtras(bundle)

            startActivity(intent)
        } else if (paperDatasArrayList[viewPosition].planStatus == false && paperDatasArrayList[viewPosition].lockStatus==false) {
            val alertDialog = AlertDialog.Builder(
                mContext
            )
                .setTitle("LearnCab")
                .setMessage("Plan activates from "+ convertdates(paperDatasArrayList[viewPosition].paperStartDate))
                .setPositiveButton("Okay", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).create()
            alertDialog.show()
        } else if (paperDatasArrayList[viewPosition].planStatus == false  && paperDatasArrayList[viewPosition].lockStatus==true) {
            // A locked paper opens the purchase screen whatever planStatus is; only unlocked
            // papers branch on the plan.
            startActivity(Intent(mContext, BuyNowActivity::class.java))
        }
    }


}
