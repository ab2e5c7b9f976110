/*
 * Shows the student sign-in screen, adapts its labels to the screen that launched it, and posts
 * the entered credentials to the auth endpoint with Volley. onCreate reads the launching intent's
 * extras to set the headings and the category field. Category decides whether the first field
 * takes an email or a 10-digit phone number, and it is later passed to the forgot-password screen.
 * Two text watchers enable or grey out the login button as the fields fill, and the button's click
 * handler validates both fields before calling loginServiceCall. That call shows the shared
 * progress dialog first; its response listener stores the returned profile and token through
 * SessionManager and opens the main screen on success, or shows an alert otherwise.
 */
package com.app.learncab.Student

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.UiHelper
import com.salesforce.marketingcloud.MarketingCloudSdk

import io.branch.referral.Branch

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * Created lazily by progressDialog() and reused for every login call. The Volley listeners
     * dereference it with !!, so it must exist before a response arrives; loginServiceCall ensures
     * this by showing it before queuing the request.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set only from a successful login response, just before it is saved in the session; reading
     * it before then throws because it is lateinit.
     */
    private lateinit var token: String
    /**
     * Holds the server's "message" field from the latest response, or "" when parsing failed; the
     * navigation step after the try block branches on this value.
     */
    private lateinit var message: String
    private lateinit var loginHeadingValue: CustomFontTextView
    private lateinit var loginSubHeadingValue: CustomFontTextView
    private lateinit var forgotPasswordValue: CustomFontTextView
    private val uiHelper = UiHelper()
    private lateinit var sessionManager: SessionManager
    /**
     * Decides the first field's mode: "school" switches it to a phone number and "professional" to
     * an email. Most launch branches overwrite it from the "category" extra, and the
     * forgot-password link forwards it.
     */
    private var category = "professional"
    private lateinit var emailIdErrorMessage: CustomFontTextView
    private lateinit var passwordErrorMessage: CustomFontTextView
    private lateinit var showPasswordMessage: CustomFontTextView
    private lateinit var emailEditextName: CustomFontTextView
    private lateinit var passwordEditextName: CustomFontTextView
    private lateinit var emailIdLayout: LinearLayout
    private lateinit var passwordLayout: LinearLayout
    private lateinit var showPasswordLayout: LinearLayout
    private lateinit var signUp: CustomFontTextView
    private lateinit var forgotPasswordLayout: LinearLayout
    private lateinit var signUpPasswordLayout: LinearLayout
    /**
     * Holds the email or, for the school category, the phone number; its text is sent as the
     * "email" form field in either case.
     */
    internal lateinit var mEmailEditText: EditText
    internal lateinit var mPasswordEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mEmailEditText = findViewById(R.id.login_email_field_value)
        signUp = findViewById(R.id.sign_up)
        mPasswordEditText = findViewById(R.id.forgot_password_field_value)
        emailIdErrorMessage = findViewById(R.id.login_email_field_error)
        passwordErrorMessage = findViewById(R.id.forgot_password_field_error)
        showPasswordMessage = findViewById(R.id.login_password_show_value)
        forgotPasswordValue = findViewById(R.id.login_forgot_password_value)
        emailEditextName = findViewById(R.id.login_email_field_name)
        passwordEditextName = findViewById(R.id.forgot_password_field_name)
        emailIdLayout = findViewById(R.id.login_email_field_layout)
        passwordLayout = findViewById(R.id.forgot_password_field_layout)
        showPasswordLayout = findViewById(R.id.login_password_show_layout)
        // Stays disabled until the password watcher sees at least one character, so the show/hide
        // toggle does nothing on an empty field.
        showPasswordLayout.isEnabled = false
        loginHeadingValue = findViewById(R.id.login_welcome_text)
        loginSubHeadingValue = findViewById(R.id.login_welcome_description_text)
        forgotPasswordLayout = findViewById(R.id.login_forgot_password_layout)
        signUpPasswordLayout = findViewById(R.id.login_sign_up_layout)
        var tf = Typeface.createFromAsset(assets, "fonts/NunitoSans-Regular.ttf")
        val tf1 = Typeface.createFromAsset(assets, "fonts/NunitoSans-SemiBold.ttf")
        mEmailEditText.typeface = tf1
        mPasswordEditText.typeface = tf1
        val loginButton = findViewById<Button>(R.id.login_button)
        loginButton.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        sessionManager = SessionManager(this)
        val intent = intent
        // Without extras none of the branches below run, so the layout's own headings and the
        // default category stay in effect.
        val b = intent.extras
        var messageFrom: String? = ""
        if (b != null) {
            messageFrom = b.getString("messageFrom");
            if (messageFrom != null) {
                // An unknown or absent "messageFrom" leaves the layout's default labels, and
                // category stays "professional", the track of the default Email field.
                when (messageFrom) {
                    "changePassword" -> {
                        // Heading texts come from extras; a missing extra gives null, which a
                        // TextView shows as empty text.
                        val loginHeadingVal = b.getString("loginHeading")
                        val loginSubheadingVal = b.getString("loginSubHeading")
                        // Both links are hidden but keep their space, because INVISIBLE is used
                        // rather than GONE.
                        forgotPasswordLayout.visibility = View.INVISIBLE
                        signUpPasswordLayout.visibility = View.INVISIBLE
                        loginHeadingValue.text = loginHeadingVal
                        loginSubHeadingValue.text = loginSubheadingVal
                        loginSubHeadingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                        // toString() on a missing extra yields the text "null". That value matches
                        // neither test below, so the field keeps its layout labels while category
                        // becomes "null".
                        category = b.getString("category").toString()
                        if (category.equals("school", true)) {
                            emailEditextName.text = "Phone Number"
                            mEmailEditText.hint = "Enter your phone number"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE)
                            val filters = InputFilter.LengthFilter(10)
                            // Caps the phone number at ten characters; setFilters replaces any
                            // filters already on the field. Example: pasting 12 digits keeps only
                            // the first 10.
                            mEmailEditText.setFilters(arrayOf<InputFilter>(filters))
                        } else if (category.equals("professional", true)) {
                            emailEditextName.text = "Email"
                            mEmailEditText.hint = "Enter your email"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        }

                    }
                    "resetPassword" -> {
                        // Handled the same way as the changePassword branch: headings from extras,
                        // both links hidden, and field mode taken from the category extra.
                        val loginHeadingVal = b.getString("loginHeading")
                        val loginSubheadingVal = b.getString("loginSubHeading")
                        forgotPasswordLayout.visibility = View.INVISIBLE
                        signUpPasswordLayout.visibility = View.INVISIBLE
                        loginHeadingValue.text = loginHeadingVal
                        loginSubHeadingValue.text = loginSubheadingVal
                        loginSubHeadingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                        category = b.getString("category").toString()
                        if (category.equals("school", true)) {
                            emailEditextName.text = "Phone Number"
                            mEmailEditText.hint = "Enter your phone number"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE)
                            val filters = InputFilter.LengthFilter(10)
                            mEmailEditText.setFilters(arrayOf<InputFilter>(filters))
                        } else if (category.equals("professional", true)) {
                            emailEditextName.text = "Email"
                            mEmailEditText.hint = "Enter your email"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        }

                    }
                    "settingsScreen" -> {
                        // Only the category and field mode change here; the headings and link
                        // visibility stay as laid out.
                        category = b.getString("category").toString()
                        if (category.equals("school", true)) {
                            emailEditextName.text = "Phone Number"
                            mEmailEditText.hint = "Enter your phone number"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE)
                            val filters = InputFilter.LengthFilter(10)
                            mEmailEditText.setFilters(arrayOf<InputFilter>(filters))
                        } else if (category.equals("professional", true)) {
                            emailEditextName.text = "Email"
                            mEmailEditText.hint = "Enter your email"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        }

                    }
                    "introActivity" -> {
                        // This branch and "changePassword"/"resetPassword" take the heading texts
                        // from extras. Only this one keeps the default category.
                        val loginHeadingVal = b.getString("loginHeading")
                        val loginSubheadingVal = b.getString("loginSubHeading")
                        // Both links are made visible, so forgot-password and sign-up stay
                        // reachable from this entry point.
                        forgotPasswordLayout.visibility = View.VISIBLE
                        signUpPasswordLayout.visibility = View.VISIBLE
                        loginHeadingValue.text = loginHeadingVal
                        loginSubHeadingValue.text = loginSubheadingVal

                    }
                    "introductionScreens" -> {
                        // Like settingsScreen, only the category and the field mode are changed;
                        // the headings keep their layout text.
                        category = b.getString("category").toString()
                        if (category.equals("school", true)) {
                            emailEditextName.text = "Phone Number"
                            mEmailEditText.hint = "Enter your phone number"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE)
                            val filters = InputFilter.LengthFilter(10)
                            mEmailEditText.setFilters(arrayOf<InputFilter>(filters))
                        } else if (category.equals("professional", true)) {
                            emailEditextName.text = "Email"
                            mEmailEditText.hint = "Enter your email"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        }

                    }
                    "mobileNumberVerifyActivity" -> {
                        val loginHeadingVal = b.getString("loginHeading")
                        val loginSubheadingVal = b.getString("loginSubHeading")
                        // Both links are shown, unlike the changePassword and resetPassword
                        // branches, and the field mode follows the category extra.
                        category = b.getString("category").toString()
                        forgotPasswordLayout.visibility = View.VISIBLE
                        signUpPasswordLayout.visibility = View.VISIBLE
                        loginHeadingValue.text = loginHeadingVal
                        loginSubHeadingValue.text = loginSubheadingVal
                        if (category.equals("school", true)) {
                            emailEditextName.text = "Phone Number"
                            mEmailEditText.hint = "Enter your phone number"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE)
                            val filters = InputFilter.LengthFilter(10)
                            mEmailEditText.setFilters(arrayOf<InputFilter>(filters))
                        } else if (category.equals("professional", true)) {
                            emailEditextName.text = "Email"
                            mEmailEditText.hint = "Enter your email"
                            mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        }

                    }
                }
            }
        }
        mEmailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    emailEditextName.setTextColor(resources.getColor(R.color.hide_text_color))
                    if (s.length > 6) {
                        if (mPasswordEditText.text.toString().length == 0) {
                            emailEditextName.setTextColor(resources.getColor(R.color.hide_text_color))

                            findViewById<Button>(R.id.login_button).setEnabled(false)
                            findViewById<Button>(R.id.login_button).setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                            findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.hide_text_color))
                        } else {
                            emailEditextName.setTextColor(resources.getColor(R.color.hide_text_color))

                            findViewById<Button>(R.id.login_button).setEnabled(true)
                            findViewById<Button>(R.id.login_button).setBackgroundColor(resources.getColor(R.color.blue_new))
                            findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.white))
                        }
                    }
                } else if (s.length == 0) {
                    // Clearing the field restores the bold label colour and disables the button,
                    // whatever the password holds.
                    emailEditextName.setTextColor(resources.getColor(R.color.boldFontColor))

                    findViewById<Button>(R.id.login_button).setEnabled(false)
                    findViewById<Button>(R.id.login_button).setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                    findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.hide_text_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Handles the password side the way the email watcher handles the email, and also drives
        // the show/hide toggle. The button is enabled when the password has 6 or more characters
        // and the email is non-empty. Lengths 1 to 5 enable the toggle but leave the button
        // unchanged.
        mPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    showPasswordLayout.isEnabled = true
                    findViewById<CustomFontTextView>(R.id.login_password_show_value).setTextColor(
                        resources.getColor(
                            R.color.boldFontColor
                        )
                    )
                    passwordEditextName.setTextColor(resources.getColor(R.color.hide_text_color))
                    // This threshold of 6 matches the minimum length that the login click handler
                    // checks.
                    if (s.length >= 6) {
                        if (mEmailEditText.text.toString().length == 0) {
                            emailEditextName.setTextColor(resources.getColor(R.color.hide_text_color))
                            findViewById<Button>(R.id.login_button).setEnabled(false)
                            findViewById<Button>(R.id.login_button).setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                            findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.hide_text_color))
                        } else {
                            emailEditextName.setTextColor(resources.getColor(R.color.hide_text_color))

                            findViewById<Button>(R.id.login_button).setEnabled(true)
                            findViewById<Button>(R.id.login_button).setBackgroundColor(resources.getColor(R.color.blue_new))
                            findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.white))
                        }
                    }
                } else if (s.length == 0 || s.length < 6) {
                    // Reached only when the field is empty, because any length above zero takes
                    // the first branch. This branch resets the toggle label to "SHOW", masks the
                    // text again and disables both the toggle and the button.
                    findViewById<CustomFontTextView>(R.id.login_password_show_value).setTextColor(
                        resources.getColor(
                            R.color.hide_text_color
                        )
                    )
                    findViewById<CustomFontTextView>(R.id.login_password_show_value).setText("SHOW");
                    // Masks the field again, so the next password typed starts hidden whatever the
                    // toggle showed before.
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())

                    showPasswordLayout.isEnabled = false
                    passwordEditextName.setTextColor(resources.getColor(R.color.boldFontColor))

                    findViewById<Button>(R.id.login_button).setEnabled(false)
                    findViewById<Button>(R.id.login_button).setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                    findViewById<Button>(R.id.login_button).setTextColor(resources.getColor(R.color.hide_text_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Toggles masking by comparing the label with the show string. On a match the text is
        // revealed and the label becomes the hide string; otherwise the text is masked again. A
        // whitespace-only password shows the missing-password error instead, since the check trims
        // the text.
        showPasswordLayout.setOnClickListener {
            if (mPasswordEditText.text.toString().trim().isEmpty()) {
                passwordErrorMessage.visibility = View.VISIBLE
                passwordErrorMessage.text = getString(R.string.enter_your_password)
                passwordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            } else {
                if (showPasswordMessage.text.toString() == getString(R.string.show)) {
                    passwordErrorMessage.visibility = View.INVISIBLE
                    passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                    mPasswordEditText.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance()
                    )
                    showPasswordMessage.text = getString(R.string.hide_text)
                } else {
                    passwordErrorMessage.visibility = View.INVISIBLE
                    passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                    mPasswordEditText.setTransformationMethod(
                        PasswordTransformationMethod.getInstance()
                    )
                    showPasswordMessage.text = getString(R.string.show)
                }
            }
        }

        // Validates in this order: both empty, email empty, password empty, password shorter than
        // 6, and only then calls loginServiceCall. Emptiness uses trimmed text, but the length
        // test uses the raw text. Example: "   " is reported as missing, while "  ab" (4 chars)
        // gets the six-character message.
        findViewById<Button>(R.id.login_button).setOnClickListener {
            if (mEmailEditText.text.toString().trim().isEmpty() && mPasswordEditText.text.toString()
                    .trim().isEmpty()
            ) {
                emailIdErrorMessage.visibility = View.VISIBLE
                passwordErrorMessage.visibility = View.VISIBLE
                emailIdErrorMessage.text = getString(R.string.enter_email_address)
                passwordErrorMessage.text = getString(R.string.enter_your_password)
                emailIdLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                passwordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            } else if (mEmailEditText.text.toString().trim().isEmpty()) {
                emailIdErrorMessage.visibility = View.VISIBLE
                passwordErrorMessage.visibility = View.INVISIBLE
                emailIdErrorMessage.text = getString(R.string.enter_email_address)
                emailIdLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)

            } else if (mPasswordEditText.text.toString().trim().isEmpty()) {
                emailIdErrorMessage.visibility = View.INVISIBLE
                passwordErrorMessage.visibility = View.VISIBLE
                passwordErrorMessage.text = getString(R.string.enter_your_password)

                emailIdLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                passwordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)

            } else if (mPasswordEditText.text.toString().length < 6) {
                emailIdErrorMessage.visibility = View.INVISIBLE
                passwordErrorMessage.visibility = View.VISIBLE
                passwordErrorMessage.text = getString(R.string.password_must_six)
                emailIdLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                passwordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            } else {
                emailIdErrorMessage.visibility = View.INVISIBLE
                passwordErrorMessage.visibility = View.INVISIBLE
                emailIdLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                // Only this branch reaches the network; both error messages are hidden first, so a
                // message from an earlier attempt does not remain on screen.
                loginServiceCall()
            }
        }
        // Passes on category, which the launching intent's extras set in onCreate; without
        // them it is "professional".
        forgotPasswordValue.setOnClickListener {
            val intent = Intent(this@LoginActivity, ForgotPasswordActivity::class.java)
            val b = Bundle()
            b.putString("category", category);
            intent.putExtras(b)
            startActivity(intent)
        }
        // Starts the course selection screen on ACTION_DOWN and returns true for every event. The
        // touch is therefore consumed, and no click listener on this view would fire.
        signUp.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val intent = Intent(this@LoginActivity, SelectCourseTypeActivity::class.java)
                startActivity(intent)
            }
            true
        }
    }

    /**
     * Creates the dialog once and returns the same instance on later calls. The dialog is
     * indeterminate and not cancelable, so back does not close it; only the response and error
     * listeners dismiss it.
     */
    private fun progressDialog(): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    /**
     * Sets the message on the shared dialog and returns it, so show() on the result displays that
     * one instance rather than a new dialog.
     */
    private fun progressDialog(dialogText: String): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }

    /**
     * Shows the progress dialog, then queues one form-encoded request carrying the typed email and
     * password. Each call creates its own request queue, and each listener stops that queue once
     * an answer arrives.
     */
    private fun loginServiceCall() {
        progressDialog("Loading...").show()
        val queue = Volley.newRequestQueue(this)
        val loginUrl = ApiUtils.BASE_URL + "auth/auth/?device=iosdevice"
        // Logged at error level; the parameter log in getParams prints only the keys, so the
        // password is not written to the log.
        Log.e("loginUrl", "" + loginUrl)
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, loginUrl, object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    // Stops this call's queue so its dispatcher threads end; the next login builds
                    // a fresh queue.
                    queue.stop()
                    Log.e("login", "onResponse: response received")
                    if (response != null) {
                        try {
                            // Any missing key below throws JSONException. The exception skips the
                            // rest of this block, including saving the session, and sets message
                            // to "", so the user sees only the dialog close.
                            val jsonObject = JSONObject(response)
                            message = jsonObject.getString("message")
                            if (message.equals("success", true)) {
                                // Dismissed before the profile fields are read; a parsing failure
                                // after this point still ends with the dialog closed.
                                progressDialog!!.dismiss()
                                val firstName = jsonObject.getString("first_name")
                                val lastName = jsonObject.getString("last_name")
                                val studentUniqueId = jsonObject.getString("_id")
                                val phoneNumber = jsonObject.getString("phone_number")
                                val emailId = jsonObject.getString("email")
                                val branch: Branch = Branch.getInstance()
                                // Identifies the user to the Branch SDK by the email returned from
                                // the server.
                                branch.setIdentity(emailId)
                                val hubSpotId = jsonObject.getString("hubspot_id")
                                val salesForceId = jsonObject.getString("salesforce_id")
                                val studentId = jsonObject.getString("student_id")
                                // This local value comes from the server and shadows the field set
                                // from extras; it is the category saved in the session.
                                val category = jsonObject.getString("category")
                                // The condition holds exactly when the category equals
                                // "professional", ignoring case.
                                if (!category.equals("school", true) && category.equals("professional", true)) {
                                    // Sets the Marketing Cloud contact key to the returned
                                    // salesforce_id once the SDK is ready; the callback may run
                                    // after this listener has returned.
                                    MarketingCloudSdk.requestSdk(object :
                                        MarketingCloudSdk.WhenReadyListener {
                                        override fun ready(sdk: MarketingCloudSdk) {
                                            val registrationManager = sdk.registrationManager

                                            val editor = registrationManager.edit()
                                            editor.setContactKey(salesForceId)
                                            editor.commit()

                                            val contactKey = registrationManager.contactKey
                                        }
                                    })
                                    MarketingCloudSdk.requestSdk(object :
                                        MarketingCloudSdk.WhenReadyListener {
                                        override fun ready(sdk: MarketingCloudSdk) {
                                        }
                                    })
                                }
                                // A missing token throws before createLoginSession runs, so no
                                // partly filled session is stored.
                                token = jsonObject.getString("token")
                                sessionManager.createLoginSession(
                                    firstName,
                                    lastName,
                                    emailId,
                                    phoneNumber,
                                    token,
                                    studentUniqueId,
                                    hubSpotId,
                                    category,
                                    salesForceId,
                                    studentId
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            message = ""
                        }
                        // Branches on the parsed message. Success clears the back stack and opens
                        // BottomNavigationActivity, and the invalid-credentials text (in any case)
                        // shows an alert. Any other message only closes the dialog.
                        if (message.equals("success", true)) {
                            val intent =
                                Intent(
                                    this@LoginActivity,
                                    BottomNavigationActivity::class.java
                                )
                            // CLEAR_TASK takes effect together with NEW_TASK, so the task holding
                            // this screen is cleared and back does not return here; finish() also
                            // ends this activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        } else if (message.equals("Invalid email or password", true)) {
                            // The dialog must be closed here and in the last branch, because only
                            // the success path dismissed it earlier.
                            progressDialog!!.dismiss()
                            val builder = AlertDialog.Builder(this@LoginActivity)

                            builder.setTitle("StudyHub")
                            builder.setMessage("Check your login credentials")

                            builder.setPositiveButton(
                                "Okay",
                                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                            val alertDialog = builder.create()
                            alertDialog.show()
                        } else {
                            progressDialog!!.dismiss()
                        }
                    }
                }
            }, object : Response.ErrorListener {
                // Any Volley failure lands here, including timeouts, network errors and error
                // status codes. Every one of them shows the same invalid-credentials alert.
                override fun onErrorResponse(error: VolleyError?) {
                    queue.stop()
                    progressDialog!!.dismiss()
                    val builder = AlertDialog.Builder(this@LoginActivity)

                    builder.setTitle("StudyHub")
                    builder.setMessage("Invalid username or password")

                    builder.setPositiveButton(
                        "Okay",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            }) {
                // Sends the untrimmed field values as the email and password form fields; for the
                // school category the email field carries the phone number.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String>? {
                    val params: MutableMap<String, String> = HashMap()
                    val email = mEmailEditText.getText().toString()
                    val password = mPasswordEditText.getText()!!.toString()
                    params["email"] = email
                    params["password"] = password
                    Log.e("login", "getParams: Data " + params.keys)
                    return params
                }

                // Returns a new map holding only the form Content-Type header.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()

                    params["Content-Type"] = "application/x-www-form-urlencoded"
                    Log.e("login", "getHeaderParams: Data " + params)
                    return params
                }
            }
        // Sets a 600000 ms (10 minute) timeout, 1 retry and backoff multiplier 1. After the first
        // timeout Volley raises the timeout to 600000 + 600000 × 1 = 1,200,000 ms for the retry. A
        // server that never answers can therefore keep the dialog up for about 30 minutes.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1F)
        // Adding the request to the queue starts it; Volley delivers both listeners on the main
        // thread, where they touch the views and the dialog.
        queue.add(stringRequest)
    }
}
