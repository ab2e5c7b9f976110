/*
 * Parses the membership packages response for the plans screen. A success message leads to reading
 * fields from three objects: result, its nested package_id and its packageDetail. The membership
 * id is stored on the fragment. The subscribe layout gets a click handler that opens
 * MembershipActivity with these values in a bundle. Only after that is plansWebServiceCall
 * started. A null response, a detached fragment, a non-success message or malformed JSON all end
 * the handling with no listener set and no plans call.
 */
package com.app.learncab.Student.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.android.volley.Response
import com.app.learncab.Student.MembershipActivity
import com.app.learncab.Student.R

import org.json.JSONException
import org.json.JSONObject

class MembershipPackagesResponseListener(
    private val fragment: PlansFragment
) : Response.Listener<String?> {
    override fun onResponse(response: String?) {
        Log.e("membership", "onResponse: response $response")
        // A detached fragment is skipped, because the view and mContext used below would not be
        // usable.
        if (response != null && fragment.isAdded() && fragment.activity != null) {
            try {
                val jsonObject = JSONObject(response)
                // A missing "message" key throws JSONException, which the catch below handles. Any
                // value other than "success" (case-insensitive) does nothing at all.
                val message = jsonObject.getString("message")
                if (message.equals("success", ignoreCase = true)) {
                    val resultObject = jsonObject.getJSONObject("result")
                    // This is stored on the fragment before the other fields are read. If a later
                    // field is missing, the id stays updated while the click handler is never
                    // attached.
                    fragment.memberShipId = resultObject.getString("membership_id")
                    val memberShipPackAmount = resultObject.getString("amount")
                    val memberShipPackValidity = resultObject.getString("validity")
                    val memberShipPackId = resultObject.getString("_id")

                    // These keys were already read above, so the bundle carries each value under
                    // two different names.
                    val amount = resultObject.getString("amount")
                    val memberShipPackDuration = resultObject.getString("validity")
                    val memberShipPackStartDate = resultObject.getString("start_date")
                    val memberShipPackEndDate = resultObject.getString("end_date")

                    // package_id has to be a nested object here, not a plain id string. getInt
                    // also throws if credits_per_month, no_of_days or amount is not numeric.
                    val packageObject = resultObject.getJSONObject("package_id")
                    val membershipPackName = packageObject.getString("title")
                    val membershipPackCredits = packageObject.getInt("credits_per_month")
                    val membershipPackDuration = packageObject.getInt("no_of_days")
                    val membershipSubId = packageObject.getString("_id")
                    val membershipRenewalPackAmount = packageObject.getInt("amount")
                    // packageDetail sits beside package_id under result, not inside it.
                    val membershipSubPackObject = resultObject.getJSONObject("packageDetail")
                    val membershipSubPackStatus =
                        membershipSubPackObject.getString("package_status")
                    val membershipSubPackExpiryDate =
                        membershipSubPackObject.getString("expiry_date")

                    Log.e("membershipSubPack", "====>$membershipSubPackStatus")
                    // Relies on the fragment's view already existing, since it is dereferenced
                    // with !!.
                    val membershipPackSubscribe: LinearLayout =
                        fragment.view!!
                            .findViewById(R.id.membership_pack_subscribe)
                    // Each successful response replaces the previous click handler. Clicks
                    // therefore use the values from the most recent response.
                    membershipPackSubscribe.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val int =
                                Intent(fragment.mContext, MembershipActivity::class.java)
                            val intentBundle = Bundle()
                            intentBundle.putString("dataFrom", "MenuScreen")
                            intentBundle.putString("amount", amount)
                            intentBundle.putString(
                                "memberShipPackDuration",
                                memberShipPackDuration
                            )
                            // This is read from the fragment when the click happens, not captured
                            // when the response arrives. A newer response may already have changed
                            // it.
                            intentBundle.putString("memberShipId", fragment.memberShipId)
                            intentBundle.putString(
                                "memberShipFromDate",
                                memberShipPackStartDate
                            )
                            intentBundle.putString("memberShipToDate", memberShipPackEndDate)

                            intentBundle.putString("membershipPackName", membershipPackName)
                            intentBundle.putInt(
                                "membershipPackCredits",
                                membershipPackCredits
                            )
                            intentBundle.putInt(
                                "membershipPackDuration",
                                membershipPackDuration
                            )
                            intentBundle.putString(
                                "membershipSubPackStatus",
                                membershipSubPackStatus
                            )
                            intentBundle.putString(
                                "membershipSubPackExpiryDate",
                                membershipSubPackExpiryDate
                            )

                            intentBundle.putString("membershipPackId", memberShipPackId)
                            intentBundle.putString(
                                "membershipPackAmount",
                                memberShipPackAmount
                            )
                            intentBundle.putString(
                                "memberShipPackValidity",
                                memberShipPackValidity
                            )
                            intentBundle.putString("membershipSubId", membershipSubId)
                            intentBundle.putInt(
                                "membershipRenewalPackAmount",
                                membershipRenewalPackAmount
                            )
                            // The bundle's entries are added to the intent's extras before the
                            // activity is started from the fragment.
                            int.putExtras(intentBundle)
                            fragment.startActivity(int)

                        }

                    })

                    // Reached only on a success message with every field present. Any parsing
                    // failure above skips this call.
                    fragment.plansWebServiceCall()

                }
            } catch (e: JSONException) {
                // JSON errors are only printed. The screen keeps whatever listener and values it
                // had before.
                e.printStackTrace()
            }

        }
    }
}
