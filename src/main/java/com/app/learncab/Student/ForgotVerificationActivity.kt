/*
 * Runs the code-entry step of a password reset. The user types a six-character code into six
 * one-character boxes, the joined code is posted to an endpoint chosen by the "category" extra,
 * and on success ResetPasswordActivity opens with the same identifier and category. Text watchers
 * move focus between boxes and toggle the verify button, while requests share one lazily built
 * Volley queue and one progress dialog that each callback dismisses. A two-minute countdown hides
 * the resend link until it ends; resending uses one of two endpoints, and only the professional
 * resend restarts the countdown.
 */
package com.app.learncab.Student

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.UiHelper

import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the OTP screen's state in fields because the watchers, Volley callbacks and timer
 * callbacks all run later on the main thread and reach the same views and values.
 */
class ForgotVerificationActivity : AppCompatActivity() {
    private lateinit var forgotVerificationHeading: CustomFontTextView
    /**
     * Only one countdown is kept. startTimer cancels any earlier one before replacing it, so two
     * timers never write to the label at once.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set to true by startTimer, and set to false by onFinish and onPause. onPause reads it to
     * decide whether there is a countdown to cancel.
     */
    private var mTimerRunning: Boolean = false
    lateinit var verify: Button
    lateinit var message: String
    /**
     * Picked again on every verify call from category. If category matches neither branch, this
     * stays null and the later non-null assertion throws.
     */
    private var verifyOtpUrl: String? = null
    private lateinit var timer: CustomFontTextView
    private val uiHelper = UiHelper()
    /**
     * Remaining countdown time in milliseconds. It starts at the full two minutes and
     * updateCountDownText turns it into the mm:ss label.
     */
    private var mTimeLeftInMillis = START_TIME_IN_MILLIS
    private lateinit var otpEmailID: CustomFontTextView
    private lateinit var didNotGetOtp: CustomFontTextView
    private lateinit var didNotGetOtpError: CustomFontTextView
    lateinit var notValidOtpLayout: LinearLayout
    lateinit var otpSuccessLayout: LinearLayout
    lateinit var didNotReceiveOtpLayout: LinearLayout

    /**
     * Created on first use by progressDialog(). The response and error listeners dereference it
     * with !!, so each request method must show it through progressDialog(...) before queuing.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Created lazily by requestQueue() and stopped in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    lateinit var et1: EditText
    lateinit var et2: EditText
    lateinit var et3: EditText
    lateinit var et4: EditText
    lateinit var et5: EditText
    lateinit var et6: EditText
    /**
     * lateinit and only assigned when the launching intent has extras. Every click handler and
     * request reads it, so the screen must be started with a "category" extra.
     */
    lateinit var category: String
    /**
     * The phone number or email passed in as "emailOrNumber". It is sent to the server under the
     * key phone_number in every request, whatever the category.
     */
    var emailOrNumberString: String? = null


    /**
     * Binds the views, reads the category and identifier from the intent, wires the box watchers
     * and buttons, then starts the resend countdown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_otp)

        forgotVerificationHeading = findViewById(R.id.forgot_verify_head)
        verify = findViewById(R.id.forgot_send_otp_button)
        timer = findViewById(R.id.mobile_back_to_login_texts)
        otpEmailID = findViewById(R.id.email_id)
        didNotReceiveOtpLayout = findViewById(R.id.did_not_receive_otp_layout)
        notValidOtpLayout = findViewById(R.id.forgot_otp_error_layout)
        notValidOtpLayout = findViewById(R.id.forgot_otp_error_layout)
        didNotGetOtp = findViewById(R.id.mobile_back_to_login_text)
        didNotGetOtpError = findViewById(R.id.forgot_back_to_login_texts)
        otpSuccessLayout = findViewById(R.id.otp_success_layout)

        verify.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)

        et1 = findViewById(R.id.et1)
        et2 = findViewById(R.id.et2)
        et3 = findViewById(R.id.et3)
        et4 = findViewById(R.id.et4)
        et5 = findViewById(R.id.et5)
        et6 = findViewById(R.id.et6)

        /* open soft Keyboard */

        et1.requestFocus()

        // requestFocus returns true when et1 actually takes focus. Only then is the soft keyboard
        // forced visible, so the user can type the first character right away.
        if (et1.requestFocus()) {
            this.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }

        et1.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        et2.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        et3.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        et4.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        et5.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        et6.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)

        val intent = intent
        val extras = intent.extras
        if (extras != null) {

            // getString returns null when the key is missing. The !! then throws, so a caller that
            // supplies extras must include "category".
            category = extras.getString("category")!!
            // The match ignores case. For "school" the identifier is shown as a phone number with
            // a "+91" prefix, and for "professional" it is shown unchanged. Any other value leaves
            // the heading and identifier text as the layout defines them.
            if (category.equals("school", true)) {
                emailOrNumberString = extras.getString("emailOrNumber")
                forgotVerificationHeading.text =
                    "Please enter the verification code we have send to your phone number"
                Log.e("forgotVerificationEmail", "" + emailOrNumberString)
                otpEmailID.text = "+91" + emailOrNumberString
            } else if (category.equals("professional", true)) {
                emailOrNumberString = extras.getString("emailOrNumber")
                Log.e("forgotVerificationEmail", "" + emailOrNumberString)
                otpEmailID.text = emailOrNumberString
                forgotVerificationHeading.text =
                    "Please enter the verification code we have send to your email ID"
            }
        }

        et1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // One character moves focus to et2. The button is then enabled only if at least one
            // later box already holds text, so typing the first box of an empty form leaves it
            // disabled. Clearing et1 drops focus instead of moving back, because there is no
            // earlier box.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et2.requestFocus()
                    if ((et2.text.toString().isEmpty() && et3.text.toString().isEmpty()
                                && et4.text.toString().isEmpty() && et5.text.toString()
                            .isEmpty() && et6.text.toString().isEmpty())
                    ) {
                        verify.isEnabled = false
                    } else {
                        verify.isEnabled = true
                    }
                } else if (s.isEmpty()) {
                    et1.clearFocus()
                    verify.isEnabled = false
                }
            }
        })

        et2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same pattern shifted one box: filling et2 moves focus to et3, and clearing et2 moves
            // focus back to et1. The enable check looks only at et3 through et6.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et3.requestFocus()
                    if ((et3.text.toString().isEmpty() && et4.text.toString().isEmpty() &&
                                et5.text.toString().isEmpty() && et6.text.toString().isEmpty())
                    ) {
                        verify.isEnabled = false
                    } else {
                        verify.isEnabled = true
                    }
                } else if (s.isEmpty()) {
                    et1.requestFocus()
                    verify.isEnabled = false
                }
            }
        })

        et3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Filling et3 moves focus to et4, and clearing it moves focus back to et2. The button
            // stays disabled unless et4, et5 or et6 already has text.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et4.requestFocus()
                    if ((et4.text.toString().isEmpty() && et5.text.toString().isEmpty() && et6.text.toString().isEmpty())) {
                        verify.isEnabled = false
                    } else {
                        verify.isEnabled = true
                    }
                } else if (s.isEmpty()) {
                    et2.requestFocus()
                    verify.isEnabled = false
                }
            }
        })

        et4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Filling et4 moves focus to et5, and clearing it returns focus to et3. Enabling
            // depends only on et5 and et6.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et5.requestFocus()
                    if ((et5.text.toString().isEmpty() && et6.text.toString().isEmpty())) {
                        verify.isEnabled = false
                    } else {
                        verify.isEnabled = true
                    }
                } else if (s.isEmpty()) {
                    et3.requestFocus()
                    verify.isEnabled = false
                }
            }
        })

        et5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Filling et5 moves focus to et6, and clearing it returns focus to et4. The button is
            // enabled only if et6 is already filled.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et6.requestFocus()
                    if ((et6.text.toString().isEmpty())) {
                        verify.isEnabled = false
                    } else {
                        verify.isEnabled = true
                    }
                } else if (s.isEmpty()) {
                    et4.requestFocus()
                    verify.isEnabled = false
                }
            }
        })

        et6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The last box enables the button once it gets a character and the earlier boxes hold
            // one too.
            override fun afterTextChanged(s: Editable) {
                // Trace for typing 1 through 6 in order: each earlier watcher finds every later
                // box empty and keeps the button disabled, then this check sees et1 to et5 filled
                // and enables it. Only this box requires all the others to hold text.
                if (s.length == 1) {
                    verify.isEnabled = et1.text.isNotEmpty() && et2.text.isNotEmpty() && et3.text.isNotEmpty() && et4.text.isNotEmpty() && et5.text.isNotEmpty()
                } else if (s.isEmpty()) {
                    et5.requestFocus()
                    verify.isEnabled = false
                }
            }
        })

        // Joins the trimmed boxes in order, so boxes holding 4, 0, 7, 1, 9 and 3 give "407193",
        // and sends that string for verification.
        verify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val otpCode = et1.text.toString().trim() + et2.text.toString().trim() +
                        et3.text.toString().trim() + et4.text.toString().trim() +
                        et5.text.toString().trim() + et6.text.toString().trim()

                verifyOtpServiceCall(otpCode)
            }
        })

        // The resend link calls the endpoint that matches the category. A category other than
        // "school" or "professional" does nothing here.
        didNotGetOtp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (category.equals("school", true)) {
                    schoolsSendOtpWebServiceCall()
                }else if(category.equals("professional", true)){
                    sendOtpWebServiceCall()
                }
            }
        })

        // Shows the countdown label and hides the resend link before the first tick. startTimer
        // sets the same state again.
        timer.visibility = View.VISIBLE
        didNotGetOtp.visibility = View.GONE

        startTimer()
    }

    /**
     * Builds the dialog on first call and reuses it afterwards. It is indeterminate and cannot be
     * cancelled, so it closes only when a callback dismisses it.
     */
    private fun progressDialog(): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    /**
     * Updates the message on the single shared dialog and returns it. A later call replaces the
     * text shown for an earlier request.
     */
    private fun progressDialog(dialogText: String): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }

    private fun requestQueue(): RequestQueue {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this)
        }
        return requestQueue!!
    }

    /**
     * Posts the code and identifier to the check endpoint for the category. On "success" it locks
     * the form and opens ResetPasswordActivity. On "Invalid otp", unparseable JSON, or any Volley
     * error it shows the not-valid layout and binds its resend link. Any other message only closes
     * the dialog.
     */
    fun verifyOtpServiceCall(otpCode: String) {

        progressDialog("Loading...").show()
        val queue = requestQueue()
        // School codes go to register/check_otp, and professional codes go to
        // register/forgotpassword/check_otp under the same ApiUtils.BASE_URL.
        if (category.equals("school", true)) {
            verifyOtpUrl = ApiUtils.BASE_URL + "register/check_otp"
        } else if (category.equals("professional", true)) {
            verifyOtpUrl = ApiUtils.BASE_URL + "register/forgotpassword/check_otp"
        }
        val url = verifyOtpUrl!!
        Log.e("forgotVerificationUrl", "" + url)
        val strResp = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Log.e("forgotVerification", "onResponse: response " + response)

                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        // getString throws JSONException when the "message" key is absent. The
                        // catch below then treats the reply the same as an invalid code.
                        message = jsonObject.getString("message")

                        // Comparison ignores case, so "Success" and "SUCCESS" also count as
                        // verified.
                        if (message.equals("success", true)) {

                            progressDialog!!.dismiss()
                            otpSuccessLayout.visibility = View.VISIBLE
                            notValidOtpLayout.visibility = View.INVISIBLE
                            didNotReceiveOtpLayout.visibility = View.VISIBLE
                            // Disables the button, greys the resend link and stops the boxes
                            // accepting clicks, so the verified code is not sent again while this
                            // screen stays in the back stack.
                            verify.isEnabled = false
                            verify.setTextColor(resources.getColor(R.color.hide_text_color))
                            verify.text = "VERIFIED"
                            et1.isClickable=false
                            et2.isClickable=false
                            et3.isClickable=false
                            et4.isClickable=false
                            et5.isClickable=false
                            et6.isClickable=false
                            didNotGetOtp.isClickable=false
                            didNotGetOtp.setTextColor(resources.getColor(R.color.hide_text_color))

                            // Passes the identifier and category on to the next screen. This
                            // activity is not finished, so pressing Back returns to the verified
                            // form.
                            val intent = Intent(this@ForgotVerificationActivity,ResetPasswordActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("emailOrNumber", emailOrNumberString)
                            bundle.putString("category", category)
                            intent.putExtras(bundle)
                            startActivity(intent)

                        }else if (message.equals("Invalid otp", true)) {
                            progressDialog!!.dismiss()
                            notValidOtpLayout.visibility = View.VISIBLE
                            didNotReceiveOtpLayout.visibility = View.INVISIBLE
                            // Binds the resend link inside the error layout. Here every non-school
                            // category falls through to the professional resend, unlike the main
                            // resend link, which checks for "professional" explicitly.
                            didNotGetOtpError.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    if (category.equals("school", true)) schoolsSendOtpWebServiceCall() else sendOtpWebServiceCall()
                                }
                            })
                        } else {
                            progressDialog!!.dismiss()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        progressDialog!!.dismiss()
                        notValidOtpLayout.visibility = View.VISIBLE
                        didNotReceiveOtpLayout.visibility = View.INVISIBLE
                        didNotGetOtpError.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                if (category.equals("school", true)) schoolsSendOtpWebServiceCall() else sendOtpWebServiceCall()
                            }
                        })
                    }
                }
            }
        }

        val strErr = object : Response.ErrorListener {
            // Any network failure or timeout is shown with the same not-valid layout as a wrong
            // code, and its resend link is bound the same way.
            override fun onErrorResponse(error: VolleyError) {
                progressDialog!!.dismiss()
                notValidOtpLayout.visibility = View.VISIBLE
                didNotReceiveOtpLayout.visibility = View.INVISIBLE
                didNotGetOtpError.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (category.equals("school", true)) schoolsSendOtpWebServiceCall() else sendOtpWebServiceCall()
                    }
                })
            }
        }

        val strReq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST,
            url, strResp, strErr) {

            // Volley encodes this map as the request body. The code goes under "code" and the
            // identifier under "phone_number", even when the identifier is an email.
            override fun getParams(): MutableMap<String, String> {
                val forgotVerificationData = HashMap<String, String>()
                forgotVerificationData["code"] = otpCode
                forgotVerificationData["phone_number"] = emailOrNumberString!!
                Log.e("forgotVerification", "getParams: phone_number ${forgotVerificationData["phone_number"]}")
                return forgotVerificationData
            }

            // Sets the form-encoded content type to match the body Volley builds from getParams.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                Log.e("forgotOtp", "getHeaderParams: Data $headers")
                return headers
            }
        }
        // DefaultRetryPolicy takes a timeout, a retry count and a backoff multiplier. The first
        // attempt waits up to 600000 ms, and one retry is allowed. With multiplier 1 that retry's
        // timeout doubles to 1,200,000 ms.
        val retryPolicy = DefaultRetryPolicy(
            600000, 1,
            1f
        )
        strReq.retryPolicy = retryPolicy
        queue.add(strReq)
    }

    /**
     * Requests a new code through the professional resend endpoint. On "success" it restarts the
     * countdown, which hides the resend link again, and shows a confirmation alert. On any other
     * message or bad JSON it only closes the dialog, and on a Volley error it shows a failure
     * alert.
     */
    fun sendOtpWebServiceCall() {
        progressDialog("Loading...").show()
        val queue = requestQueue()
        val url = ApiUtils.BASE_URL + "register/forgotpassword/sendotp"
        Log.e("forgotOtpUrl", "" + url)
        val strResp = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Log.e("forgotOtp", "onResponse: response " + response)

                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        message = jsonObject.getString("message")
                        if (message.equals("success", true)) {
                            progressDialog!!.dismiss()
                            timer.visibility = View.VISIBLE
                            didNotGetOtp.visibility = View.GONE
                            startTimer()
                            val builder = AlertDialog.Builder(this@ForgotVerificationActivity)
                            builder.setTitle("LearnCab")
                            builder.setMessage("Otp sent successfully")

                            builder.setPositiveButton("Okay") { dialog, _ ->
                                dialog.dismiss()
                            }
                            val alertDialog = builder.create()
                            alertDialog.show()
                        } else {
                            progressDialog!!.dismiss()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        progressDialog!!.dismiss()
                    }
                }
            }
        }

        val strErr = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                progressDialog!!.dismiss()
                AlertDialog.Builder(this@ForgotVerificationActivity).setTitle("LearnCab").setMessage("Otp could not be sent").setPositiveButton("Okay", null).show()
            }
        }

        val strReq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST,
            url, strResp, strErr) {

            override fun getParams(): MutableMap<String, String> {

                val sendOtpData = HashMap<String, String>()
                // The identifier is the only form field. The non-null assertion requires the
                // "emailOrNumber" extra to have been present.
                sendOtpData["phone_number"] = emailOrNumberString!!
                Log.e("forgotOtp", "getParams: Data $sendOtpData")
                return sendOtpData
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                Log.e("forgotOtp", "getHeaderParams: Data $headers")
                return headers
            }
        }
        val retryPolicy = DefaultRetryPolicy(
            600000, 1,
            1f
        )
        strReq.retryPolicy = retryPolicy
        queue.add(strReq)
    }

    /**
     * School variant of the resend. It uses a separate endpoint with an explicit POST and adds a
     * country_code field. On success it shows the same alert but does not restart the countdown,
     * so the resend link stays visible.
     */
    fun schoolsSendOtpWebServiceCall() {
        progressDialog("Loading...").show()
        val queue = requestQueue()
        val url = ApiUtils.BASE_URL + "register/school/forgotpassword/send_otp"
        Log.e("forgotOtpUrl", "" + url)
        val strResp = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Log.e("forgotOtp", "onResponse: response " + response)

                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        message = jsonObject.getString("message")
                        if (message.equals("success", true)) {
                            progressDialog!!.dismiss()
                            val builder = AlertDialog.Builder(this@ForgotVerificationActivity)
                            builder.setTitle("LearnCab")
                            builder.setMessage("Otp sent successfully")

                            builder.setPositiveButton("Okay") { dialog, _ ->
                                dialog.dismiss()
                            }
                            val alertDialog = builder.create()
                            alertDialog.show()
                        } else {
                            progressDialog!!.dismiss()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        progressDialog!!.dismiss()
                    }
                }
            }
        }

        val strErr = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                progressDialog!!.dismiss()
                AlertDialog.Builder(this@ForgotVerificationActivity).setTitle("LearnCab").setMessage("Otp could not be sent").setPositiveButton("Okay", null).show()
            }
        }

        val strReq = object : StringRequest(Request.Method.POST,
            url, strResp, strErr) {

            // No getHeaders override here, so the request uses Volley's default form-encoded body
            // type for these params.
            override fun getParams(): MutableMap<String, String> {

                val sendOtpData = HashMap<String, String>()
                sendOtpData["phone_number"] = emailOrNumberString!!
                sendOtpData["country_code"] = "91"
                Log.e("forgotOtp", "getParams: Data $sendOtpData")
                return sendOtpData
            }

        }
        val retryPolicy = DefaultRetryPolicy(
            600000, 1,
            1f
        )
        strReq.retryPolicy = retryPolicy
        queue.add(strReq)
    }

    /**
     * Restarts a two-minute countdown that ticks every 1000 ms and writes mm:ss to the label. When
     * it finishes, the label is reset to the full time and hidden, and the resend link appears.
     */
    private fun startTimer() {

        mCountDownTimer?.cancel()
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        mCountDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            override fun onFinish() {
                mTimerRunning = false
                // Resets the label to 02:00 before hiding it, so the next startTimer does not
                // briefly show a stale 00:00.
                resetTimer()
                timer.visibility = View.GONE
                didNotGetOtp.visibility = View.VISIBLE
            }
        }.start()

        mTimerRunning = true
        timer.visibility = View.VISIBLE
        didNotGetOtp.visibility = View.GONE
    }

    /**
     * Sets the time left back to the full start value and redraws the label, without touching the
     * running timer.
     */
    private fun resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        updateCountDownText()
    }

    /**
     * Whole seconds come from integer division, and minutes and seconds from /60 and %60. For
     * example, 95400 ms gives 95 s, which shows as "01:35". Both parts are zero-padded to two
     * digits.
     */
    private fun updateCountDownText() {
        val minutes = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60

        val timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)

        timer.text = timeLeftFormatted
    }


    override fun onStop() {
        super.onStop()
        if (mTimerRunning) {
            resetTimer()
        }
    }

    /**
     * Leaving the screen cancels the countdown for good and shows the resend link. Nothing
     * restarts the timer on return, so the user resends by tapping the link.
     */
    override fun onPause() {
        super.onPause()

        if (mTimerRunning) {
            mCountDownTimer!!.cancel()
            mTimerRunning = false
            resetTimer()
            didNotGetOtp.visibility = View.VISIBLE
            timer.visibility = View.GONE
        }

    }

    /**
     * Stops the queue's dispatchers so no queued request is sent after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
    }

    companion object {
        /**
         * 120000 ms is two minutes, which displays as "02:00". It lives in the companion object,
         * so all instances of this screen share it.
         */
        private var START_TIME_IN_MILLIS: Long = 120000
    }
}
