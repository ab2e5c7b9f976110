/*
 * Lets a student set a new password: two password fields are checked while the user types and
 * again on tap, and only a pair that passes every check is sent to the server. onCreate reads the
 * account identifier and category from the launching intent. It then wires two text watchers that
 * switch the submit button's enabled look, and a click handler that either shows field errors or
 * calls resetPasswordWebServiceCall. That call creates the shared Volley queue on first use and
 * posts the form fields. A "success" reply opens LoginActivity in a fresh task, and any other
 * outcome shows a dialog.
 */
package com.app.learncab.Student

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.UiHelper

import org.json.JSONException
import org.json.JSONObject

class ResetPasswordActivity : AppCompatActivity() {

    private lateinit var resetNewPasswordError: CustomFontTextView
    private lateinit var resetConfirmPasswordError: CustomFontTextView
    private lateinit var resetNewPasswordName: CustomFontTextView
    private lateinit var resetConfirmPasswordName: CustomFontTextView
    lateinit var resetNewPasswordEditText: EditText
    lateinit var resetConfirmPasswordEditText: EditText
    private lateinit var resetPasswordButton: Button
    private val uiHelper = UiHelper()
    private lateinit var resetNewPasswordLayout: LinearLayout
    private lateinit var resetConfirmPasswordLayout: LinearLayout
    /**
     * Holds the "message" field of the last parsed server response; it is assigned only inside the
     * response listener, so it stays unset until a response parses.
     */
    private lateinit var message: String
    /**
     * Filled from the "emailOrNumber" intent extra and sent to the server as phone_number; as a
     * lateinit property it throws if read before onCreate assigns it.
     */
    lateinit var emailOrNumberString: String
    /**
     * Category extra from the launching intent, passed on unchanged to LoginActivity after a
     * successful reset.
     */
    private lateinit var category: String
    /**
     * Created on the first submit rather than in onCreate, so both the submit path and onDestroy
     * check isInitialized before touching it.
     */
    private lateinit var requestQueue: RequestQueue
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        resetNewPasswordError = findViewById(R.id.reset_new_password_error)
        resetConfirmPasswordError = findViewById(R.id.reset_confirm_password_error)
        resetNewPasswordName = findViewById(R.id.textView1)
        resetConfirmPasswordName = findViewById(R.id.textView1ss)
        resetNewPasswordEditText = findViewById(R.id.forgot_password_edit_text)
        resetConfirmPasswordEditText = findViewById(R.id.forgot_password_edit_texts)
        resetPasswordButton = findViewById(R.id.reset_password_button)
        resetNewPasswordLayout = findViewById(R.id.reset_new_password_layout)
        resetConfirmPasswordLayout = findViewById(R.id.reset_confirm_password_layout)
        resetPasswordButton.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)
        val typeFace = Typeface.createFromAsset(assets, "fonts/NunitoSans-SemiBold.ttf")
        resetNewPasswordEditText.typeface = typeFace
        resetConfirmPasswordEditText.typeface = typeFace

        // When a bundle is present, both extras are required: the !! on each throws if its key is
        // missing, so the launching screen must put both "emailOrNumber" and "category".
        val extras = intent.extras
        if (extras != null) {
            val emailOrNumber = extras.getString("emailOrNumber")
            category = extras.getString("category")!!
            emailOrNumberString = emailOrNumber!!
        }
        Log.e(                                                                                                                           "resetPasswordEmail", "" + emailOrNumberString)

        resetNewPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence, start: Int, before: Int, count: Int
            ) {
            }

            // Runs after every edit of the new-password field. The button is enabled only when
            // this field has at least 6 characters and the confirm field is non-empty. The confirm
            // field's own length is not checked here: new "abcdef" with confirm "ab" enables the
            // button, and the click handler then reports the short confirm value.
            override fun afterTextChanged(s: Editable) {
                when {
                    // The label takes the hint colour while the field holds text and returns to
                    // the bold colour once it is cleared.
                    s.isNotEmpty() -> {
                        resetNewPasswordName.setTextColor(
                            resources.getColor(R.color.hide_text_color)
                        )
                        // Six is the same minimum the click handler enforces; below it the button
                        // keeps its disabled look.
                        if (s.length < 6) {
                            resetPasswordButton.isEnabled = false
                            resetPasswordButton.background = resources.getDrawable(
                                R.drawable.btn_shadow_background
                            )
                            resetPasswordButton.setTextColor(
                                resources.getColor(R.color.hide_text_color)
                            )
                        } else {
                            if (resetConfirmPasswordEditText.text.toString().isEmpty()) {
                                resetPasswordButton.isEnabled = false
                                resetPasswordButton.background = resources.getDrawable(
                                    R.drawable.btn_shadow_background
                                )
                                resetPasswordButton.setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            } else {
                                resetPasswordButton.isEnabled = true
                                resetPasswordButton.setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                resetPasswordButton.setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            }
                        }
                    }
                    // The first branch already takes every non-empty value, so this branch runs
                    // only for an empty field, which always disables the button.
                    s.isEmpty() || s.length < 6 -> {
                        resetNewPasswordName.setTextColor(
                            resources.getColor(R.color.boldFontColor)
                        )
                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.background = resources.getDrawable(
                            R.drawable.btn_shadow_background
                        )
                        resetPasswordButton.setTextColor(
                            resources.getColor(R.color.hide_text_color)
                        )
                    }
                }
            }
        })

        resetConfirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence, start: Int, before: Int, count: Int
            ) {
            }

            // Mirrors the new-password watcher with the roles swapped: enabling needs this field
            // at 6 or more characters and the new-password field non-empty.
            override fun afterTextChanged(s: Editable) {
                when {
                    s.isNotEmpty() -> {
                        resetConfirmPasswordName.setTextColor(
                            resources.getColor(R.color.hide_text_color)
                        )
                        if (s.length < 6) {
                            resetPasswordButton.isEnabled = false
                            resetPasswordButton.background = resources.getDrawable(
                                R.drawable.btn_shadow_background
                            )
                            resetPasswordButton.setTextColor(
                                resources.getColor(R.color.hide_text_color)
                            )
                        } else {
                            if (resetNewPasswordEditText.text.toString().isEmpty()) {
                                resetPasswordButton.isEnabled = false
                                resetPasswordButton.background = resources.getDrawable(
                                    R.drawable.btn_shadow_background
                                )
                                resetPasswordButton.setTextColor(
                                    resources.getColor(R.color.hide_text_color)
                                )
                            } else {
                                resetPasswordButton.isEnabled = true
                                resetPasswordButton.setBackgroundColor(
                                    resources.getColor(R.color.blue_new)
                                )
                                resetPasswordButton.setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            }
                        }
                    }
                    s.isEmpty() || s.length < 6 -> {
                        resetConfirmPasswordName.setTextColor(
                            resources.getColor(R.color.boldFontColor)
                        )
                        resetPasswordButton.isEnabled = false
                        resetPasswordButton.background = resources.getDrawable(
                            R.drawable.btn_shadow_background
                        )
                        resetPasswordButton.setTextColor(
                            resources.getColor(R.color.hide_text_color)
                        )
                    }
                }
            }
        })

        // Checks run in a fixed order and the first failing one decides what is shown: both blank,
        // new blank, confirm blank, new too short, confirm too short, then mismatch. Each branch
        // also resets the other field's error and border, so stale errors from an earlier tap are
        // cleared. The request is sent only when every check passes.
        resetPasswordButton.setOnClickListener {
            // trim { it <= ' ' } strips spaces and control characters, so a field holding only
            // spaces counts as blank here.
            if (resetNewPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty() &&
                resetConfirmPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()){
                resetNewPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.visibility = View.VISIBLE
                resetNewPasswordError.text = getString(R.string.enter_your_new_password)
                resetConfirmPasswordError.text = getString(R.string.enter_confirm_password)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
                return@setOnClickListener
            }else if(resetNewPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()){
                resetNewPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.visibility = View.INVISIBLE
                resetNewPasswordError.text = getString(R.string.enter_your_new_password)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
            }else if(resetConfirmPasswordEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
                resetNewPasswordError.visibility = View.INVISIBLE
                resetConfirmPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.text = getString(R.string.enter_confirm_password)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            }else if(resetNewPasswordEditText.text.toString().length < 6){
                resetNewPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.visibility = View.INVISIBLE
                resetNewPasswordError.text = getString(R.string.password_must_six)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.custom_editext_new_border)
            }else if(resetConfirmPasswordEditText.text.toString().length < 6){
                resetNewPasswordError.visibility = View.INVISIBLE
                resetConfirmPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.text = getString(R.string.password_must_six)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            }else if(resetNewPasswordEditText.text.toString().trim() != resetConfirmPasswordEditText.text.toString().trim()){
                resetNewPasswordError.visibility = View.INVISIBLE
                resetConfirmPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.text = "Confirm Password is not same"
                resetNewPasswordLayout.setBackgroundResource(R.drawable.custom_editext_border_news)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            }else if(resetNewPasswordEditText.text.toString().length < 6 && resetConfirmPasswordEditText.text.toString().length < 6){
                resetNewPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.visibility = View.VISIBLE
                resetConfirmPasswordError.text = getString(R.string.password_must_six)
                resetNewPasswordError.text = getString(R.string.password_must_six)
                resetNewPasswordLayout.setBackgroundResource(R.drawable.first_editext_error_bg)
                resetConfirmPasswordLayout.setBackgroundResource(R.drawable.next_editext_error_bg)
            } else {
                resetPasswordWebServiceCall()
            }
        }
    }

    override fun onDestroy() {
        // The queue exists only if a submit happened; without the isInitialized check, reading the
        // lateinit property would throw. Stopping it halts dispatch of any pending request once
        // the screen is gone.
        if (::requestQueue.isInitialized) requestQueue.stop()
        super.onDestroy()
    }

    /**
     * Shows the text in a one-button dialog. It is skipped while the activity is finishing, since
     * a dialog cannot attach to a window that is being torn down.
     */
    private fun showAlert(text: String) {
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle("LearnCab")
        builder.setMessage(text)
        builder.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    private fun resetPasswordWebServiceCall() {
        // One queue is reused across taps, so repeated submits share the dispatcher that onDestroy
        // later stops.
        if (!::requestQueue.isInitialized) requestQueue = Volley.newRequestQueue(this)
        val queue = requestQueue
        // The query string is fixed, and the form fields travel in the request body built from
        // getParams.
        val url = ApiUtils.BASE_URL+"register/update_password/"+"?device=iosdevice"
        Log.e("resetUrl", "" + url)
        // With DEPRECATED_GET_OR_POST, Volley sends a POST whenever getParams yields a non-empty
        // body, and here it always holds three entries.
        val stringRequest:

                StringRequest = object : StringRequest(
                Method.DEPRECATED_GET_OR_POST,
                url,
                Response.Listener { response ->
                    Log.e("reset", "onResponse: response " + response)
                    // Volley delivers this callback on the main thread, so the view, dialog and
                    // startActivity calls below run where Android requires them.
                    if (response != null) {
                        try {
                            val jsonObject = JSONObject(response)
                            // getString throws JSONException if the key is missing; the catch
                            // below turns that, or a body that is not JSON, into a generic alert.
                            message = jsonObject.getString("message")
                            // Only the literal "success", in any letter case, counts; any other
                            // message text is shown to the user as it arrived.
                            if (message.equals("success", ignoreCase = true)) {
                                val intent = Intent(this, LoginActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("messageFrom", "resetPassword")
                                bundle.putString("loginHeading", "Password Updated!")
                                bundle.putString("loginSubHeading", "Sign in with your new password to start learning.")
                                bundle.putString("category", category)
                                intent.putExtras(bundle)
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // Back from the login screen cannot return here; finish() closes
                                // this screen as well.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(intent)
                                finish()
                            } else {
                                showAlert(message)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showAlert("Unable to reset password, please try again")
                        }
                    }
                },
                Response.ErrorListener { error ->
                    if (!isFinishing) {
                        // The error path builds its own dialog behind the same isFinishing guard
                        // that showAlert uses.
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("LearnCab")
                        // A missing networkResponse, as after a timeout or with no connection,
                        // maps to 0, which falls outside 400..499 and gets the generic message. A
                        // 422 reply, for example, gets the same-old-password message.
                        val rejected = (error.networkResponse?.statusCode ?: 0) in 400..499
                        builder.setMessage(if (rejected) "This is same old password please update with new password" else "Unable to reset password, please try again")
                        builder.setPositiveButton(
                            "Okay"
                        ) { dialog, which -> dialog.dismiss() }
                        val alert11 = builder.create()
                        alert11.show()
                    }
                }) {
            // Volley calls this when it encodes the body, so it reads the fields' current,
            // untrimmed text at send time. The identifier is sent under "phone_number" whatever
            // kind of value the launching screen passed.
            override fun getParams(): Map<String, String> {
                val data: MutableMap<String, String> = HashMap()
                data["password"] = resetNewPasswordEditText.text.toString()
                data["phone_number"] = emailOrNumberString
                data["confirm_password"] = resetConfirmPasswordEditText.text.toString()

                // Only the keys are logged so the passwords stay out of the log
                Log.e("reset", "getParams: Data " + data.keys)
                return data
            }



            override fun getHeaders(): Map<String, String> {
                val headerData: MutableMap<String, String> = HashMap()
                // Declares the form encoding that matches how Volley serialises the getParams map
                // into the body.
                headerData["Content-Type"] = "application/x-www-form-urlencoded"
                headerData["x-auth-token"] = ""
                Log.e("reset", "getHeaderParams: Data " + headerData)
                return headerData
            }
        }
        // 600000 ms gives each attempt a ten-minute timeout. With the default retry count and
        // backoff multiplier, a timed-out attempt may be retried before the error listener runs.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Adding to the queue starts the request asynchronously; this method returns at once, and
        // the listeners above report the outcome.
        queue.add(stringRequest)
    }
}
