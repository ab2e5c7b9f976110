package com.app.learncab.Student

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.UiHelper
import com.hbb20.CountryCodePicker

import org.json.JSONException
import org.json.JSONObject

/**
 * Collects a phone number next to a country picker and posts it with the picker's country code to
 * the send_otp endpoint. A "success" reply leads, after an alert, to MobileNumberOtpActivity. The
 * "phone number is invalid" and "already exists" replies and HTTP 400 errors show the inline error
 * area and a sign-in link to LoginActivity. HTTP 404 shows an alert instead.
 */
class MobileNumberVerifyActivity : AppCompatActivity() {
    private lateinit var getOtpButton : Button
    lateinit var mobileNumberEditText:EditText
    var progressDialog: ProgressDialog? = null
    /**
     * Set from the "message" field of each parsed response, just before the branches compare it,
     * so it always holds the latest server reply.
     */
    lateinit var message:String
    lateinit var mobileNumberError:LinearLayout
    lateinit var mobileNumberErrorMessage:CustomFontTextView
    lateinit var trySignInText:CustomFontTextView
    private var selectedCountryCode: String? = null
    private var selectedCountryCodeWithPlus: String? = null
    lateinit var countryCodePicker:CountryCodePicker
    /**
     * These three are set only from the launching intent's extras, and the success and sign-in
     * paths read them, so the activity expects to be started with all three keys present.
     */
    lateinit var selectedCourseId:String
    lateinit var selectedCourseName:String
    lateinit var category:String
    private val uiHelper = UiHelper()
    /**
     * Created lazily by getOtpServiceCall and released in onDestroy, so the activity owns at most
     * one queue at a time.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * Stopping the queue halts its dispatchers, so queued requests are not sent after the screen
     * is gone. Clearing the reference makes any later call build a fresh queue.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }
    @SuppressLint("CutPasteId", "SetTextI18n", "WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_verify)
        getOtpButton = findViewById(R.id.mobile_verify_otp_button)
        mobileNumberEditText = findViewById(R.id.mobile_verify_field_value)
        mobileNumberError = findViewById(R.id.mobile_number_otp_error_layout)
        countryCodePicker = findViewById(R.id.country_code_picker)
        // Links the picker to the number field, so the picker library treats the field's text as
        // the carrier number for the selected country.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberEditText)
        getOtpButton = findViewById(R.id.mobile_verify_otp_button)
        mobileNumberErrorMessage = findViewById(R.id.mobile_number_otp_error_value)
        trySignInText =findViewById(R.id.try_sign_in_texts)
        getOtpButton.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        val customFont = Typeface.createFromAsset(assets, "fonts/NunitoSans-Regular.ttf")
        mobileNumberEditText.typeface = customFont
        mobileNumberEditText.requestFocus()
        // The soft keyboard is forced visible only when the field actually took focus, so the user
        // can type straight away.
        val isFocused: Boolean = mobileNumberEditText.requestFocus()
        if (isFocused) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        Log.e("getVAlue", "===>" + countryCodePicker.selectedCountryCode)
        val intent = intent
        val extras = intent.extras
        // Without extras the course and category fields stay uninitialized. With extras, each of
        // the three keys must be present, or the !! throws a NullPointerException here.
        if (extras != null) {
            selectedCourseId = extras.getString("selectedCourseId")!!
            selectedCourseName = extras.getString("selectedCourseName")!!
            category = extras.getString("category")!!
            Log.e("MobileNumberVerify","===>"+selectedCourseId)
            Log.e("MobileNumberVerify","===>"+selectedCourseName)
            Log.e("MobileNumberVerify","===>"+category)

        }
        // The emptiness check guards the request even while the button is still clickable, for
        // example before the text watcher has run once. An empty field makes the tap do nothing.
        getOtpButton.setOnClickListener{
            if (mobileNumberEditText.text.toString().isNotEmpty()){
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard's current state. Because the keyboard was
                // forced visible on entry, this normally hides it before the progress dialog
                // appears.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0)
                getOtpServiceCall()
            }

        }

        // Keeps the button's clickability and colour in step with whether the field has text.
        mobileNumberEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()){
                    getOtpButton.isClickable = false
                    getOtpButton.setTextColor(resources.getColor(R.color.hide_text_color))
                    // Clearing the field also hides any earlier server error, so a stale message
                    // does not stay next to an empty field.
                    mobileNumberError.visibility = View.INVISIBLE
                }else{
                    getOtpButton.isClickable = true
                    getOtpButton.setTextColor(resources.getColor(R.color.boldFontColor))
                }
            }
        })
    }
    /**
     * Builds one dialog on first use and reuses it for every later call. It cannot be cancelled,
     * so it stays up until one of the response listeners dismisses it. Those listeners use
     * progressDialog!!, which relies on getOtpServiceCall having created the dialog first.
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
     * Sets the text on the shared dialog and returns that same instance, so show() acts on the
     * dialog the listeners later dismiss.
     */
    private fun progressDialog(dialogText: String): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }
    /**
     * Shows the progress dialog, then enqueues a form-encoded POST of phone_number and
     * country_code. Every response path, JSON parse failures and network errors all dismiss the
     * dialog before doing anything else.
     */
    private fun getOtpServiceCall() {
        progressDialog("Loading...").show()
        // The request queue is built on the first tap and reused afterwards.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
            val forgotOtpUrl: String = ApiUtils.BASE_URL+"register/send_otp"
            Log.e("forgotOtpUrl", "" + forgotOtpUrl)
            // An anonymous StringRequest subclass, so getParams and getHeaders can read the
            // current field and picker values when Volley builds the request.
            val sr3: StringRequest = object : StringRequest(Request.Method.POST, forgotOtpUrl,
                Response.Listener { response ->
                    Log.e("forgotOtp", "onResponse: response $response")
                    if (response != null) {
                        try {
                            // JSONObject and getString throw JSONException when the body is not
                            // JSON or has no "message" key. The catch below then only closes the
                            // dialog.
                            val jsonObject = JSONObject(response)
                            message = jsonObject.getString("message")
                            // Server messages are matched as whole strings, ignoring case only, so
                            // any change to the server's wording or spelling sends the response to
                            // the last branch, which only closes the dialog.
                            if (message.equals("success",true)) {
                                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                                progressBar.progress = 60
                                progressDialog!!.dismiss()
                                mobileNumberError.visibility = View.INVISIBLE
                                // Navigation happens only when the user taps Okay, not as soon as
                                // the OTP is reported as sent.
                                val builder = AlertDialog.Builder(this@MobileNumberVerifyActivity)
                                builder.setTitle("LearnCab")
                                builder.setMessage("OTP sent to your mobile number")
                                builder.setPositiveButton("Okay") { dialog, which ->
                                    dialog.dismiss()
                                    val intent = Intent(
                                        this@MobileNumberVerifyActivity,
                                        MobileNumberOtpActivity::class.java
                                    )
                                    val args = Bundle()
                                    // With a picker value of "+91" and field text "9876543210",
                                    // emailOrNumber becomes "+919876543210" and
                                    // phoneNumberWithoutPlus becomes "919876543210". phoneNumber
                                    // keeps the field text alone.
                                    args.putString(
                                        "emailOrNumber",
                                        countryCodePicker.selectedCountryCodeWithPlus.toString()+ mobileNumberEditText.text.toString()
                                    )
                                    args.putString("selectedCourseId", selectedCourseId)
                                    args.putString("selectedCourseName", selectedCourseName)
                                    args.putString("phoneNumberWithoutPlus",countryCodePicker.selectedCountryCode.toString()+ mobileNumberEditText.text.toString())
                                    args.putString("selectedCountryCode",countryCodePicker.selectedCountryCode.toString())
                                    args.putString("phoneNumber",mobileNumberEditText.text.toString())
                                    args.putString("category",category)
                                    intent.putExtras(args)

                                    // This activity is not finished, so pressing back from the OTP
                                    // screen returns here with the number still filled in.
                                    startActivity(intent)

                                }
                                val alertDialog = builder.create()
                                alertDialog.show()
                            } else if (message.equals("phone number is invalid",true)) {
                                progressDialog!!.dismiss()
                                mobileNumberError.visibility = View.VISIBLE
                                mobileNumberErrorMessage.text = message
                                trySignInText.setOnClickListener {
                                    val intent = Intent(this@MobileNumberVerifyActivity, LoginActivity::class.java)
                                    val args = Bundle()
                                    args.putString("messageFrom","mobileNumberVerifyActivity")
                                    args.putString("loginHeading","Welcome Back!")
                                    args.putString("loginSubHeading","Sign in to continue learning.")
                                    args.putString("category",category)
                                    intent.putExtras(args)
                                    startActivity(intent)
                                }

                            }else if (message.equals("Number already Exist please try with diffrent Number",true)) {
                                progressDialog!!.dismiss()
                                mobileNumberError.visibility = View.VISIBLE
                                mobileNumberErrorMessage.text = message
                                trySignInText.setOnClickListener {
                                    val intent = Intent(this@MobileNumberVerifyActivity, LoginActivity::class.java)
                                    val args = Bundle()
                                    args.putString("messageFrom","mobileNumberVerifyActivity")
                                    args.putString("loginHeading","Welcome Back!")
                                    args.putString("loginSubHeading","Sign in to continue learning.")
                                    args.putString("category",category)
                                    intent.putExtras(args)
                                    startActivity(intent)
                                }

                            } else {
                                progressDialog!!.dismiss()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            progressDialog!!.dismiss()
                        }
                    }
                },

                Response.ErrorListener { error ->
                    progressDialog!!.dismiss()
                    // networkResponse is null when no HTTP response arrived (timeout, no connection)
                    if ( error.networkResponse?.statusCode==404){
                       mobileNumberError.visibility = View.INVISIBLE
                            val builder = AlertDialog.Builder(this@MobileNumberVerifyActivity)
                            builder.setTitle("LearnCab")
                            builder.setMessage("Invalid Phone number")
                            builder.setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            val alertDialog = builder.create()
                            alertDialog.show()
                    }else if (error.networkResponse?.statusCode==400){
                        mobileNumberError.visibility = View.VISIBLE
                        trySignInText.setOnClickListener {
                            val intent = Intent(this@MobileNumberVerifyActivity, LoginActivity::class.java)
                            val args = Bundle()
                            args.putString("messageFrom","mobileNumberVerifyActivity")
                            args.putString("loginHeading","Welcome Back!")
                            args.putString("loginSubHeading","Sign in to continue learning.")
                            args.putString("category",category)
                            intent.putExtras(args)
                            startActivity(intent)
                        }
                    } }
            ) {
                // Volley form-encodes these fields as the POST body. country_code is the picker's
                // code without the plus sign, and phone_number is the field text as typed.
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["phone_number"] = mobileNumberEditText.text.toString()
                    val selectedCountryCode: String = countryCodePicker.selectedCountryCode
                    params["country_code"] = selectedCountryCode
                    Log.e("forgotOtp", "getParams: Data $params")
                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/x-www-form-urlencoded"
                    Log.e("forgotOtp", "getHeaderParams: Data $params")
                    return params
                }
            }
            // Each attempt may wait 600000 ms (ten minutes) with the library's default retry
            // count. The 1.0 backoff multiplier keeps the timeout the same on every retry.
            sr3.retryPolicy = DefaultRetryPolicy(
                600000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f
            )
            // Enqueuing starts the request. Volley delivers the listener callbacks on the main
            // thread, which lets them touch views directly.
            queue.add(sr3)
    }
}
