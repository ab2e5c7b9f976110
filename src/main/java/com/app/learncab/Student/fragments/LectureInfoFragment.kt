/*
 * Shows a chapter's number, title, description and faculty list inside a lecture screen. onAttach
 * stores the context, and onCreateView binds the views, reads the session data and starts an empty
 * faculty list. onViewCreated fills the chapter fields from static values on LecturesActivity and
 * chooses which chapter-number layout is visible. It then sends a Volley GET whose header carries
 * the session token. A successful response sets the description, appends one PaperFacultyDataModel
 * per faculty entry and hands the list to a new adapter through setDataToAdapter.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.adapters.LectureFacultyAdapter
import com.app.learncab.Student.datamodels.PaperFacultyDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager

import org.json.JSONException
import org.json.JSONObject

class LectureInfoFragment : Fragment() {
    private lateinit var mPaperFacultyInfoRecyclerView: RecyclerView
    /**
     * The response listener appends to this list and setDataToAdapter passes it to the adapter;
     * the list is created in onCreateView.
     */
    private lateinit var mPaperFacultyArrayList: ArrayList<PaperFacultyDataModel>
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mPaperFacultyInfoAdapter: LectureFacultyAdapter
    private lateinit var mContext: Context
    private lateinit var chapterDescription:CustomFontTextView
    private lateinit var chapterName:CustomFontTextView
    private lateinit var chapterNumber:CustomFontTextView
    private lateinit var mSessionManager: SessionManager
    private lateinit var dataFromREcentUploadChapterNumber: LinearLayout
    private lateinit var dataFromRecentChapterText:CustomFontTextView
    private lateinit var dataNotFromREcentUploadChapterNumber: LinearLayout

    /**
     * Read once in onCreateView; getHeaders takes the auth token from it, so it must be set before
     * facultyInfoWebServiceCall runs.
     */
    private lateinit var userData: java.util.HashMap<String, String>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view =inflater.inflate(R.layout.fragment_info, container, false)
        chapterDescription =view.findViewById(R.id.faculty_description)
        chapterNumber =view.findViewById(R.id.chapter_count_value)
        chapterName =view.findViewById(R.id.chapter_name)
        // context!! throws if the fragment is not attached; onCreateView runs after onAttach in
        // the fragment lifecycle.
        mSessionManager = SessionManager(context!!)
        userData = mSessionManager.userDetails

        mPaperFacultyInfoRecyclerView = view!!.findViewById(R.id.lecture_recycler_view)
        dataFromREcentUploadChapterNumber =view.findViewById(R.id.from_recent_upload)
        dataFromRecentChapterText=view.findViewById(R.id.chapter_count_values)
        dataNotFromREcentUploadChapterNumber=view.findViewById(R.id.not_from_recent_upload)
        // A new list for each created view, so entries from an earlier view are not carried into
        // this one.
        mPaperFacultyArrayList = ArrayList()
return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the Volley queue and the error Toast, which both run later from callbacks.
        mContext = context
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chapterNumber.setText(LecturesActivity.chapterNumber)
        // The "learnScreen" and "searchScreen" branches do the same thing, showing the from-recent
        // layout with the chapter number. Any other value shows the other layout instead.
        if (LecturesActivity.dataFrom .equals("learnScreen")){
            dataNotFromREcentUploadChapterNumber.visibility=View.GONE
            dataFromREcentUploadChapterNumber.visibility=View.VISIBLE
            dataFromRecentChapterText.text=LecturesActivity.chapterNumber

        }
        else  if (LecturesActivity.dataFrom .equals("searchScreen")){
            dataNotFromREcentUploadChapterNumber.visibility=View.GONE
            dataFromREcentUploadChapterNumber.visibility=View.VISIBLE
            dataFromRecentChapterText.text=LecturesActivity.chapterNumber

        }
        else{
            dataNotFromREcentUploadChapterNumber.visibility=View.VISIBLE
            dataFromREcentUploadChapterNumber.visibility=View.GONE
        }

        val chapterTitle = LecturesActivity.chapterTitle
        chapterName.setText(chapterTitle)

        // Started only after every view is bound, because the response listener writes into
        // chapterDescription and the RecyclerView.
        facultyInfoWebServiceCall()

    }
    private fun facultyInfoWebServiceCall() {

        // Each call gets its own queue, and both listeners stop it after the single response or
        // error.
        val queue1 = Volley.newRequestQueue(mContext)
        // The series is percent-encoded as a query value, e.g. "Series A" becomes "Series%20A".
        var loginUrl = "" + ApiUtils.BASE_URL + "courses/get_faculty/chapter/" + LecturesActivity.chapterId + "/?series=" + Uri.encode(LecturesActivity.chapterSeries)
        Log.e("loginUrl", "" + loginUrl)
        val getRequest = object : StringRequest(Request.Method.GET, loginUrl,
            Response.Listener { response ->
                Log.e("login", "onResponse: response " + response)
                queue1.stop()
                // The response can arrive after the fragment has left its activity. Without this
                // check, setDataToAdapter's context!! would throw.
                if (response != null && isAdded && activity != null) {
                    try {

                        run {
                            val jResult = JSONObject(response)

                            // The description is set before the message is checked, so it appears
                            // even when the message is not "success". A missing key throws
                            // JSONException and skips the rest.
                            val message = jResult.getString("message")
                            val jsonArray = jResult.getJSONObject("result")
                            val description=jsonArray.getString("description")
                            chapterDescription.setText(description)
                            if (message.equals("success", ignoreCase = true)) {
                                // The faculty array sits under a second "result" key inside the
                                // "result" object. Entries added before a malformed entry stay in
                                // the list, but the adapter is not set.
                                var countryObj1 = jsonArray.getJSONArray("result")
                                for (lengthOfArray in 0 until countryObj1.length()) {
                                    val jsonobject = countryObj1.getJSONObject(lengthOfArray)
                                    // The names are joined with a space, e.g. "Ann" and "Lee"
                                    // become "Ann Lee".
                                    val firstName = jsonobject.getString("first_name") + " " + jsonobject.getString("last_name")
                                    val profileImage = jsonobject.getString("profile_image")
                                    val description = jsonobject.getString("description")
                                    val profession=jsonobject.getString("profession")
                                    val series = PaperFacultyDataModel(firstName,profileImage,description,profession)
                                    mPaperFacultyArrayList.add(series)
                                }


                                // The layout manager and adapter are attached only after all
                                // entries are added, so the list is shown complete in one pass.
                                mPaperFacultyInfoRecyclerView.setHasFixedSize(true)
                                mLayoutManager = LinearLayoutManager(context)
                                mPaperFacultyInfoRecyclerView.layoutManager=mLayoutManager
                                mPaperFacultyInfoRecyclerView.isNestedScrollingEnabled=true
                                setDataToAdapter()
                            }


                        }
                    } catch (e: JSONException) {
                        // A parse failure is only printed; unlike the error listener, no Toast is
                        // shown.
                        e.printStackTrace()
                    }
                }
            }, Response.ErrorListener {
                queue1.stop()
                // The Toast is shown only while the fragment is added, since the error can arrive
                // after it is removed.
                if (isAdded) {
                    Toast.makeText(mContext, "Unable to load faculty details", Toast.LENGTH_SHORT).show()
                }
                }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                // Add token to header
                val headers = HashMap<String, String>()
                // If the session holds no token, get returns null and toString() sends the text
                // "null" as the header value.
                headers["x-auth-token"] = userData.get(SessionManager.KEY_TOKEN).toString()

                // Only the header names are logged, not the token value.
                Log.e("login", "getHeaderParams: Data ${headers.keys}")
                return headers

            }
        }
        // A 600000 ms timeout is ten minutes per attempt, combined with Volley's default retry
        // count and backoff multiplier.
        getRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue1.add(getRequest)
    }
    fun setDataToAdapter() {
        // A new adapter is built over the shared list on every call. context!! requires the
        // fragment to still be attached, which the caller's isAdded check ensures.
        mPaperFacultyInfoAdapter = LectureFacultyAdapter(context!!, mPaperFacultyArrayList)
        mPaperFacultyInfoRecyclerView.adapter = mPaperFacultyInfoAdapter
        mPaperFacultyInfoAdapter.notifyDataSetChanged()
    }
}
