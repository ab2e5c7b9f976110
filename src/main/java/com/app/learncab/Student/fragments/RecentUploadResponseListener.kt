/*
 * Volley hands the raw body to onResponse. It parses the body into RecentUploadDataModel items and
 * writes the list, the pager adapter, the page-change listener and the dot count back into the
 * LearnFragment it holds. The fragment's pager and addBottomDots are the shared state. Every
 * handled reply first clears the pager's page-change listeners, then installs at most one new
 * listener, which receives this object.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.android.volley.Response
import com.app.learncab.Student.adapters.RecentUploadCustomViewPagerAdapter
import com.app.learncab.Student.adapters.RecentUploadCustomViewPagersAdapter
import com.app.learncab.Student.datamodels.RecentUploadDataModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Recent-upload reply of the Learn tab: fills fragment.recentUploadDataArrayList and shows it in the
 * recent-upload pager, two pages (first three uploads, then the rest) when there are more than
 * three, else one page, with the page dots below. Any other reply empties the pager and the dots.
 */
class RecentUploadResponseListener(val fragment: LearnFragment) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        Log.e("recentUpload", "onResponse: response $response")
        // A null body is skipped outright, and so is a reply for a fragment that is no longer
        // added or has no activity, so no view is touched after the fragment leaves.
        if (response != null && fragment.isAdded && fragment.activity != null) {
            try {
                val jsonObject = JSONObject(response)
                // A missing "message" key throws JSONException and falls to the reset in the catch
                // block; any text other than success, in any letter case, takes the reset branch.
                if (jsonObject.getString("message").equals("success", ignoreCase = true)) {
                    val uploads = ArrayList<RecentUploadDataModel>()
                    val data = jsonObject.getJSONArray("data")
                    // Every upload needs all twelve keys, with plan_status a JSON boolean; one bad
                    // entry throws, and the whole reply is treated as a failure.
                    for (i in 0 until data.length()) {
                        val upload = data.getJSONObject(i)
                        uploads.add(
                            RecentUploadDataModel(
                                upload.getString("paper_id"),
                                upload.getString("paper"),
                                upload.getString("chapter"),
                                upload.getString("number"),
                                upload.getString("chapter_id"),
                                upload.getString("course"),
                                upload.getString("course_level_id"),
                                upload.getString("series"),
                                upload.getString("icon"),
                                upload.getString("start_date"),
                                upload.getString("end_date"),
                                upload.getBoolean("plan_status")
                            )
                        )
                    }
                    // The list is assigned only after the loop finishes, so the fragment never
                    // holds a partly parsed reply.
                    fragment.recentUploadDataArrayList = uploads
                    // Listeners are cleared before one is added, so repeated replies never stack
                    // page-change listeners on the same pager.
                    fragment.mRecentUploadViewPager.clearOnPageChangeListeners()
                    // Example: 5 uploads give the two-page adapter with dots (0, 2); exactly 3
                    // uploads give the single-page adapter with dots (0, 1).
                    if (uploads.size > 3) {
                        fragment.mRecentUploadViewPager.adapter =
                            RecentUploadCustomViewPagerAdapter(fragment.childFragmentManager, uploads)
                        fragment.mRecentUploadViewPager.addOnPageChangeListener(RecentUploadFirstPageListener(this))
                        fragment.addBottomDots(0, 2)
                    } else {
                        fragment.mRecentUploadViewPager.adapter =
                            RecentUploadCustomViewPagersAdapter(fragment.childFragmentManager, uploads)
                        fragment.mRecentUploadViewPager.addOnPageChangeListener(RecentUploadSecondPageListener(this))
                        fragment.addBottomDots(0, 1)
                    }
                } else {
                    // No uploads for this course: no other course's upload stays in the pager.
                    fragment.recentUploadDataArrayList = ArrayList()
                    fragment.mRecentUploadViewPager.clearOnPageChangeListeners()
                    fragment.mRecentUploadViewPager.adapter = null
                    fragment.addBottomDots(0, 0)
                }
            } catch (e: JSONException) {
                // After the stack trace is printed, the pager and dots get the same reset as a
                // non-success reply.
                e.printStackTrace()
                fragment.recentUploadDataArrayList = ArrayList()
                fragment.mRecentUploadViewPager.clearOnPageChangeListeners()
                fragment.mRecentUploadViewPager.adapter = null
                fragment.addBottomDots(0, 0)
            }
        }
    }
}
