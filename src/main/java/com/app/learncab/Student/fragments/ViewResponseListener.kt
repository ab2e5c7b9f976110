/*
 * Handles the credit-summary reply for NewPlanFragment. It parses the "result" object and copies
 * the credit and package fields onto the fragment and onto NewPlanFragment.balanceCreditValue. It
 * then colours the balance text and the circular bar by balance band and wires two layouts to open
 * planInfo on touch. Finally it shows the school or professional section and starts that
 * category's follow-up request. A null body, a detached fragment or a non-success message changes
 * nothing.
 */
package com.app.learncab.Student.fragments

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.android.volley.Response
import com.app.learncab.Student.R
import com.app.learncab.Student.utilities.SessionManager

import org.json.JSONException
import org.json.JSONObject

class ViewResponseListener(
    private val fragment: NewPlanFragment
):Response.Listener<String> {
    override fun onResponse(response: String?) {
        Log.e("RecentViewCredit", "onResponse: response $response")

        // A null body is dropped, and the attached check below keeps a removed fragment's views
        // from being touched.
        if (response!=null){
            if (!fragment.isAdded || fragment.activity==null){
                return
            }
            try {

                val jsonObject = JSONObject(response)
                // Any message other than success leaves the fragment untouched; a missing key
                // throws into the catch.
                if (jsonObject.getString("message").equals("success",ignoreCase = true)) {
                    val jsonObject1 = jsonObject.getJSONObject("result")
                    val credits_per_month = jsonObject1.getString("credits_per_month")
                    val balance_credits = jsonObject1.getString("balance_credits")
                    // Fields are set one after another, so if a later key is missing, the earlier
                    // values and the balance text stay updated when the catch runs.
                    fragment.totalCredits = jsonObject1.getString("total_credits")
                    // This value is set through the class, not this instance, so it is shared by
                    // every NewPlanFragment.
                    NewPlanFragment.balanceCreditValue = balance_credits
                    fragment.packageStatus = jsonObject1.getString("status")
                    fragment.mBalanceCredit.text = balance_credits
                    fragment.startDate = jsonObject1.getString("start_date")
                    fragment.endDate = jsonObject1.getString("end_date")
                    fragment.noOfDays = jsonObject1.getString("no_of_days")
                    fragment.packageType = jsonObject1.getString("package_type")

                    // Balance bands are below 10 orange, 10 to 32 inclusive yellow, and above 32
                    // blue; for example 9 is orange, 10 and 32 are yellow, 33 is blue, and a
                    // negative balance is orange.
                    if (balance_credits.toInt() < 10) {

                        fragment.mBalanceCredit
                            .setTextColor(
                                fragment.mContext.resources
                                    .getColor(R.color.orange))
                        val drawable=
                            fragment.mContext.resources
                                .getDrawable(R.drawable.orange_progress_circular_new)
                       // With no selected plan id the ring is scaled to credits_per_month,
                       // otherwise to total_credits; for example, monthly 40 and balance 25 give
                       // max 40, progress 25 and a secondary track filling the whole ring.
                       val mSelectedId = fragment.user[SessionManager.KEY_SELECTED_PLAN_ID]
                        if (mSelectedId == null || mSelectedId.isEmpty()){
                            fragment.pBar.max=credits_per_month.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=credits_per_month.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }else{
                            fragment.pBar.max=fragment.totalCredits.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=fragment.totalCredits.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }
                    } else if (balance_credits.toInt() in 10..32) {

                        fragment.mBalanceCredit
                            .setTextColor(
                                fragment.mContext.resources
                                    .getColor(R.color.yellow_new)
                            )
                        val drawable=
                            fragment.mContext.resources
                                .getDrawable(R.drawable.yellow_progress_circular_new)
                        val mSelectedId = fragment.user[SessionManager.KEY_SELECTED_PLAN_ID]
                        if (mSelectedId == null || mSelectedId.isEmpty()){
                            fragment.pBar.max=credits_per_month.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=credits_per_month.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }else{
                            fragment.pBar.max=fragment.totalCredits.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=fragment.totalCredits.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }
                    } else if (balance_credits.toInt() > 32) {

                        fragment.mBalanceCredit
                            .setTextColor(
                                fragment.mContext.resources
                                    .getColor(R.color.blue_new)
                            )
                        val drawable=
                            fragment.mContext.resources
                                .getDrawable(R.drawable.blue_progress_circular_new)
                        val mSelectedId = fragment.user[SessionManager.KEY_SELECTED_PLAN_ID]
                        if (mSelectedId == null || mSelectedId.isEmpty()){
                            fragment.pBar.max=credits_per_month.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=credits_per_month.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }else{
                            fragment.pBar.max=fragment.totalCredits.toInt()
                            fragment.pBar.progress = balance_credits.toInt()
                            fragment.pBar.secondaryProgress=fragment.totalCredits.toInt()
                            fragment.pBar.progressDrawable=drawable
                        }
                    }
                    val planInfoLayout = fragment.requireView()
                        .findViewById<LinearLayout>(R.id.plan_info_layoutsssss)
                    // Each success reply sets a fresh listener, replacing the one before; planInfo
                    // runs on the press, and returning true consumes every touch event on the
                    // layout.
                    planInfoLayout
                        .setOnTouchListener(object :View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if (event?.action == MotionEvent.ACTION_DOWN){
                                fragment.planInfo()
                            }
                            return true
                        }
                    })
                    // The plan details layout gets the same press-to-planInfo behaviour.
                    val detailsLayout=fragment.requireView().findViewById<LinearLayout>(R.id.current_plan_detailsssssss)
                    detailsLayout.setOnTouchListener(object :View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if (event?.action == MotionEvent.ACTION_DOWN){
                                fragment.planInfo()
                            }

                            return true
                        }
                    })
                    // A category that is neither school nor professional, or is absent, matches no
                    // branch and leaves the section layouts and follow-up requests as they were.
                    if (fragment.user[SessionManager.KEY_CATEGORY].equals("school",ignoreCase = true)){

                        // On the school path the membership and professional sections are hidden,
                        // then plansWebServiceCall is started and the action bar gets the bordered
                        // background.
                        fragment.membershipLayout.visibility=View.GONE
                        fragment.mSchoolLayout.visibility = View.VISIBLE
                        fragment.mProfesstionalLayout.visibility = View.GONE
                        fragment.plansWebServiceCall()
                        fragment.mActionBarLayout.background=fragment.mContext.getDrawable(R.drawable.action_bar_border)
                    }else if (fragment.user[SessionManager.KEY_CATEGORY].equals("professional",ignoreCase = true)){
                        fragment.membershipLayout.visibility=View.VISIBLE
                        fragment.mProfesstionalLayout.visibility = View.VISIBLE
                        fragment.mSchoolLayout.visibility = View.GONE
                        // The page adapter is set up before membershipPackagesWebServiceCall runs.
                        fragment.setStatePageAdapter()
                        fragment.membershipPackagesWebServiceCall()

                    }
                }
            }catch (e:JSONException){
                // The stack trace is the only trace of a malformed reply; no layout or field is
                // reset.
                e.printStackTrace()
            }

        }
    }

}
