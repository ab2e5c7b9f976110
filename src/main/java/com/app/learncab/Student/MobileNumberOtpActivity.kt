/*
 * Collects a six-digit one-time code typed into six single-character boxes, sends it with the
 * phone number and country code to the check endpoint, and on success locks the form and opens
 * AccountDetailsActivity with the same values this screen received. onCreate reads the launching
 * extras into lateinit fields, wires text watchers that move focus between the boxes and toggle
 * the verify button, and starts a countdown during which the resend link is hidden. The verify
 * button feeds the joined code to verifyOtpServiceCall. The resend link, or the error text after a
 * failed check, calls sendOtpWebServiceCall, which restarts the countdown from full when the
 * server answers success. Both calls share one lazily built progress dialog and Volley queue, and
 * the timer methods share mTimeLeftInMillis as the duration the next countdown starts from.
 */
package com.app.learncab.Student

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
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
 * The extras must be in the launching intent before onCreate runs, because the request parameters
 * and the forwarded bundle read the lateinit fields filled from them.
 */
class MobileNumberOtpActivity : AppCompatActivity() {
    /**
     * Holds the countdown most recently started, and is replaced on each startTimer call. It is
     * cancelled before a restart after a resend and when the screen pauses.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set to true in startTimer and back to false on finish or pause. onPause and onStop check it
     * before touching the timer.
     */
    private var mTimerRunning: Boolean = false

    /**
     * Holds the remaining time that the next startTimer counts down from. Each tick overwrites it,
     * and resetTimer puts it back to the full duration.
     */
    private var mTimeLeftInMillis = START_TIME_IN_MILLIS
    /**
     * The "message" field of the last parsed response, written by both the check call and the
     * resend call.
     */
    private lateinit var message: String
    private lateinit var emailOrNumberString : String
    private lateinit var phoneNumberWithoutPlus : String
    private lateinit var selectedCourseId : String
    /**
     * Created on first use by progressDialog(), then reused for every request and dismissed only
     * by the response handlers.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var verifyButton : Button
    private lateinit var timer: CustomFontTextView
    private lateinit var category : String
    private lateinit var selectedCountryCode : String
    private lateinit var phoneNumber : String

    private lateinit var didNotGetOtp : CustomFontTextView
    private lateinit var didNotGetOtpError : CustomFontTextView
    private lateinit var otpMobileNumber : CustomFontTextView
    private lateinit var et1: EditText
    private lateinit var et2: EditText
    private lateinit var et3: EditText
    private lateinit var et4: EditText
    private lateinit var et5: EditText
    private lateinit var et6: EditText

    private lateinit var selectedCourseName : String
    private lateinit var didNotReceiveOtpLayout : LinearLayout
    private lateinit var otpSuccessLayout : LinearLayout
    private lateinit var notValidOtpLayout : LinearLayout
    private val uiHelper: UiHelper = UiHelper()
    /**
     * Built lazily by requestQueue(); onDestroy stops it and sets this back to null.
     */
    private var requestQueue: RequestQueue? = null

    companion object {
        /**
         * 120000 ms is two minutes, which updateCountDownText shows as 02:00.
         */
        private  var START_TIME_IN_MILLIS: Long = 120000
    }

    /**
     * The resend link uses a raw touch listener instead of a click listener, so the lint warning
     * about performClick is suppressed here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_otp)
        otpMobileNumber = findViewById(R.id.otp_mobile_number)
        timer = findViewById(R.id.mobile_back_to_login_texts)
        verifyButton = findViewById(R.id.mobile_number_verify_otp_button)
        didNotGetOtp = findViewById(R.id.mobile_back_to_login_text)
        didNotGetOtpError = findViewById(R.id.forgot_back_to_login_texts)
        didNotReceiveOtpLayout = findViewById(R.id.did_not_receive_otp_layout)
        notValidOtpLayout = findViewById(R.id.forgot_otp_error_layout)
        otpSuccessLayout = findViewById(R.id.otp_success_layout)
        et1 = findViewById(R.id.et1)
        et2 = findViewById(R.id.et2)
        et3 = findViewById(R.id.et3)
        et4 = findViewById(R.id.et4)
        et5 = findViewById(R.id.et5)
        et6 = findViewById(R.id.et6)
        et1.requestFocus()
        // Focus is requested twice. The result of this second call decides whether the soft
        // keyboard is forced to stay visible.
        if(et1.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // The same typeface from UiHelper is applied to the button and all six boxes.
        val typeFace = com.app.learncab.Student.enums.TypeFaceEnum.BUTTON_TEXT
        verifyButton.typeface= uiHelper.getTypeFace(typeFace , this )
        // Each of the seven keys must be present: a missing one throws at its !!. With no extras
        // at all, the fields stay unset and the read of emailOrNumberString below throws.
        var bundle  : Bundle? = intent.extras
        if(bundle !=null) {
            val emailOrNumber = bundle.getString("emailOrNumber")
           phoneNumberWithoutPlus =  bundle.getString("phoneNumberWithoutPlus")!!
            selectedCourseId =  bundle.getString("selectedCourseId")!!
           selectedCourseName =  bundle.getString("selectedCourseName")!!
           selectedCountryCode =  bundle.getString("selectedCountryCode")!!
           phoneNumber =  bundle.getString("phoneNumber")!!
            category =  bundle.getString("category")!!
            emailOrNumberString = emailOrNumber!!
        }
        Log.e("MobileNumberOtpActivity","" +emailOrNumberString)
       otpMobileNumber .setText(emailOrNumberString)
        et1.typeface= uiHelper.getTypeFace(typeFace , this )
        et2.typeface= uiHelper.getTypeFace(typeFace , this )
        et3.typeface= uiHelper.getTypeFace(typeFace , this )
        et4.typeface= uiHelper.getTypeFace(typeFace , this )
        et5.typeface= uiHelper.getTypeFace(typeFace , this )
        et6.typeface= uiHelper.getTypeFace(typeFace , this )

        // Each box holds one character. Typing into et1 moves focus to et2 and enables the button
        // only if at least one later box already has text. For example, with et2–et5 empty and et6
        // holding "5", typing "1" here enables the button.
        et1.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et2.requestFocus()
                    if(et2.text.toString().length == 0 && et3.text.toString().length == 0 && et4.text.toString().length == 0 && et5.text.toString().length == 0 && et6.text.toString().length == 0){
                        verifyButton.setEnabled(false)
                    }else{
                        verifyButton.setEnabled(true)
                    }
                } else if (s.length ==0) {
                    et1.clearFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Same pattern shifted by one: a character moves focus to et3 and checks et3–et6. Deleting
        // this box's character sends focus back to et1 and disables the button.
        et2.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et3.requestFocus()
                    if(et3.text.toString().length == 0 && et4.text.toString().length == 0 && et5.text.toString().length == 0 && et6.text.toString().length == 0){
                        verifyButton.setEnabled(false)
                    }else{
                        verifyButton.setEnabled(true)
                    }
                } else if (s.length ==0) {
                    et1.requestFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Filling et3 moves to et4 and checks et4–et6. Emptying it returns focus to et2.
        et3.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et4.requestFocus()
                    if(et4.text.toString().length == 0 && et5.text.toString().length == 0 && et6.text.toString().length == 0){
                        verifyButton.setEnabled(false)
                    }else{
                        verifyButton.setEnabled(true)
                    }
                } else if (s.length ==0) {
                    et2.requestFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Filling et4 moves to et5 and checks et5–et6. Emptying it returns focus to et3.
        et4.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et5.requestFocus()
                    if(et5.text.toString().length == 0 && et6.text.toString().length == 0){
                        verifyButton.setEnabled(false)
                    }else{
                        verifyButton.setEnabled(true)
                    }
                } else if (s.length ==0) {
                    et3.requestFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Filling et5 moves to et6 and checks only et6. Emptying it returns focus to et4.
        et5.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    et6.requestFocus()
                    if(et6.text.toString().length == 0){
                        verifyButton.setEnabled(false)
                    }else{
                        verifyButton.setEnabled(true)
                    }
                } else if (s.length ==0) {
                    et4.requestFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        et6.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // In the last box there is no next field. Filling it enables the button once the
                // other boxes hold digits too, and restores the bold text colour that a verified
                // code greys out.
                if (s.length == 1) {
                    // For example, with et1–et5 holding "12345", typing "6" enables the button. If
                    // any of those five is empty, the button stays disabled.
                    verifyButton.setEnabled(et1.text.isNotEmpty() && et2.text.isNotEmpty() && et3.text.isNotEmpty() && et4.text.isNotEmpty() && et5.text.isNotEmpty())
                    verifyButton.setTextColor(resources.getColor(R.color.boldFontColor))

                } else if (s.length ==0) {
                    // Deleting the last digit steps focus back to et5 so the user can keep
                    // deleting.
                    et5.requestFocus()
                    verifyButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }
        })

        verifyButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // Trimmed box contents are joined in order. Empty boxes add nothing, so "1", "",
                // "3", "4", "5", "6" sends "13456".
                val code = et1.text.toString().trim() +  et2.text.toString().trim() +  et3.text.toString().trim() +  et4.text.toString().trim() +  et5.text.toString().trim() +  et6.text.toString().trim()
                verifyOtpServiceCall(code)
            }

        })
        // The call fires on ACTION_DOWN only, and returning true consumes the whole gesture. The
        // link is hidden while the countdown runs, so a resend is reachable only after the
        // countdown finishes or the screen pauses.
        didNotGetOtp.setOnTouchListener(object : View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.getAction() == MotionEvent.ACTION_DOWN) {
                    sendOtpWebServiceCall()
                }
                return true
            }

        })
        timer.setVisibility(View.VISIBLE)
        didNotGetOtp.setVisibility(View.GONE)
        // The first countdown starts from mTimeLeftInMillis, which is still the full two minutes
        // at this point.
        startTimer()
    }
    /**
     * Builds one indeterminate dialog on first use and returns that same instance afterwards. It
     * can't be cancelled by the user, so only the response and error handlers close it.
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
     * Sets the message on the shared dialog and returns it. Both network calls use this overload
     * before calling show().
     */
    private fun progressDialog( dialogText : String): ProgressDialog{
        progressDialog().setMessage(dialogText) ;
        return  progressDialog()
    }
    /**
     * Creates one Volley queue on the application context and keeps it. After onDestroy clears the
     * field, the next call would build a fresh queue.
     */
    private fun requestQueue(): RequestQueue {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(applicationContext)
        }
        return requestQueue!!
    }
    /**
     * Shows the dialog and posts code, phone_number and country_code as form fields. The "message"
     * in the JSON reply decides between unlocking the next step, showing the invalid-code layout,
     * or just closing the dialog.
     */
    fun verifyOtpServiceCall(otpCode : String) {
        // The request goes on the activity's shared request queue.
        progressDialog("Loading...").show()
        val queue = requestQueue()
        var url = ApiUtils.BASE_URL + "register/check_otp"
        Log.e("forgotVerificationUrl", "" + url)
        // Volley sends DEPRECATED_GET_OR_POST as a POST when the request has a body, which the
        // getParams override below supplies.
        val sr = object : StringRequest(Method.DEPRECATED_GET_OR_POST,url,
            object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    Log.e("forgotVerification", "onResponse: response " + response)
                    if (response != null) {
                        try {
                            val jsonObject = JSONObject(response!!)
                          message = jsonObject.getString("message")
                            // Both messages are compared ignoring case. Any other message, or
                            // a body that is not JSON, only closes the progress dialog.
                            if(message .equals("success",true)){
                               // On success the error layout is hidden and the normal layout
                               // shown. The button, all boxes and the resend link are disabled and
                               // greyed, and the button reads VERIFIED, so the code can't be sent
                               // again from this screen.
                               progressDialog!!.dismiss();
                                notValidOtpLayout.setVisibility(View.INVISIBLE)
                                didNotReceiveOtpLayout.setVisibility(View.VISIBLE)
                                verifyButton.setEnabled(false);
                                val simpleProgressBar=findViewById<ProgressBar>(R.id.progressBar)
                              simpleProgressBar.setProgress(90);
                               otpSuccessLayout.setVisibility(View.VISIBLE)
                                verifyButton.setTextColor(resources.getColor(R.color.hide_text_color));
                                verifyButton.setText("VERIFIED")
                                et1.setEnabled(false);
                                et2.setEnabled(false);
                                et3.setEnabled(false);
                                et4.setEnabled(false);
                                et5.setEnabled(false);
                                et6.setEnabled(false);
                                didNotGetOtp.setEnabled(false);
                                didNotGetOtp .setTextColor(resources.getColor(R.color.hide_text_color))
                                // The seven values read in onCreate are forwarded under the same
                                // keys. This activity is not finished, so going back shows the
                                // locked, verified form.
                                var intent = Intent(this@MobileNumberOtpActivity, AccountDetailsActivity::class.java)
                                var bundle: Bundle = Bundle()
                                bundle.putString("emailOrNumber", emailOrNumberString)
                                bundle.putString("selectedCourseId", selectedCourseId)
                                bundle.putString("selectedCourseName", selectedCourseName)
                                bundle.putString("phoneNumberWithoutPlus", phoneNumberWithoutPlus)
                                bundle.putString("selectedCountryCode", selectedCountryCode)
                                bundle.putString("phoneNumber",phoneNumber )
                                bundle.putString("category",category )

                                intent.putExtras(bundle)
                                startActivity(intent)
                            }else if(message.equals("Invalid otp",true))
                            {
                                progressDialog!!.dismiss()
                                notValidOtpLayout.setVisibility(View.VISIBLE)
                                didNotReceiveOtpLayout.setVisibility(View.INVISIBLE)
                                // setOnClickListener replaces any earlier listener, so repeated
                                // invalid replies leave just one handler on the error text, which
                                // asks for a new code.
                                didNotGetOtpError.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(show: View?) {
                                        sendOtpWebServiceCall()

                                    }
                                })
                            }else{
                                progressDialog!!.dismiss()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            progressDialog?.dismiss()
                        }

                    }

                }


            },
            object : Response.ErrorListener {
                // Any network or server error shows the same invalid-code layout and resend
                // handler as a reply of "Invalid otp".
                override fun onErrorResponse(error: VolleyError?) {
                        progressDialog!!.dismiss();
                    notValidOtpLayout.setVisibility(View.VISIBLE)
                    didNotReceiveOtpLayout.setVisibility(View.INVISIBLE)

                    didNotGetOtpError.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(showErr: View?) {
                            sendOtpWebServiceCall()
                        }
                    })

                }

            }) {
            // Volley calls this when it builds the form body. The phone number and country code
            // come from the launching extras.
            override fun getParams(): MutableMap<String, String> {
                var data = HashMap<String, String>()
                data.put("code",otpCode)
                data.put("phone_number",phoneNumber)
                data.put("country_code",selectedCountryCode)

                // the one-time code is kept out of the log
                Log.e("forgotVerification", "getParams: Data " + (data - "code"))
                return data;
            }

            override fun getHeaders(): MutableMap<String, String> {
                var data = HashMap<String, String>()
                data.put("Content-Type", "application/x-www-form-urlencoded")
                Log.e("forgotOtp", "getHeaderParams: Data " + data)
                return data;
            }
        }
        // 600000 ms is ten minutes per attempt, with Volley's default retry count and backoff
        // multiplier. The non-cancellable dialog stays up for the whole wait.
        val socketTimeout = 600000
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        sr.setRetryPolicy(policy)
        // Adding the request starts it asynchronously. Volley delivers both listeners on the main
        // thread, which lets them touch the views directly.
        queue.add(sr)


    }
    /**
     * Posts phone_number and country_code to the resend endpoint. A "success" message restarts the
     * countdown and confirms with an alert; any other message, a non-JSON body or an error only
     * closes the progress dialog.
     */
    fun sendOtpWebServiceCall(){
        progressDialog("Loading...").show()
        val queue = requestQueue()
        var url = ApiUtils.BASE_URL + "register/resendotp"
        Log.e("forgotOtpUrl", "" + url)
        val sr = object : StringRequest(Method.POST,url,
            object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    Log.e("forgotOtp", "onResponse: response " + response)
                    if (response != null) {
                        try {
                            val jsonObject = JSONObject(response!!)
                            message = jsonObject.getString("message")
                            if(message .equals("success",true)){
                                progressDialog!!.dismiss();
                                timer.setVisibility(View.VISIBLE)
                                didNotGetOtp.setVisibility(View.GONE)
                                // The old timer is cancelled first so that two timers don't write
                                // to the same text. resetTimer must run before startTimer, because
                                // startTimer reads mTimeLeftInMillis: after a pause left it at
                                // 120000, or a tick left it at 40000, the new countdown still
                                // starts at 02:00.
                                mCountDownTimer?.cancel()
                                resetTimer()
                                startTimer()
                                // A plain confirmation whose only button closes it.
                                var alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this@MobileNumberOtpActivity)
                                alertDialogBuilder.setTitle("LearnCab")
                                alertDialogBuilder.setMessage("Otp sent successfully")
                                alertDialogBuilder.setPositiveButton("Okay", object: DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        di!!.dismiss()
                                    }
                                })
                                var alertDialog: AlertDialog = alertDialogBuilder.create()
                                alertDialog.show()

                            }else{
                                progressDialog!!.dismiss()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            progressDialog?.dismiss()
                        }

                    }

                }


            },
            object : Response.ErrorListener {
                // On error the resend link stays as it was, so the user can try again.
                override fun onErrorResponse(error: VolleyError?) {
                    progressDialog?.dismiss()
                }

            }) {
            // Same fields as the check call minus the code. No custom headers are set here.
            override fun getParams(): MutableMap<String, String> {
                var data = HashMap<String, String>()
                data.put("phone_number",phoneNumber)
                data.put("country_code",selectedCountryCode)

                Log.e("forgotOtp", "getParams: Data " + data)
                return data;
            }

        }
        val socketTimeout = 600000
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        sr.setRetryPolicy(policy)
        queue.add(sr)



    }
    /**
     * Counts down from mTimeLeftInMillis in one-second ticks, storing and redrawing the remainder
     * on each tick. It also hides the resend link, so callers don't have to.
     */
    private fun startTimer() {
        mCountDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            // On finish the stored time goes back to full, so a later start gets the whole two
            // minutes, and the timer text is swapped for the resend link.
            override fun onFinish() {
                mTimerRunning = false
                resetTimer()
                timer.setVisibility(View.GONE)
                didNotGetOtp.setVisibility(View.VISIBLE)

            }
        }.start()
        mTimerRunning = true
        timer.setVisibility(View.VISIBLE)
        didNotGetOtp.setVisibility(View.GONE)

    }

    /**
     * Only the stored value and the text change; a running timer keeps ticking and will overwrite
     * both. Callers that need it stopped cancel mCountDownTimer themselves.
     */
    private fun resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        updateCountDownText()
    }

    private fun updateCountDownText() {
        // Milliseconds are truncated to whole seconds and then split. For example, 95999 ms gives
        // 95 s, 1 minute and 35 seconds, shown as "01:35".
        val minutes = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60
        val timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        timer.setText(timeLeftFormatted)
    }
    /**
     * When a countdown is marked running, this puts the stored time and text back to the full
     * duration; the timer object itself is not touched here.
     */
    override fun onStop() {
        super.onStop()

        if (mTimerRunning) {
            resetTimer()
        }
    }
    /**
     * Stops the queue's dispatchers and drops the reference along with them.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
        requestQueue = null
    }
    /**
     * Leaving the screen ends the countdown at once, and the resend link is shown in its place.
     * Nothing in this class restarts the countdown afterwards, so the link stays until a resend
     * succeeds.
     */
    override fun onPause() {
        super.onPause()

        if (mTimerRunning) {
            // The !! holds because mTimerRunning becomes true only in startTimer, after
            // mCountDownTimer has been assigned.
            mCountDownTimer!!.cancel()
            mTimerRunning = false
            resetTimer()
                didNotGetOtp.setVisibility(View.VISIBLE)
            timer.setVisibility(View.GONE)

        }


    }

}
