/*
 * Parses a paper list response that also carries dates and plan and lock flags for each paper, and
 * shows the result in the LearnFragment's two-column grid. It follows the same path as the other
 * paper listener. The response must report success, each entry becomes a LearnPaperNewsDatasModel
 * in paperDatasArrayList, and setNewDataToAdapter is called after all entries are parsed. The
 * update status is then compared with the installed versionCode, and if it is higher a dialog
 * built with PapersUpdateClickListener is shown.
 */
package com.app.learncab.Student.fragments

import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.Response
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.app.learncab.Student.utilities.ItemOffsetDecoration
import com.facebook.shimmer.ShimmerFrameLayout

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is exposed so that PapersUpdateClickListener can launch the store page through it.
 */
internal class PapersResponseListener(val fragment: LearnFragment) : Response.Listener<String?> {

    override fun onResponse(response: String?) {
        Log.e("newPaperService", "onResponse: response $response")
        // A null body or a detached fragment skips everything, because requireView and the
        // fragment's views are only safe to use while it is attached.
        if (response != null&&fragment.isAdded&&fragment.activity!=null) {
            try {
                val jsonObject = JSONObject(response)
                fragment.message = jsonObject.getString("message")
                // The comparison ignores case, so "Success" also passes; any other message leaves
                // the shimmer visible and the list unchanged.
                if (fragment.message.equals("success", ignoreCase = true)) {
                    // This is read before any view changes, so a missing key ends in the catch
                    // with the loading shimmer still showing.
                    val androidUpdate = jsonObject.getString("android_update_status")
                    fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).stopShimmer()
                    fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).visibility = View.GONE
                    fragment.mLearnLayout.visibility = View.VISIBLE
                    // The list is always replaced with a new one; the clear that follows has
                    // nothing to remove.
                    fragment.paperDatasArrayList = ArrayList()
                    fragment.paperDatasArrayList.clear()
                    // One bad entry throws JSONException and ends the whole loop, so none of the
                    // entries reach the adapter, including the ones already added.
                    val jsonObjectData = jsonObject.getJSONArray("data")
                    for (a in 0 until jsonObjectData.length()) {
                        val jsonObject2 = jsonObjectData.getJSONObject(a)
                        val number = jsonObject2.getString("number")
                        val icon = jsonObject2.getString("icon")
                        val name = "Paper $number"
                        val shortName = jsonObject2.getString("paper")
                        val title = jsonObject2.getString("title")
                        val color = jsonObject2.getString("color")
                        // Both dates are kept as the raw strings from the response, and none of
                        // them is parsed here.
                        val startDate = jsonObject2.getString("start_date")
                        val endDate = jsonObject2.getString("end_date")
                        // getBoolean accepts a JSON boolean or the strings true or false; any
                        // other value throws and ends the parsing of the whole list.
                        val lockStatus = jsonObject2.getBoolean("lock_status")
                        val planStatus = jsonObject2.getBoolean("plan_status")
                        val jsonArray = jsonObject2.getJSONArray("series")
                        val learnSeriesArrayModel: ArrayList<LearnSeriesArrayNewModel> =
                            ArrayList()
                        for (j in 0 until jsonArray.length()) {
                            val seriesJSONObject = jsonArray.getJSONObject(j)
                            val label = seriesJSONObject.getString("s")
                            val key = seriesJSONObject.getString("_id")
                            learnSeriesArrayModel.add(LearnSeriesArrayNewModel(label, key))
                        }
                        // In this call planStatus comes before lockStatus, the reverse of the
                        // order in which they are read above; the paper code fills two positions.
                        val learnPaperNewsDataModel = LearnPaperNewsDatasModel(
                            name,
                            shortName,
                            title,
                            number,
                            color,
                            shortName,
                            icon,
                            startDate,
                            endDate,
                            planStatus,
                            lockStatus,
                            learnSeriesArrayModel
                        )
                        fragment.paperDatasArrayList.add(learnPaperNewsDataModel)
                    }
                    fragment.paperRecyclerView.setHasFixedSize(false)
                    fragment.mPaperLayoutManager = GridLayoutManager(fragment.activity, 2)
                    fragment.paperRecyclerView.setLayoutManager(fragment.mPaperLayoutManager)
                    // The flag makes sure only one margin decoration is added. Later successful
                    // responses would otherwise add another one each time, and the offsets would
                    // stack.
                    if (fragment.userBoolean) {
                        val itemOffsetDecoration =
                            ItemOffsetDecoration(fragment.mContext, R.dimen.grid_layout_margins)
                        fragment.paperRecyclerView.addItemDecoration(itemOffsetDecoration)
                        fragment.userBoolean = false
                    }
                    // This runs only after every entry has parsed, so a failure partway through
                    // never reaches the adapter.
                    fragment.setNewDataToAdapter()
                    // If the package lookup fails, the value remains -1, so an update status of
                    // "0" would then still show the dialog.
                    var version = -1
                    try {
                        val pInfo: PackageInfo =
                            fragment.mContext.packageManager.getPackageInfo(
                                fragment.mContext.packageName,
                                0
                            )

                        version = pInfo.versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    Log.e("versionCode", "-->$version")
                    // android_update_status must be a whole-number string. For example, "12"
                    // against installed 11 shows the dialog, but "11" does not. A value that is
                    // not a whole number shows no dialog.
                    if ((androidUpdate.toIntOrNull() ?: -1) > version) {
                        // The dialog cannot be cancelled, so it stays up until Update is pressed.
                        val alertDialog =
                            AlertDialog.Builder(fragment.mContext)
                                .setTitle("New version available")
                                .setMessage("Please, update app to new version to continue.")
                                .setCancelable(false)
                                .setPositiveButton(
                                    "Update",
                                    PapersUpdateClickListener(
                                        this
                                    )
                                ).create()
                        alertDialog.show()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}
