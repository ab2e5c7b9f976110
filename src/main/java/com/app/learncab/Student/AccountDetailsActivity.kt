/*
 * Collects a new student's first and last name, a password and, for the "professional" category,
 * an email address, then validates them and sends a registration request. On success it saves the
 * returned account through SessionManager and opens BottomNavigationActivity. onCreate binds the
 * views, starts an IP-based location lookup, loads names from a bundled cities.json, and reads the
 * phone, course and category values passed in the launching intent. It then installs one of two
 * sets of text watchers and click handlers, chosen by category. The watchers mainly toggle the
 * create button, while the click handler repeats the checks in a fixed order before calling
 * createAccountServiceCall. That method shows one lazily built progress dialog and sends the
 * request on its own Volley queue, and its listeners either navigate, show an alert or flag the
 * email field.
 */
package com.app.learncab.Student

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.UiHelper
import com.salesforce.marketingcloud.MarketingCloudSdk

import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

import java.io.IOException
import java.util.ArrayList

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

/**
 * The watchers and click handlers registered in onCreate read and write the view fields directly,
 * while createAccountServiceCall reads category and writes token and message from the server
 * reply. The IP lookup writes the location fields from a network callback at an unpredictable
 * later time.
 */
class AccountDetailsActivity : AppCompatActivity() {
    /**
     * Null until progressDialog() first builds it, after which the same dialog is reused for every
     * request. The response and error listeners reach it through this field with !!, which relies
     * on it having been built before the request was queued.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var phoneNumberWithoutPlus: String
    var mGetIpAddress: String? = null
    /**
     * Set from Build.MODEL and Build.BRAND at the top of onCreate, before any view work, so they
     * hold values for any later read.
     */
    lateinit var mGetDeviceModel: String
    lateinit var mGetDeviceName: String
    /**
     * Assigned only from the "token" key of a successful registration reply, and handed to
     * sessionManager.createAccountSession in the same listener.
     */
    private lateinit var token: String
    /**
     * These stay at 0.0 until the IP lookup's response sets them.
     */
    var mGetLatitudes: Double? = 0.0
    /**
     * Filled from the "longitude" key in the same parse as mGetLatitudes, and it is the last key
     * read. A JSONException on any earlier key leaves it at 0.0.
     */
    var mGetLontitudes: Double? = 0.0
    /**
     * Each of these three stays null until the IP lookup's JSON supplies "city", "region" and
     * "country_name".
     */
    var mGetCity: String? = null
    var mGetRegion: String? = null
    var mGetCountryName: String? = null
    /**
     * These lateinit values come only from the launching intent's extras, each read with !!.
     * onCreate therefore requires the intent to carry every key it reads.
     */
    lateinit var selectedCountryCode: String
    lateinit var selectedCourseId: String
    lateinit var selectedCourseName: String
    lateinit var phoneNumber: String
    /**
     * Chooses the form. "school" (any case) hides the email block and installs the three-field
     * rules, while "professional" shows it and installs the four-field rules plus Marketing Cloud
     * registration on success. Any other value installs no watchers and no click handler.
     */
    lateinit var category: String
    private lateinit var emailOrNumberString: String
    /**
     * Holds the "message" key of the latest registration reply. The listener resets it to an empty
     * string when parsing fails, so the routing after the try drops to the plain dismiss branch.
     */
    private lateinit var message: String
    /**
     * Supplies the create button's typeface in onCreate.
     */
    private val uiHelper = UiHelper()
    private var mSpannableStringBuilder: SpannableStringBuilder? = null
    /**
     * Created in onCreate after the views are bound. The registration listener stores the new
     * account's details through it.
     */
    private lateinit var sessionManager: SessionManager
    lateinit var firstNameEditText: EditText
    lateinit var lastNameEditText: EditText
    lateinit var emailEditText: EditText
    lateinit var passwordEditText: EditText
    private lateinit var createAccount: Button
    private lateinit var termsAndCondition: LinearLayout
    private lateinit var firstNameEditTextName: CustomFontTextView
    private lateinit var lastNameEditTextName: CustomFontTextView
    private lateinit var firstNameEditTextNameError: CustomFontTextView
    private lateinit var lastNameEditTextNameError: CustomFontTextView
    private lateinit var passwordEditTextName: CustomFontTextView
    private lateinit var passwordLayout: LinearLayout
    private lateinit var showPasswordLayout: LinearLayout
    private lateinit var showPasswordMessage: CustomFontTextView
    private lateinit var emailIdLayout: LinearLayout
    private lateinit var emailEditTextName: CustomFontTextView
    private lateinit var emailEditTextNameError: CustomFontTextView
    private lateinit var passwordEditTextNameError: CustomFontTextView
    /**
     * Filled by obj_list from the "name" field of each entry in the bundled cities.json.
     */
    internal lateinit var statesArrayList: ArrayList<String>


    /**
     * The order of steps matters. The layout must be inflated before any findViewById, and the
     * views must be bound before the listeners are attached. The extras must be read before
     * category is tested, because category decides which watchers and click handler are installed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_details)

        mGetDeviceModel = Build.MODEL
        mGetDeviceName = Build.BRAND
        /*Text view name*/
        termsAndCondition = findViewById(R.id.login_forgot_password_layout)
        firstNameEditTextName = findViewById(R.id.account_first_name)
        lastNameEditTextName = findViewById(R.id.account_last_name)
        emailEditTextName = findViewById(R.id.email_account_name)
        passwordEditTextName = findViewById(R.id.account_forgot_name)
        firstNameEditTextNameError = findViewById(R.id.account_first_name_error)
        lastNameEditTextNameError = findViewById(R.id.account_last_name_error)
        emailEditTextNameError = findViewById(R.id.email_account_name_error)
        passwordEditTextNameError = findViewById(R.id.account_forgot_name_error)
        /*Edit text*/
        firstNameEditText = findViewById(R.id.first_name_edit_text)
        lastNameEditText = findViewById(R.id.last_name_edit_text)
        emailEditText = findViewById(R.id.email_edit_text)
        passwordEditText = findViewById(R.id.password_edit_text)
        // The same asset font is applied to all four inputs, while the create button gets its
        // typeface from UiHelper a few lines later.
        val customFont1 = Typeface.createFromAsset(assets, "fonts/NunitoSans-Regular.ttf")
        firstNameEditText.typeface = customFont1
        lastNameEditText.typeface = customFont1
        emailEditText.typeface = customFont1
        passwordEditText.typeface = customFont1
        createAccount = findViewById(R.id.create_account_button)
        passwordLayout = findViewById(R.id.forgot_password_field_layout)
        emailIdLayout = findViewById(R.id.login_email_field_layoutsss)

        showPasswordLayout =
            findViewById(R.id.login_password_show_layout)
        // The show/hide toggle starts disabled, so taps on it do nothing until the password
        // watcher enables it on the first typed character.
        showPasswordLayout.isEnabled = false
        showPasswordMessage = findViewById(R.id.account_show_password_value)

        // The lookup is asynchronous. onCreate carries on at once, and the location fields fill in
        // whenever the reply arrives.
        getDeviceDetails()

        // This finds the same view already stored in createAccount, so both references point to
        // one button. The watchers below look it up again by id on each edit.
        val button = findViewById<Button>(R.id.create_account_button)
        button.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        sessionManager = SessionManager(this)
        // Reads and parses cities.json synchronously on the main thread before the form is wired
        // up.
        obj_list()
        // Launches the terms screen only on ACTION_DOWN and returns true for every event. The
        // whole gesture is therefore consumed here, and one touch opens the screen once rather
        // than on both press and release.
        termsAndCondition.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val intent = Intent(
                    this@AccountDetailsActivity,
                    TermsAndConditionsActivity::class.java
                )
                startActivity(intent)
            }
            true
        }
        // Each key is read with !!, which throws if that key is absent. When the intent has no
        // extras at all, the lateinit fields stay unset and the first read of them below throws.
        val extras = intent.extras
        if (extras != null) {
            phoneNumberWithoutPlus = extras.getString("phoneNumberWithoutPlus")!!
            selectedCountryCode = extras.getString("selectedCountryCode")!!
            selectedCourseId = extras.getString("selectedCourseId")!!
            selectedCourseName = extras.getString("selectedCourseName")!!
            phoneNumber = extras.getString("phoneNumber")!!
            category = extras.getString("category")!!
            emailOrNumberString = extras.getString("emailOrNumber")!!

        }

        Log.e("MobileNumberOtpActivity", "" + emailOrNumberString)

        // Visibility is set here and again inside the school branch below. A category other than
        // these two keeps the layout's default visibility.
        if (category.equals("school", ignoreCase = true)) {
            emailIdLayout.visibility = View.GONE
        } else if (category.equals("professional", ignoreCase = true)) {
            emailIdLayout.visibility = View.VISIBLE
        }


        // An empty password shows the required error and the red border instead of toggling.
        // Otherwise the label text decides the state: the show label reveals the text through
        // HideReturnsTransformationMethod and relabels to hide, and any other label masks it again
        // and relabels to show. The label is the only record of the state, so it must change
        // together with the transformation method.
        showPasswordLayout.setOnClickListener {
            if (passwordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                passwordEditTextNameError.visibility = View.VISIBLE
                passwordEditTextNameError.text = getString(R.string.enter_your_password)
                passwordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            } else if (showPasswordMessage.text.toString() == getString(R.string.show)) {
                passwordEditTextNameError.visibility = View.INVISIBLE
                passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                passwordEditText.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                showPasswordMessage.text = getString(R.string.hide_text)
                // Only the reveal branch recolours the label, so hiding keeps whichever colour it
                // already has.
                showPasswordMessage.setTextColor(resources.getColor(R.color.blue_new))
            } else {
                passwordEditTextNameError.visibility = View.INVISIBLE
                passwordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                passwordEditText.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                showPasswordMessage.text = getString(R.string.show)
            }
        }
        // School accounts need only first name, last name and password, and the email field is
        // never checked on this path.
        if (category.equals("school", ignoreCase = true)) {
            emailIdLayout.visibility = View.GONE
            // The button is re-evaluated only once the first name has more than 3 characters; with
            // 1 to 3 characters it keeps whatever state the other watchers left. For example, with
            // last name and password filled, "Ann" leaves the button unchanged, while "Anna"
            // enables it and turns it blue.
            firstNameEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Any text greys the field's label. Clearing the field restores the bold label
                    // colour and disables the button, whatever the other fields hold.
                    if (s.length > 0) {
                        firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))

                        if (s.length > 3) {
                            // The other fields only need to be non-empty here, so a one-character
                            // password still counts. The click handler repeats the full checks,
                            // including the six-character minimum, before any request is sent.
                            if (lastNameEditText.text.toString().length != 0
                                && passwordEditText.text.toString().length != 0
                            ) {
                                firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }
                        }

                    } else if (s.isEmpty()) {
                        firstNameEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })
            lastNameEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {

                }

                // Unlike the first-name rule, any non-empty last name triggers the check, so the
                // button state is recomputed on every edit.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length >= 1) {
                            if (firstNameEditText.text.toString().length != 0
                                && passwordEditText.text.toString().length != 0
                            ) {
                                lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }

                        }
                    } else if (s.isEmpty()) {
                        lastNameEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }

                }
            })

            passwordEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // The toggle becomes usable on the first character, but the button is only
                // re-evaluated once the password reaches 6 characters. With both names filled,
                // typing "abcde" leaves the button as it was, and "abcdef" enables it.
                override fun afterTextChanged(s: Editable) {
                    if (s.length > 0) {
                        showPasswordLayout.isEnabled = true
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).setTextColor(
                            resources.getColor(
                                R.color.boldFontColor
                            )
                        )
                        passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length >= 6) {
                            if (firstNameEditText.text.toString().length != 0
                                && lastNameEditText.text.toString().length != 0
                            ) {
                                passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }

                        }

                    } else if (s.isEmpty()) {
                        // Clearing the password disables the toggle, sets the label back to "SHOW"
                        // and re-masks the input, so the next password starts hidden whatever
                        // state the toggle was in.
                        showPasswordLayout.isEnabled = false
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).text =
                            "SHOW"
                        passwordEditText.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                        passwordEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }
                }
            })
            // The checks run in a fixed order and only the first failing one is reported. The
            // all-blank case needs all three fields blank. Otherwise the password is checked for
            // emptiness, then length, then the first and last names. With a blank first name and
            // the password "abc", only the six-character message appears. Blank checks trim
            // characters up to space, but the length test counts the untrimmed text, so "  abcd"
            // passes as 6.
            createAccount.setOnClickListener(View.OnClickListener {
                if (firstNameEditText.text.toString().trim { it <= ' ' }.isEmpty()
                    && lastNameEditText.text.toString().trim { it <= ' ' }.isEmpty()
                    && passwordEditText.text.toString().trim { it <= ' ' }.isEmpty()
                ) {
                    firstNameEditTextNameError.visibility = View.VISIBLE
                    lastNameEditTextNameError.visibility = View.VISIBLE
                    passwordEditTextNameError.visibility = View.VISIBLE
                    firstNameEditTextNameError.visibility = View.VISIBLE
                    lastNameEditTextNameError.visibility = View.VISIBLE
                    passwordEditTextNameError.text = getString(R.string.enter_your_password)
                    firstNameEditTextNameError.text = "Enter your First Name"
                    lastNameEditTextNameError.text = "Enter your Last Name"
                } else if (passwordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    firstNameEditTextNameError.visibility = View.INVISIBLE
                    lastNameEditTextNameError.visibility = View.INVISIBLE
                    passwordEditTextNameError.visibility = View.VISIBLE
                    passwordEditTextNameError.text = getString(R.string.enter_your_password)
                } else if (passwordEditText.text.toString().length < 6) {
                    firstNameEditTextNameError.visibility = View.INVISIBLE
                    lastNameEditTextNameError.visibility = View.INVISIBLE
                    passwordEditTextNameError.visibility = View.VISIBLE
                    passwordEditTextNameError.text = getString(R.string.password_must_six)
                } else if (firstNameEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    firstNameEditTextNameError.visibility = View.VISIBLE
                    lastNameEditTextNameError.visibility = View.INVISIBLE
                    passwordEditTextNameError.visibility = View.INVISIBLE
                    firstNameEditTextNameError.text = "Enter your First Name"
                } else if (lastNameEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    lastNameEditTextNameError.visibility = View.VISIBLE
                    firstNameEditTextNameError.visibility = View.INVISIBLE
                    passwordEditTextNameError.visibility = View.INVISIBLE
                    lastNameEditTextNameError.text = "Enter your Last Name"
                } else {
                    // Reached only when every check above passes.
                    createAccountServiceCall()
                }
            })
        } else if (category.equals("professional", ignoreCase = true)) {
            firstNameEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Same thresholds as the school form: more than 3 characters before the button is
                // re-evaluated, and clearing the field disables it.
                override fun afterTextChanged(s: Editable) {
                    if (s.length > 0) {
                        firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length > 3) {
                            if (lastNameEditText.text.toString().length != 0
                                && passwordEditText.text.toString().length != 0
                                && emailEditText.text.toString().length != 0
                            ) {
                                firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                firstNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }
                        }

                    } else if (s.isEmpty()) {
                        firstNameEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {

                }
            })
            lastNameEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {

                }

                // Any non-empty last name triggers the check against first name, password and
                // email.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length >= 1) {
                            if (firstNameEditText.text.toString().length != 0
                                && passwordEditText.text.toString().length != 0
                                && emailEditText.text.toString().length != 0
                            ) {
                                lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                lastNameEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }

                        }
                    } else if (s.isEmpty()) {
                        lastNameEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }

                }
            })

            passwordEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Follows the school password watcher, with the email added to the fields that
                // must be non-empty. The button is re-evaluated only at 6 or more characters.
                override fun afterTextChanged(s: Editable) {
                    if (s.length > 0) {
                        showPasswordLayout.isEnabled = true
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).setTextColor(
                            resources.getColor(
                                R.color.boldFontColor
                            )
                        )
                        passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length >= 6) {
                            if (firstNameEditText.text.toString().length != 0
                                && lastNameEditText.text.toString().length != 0
                                && emailEditText.text.toString().length != 0
                            ) {
                                passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                passwordEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }
                        }

                    } else if (s.isEmpty()) {
                        showPasswordLayout.isEnabled = false
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                        findViewById<CustomFontTextView>(R.id.account_show_password_value).text =
                            "SHOW"
                        passwordEditText.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                        passwordEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }
                }
            })
            // Only the professional form watches the email. Clearing it shows the required-email
            // error at once, and any text hides that error again. The address format is checked
            // only at click time.
            emailEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int,
                                               count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int,
                                           before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    if (s.length > 0) {
                        emailEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                        if (s.length >= 1) {
                            if (firstNameEditText.text.toString().length != 0
                                && lastNameEditText.text.toString().length != 0
                                && passwordEditText.text.toString().length != 0
                            ) {
                                emailEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    true
                                findViewById<Button>(R.id.create_account_button).setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            } else {
                                emailEditTextName.setTextColor(resources.getColor(R.color.hide_text_color))
                                findViewById<Button>(R.id.create_account_button).isEnabled =
                                    false
                                findViewById<Button>(R.id.create_account_button).background =
                                    resources.getDrawable(R.drawable.btn_shadow_background)
                                findViewById<Button>(R.id.create_account_button).setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            }
                        }
                    } else if (s.isEmpty()) {
                        emailEditTextNameError.visibility = View.VISIBLE
                        emailEditTextNameError.text = "Enter email address"
                        emailEditTextName.setTextColor(resources.getColor(R.color.boldFontColor))
                        findViewById<Button>(R.id.create_account_button).isEnabled = false
                        findViewById<Button>(R.id.create_account_button).background =
                            resources.getDrawable(R.drawable.btn_shadow_background)
                        findViewById<Button>(R.id.create_account_button).setTextColor(
                            resources.getColor(
                                R.color.hide_text_color
                            )
                        )
                    }

                }
            })
            // The when takes the first true branch. After the all-four-blank case, the email is
            // checked before anything else: blank, then format, then blank password, short
            // password, blank first name and blank last name. A malformed email together with an
            // empty first name therefore shows only the email error.
            createAccount.setOnClickListener(View.OnClickListener {
                when {
                    firstNameEditText.text.toString().trim { it <= ' ' }.isEmpty() && lastNameEditText.text.toString()
                        .trim { it <= ' ' }.isEmpty() && emailEditText.text.toString().trim { it <= ' ' }
                        .isEmpty() && passwordEditText.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        firstNameEditTextNameError.visibility = View.VISIBLE
                        lastNameEditTextNameError.visibility = View.VISIBLE
                        emailEditTextNameError.visibility = View.VISIBLE
                        passwordEditTextNameError.visibility = View.VISIBLE
                        firstNameEditTextNameError.visibility = View.VISIBLE
                        lastNameEditTextNameError.visibility = View.VISIBLE
                        // Only this branch fills in all four error texts at once. Every later
                        // branch shows a single error and hides the rest.
                        emailEditTextNameError.text = getString(R.string.enter_email_address)
                        passwordEditTextNameError.text = getString(R.string.enter_your_password)
                        firstNameEditTextNameError.text = "Enter your First Name"
                        lastNameEditTextNameError.text = "Enter your Last Name"
                    }
                    emailEditText.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        firstNameEditTextNameError.visibility = View.INVISIBLE
                        lastNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.VISIBLE
                        passwordEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.text = getString(R.string.enter_email_address)
                    }
                    // The pattern is matched against the untrimmed text, so leading or trailing
                    // spaces make an otherwise valid address fail here, even though the blank
                    // check above trims.
                    !Patterns.EMAIL_ADDRESS.matcher(emailEditText.text.toString()).matches() -> {
                        firstNameEditTextNameError.visibility = View.INVISIBLE
                        lastNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.VISIBLE
                        passwordEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.text = getString(R.string.enter_valid_email_address)
                    }
                    passwordEditText.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        firstNameEditTextNameError.visibility = View.INVISIBLE
                        lastNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.INVISIBLE
                        passwordEditTextNameError.visibility = View.VISIBLE
                        passwordEditTextNameError.text = getString(R.string.enter_your_password)
                    }
                    // Same rule as the school form, counting untrimmed characters.
                    passwordEditText.text.toString().length < 6 -> {
                        firstNameEditTextNameError.visibility = View.INVISIBLE
                        lastNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.INVISIBLE
                        passwordEditTextNameError.visibility = View.VISIBLE
                        passwordEditTextNameError.text = getString(R.string.password_must_six)
                    }
                    firstNameEditText.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        firstNameEditTextNameError.visibility = View.VISIBLE
                        lastNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.INVISIBLE
                        passwordEditTextNameError.visibility = View.INVISIBLE
                        firstNameEditTextNameError.text = "Enter your First Name"
                    }
                    lastNameEditText.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        lastNameEditTextNameError.visibility = View.VISIBLE
                        firstNameEditTextNameError.visibility = View.INVISIBLE
                        emailEditTextNameError.visibility = View.INVISIBLE
                        passwordEditTextNameError.visibility = View.INVISIBLE
                        lastNameEditTextNameError.text = "Enter your Last Name"
                    }
                    else -> {
                        // Reached only when all four fields pass.
                        createAccountServiceCall()
                    }
                }
            })
        }


    }



    /**
     * Fills the ip, city, region, country and coordinate fields from the IP lookup's JSON.
     * They are set only when the response parses completely. On a network error or a missing key,
     * the lateinit strings stay unset and the coordinates stay at 0.0.
     */
    private fun getDeviceDetails() {
        // A separate request queue is created for this single lookup.
        val requestQueue = Volley.newRequestQueue(this)
        // The API key is kept out of the log
        Log.e(
            "getDeviceDetailsUrl",
            "" + ApiUtils.IP_LOOKUP_URL + "json/"
        )
        // The anonymous StringRequest subclass overrides nothing, so the library's plain GET and
        // string delivery apply. Volley delivers the reply on the main thread, where the fields
        // are written.
        val stringRequest = object : StringRequest(
            Request.Method.GET, ApiUtils.IP_LOOKUP_URL + "json/?key=YOUR_IPAPI_KEY",

            Response.Listener { response ->
               Log.e("getDeviceDetails", "onResponse: response $response")
                if (response != null) try {
                    val jsonObject = JSONObject(response)
                    // The fields are written one after another. If a later key such as "latitude"
                    // is missing, the fields already read keep their new values and only the rest
                    // stay at their defaults.
                    mGetIpAddress = jsonObject.getString("ip")
                    mGetCity = jsonObject.getString("city")
                    mGetRegion = jsonObject.getString("region")
                    mGetCountryName = jsonObject.getString("country_name")
                    mGetLatitudes = jsonObject.getDouble("latitude")
                    mGetLontitudes = jsonObject.getDouble("longitude")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            },
            Response.ErrorListener { }
        ) {}
        // The value 600000 ms gives each attempt a ten-minute timeout, the library's default retry
        // count applies, and the 1.0 multiplier keeps every retry at the same timeout. The error
        // listener is empty, so a failed lookup leaves the fields untouched without any message.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
        requestQueue.add(stringRequest)

    }

    /**
     * Reads the bundled cities.json asset into a UTF-8 string, or returns null when opening or
     * reading throws IOException. The buffer is sized from available() and filled by a single read
     * call.
     */
    fun getJson(): String? {
        var json: String? = null
        try {
            val `is` = assets.open("cities.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Expects cities.json to be an object whose "array" key holds objects, each with a "name"
     * string, and appends those names in file order. A JSONException stops the loop and keeps the
     * names added so far, while other exception types are not caught here.
     */
    internal fun obj_list() {
        try {
            // A new empty list is assigned before parsing. The field is therefore initialised even
            // if parsing fails, and a repeated call replaces the earlier list instead of appending
            // to it.
            statesArrayList = ArrayList()
            val jsonArr = JSONObject(getJson()).getJSONArray("array")
            val cnt = jsonArr.length()
            for (i in 0 until cnt) {
                val jsonObj = jsonArr.getJSONObject(i)
                statesArrayList.add(jsonObj.getString("name"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /*Progress Dialog*/
    private fun progressDialog(): ProgressDialog {
        // Builds the dialog once and returns the same instance on later calls. It is a
        // non-cancelable indeterminate spinner, so the back key does not close it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(
                this,
                android.R.style.Theme_DeviceDefault_Light_Dialog
            )
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    /**
     * Sets the message on the shared instance and returns it. The message persists for later
     * show() calls that do not pass a new one.
     */
    private fun progressDialog(dialogText: String): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }


    /**
     * Sends the registration request and routes by the reply. A successful HTTP reply is parsed as
     * JSON. A "success" message stores the account in the session, registers with the marketing
     * and Branch SDKs, and opens the main screen in a fresh task. "Invalid email or password"
     * shows an alert, and anything else only closes the dialog. An HTTP 400 error is shown as an
     * already registered email.
     */
    private fun createAccountServiceCall() {
        // Shown before the request is queued. Every branch of the response listener and the error
        // listener dismisses it.
        progressDialog("Loading...").show()
        // A new queue serves this one request, and both listeners stop it once the request is
        // answered.
        val requestQueue = Volley.newRequestQueue(this)
        // The same URL string is passed as both the second and the fourth constructor argument.
        val createAccountUrl = ApiUtils.BASE_URL + "register/register/?device=iosdevice"
        val stringRequest = CreateAccountStringRequest(
            this, createAccountUrl, Request.Method.DEPRECATED_GET_OR_POST, createAccountUrl,
            Response.Listener { response ->
                requestQueue.stop()
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        // message is set before any other key is read. If any key is missing, the
                        // catch clears it so the checks after the try do not redirect.
                        message = jsonObject.getString("message")
                        if (message.equals("success", ignoreCase = true)) {
                            // The progress bar is set to full before the remaining keys are read,
                            // so if one of them is missing, the catch still leaves the bar at 100.
                            val mProgressBar = findViewById<ProgressBar>(R.id.progressBar)
                            mProgressBar.progress = 100
                            val firstName = jsonObject.getString("first_name")
                            val lastName = jsonObject.getString("last_name")
                            val id = jsonObject.getString("_id")
                            // This local shadows the phoneNumber field. The value from the reply
                            // is what reaches the session and the Branch event, and the field from
                            // the extras is unchanged.
                            val phoneNumber = jsonObject.getString("phone_number")
                            val emailId = jsonObject.getString("email")
                            val studentId = jsonObject.getString("student_id")
                            val hubSpotId = jsonObject.getString("hubspot_id")
                            val salesforceId = jsonObject.getString("salesforce_id")
                            // The token is read after the other keys, so a missing key before it
                            // leaves token unset. The catch then clears message, and no session is
                            // created.
                            token = jsonObject.getString("token")
                            // Only "professional" accounts register with the Marketing Cloud SDK.
                            // For "school" and any other category this block is skipped.
                            if (!category.equals("school", ignoreCase = true)) {
                                if (category.equals("professional", ignoreCase = true)) {
                                    // Each requestSdk callback commits its own edit, one for the
                                    // contact key and one for the platform attribute,
                                    // independently of the navigation below.
                                    MarketingCloudSdk.requestSdk { sdk ->
                                        sdk.registrationManager.edit().setContactKey(salesforceId).commit()
                                    }
                                    MarketingCloudSdk.requestSdk { sdk ->
                                        sdk.registrationManager
                                            .edit()
                                            .setAttribute("Platform", "Android")
                                            .commit()
                                    }
                                }

                            }



                            // The session is written before the redirect below runs, and only on
                            // the success path.
                            sessionManager.createAccountSession(
                                firstName, lastName, emailId,
                                phoneNumber, token, id, category, salesforceId, studentId
                            )
                            /*Branch*/
                            val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
                                .setCustomerEventAlias("my_custom_registration_alias")
                                .setTransactionID(emailId)
                                .setDescription("User created an account")
                                .addCustomDataProperty("id", id)
                                .addCustomDataProperty("emailId", emailId)
                                .addCustomDataProperty("phoneNumber", phoneNumber)
                                .addCustomDataProperty("studentId", studentId)
                                .addCustomDataProperty("hubspotId", hubSpotId)
                            branchEvent.logEvent(this)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        message = ""
                    }
                    // Routing happens after the try, so a parse failure, having cleared message,
                    // falls to the last branch.
                    if (message.equals("success", ignoreCase = true)) {
                        progressDialog!!.dismiss()
                        val intent = Intent(this, BottomNavigationActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task
                        // and removes this screen and any earlier ones from the back stack.
                        // finish() then ends this instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    } else if (message.equals("Invalid email or password", ignoreCase = true)) {
                        progressDialog!!.dismiss()
                        val builder1 = AlertDialog.Builder(this)
                        builder1.setTitle("LearnCab")
                        builder1.setMessage("Check your login credentials")
                        builder1.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
                        val alert11 = builder1.create()
                        alert11.show()
                    } else {
                        // Any other message, including the empty one left by a parse failure,
                        // closes the dialog without showing anything.
                        progressDialog!!.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                requestQueue.stop()
                // The dialog is closed before the status is inspected, whatever kind of error
                // occurred.
                progressDialog!!.dismiss()
                // No network response on timeouts or lost connectivity
                val statusCode = error.networkResponse?.statusCode
                Log.e("ERROR RESPONSE", "====>" + statusCode)
                // statusCode is null when there is no network response, and null == 400 is false.
                // Only a real 400 reply reaches this branch, and every other error just closes the
                // dialog.
                if (statusCode == 400) {
                    firstNameEditTextNameError.visibility = View.INVISIBLE
                    lastNameEditTextNameError.visibility = View.INVISIBLE
                    emailEditTextNameError.visibility = View.VISIBLE
                    passwordEditTextNameError.visibility = View.INVISIBLE
                    emailEditTextNameError.text = "Email id already registered"
                }
            })
        // Same 10-minute per-attempt timeout and flat backoff as the device lookup, with no retry.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(600000, 0, 1.0f)
        // Adding the request starts it on the queue's own threads, and both listeners then run on
        // the main thread.
        requestQueue.add(stringRequest)

    }
}
