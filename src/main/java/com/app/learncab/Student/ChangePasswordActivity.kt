/*
 * Lets a signed-in student set a new password: two fields are checked as the user types and again
 * on tap, and a matching pair is sent to the server. The text watchers only switch the submit
 * button's enabled state and colours. The click listener repeats the checks, sets error texts and
 * field borders, and calls resetPasswordWebServiceCall only when both entries are non-empty, at
 * least six characters long as typed, and equal after trimming. The request reads the fields, the
 * phone number or email chosen in onCreate and the session token when it is sent. Each reply opens
 * a dialog; on success the session is cleared and the login screen replaces the task, and
 * onDestroy cancels anything still queued.
 */
package com.app.learncab.Student

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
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
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.UiHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared threshold for both watchers and the click checks; with 6, an entry of "abcde" (5
 * characters) keeps the button disabled while "abcdef" can enable it.
 */
private const val MINIMUM_PASSWORD_LENGTH = 6

/**
 * The views are bound in onCreate and every listener set there captures them, so no listener may
 * run before setContentView and the findViewById calls.
 */
class ChangePasswordActivity : AppCompatActivity() {

    private lateinit var resetNewPasswordError: CustomFontTextView
    private lateinit var resetConfirmPasswordError: CustomFontTextView
    /**
     * Written by onResponse from the reply's "message" field and read again to choose which dialog
     * to show.
     */
    lateinit var message: String
    lateinit var mSessionManager: SessionManager
    /**
     * Sent as "phone_number" in getParams even when it holds the email address; onCreate assigns
     * it only for the "school" or "professional" category, so a request needs one of those
     * categories in the session.
     */
    lateinit var emailOrNumberString: String
    lateinit var resetNewPasswordEditText: EditText
    lateinit var resetConfirmPasswordEditText: EditText
    /**
     * Loaded once in onCreate; the category, the contact value and the token are all read from
     * this map rather than from the session again.
     */
    lateinit var userData: HashMap<String, String>
    private lateinit var resetNewPasswordLayout: LinearLayout
    private lateinit var resetConfirmPasswordLayout: LinearLayout
    private lateinit var resetPasswordButton: Button
    private lateinit var mBackButton: LinearLayout
    private val uiHelper = UiHelper()
    /**
     * Null until the first submission; kept so that later submissions reuse the queue and
     * onDestroy can cancel what is pending.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        resetNewPasswordError = findViewById(R.id.reset_new_password_error)
        resetConfirmPasswordError = findViewById(R.id.reset_confirm_password_error)
        resetNewPasswordEditText = findViewById<EditText>(R.id.forgot_password_edit_text)
        resetConfirmPasswordEditText = findViewById<EditText>(R.id.forgot_password_edit_texts)
        resetPasswordButton = findViewById(R.id.reset_password_button)
        mBackButton = findViewById(R.id.chapter_back_button)
        resetNewPasswordLayout = findViewById(R.id.reset_new_password_layout)
        resetConfirmPasswordLayout = findViewById(R.id.reset_confirm_password_layout)

        // Both password fields get the same font from assets, while the button's face comes from
        // UiHelper.
        val typeFace: Typeface = Typeface.createFromAsset(assets, "fonts/NunitoSans-SemiBold.ttf")
        resetNewPasswordEditText.setTypeface(typeFace)
        resetConfirmPasswordEditText.setTypeface(typeFace)
        resetPasswordButton.setTypeface(uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this))

        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails

        //get mail and phone number

       if(userData[SessionManager.KEY_CATEGORY].equals("school", true)){
           // The category is compared ignoring case, so "School" also picks the phone number; the
           // matching value must be present in the session.
           emailOrNumberString = userData[SessionManager.KEY_PHONE_NUM]!!
       }else if(userData[SessionManager.KEY_CATEGORY].equals("professional", true)){
           emailOrNumberString = userData[SessionManager.KEY_EMAIL]!!
       }

        // Acting on ACTION_DOWN goes back as soon as the finger touches, not on release, and
        // returning true for every event consumes the whole gesture.
        mBackButton.setOnTouchListener { v, event ->

            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            true
        }

        // Runs after every edit of the new-password field and judges the pair from this side only:
        // the button is enabled only when this field has at least six characters, the other field
        // is non-empty and the two texts are exactly equal, untrimmed.
        resetNewPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length >= MINIMUM_PASSWORD_LENGTH) {

                    // An empty confirmation keeps the button off without showing a mismatch error.
                    if (resetConfirmPasswordEditText.text.toString().length == 0) {

                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))

                    } else if (resetNewPasswordEditText.text.toString() == resetConfirmPasswordEditText.text.toString()) {

                        // A match clears both error labels, including one left by the confirm
                        // watcher, which clears only its own.
                        resetNewPasswordError.setVisibility(GONE)
                        resetConfirmPasswordError.setVisibility(GONE)

                        // The enabled state goes with a blue background and white text; the
                        // disabled branches restore the shadow drawable and the hidden text
                        // colour, so both must change together.
                        resetPasswordButton.isEnabled = true
                        resetPasswordButton.setBackgroundColor(resources.getColor(R.color.blue_new))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.white))

                    } else {

                        // Example: new "abcdefg" against confirm "abcdef" lands here and shows the
                        // mismatch under the new-password field.
                        resetNewPasswordError.setVisibility(VISIBLE)
                        resetNewPasswordError.setText("New Password is not same")

                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))
                    }

                } else if (s.length == 0 || s.length < MINIMUM_PASSWORD_LENGTH) {

                    // Covers every length below six, the empty field included; the error labels
                    // are left as they were.
                    resetPasswordButton.isEnabled = false
                    resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                    resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Mirror of the watcher above for the confirmation field, with its own error label;
        // whichever watcher ran last decides the button state the user sees.
        resetConfirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length >= MINIMUM_PASSWORD_LENGTH) {
                    if (resetNewPasswordEditText.text.toString().length == 0) {
                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))
                    } else if (resetNewPasswordEditText.text.toString() == resetConfirmPasswordEditText.text.toString()) {
                        // Only the confirmation error is cleared here, so a mismatch label shown
                        // earlier under the new-password field is left as it is.
                        resetConfirmPasswordError.setVisibility(GONE)

                        resetPasswordButton.isEnabled = true
                        resetPasswordButton.setBackgroundColor(resources.getColor(R.color.blue_new))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.white))

                    } else {
                        // Example: new "abcdef" with confirm "abcdeg" shows this label and
                        // disables the button.
                        resetConfirmPasswordError.setVisibility(VISIBLE)
                        resetConfirmPasswordError.setText("Confirm Password is not same")

                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                        resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))
                    }

                } else if (s.length == 0 || s.length < MINIMUM_PASSWORD_LENGTH) {

                    resetPasswordButton.isEnabled = false
                    resetPasswordButton.setBackground(resources.getDrawable(R.drawable.btn_shadow_background))
                    resetPasswordButton.setTextColor(resources.getColor(R.color.hide_text_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Checks run in a fixed order and the first failing one decides which labels and borders
        // show: empty new, empty confirmation, short new, short confirmation, then mismatch; only
        // a pair passing all of them reaches the web service.
        resetPasswordButton.setOnClickListener(View.OnClickListener {

            // Emptiness is tested after trimming every character up to and including the space, so
            // a field holding only spaces or tabs counts as empty.
            if (resetNewPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                // NEW PASSWORD CHECK
                if (resetConfirmPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    // CONFIRM PASSWORD CHECK
                    resetNewPasswordError.setVisibility(VISIBLE)
                    // Both fields empty: both labels and both error borders are shown at once.
                    resetConfirmPasswordError.setVisibility(VISIBLE)
                    resetNewPasswordError.setText(getString(R.string.enter_your_new_password))
                    resetConfirmPasswordError.setText(getString(R.string.enter_confirm_password))
                    resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                    resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
                    // return@OnClickListener leaves only this lambda, so none of the later
                    // branches run for this tap.
                    return@OnClickListener
                } else {
                    // Only the new password is empty; the confirmation label is hidden with
                    // INVISIBLE, which keeps its space in the layout, unlike GONE used by the
                    // watchers.
                    resetNewPasswordError.setVisibility(VISIBLE)
                    resetConfirmPasswordError.setVisibility(INVISIBLE)
                    resetNewPasswordError.setText(getString(R.string.enter_your_new_password))
                    resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                    resetConfirmPasswordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                }
            } else if (resetConfirmPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                resetNewPasswordError.setVisibility(INVISIBLE)
                resetConfirmPasswordError.setVisibility(VISIBLE)
                resetConfirmPasswordError.setText(getString(R.string.enter_confirm_password))
                resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
                return@OnClickListener
            } else if (resetNewPasswordEditText.text.toString().length < MINIMUM_PASSWORD_LENGTH) {
                //NEW PASSWORD WITH 6 CHARACTERS
                resetNewPasswordError.setVisibility(VISIBLE)
                // Length here is of the untrimmed text, so "abc   " (three letters, three spaces)
                // passes this check with six characters.
                resetConfirmPasswordError.setVisibility(INVISIBLE)
                resetNewPasswordError.setText(getString(R.string.password_must_six))
                resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
                return@OnClickListener
            } else if (resetConfirmPasswordEditText.text.toString().length >= MINIMUM_PASSWORD_LENGTH) {
                //CONFIRM PASSWORD WITH 6 CHARECTERS
                val newPasswordString =
                    resetNewPasswordEditText.text.toString().trim { it <= ' ' }
                // The equality test compares trimmed copies, so "abc123 " and "abc123" count as
                // the same here, while getParams later sends the field texts as typed.
                val confirmPasswordString =
                    resetConfirmPasswordEditText.text.toString().trim { it <= ' ' }
                // WITH IF BOTH NEW PASSWORD & CONFIRM PASSWORD IS NOT SAME
                if (newPasswordString != confirmPasswordString) {
                    // A mismatch is reported under the confirmation field only, and the
                    // new-password border is reset to its normal drawable.
                    resetNewPasswordError.setVisibility(INVISIBLE)
                    resetConfirmPasswordError.setVisibility(VISIBLE)
                    resetConfirmPasswordError.setText("Confirm Password is not same")
                    resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                    resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
                    return@OnClickListener
                } else {
                    //BOTH NEW PAASSWORD AND CONFIRM PASSWORD CHECK WITH MINIMUM OF 6 CHARACTERS
                    if (resetNewPasswordEditText.text.toString().length < MINIMUM_PASSWORD_LENGTH
                        && resetConfirmPasswordEditText.text.toString().length < MINIMUM_PASSWORD_LENGTH) {
                        resetNewPasswordError.setVisibility(VISIBLE)
                        resetConfirmPasswordError.setVisibility(VISIBLE)
                        resetConfirmPasswordError.setText(getString(R.string.password_must_six))
                        resetNewPasswordError.setText(getString(R.string.password_must_six))
                        resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                        resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
                        return@OnClickListener
                    } else {
                        // BOTH PASSWORD IS SAME AND MINIMUM 6 CHARACTERS AND WE WILL HIT API SERVICE
                        resetPasswordWebServiceCall()
                    }
                }
            } else {
                // CONFIRM PASSWORD IS LESS THAN 6 CHARECTERS
                resetNewPasswordError.setVisibility(INVISIBLE)
                // Reached when the new password is long enough but the confirmation is under six
                // characters, e.g. "abcdef" with "abcde".
                resetConfirmPasswordError.setVisibility(VISIBLE)
                resetConfirmPasswordError.setText(getString(R.string.password_must_six))
                resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            }
        })
    }

    /**
     * Builds and queues one form request and returns at once; every outcome is handled in the
     * listeners, which Volley runs on the main thread.
     */
    private fun resetPasswordWebServiceCall() {

        // The queue is created on first use and stored, so repeated taps share one queue and
        // onDestroy can reach it.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }

        // The path and its query string are fixed; only the base comes from ApiUtils.
        val resetUrl = ApiUtils.BASE_URL + "register/update_password/?device=iosdevice"

        Log.e("resetUrl", "" + resetUrl)

        // With DEPRECATED_GET_OR_POST, Volley sends a POST whenever getParams yields a body, which
        // the non-empty map below always does, so the fields go out form-encoded.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, resetUrl,
            object : Response.Listener<String?> {
                override fun onResponse(response: String?) {

                    Log.e("reset", "onResponse: response " + response)

                    // A null body opens no dialog at all.
                    if (response != null) {

                        try {
                            // A reply that is not JSON, or that lacks "message", throws here or on
                            // the next line and ends in the generic try-again dialog below.
                            val jsonObject: JSONObject = JSONObject(response)
                            message = jsonObject.getString("message")
                            // A "success" message (any case) confirms the change. Any other
                            // message is shown as is.
                            if (message.equals("success", ignoreCase = true)) {
                                //CHANGING PASSWORD SUCCESSFULY

                               val alertDialog = AlertDialog.Builder(this@ChangePasswordActivity)
                               alertDialog.setTitle("LearnCab")
                               alertDialog.setMessage("Password Changed Successfully !!!")
                               alertDialog.setPositiveButton("Okay",object : DialogInterface.OnClickListener{
                                   override fun onClick(di: DialogInterface?, i: Int) {
                                       di!!.dismiss()

                                       // Logout and the switch to the login screen happen only for
                                       // a logged-in session; otherwise Okay just closes the
                                       // dialog and the user stays on this screen.
                                       if (mSessionManager.isLoggedIn) {

                                           mSessionManager.logoutUser();
                                           val loginIntent = Intent(this@ChangePasswordActivity, LoginActivity::class.java)
                                           // Clearing the task and starting a new one removes this
                                           // screen and any screens behind it, so Back from login
                                           // cannot return here.
                                           loginIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                   or Intent.FLAG_ACTIVITY_NEW_TASK)
                                           // The extras tell the login screen where the user came
                                           // from and which headings to show; the category is read
                                           // from userData, the map loaded in onCreate.
                                           val bundle = Bundle()
                                           bundle.putString("messageFrom","changePassword")
                                           bundle.putString("loginHeading","Password Updated!")
                                           bundle.putString("loginSubHeading","Sign in with your new password to start learning.")
                                           bundle.putString("category",userData[SessionManager.KEY_CATEGORY])

                                           loginIntent.putExtras(bundle)
                                           startActivity(loginIntent)
                                           finish()
                                       }

                                   }

                               })
                               // Created and shown from the response callback, which runs on the
                               // main thread.
                               var dialog =  alertDialog.create()
                               dialog.show()

                            } else {
                                // Any other message text from the server is shown word for word,
                                // with a plain Okay button.
                                AlertDialog.Builder(this@ChangePasswordActivity).setTitle("LearnCab").setMessage(message).setPositiveButton("Okay", null).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // A malformed reply reuses the same wording as network failures in the
                            // error listener.
                            AlertDialog.Builder(this@ChangePasswordActivity).setTitle("LearnCab").setMessage("Unable to change password, please try again").setPositiveButton("Okay", null).show()
                        }
                    }
                }
            },
            object : Response.ErrorListener {
                // A server rejection (HTTP 4xx) is shown as the same-password message; timeouts,
                // network failures and server errors get a try-again message.
                override fun onErrorResponse(error: VolleyError) {

                    val alertDialog = AlertDialog.Builder(this@ChangePasswordActivity)
                    alertDialog.setTitle("LearnCab")
                    // With no HTTP response, as on a timeout or a lost connection, networkResponse
                    // is null and the status falls back to 0, outside 400..499; e.g. 422 counts as
                    // rejected while 500 does not.
                    val rejected = (error.networkResponse?.statusCode ?: 0) in 400..499
                    alertDialog.setMessage(if (rejected) "This is same old password please update with new password" else "Unable to change password, please try again")
                    alertDialog.setPositiveButton("Okay",object : DialogInterface.OnClickListener{
                        override fun onClick(di: DialogInterface?, i: Int) {
                            // Okay only closes the dialog; the fields keep their text, so the user
                            // can edit and tap again.
                            di!!.dismiss()
                        }

                    })
                    var dialog =  alertDialog.create()
                    dialog.show()

                }
            }) {


            override fun getParams(): MutableMap<String, String> {


                val params: MutableMap<String, String> = HashMap()
                // The values are read from the fields when Volley builds the body, not when the
                // button was tapped, and are sent as typed, without trimming.
                params.put("password", resetNewPasswordEditText.text.toString())
                // For the "professional" category this key carries the email address chosen in
                // onCreate.
                params.put("phone_number", emailOrNumberString)
                params.put("confirm_password", resetConfirmPasswordEditText.text.toString())

                // Only the key names are logged; the password values are not written to the log.
                Log.e("reset", "getParams: Data " + params.keys)

                return params
            }




            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params.put("Content-Type", "application/x-www-form-urlencoded")
                // The session token goes in a custom header, read from the same userData map as
                // the category.
                params.put("x-auth-token", userData[SessionManager.KEY_TOKEN].toString())


                Log.e("reset", "getHeaderParams: Data " + params.keys)

                return params
            }
        }


        // The timeout is 600000 ms per attempt, with one retry; with the default backoff
        // multiplier of 1, the retry's timeout grows to 1,200,000 ms, so a silent server can hold
        // the request for about 30 minutes before the error listener runs.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000, 1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(stringRequest)

    }

    override fun onDestroy() {
        // A reply still on its way is dropped, so no dialog opens on the closed screen.
        requestQueue?.cancelAll(RequestQueue.RequestFilter { true })
        // Both calls are skipped when no request was ever made, because the queue is then still
        // null; stop also ends the queue's worker threads.
        requestQueue?.stop()
        super.onDestroy()
    }
}
