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

/**
 * Handles the membership reply. It stores the membership id, points the subscribe button at
 * MembershipActivity with the pack details, then requests plans.
 */
class RecentUploadResponseListener(
    private val fragment: NewPlanFragment
):Response.Listener<String> {

    override fun onResponse(response: String?) {
        Log.e("membership", "onResponse: response $response")

        if (response!=null){
            // The reply can arrive after the fragment is detached. requireView and mContext below
            // would then fail.
            if (!fragment.isAdded || fragment.activity==null){
                return
            }
            try {

                val jsonObject=JSONObject(response)
                // Any other message leaves the button unbound and skips the plans request.
                if (jsonObject.getString("message").equals("success",ignoreCase = true)){
                    val result=jsonObject.getJSONObject("result")
                    val membershipId = result.getString("membership_id")
                     // The click handler reads this from the fragment when clicked, so a later
                     // reply's id wins.
                     fragment.memberShipId=membershipId
                    val packAmount = result.getString("amount")
                    val packValidity = result.getString("validity")
                    val packId = result.getString("_id")
                    val amount = result.getString("amount")
                    val validity = result.getString("validity")
                    val packStartDate = result.getString("start_date")
                    val packEndDate = result.getString("end_date")
                    // package_id is an object, not a plain id. Its own _id becomes
                    // membershipSubId.
                    val packageId = result.getJSONObject("package_id")
                    val packTitle = packageId.getString("title")
                    // getInt also accepts numeric strings. Anything else throws JSONException.
                    val packCredits = packageId.getInt("credits_per_month")
                    val packDuration = packageId.getInt("no_of_days")
                    val MemberShipSubId = packageId.getString("_id")
                    val packRenewalAmount = packageId.getInt("amount")

                    val packageDetail = result.getJSONObject("packageDetail")
                    val packageStatus = packageDetail.getString("package_status")
                    val expiryDate = packageDetail.getString("expiry_date")
                    Log.e("membershipSubPack", "====>$packageStatus")

                        // This replaces any earlier click listener, so the latest successful reply
                        // decides what the button opens.
                        val membershipPackSubscribe=fragment.requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe)
                        membershipPackSubscribe.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(fragment.mContext, MembershipActivity::class.java)
                                val bundle: Bundle = Bundle()
                                bundle.putString("dataFrom","MenuScreen")
                                bundle.putString("amount",packAmount)
                                bundle.putString("memberShipPackDuration",packValidity)
                                bundle.putString("memberShipId",fragment.memberShipId)
                                bundle.putString("memberShipFromDate",packStartDate)
                                bundle.putString("memberShipToDate",packEndDate)
                                bundle.putString("membershipPackName",packTitle)
                                bundle.putInt("membershipPackCredits",packCredits)
                                bundle.putInt("membershipPackDuration",packDuration)
                                bundle.putString("membershipSubPackStatus",packageStatus)
                                bundle.putString("membershipSubPackExpiryDate",expiryDate)
                                bundle.putString("membershipPackId",packId)
                                bundle.putString("membershipPackAmount",amount)
                                bundle.putString("memberShipPackValidity",validity)
                                bundle.putString("membershipSubId",MemberShipSubId)
                                bundle.putInt("membershipRenewalPackAmount",packRenewalAmount)
                                intent.putExtras(bundle)
                                fragment.startActivity(intent)
                            }
                        })
                    // Plans are requested only after every field above parsed. A missing key jumps
                    // to the catch first.
                    fragment.plansWebServiceCall()
                }
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }
    }

}
