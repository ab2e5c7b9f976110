/*
 * Lets a user ask for a password-reset OTP, with the screen set up for one of two categories
 * passed in the launching intent's extras. For "school" the field takes a phone number of at most
 * 10 characters, and for "professional" it takes an email address. The send button's click handler
 * trims and checks the input, shows an inline error and a red field background on failure, and
 * otherwise calls the matching Volley request method. Both request methods share one RequestQueue,
 * created lazily on the first send and stopped in onDestroy. A "success" reply, once its alert is
 * confirmed, opens ForgotVerificationActivity with the typed value and the category.
 */
package com.app.learncab.Student

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.UiHelper

import org.json.JSONException
import org.json.JSONObject

class ForgotPasswordActivity : AppCompatActivity() {
    private lateinit var mForgotPasswordEditText : EditText
    private lateinit var mForgotEmailPasswordSubHeading : CustomFontTextView
    private lateinit var mForgotEmailPasswordEditName : CustomFontTextView
    private lateinit var mBackToLoginText : CustomFontTextView
    private lateinit var mForgotPasswordEmailLayout :LinearLayout
    private lateinit var mForgotEmailPasswordError : CustomFontTextView
    private val uiHelper = UiHelper()
    /**
     * Null until the first send press, then reused by both request methods; onDestroy stops it.
     */
    private var mRequestQueue: RequestQueue? = null
    /**
     * Set from the "category" extra in onCreate and compared case-insensitively with "school" and
     * "professional". Any other value leaves the layout's own labels, and the click handler then
     * does nothing.
     */
    lateinit var category : String
    /**
     * Holds the "message" field of the latest reply; the response handlers compare it with
     * "success".
     */
    lateinit var message : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        mForgotPasswordEditText = findViewById(R.id.forgot_password_edit_text)
        mForgotEmailPasswordSubHeading = findViewById(R.id.please)
        mForgotEmailPasswordEditName = findViewById(R.id.textView1)
        mBackToLoginText = findViewById(R.id.forgot_back_to_login_text)
        mForgotPasswordEmailLayout = findViewById(R.id.forgot_page_edit_text_layout)
        mForgotEmailPasswordError = findViewById(R.id.forgot_password_error)
        // Only the input field gets this asset font; the button takes its face from UiHelper
        // instead.
        var roboregular = Typeface.createFromAsset(assets, "fonts/NunitoSans-SemiBold.ttf")
        mForgotPasswordEditText.setTypeface(roboregular)
        val button :Button = findViewById(R.id.forgot_send_otp_button)
        button.setTypeface(uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT,this))

        val intent = intent
        val b = intent.extras
        if (b != null)
        {
            category= b.getString("category")!!
        }

        if(category.equals("school",true)){
            mForgotEmailPasswordSubHeading.setText("Please enter your registered mobile number to reset password")
            mForgotEmailPasswordEditName.setText("Phone Number")
            mForgotPasswordEditText.setHint("Enter your mobile number")
            mForgotPasswordEditText.setInputType(InputType.TYPE_CLASS_PHONE)
            // The LengthFilter caps the field at 10 characters. Because of that cap, the later "<
            // 10" check passes only when the text is exactly 10 characters long.
            var InputFilterArray = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            mForgotPasswordEditText.setFilters(InputFilterArray)
            findViewById<Button>(R.id.forgot_send_otp_button).text="SEND OTP"

            // Greys the label and makes the button clickable with bold text once any text is
            // present, and reverses all three when the field is emptied. The nested length == 0
            // test always holds inside the else branch, since a length can't be negative.
            mForgotPasswordEditText.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if(s.length > 0)
                    {
                        mForgotEmailPasswordEditName.setTextColor(resources.getColor(R.color.hide_text_color))
                        findViewById<Button>(R.id.forgot_send_otp_button).isClickable=true
                        findViewById<Button>(R.id.forgot_send_otp_button).setTextColor(resources.getColor(R.color.boldFontColor))
                    }else
                    {
                        if(s.length == 0){
                            mForgotEmailPasswordEditName.setTextColor(resources.getColor(R.color.boldFontColor))
                            findViewById<Button>(R.id.forgot_send_otp_button).isClickable=false
                            findViewById<Button>(R.id.forgot_send_otp_button).setTextColor(resources.getColor(R.color.hide_text_color))
                        }
                    }
                }
                override fun beforeTextChanged(s: CharSequence, start: Int,
                                               count: Int, after: Int)
                {

                }
                override fun onTextChanged(s: CharSequence, start: Int,
                                           before: Int, count: Int)
                {

                }
            })
        }
        else if(category.equals("professional",true)){
            mForgotEmailPasswordSubHeading.setText("Please enter your registered email to reset password")
            mForgotEmailPasswordEditName.setText("Email")
            mForgotPasswordEditText.setHint("Enter your email id")
            mForgotPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            findViewById<Button>(R.id.forgot_send_otp_button).text="SEND OTP"

            // Same toggling as the phone watcher, attached only in the email case.
            mForgotPasswordEditText.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if(s.length > 0)
                    {
                        mForgotEmailPasswordEditName.setTextColor(resources.getColor(R.color.hide_text_color))
                        findViewById<Button>(R.id.forgot_send_otp_button).isClickable=true
                        findViewById<Button>(R.id.forgot_send_otp_button).setTextColor(resources.getColor(R.color.boldFontColor))
                    }else
                    {
                        if(s.length == 0){
                            mForgotEmailPasswordEditName.setTextColor(resources.getColor(R.color.boldFontColor))
                            findViewById<Button>(R.id.forgot_send_otp_button).isClickable=false
                            findViewById<Button>(R.id.forgot_send_otp_button).setTextColor(resources.getColor(R.color.hide_text_color))
                        }
                    }
                }
                override fun beforeTextChanged(s: CharSequence, start: Int,
                                               count: Int, after: Int)
                {

                }
                override fun onTextChanged(s: CharSequence, start: Int,
                                           before: Int, count: Int)
                {

                }
            })
        }

        // Delegates to onBackPressed, so this link acts like the system back key.
        mBackToLoginText.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })


        // setOnClickListener makes the button clickable, so before the first edit it accepts
        // presses. At that point this handler's own empty-input check is what stops a blank send.
        findViewById<Button>(R.id.forgot_send_otp_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(category.equals("school",true)){
                    var str = mForgotPasswordEditText.text.toString()
                    var startPos = 0
                    // Moves startPos forward past leading characters at or below the space
                    // character, then moves endPos back past trailing ones. This gives the same
                    // bounds as a whitespace trim.
                    var endPos = str.length - 1
                    var isStartFound = false
                    while (startPos <= endPos) {
                        var c = if (!isStartFound) str[startPos] else str[endPos]
                        val isWhiteSpace = c <= ' '
                        if (!isStartFound) {
                            if (!isWhiteSpace) isStartFound = true else startPos++
                        } else {
                            if (!isWhiteSpace) break else endPos--
                        }
                    }
                    // For "  98 " the loop ends with startPos 2 and endPos 3, so str becomes "98".
                    // All-whitespace input ends with startPos one past endPos, which gives an
                    // empty string.
                    str = str.subSequence(startPos, endPos + 1) as String
                    if (str.toString().length == 0) {
                        mForgotEmailPasswordError.visibility = View.VISIBLE
                        mForgotEmailPasswordError.setText("Enter your phone number")
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                        return
                    } else if(mForgotPasswordEditText.text.toString().length < 10) {
                        mForgotEmailPasswordError.visibility = View.VISIBLE
                        mForgotEmailPasswordError.setText("Enter valid phone number")
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                        return
                    }
                    else{
                        // Clears an earlier error before sending. INVISIBLE rather than GONE keeps
                        // the error row's space in the layout.
                        mForgotEmailPasswordError.visibility = View.INVISIBLE
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.edittext_background)
                    }
                    schoolsSendOtpWebServiceCall()
                }
                else if(category.equals("professional",true)){
                    // Same trimming loop as the school branch; its result is used only for the
                    // empty check.
                    var str = mForgotPasswordEditText.text.toString()
                    var startPos = 0
                    var endPos = str.length - 1
                    var isStartFound = false
                    while (startPos <= endPos) {
                        var c = if (!isStartFound) str[startPos] else str[endPos]
                        val isWhiteSpace = c <= ' '
                        if (!isStartFound) {
                            if (!isWhiteSpace) isStartFound = true else startPos++
                        } else {
                            if (!isWhiteSpace) break else endPos--
                        }
                    }
                    str = str.subSequence(startPos, endPos + 1) as String
                    if (str.toString().length == 0) {
                        mForgotEmailPasswordError.visibility = View.VISIBLE
                        // The empty-input text comes from a string resource here, unlike the
                        // literal messages in the other branches.
                        mForgotEmailPasswordError.setText(R.string.enter)
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                        return
                    } else if(!Patterns.EMAIL_ADDRESS.matcher(mForgotPasswordEditText.text.toString()).matches()) {
                        mForgotEmailPasswordError.visibility = View.VISIBLE
                        mForgotEmailPasswordError.setText("Enter valid email id")
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                        return
                    }
                    else{
                        mForgotEmailPasswordError.visibility = View.INVISIBLE
                        mForgotPasswordEmailLayout.setBackgroundResource(R.drawable.edittext_background)
                    }
                    sendOtpWebServiceCall()
                }
            }
        })
    }
    /**
     * Sends the email-case OTP request and drives the dialogs from its reply. A non-cancelable
     * progress dialog covers the screen until one of the branches below dismisses it. The reply's
     * "message" then decides between moving on and showing the server's text.
     */
    fun sendOtpWebServiceCall() {
        val dialog = ProgressDialog(this)
        dialog.setMessage("Loading..")
        dialog.setCancelable(false)
        dialog.show()
        // Reuses one RequestQueue across presses.
        val queue = mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
        val baseUrl = ApiUtils.BASE_URL + "register/forgotpassword/sendotp"
        Log.e("forgotOtpUrl", "" + baseUrl)
        // With this method constant, Volley picks the HTTP verb from whether the request produces
        // a body rather than using a fixed one.
        val request: StringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, baseUrl, object : Response.Listener<String> {
            override fun onResponse(it: String?) {
                Log.e("forgotOtp", "onResponse: response $it")
                if (it != null) {
                    try {
                        val newResponseObject = JSONObject(it)
                        // getString throws JSONException when "message" is absent; the catch below
                        // closes the dialog.
                        message = newResponseObject.getString("message")
                        if (message.equals("success", true)) {
                            dialog.dismiss()
                            // The server's "result" text becomes the alert message; if that key is
                            // missing, getString throws into the catch below.
                            val result = newResponseObject.getString("result")

                            val alertDialog = AlertDialog.Builder(this@ForgotPasswordActivity)
                            alertDialog.setTitle("LearnCab")
                            alertDialog.setMessage(result)
                            // Only the Okay press moves on. The intent carries the raw field text
                            // under "emailOrNumber" plus the category, and since finish() is not
                            // called, this activity stays on the back stack.
                            alertDialog.setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                                val intent = Intent(this@ForgotPasswordActivity, ForgotVerificationActivity::class.java)
                                val b = Bundle()
                                b.putString("emailOrNumber", mForgotPasswordEditText.text.toString())
                                b.putString("category", category)
                                intent.putExtras(b)
                                startActivity(intent)
                            }
                            val alert: AlertDialog = alertDialog.create()
                            alert.show()
                        }else{
                            dialog.dismiss()
                            val alertDialog = AlertDialog.Builder(this@ForgotPasswordActivity)
                            alertDialog.setTitle("LearnCab")
                            alertDialog.setMessage(message)
                            alertDialog.setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            val alert: AlertDialog = alertDialog.create()
                            alert.show()
                        }
                    } catch (e: JSONException) {
                        dialog.dismiss()
                        e.printStackTrace()
                    }
                }
            }
        }, Response.ErrorListener { error ->
            dialog.dismiss()
            val alertDialog = AlertDialog.Builder(this@ForgotPasswordActivity)
            alertDialog.setTitle("LearnCab")
            alertDialog.setMessage("Email not found please try with registered one")
            alertDialog.setPositiveButton("Okay") { dialog, which ->
                dialog.dismiss()
            }
            val alert: AlertDialog = alertDialog.create()
            alert.show()
        }){
            // Volley calls this when it builds the request body, so the value comes from the field
            // at that moment rather than at click time.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["phone_number"]=""+mForgotPasswordEditText.text.toString()
                Log.e("forgotOtp", "getParams: Data $params")
                return params
            }
            // Returns only the form content type, replacing Volley's default header map for this
            // request.
            public override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/x-www-form-urlencoded"
                Log.e("forgotOtp", "getHeaderParams: Data $params")
                return params
            }
        }
        // A timeout of 600000 ms is ten minutes per attempt. DefaultRetryPolicy retries with
        // Volley's default count and raises the timeout by the backoff multiplier on each retry.
        val socketTimeout = 600000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        queue.add(request)
    }

    /**
     * Phone-case counterpart of sendOtpWebServiceCall. It posts to the school endpoint with a
     * fixed country code and shows a fixed success text instead of a server field. On a network
     * error it only closes the progress dialog, with no alert.
     */
    fun schoolsSendOtpWebServiceCall() {
        val dialog = ProgressDialog(this)
        dialog.setMessage("Loading..")
        dialog.setCancelable(false)
        dialog.show()
        val queue = mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
        val baseUrl = ApiUtils.BASE_URL + "register/school/forgotpassword/send_otp"
        Log.e("forgotOtpUrl", "" + baseUrl)
        // Uses an explicit POST and no header override, so Volley's default form-encoded body type
        // applies to the params below.
        val request: StringRequest = object : StringRequest(Request.Method.POST, baseUrl, object : Response.Listener<String> {
            override fun onResponse(it: String?) {
                Log.e("forgotOtp", "onResponse: response $it")
                if (it != null) {
                    try {
                        val newResponseObject = JSONObject(it)
                        // Only "success" (any case) leads on; other messages are shown as is.
                        message = newResponseObject.getString("message")
                        if (message.equals("success", true)) {
                            dialog.dismiss()
                            val alertDialog = AlertDialog.Builder(this@ForgotPasswordActivity)
                            alertDialog.setTitle("LearnCab")
                            alertDialog.setMessage("Otp sent successfully")
                            // As in the email path, only the Okay press opens
                            // ForgotVerificationActivity with the raw field text and the category.
                            alertDialog.setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                                val intent = Intent(this@ForgotPasswordActivity, ForgotVerificationActivity::class.java)
                                val b = Bundle()
                                b.putString("emailOrNumber", mForgotPasswordEditText.text.toString())
                                b.putString("category", category)
                                intent.putExtras(b)
                                startActivity(intent)
                            }
                            val alert: AlertDialog = alertDialog.create()
                            alert.show()
                        }else{
                            dialog.dismiss()
                            val alertDialog = AlertDialog.Builder(this@ForgotPasswordActivity)
                            alertDialog.setTitle("LearnCab")
                            alertDialog.setMessage(message)
                            alertDialog.setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            val alert: AlertDialog = alertDialog.create()
                            alert.show()
                        }
                    } catch (e: JSONException) {
                        dialog.dismiss()
                        e.printStackTrace()
                    }
                }
            }
        }, Response.ErrorListener { error ->
            dialog.dismiss()
        }){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["phone_number"]=""+mForgotPasswordEditText.text.toString()
                // Sent unchanged with every request, alongside the raw phone text.
                params["country_code"]="91"
                Log.e("forgotOtp", "getParams: Data $params")
                return params
            }
        }
        val socketTimeout = 600000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        queue.add(request)
    }

    /**
     * The queue is null if no send was made. Otherwise stop() halts the dispatcher threads created
     * in the send methods, before the superclass teardown runs.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        super.onDestroy()
    }
}
