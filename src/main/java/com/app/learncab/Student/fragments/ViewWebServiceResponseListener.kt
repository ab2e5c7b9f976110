/*
 * Handles the credit balance response for the plans screen. On success it copies the plan fields
 * into the fragment and shows the balance as received. It colours the balance text and the
 * circular progress bar by three balance bands, and scales the bar to either the total or the
 * monthly credits. Both plan info layouts get touch handlers that open planInfo. The student
 * category then picks the next request: school goes straight to the plans call. Professional first
 * fetches membership packages, whose listener then starts the plans call itself.
 */
package com.app.learncab.Student.fragments

import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.android.volley.Response
import com.app.learncab.Student.R
import com.app.learncab.Student.utilities.SessionManager

import org.json.JSONException
import org.json.JSONObject

class ViewWebServiceResponseListener<T>(private val fragment: PlansFragment) :
    Response.Listener<String?> {
    @SuppressLint("ClickableViewAccessibility")
    override fun onResponse(response: String?) {
        // The whole raw response is logged before any check.
        Log.e("login", "onResponse: response $response")
        // A detached fragment is skipped, because mContext below would not be usable.
        if (response != null && fragment.isAdded() && fragment.activity != null) {
            try {
                val jsonObject = JSONObject(response)
                val message = jsonObject.getString("message")
                // A non-success message leaves every fragment field and view unchanged.
                if (message.equals("success", ignoreCase = true)) {
                    val resultObject = jsonObject.getJSONObject("result")
                    // These are kept as strings on the fragment. totalCredits is parsed to an Int
                    // below only when a plan is selected.
                    fragment.totalCredits = resultObject.getString("total_credits")
                    fragment.startDate = resultObject.getString("start_date")
                    fragment.endDate = resultObject.getString("end_date")
                    fragment.noOfDays = resultObject.getString("no_of_days")
                    fragment.packageType = resultObject.getString("package_type")
                    fragment.packageStatus = resultObject.getString("status")
                    val creditsPerMonth = resultObject.getString("credits_per_month")
                    val balanceCredits = resultObject.getString("balance_credits")
                    // The balance string is shown exactly as the server sent it, before any
                    // parsing.
                    fragment.mBalanceCredit.setText(balanceCredits)

                    // With a selected plan the bar scales to the total credits, otherwise to the monthly credits
                    if (balanceCredits.toInt() < 10) {
                        fragment.mBalanceCredit
                            .setTextColor(fragment.mContext.resources.getColor(R.color.orange))
                        val drawable =
                            fragment.mContext.resources.getDrawable(R.drawable.orange_progress_circular_new)
                        if (fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID] != null &&
                            fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID]!!.isNotEmpty()
                        ) {
                            // Example: totalCredits "100" with a balance of 8 gives max 100,
                            // progress 8 and secondary progress 100. The secondary layer fills the
                            // whole ring behind the orange arc.
                            fragment.pBar.max = fragment.totalCredits!!.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = fragment.totalCredits!!.toInt()
                            fragment.pBar.progressDrawable = drawable
                        } else {
                            // Example with no selected plan: creditsPerMonth "40" with a balance
                            // of 35 falls in the blue band, giving max 40 and progress 35.
                            fragment.pBar.max = creditsPerMonth.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = creditsPerMonth.toInt()
                            fragment.pBar.progressDrawable = drawable
                        }
                    } else if (balanceCredits.toInt() >= 10 && balanceCredits.toInt() <= 32) {
                        fragment.mBalanceCredit
                            .setTextColor(fragment.mContext.resources.getColor(R.color.yellow_new))
                        val drawable =
                            fragment.mContext.resources.getDrawable(R.drawable.yellow_progress_circular_new)
                        if (fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID] != null &&
                            fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID]!!.isNotEmpty()
                        ) {
                            fragment.pBar.max = fragment.totalCredits!!.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = fragment.totalCredits!!.toInt()
                            fragment.pBar.progressDrawable = drawable
                        } else {
                            fragment.pBar.max = creditsPerMonth.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = creditsPerMonth.toInt()
                            fragment.pBar.progressDrawable = drawable
                        }
                    } else if (balanceCredits.toInt() > 32) {
                        fragment.mBalanceCredit
                            .setTextColor(fragment.mContext.resources.getColor(R.color.blue_new))
                        val drawable =
                            fragment.mContext.resources.getDrawable(R.drawable.blue_progress_circular_new)
                        if (fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID] != null &&
                            fragment.userData[SessionManager.KEY_SELECTED_PLAN_ID]!!.isNotEmpty()
                        ) {
                            fragment.pBar.max = fragment.totalCredits!!.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = fragment.totalCredits!!.toInt()
                            fragment.pBar.progressDrawable = drawable
                        } else {
                            fragment.pBar.max = creditsPerMonth.toInt()
                            fragment.pBar.progress = balanceCredits.toInt()
                            fragment.pBar.secondaryProgress = creditsPerMonth.toInt()
                            fragment.pBar.progressDrawable = drawable
                        }
                    }

                    // The handler calls planInfo only on ACTION_DOWN, so it runs once per press.
                    // Returning true for every action consumes the whole gesture on this layout. A
                    // missing view or layout just skips the listener.
                    fragment.view?.findViewById<LinearLayout>(R.id.plan_info_layoutsssss)
                        ?.setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(p0: View?, event: MotionEvent): Boolean {
                                return if (event.action == MotionEvent.ACTION_DOWN) {
                                    fragment.planInfo()
                                    true
                                } else {
                                    true
                                }

                            }
                        });
                    // Same press handling for the current plan details layout. Both layouts open
                    // planInfo in the same way.
                    fragment.view?.findViewById<LinearLayout>(R.id.current_plan_detailsssssss)
                        ?.setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(p0: View?, event: MotionEvent): Boolean {
                                return if (event.action == MotionEvent.ACTION_DOWN) {
                                    fragment.planInfo()
                                    true
                                } else {
                                    true
                                }

                            }
                        })

                    // A null category compares as not equal here. A category that is neither
                    // school nor professional triggers no follow-up request and leaves
                    // membershipLayout's visibility as it was.
                    if (fragment.userData[SessionManager.KEY_CATEGORY].equals(
                            "school",
                            ignoreCase = true
                        )
                    ) {
                        // School students never see the membership section, so the plans list is
                        // requested directly.
                        fragment.membershipLayout.visibility = View.GONE
                        fragment.plansWebServiceCall()
                    } else if (fragment.userData[SessionManager.KEY_CATEGORY].equals(
                            "professional",
                            ignoreCase = true
                        )
                    ) {
                        // Professional students get the membership section shown first. The plans
                        // call follows only after the membership response succeeds.
                        fragment.membershipLayout.visibility = View.VISIBLE
                        fragment.membershipPackagesWebServiceCall()
                    }
                }

            } catch (e: JSONException) {
                // JSON errors are only printed. Fragment fields assigned before the failing key
                // keep their new values.
                e.printStackTrace()
            }

        }
    }
}
