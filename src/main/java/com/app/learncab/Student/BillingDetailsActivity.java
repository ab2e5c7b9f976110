/*
 * Collects a billing address (street address, country, state and pin code), opens a Razorpay
 * checkout for a purchase amount passed in through the launching Intent, and reports a successful
 * payment to the backend. The flow is chosen by the "dataFrom" extra: onCreate reads that flow's
 * extras and picks the activation URL, startPayment picks the amount, and onPaymentSuccess picks
 * the request shape. The package, top-up and menu flows post form parameters, while the
 * new-package flow posts a JSON array and then calls sendInvoice. Country and state suggestions
 * come from bundled JSON assets loaded by callAll. Four text watchers turn the continue button on
 * or off. Clicking the button queues the address update and then opens checkout straight away,
 * without waiting for the update's reply.
 */
package com.app.learncab.Student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.enums.TypeFaceEnum;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.app.learncab.Student.utilities.UiHelper;
import com.facebook.appevents.AppEventsLogger;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Razorpay calls onPaymentSuccess or onPaymentError on this activity after checkout.open, because
 * it implements PaymentResultListener.
 */
public class BillingDetailsActivity extends AppCompatActivity implements PaymentResultListener {
    private Button mContinueButton;
    /**
     * Product id for every flow except NewPackageScreen. Depending on the flow, getParams sends it
     * as package_id, topup_id or membership_id.
     */
    private String packageId;
    /**
     * Form-flow values taken from Intent extras. amount is a whole-rupee string that startPayment
     * parses as an int, and the course fields are sent unchanged by getParams. In the
     * NewPackageScreen flow all of them stay null.
     */
    private String amount, mainCourseId, selectedCourseLevel, selectedCourseLevelId;
    private Spinner mStateSpinner;
    /**
     * Whole-rupee amount parsed in startPayment. Checkout receives it multiplied by 100.
     */
    private int payamount;
    /**
     * Activation endpoint chosen in onCreate from dataFrom and read in onPaymentSuccess. It stays
     * null when dataFrom or the menu "package" extra matches none of the branches.
     */
    private String url;
    private SessionManager mSessionManager;
    /**
     * Session map supplying the email, phone, token and student ids. onPaymentSuccess loads it
     * again before it builds its requests.
     */
    private HashMap<String, String> userData;
    private EditText mBillingPinCode;
    private EditText mBillingAddress;
    ArrayList<String> countrySpinner = new ArrayList<>();
    ArrayList<String> stateSpinner = new ArrayList<>();
    private AutoCompleteTextView mCountryTextView;
    private AutoCompleteTextView mStateTextView;
    private UiHelper uiHelper;
    /**
     * Country names read from country.json. The country dropdown's adapter is built on this list.
     */
    private ArrayList<String> listCountry;
    /**
     * Names read from cities.json. The state field's dropdown is built on this list.
     */
    private ArrayList<String> listState;
    private EditText mStateEditText;
    private LinearLayout mBackButton;
    private CustomFontTextView mFullAddressName;
    private CustomFontTextView mCountryName;
    private CustomFontTextView mStateName;
    private CustomFontTextView mPincodeName;
    private AppEventsLogger logger;
    /**
     * Flow selector from the launching Intent. It must be present, because equalsIgnoreCase is
     * called on it directly in onCreate, startPayment and onPaymentSuccess.
     */
    private String dataFrom;
    /**
     * Created on the first continue click and reused by later clicks so each address update shares
     * one queue. onDestroy stops it.
     */
    private RequestQueue mAddressRequestQueue;
    /**
     * Plan fields below are filled only in the NewPackageScreen flow. mPlanPaidAmount must be an
     * integer string, because both startPayment and sendInvoice parse it.
     */
    private String mPlanPaidAmount;
    private String mReferralCode;
    private String mPlanExamMonth;
    private String mPlanStartDate;
    private String mPlanLevelThree;
    /**
     * Read as text. The literal "null" is turned into a JSON null in the activation body.
     */
    private String mPlanDays;
    private String mPlanType;
    private String mPlanCode;
    private String mReferralStudentId;
    private String mPlanId;
    /**
     * Int extras such as credits and the discounts default to 0 when they are absent from the
     * Intent.
     */
    private int mPlanCredits;
    private String mPlanPrice;
    private String mPlanName;
    /**
     * Sent as refferalcode_applied in the activation body. It defaults to false when the extra is
     * missing.
     */
    private Boolean mReferralCodeApplied = false;
    private int mPlanDiscount;
    private int mReferralCodeDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        mSessionManager = new SessionManager(this);
        logger = AppEventsLogger.newLogger(this);
        userData = mSessionManager.getUserDetails();
        uiHelper = new UiHelper();
        mContinueButton = findViewById(R.id.check_out_continue);
        mFullAddressName = findViewById(R.id.full_address_name);
        mCountryName = findViewById(R.id.country_name);
        mStateName = findViewById(R.id.state_name);
        mPincodeName = findViewById(R.id.pincode_name);
        mBillingAddress = findViewById(R.id.student_address);
        mBillingPinCode = findViewById(R.id.student_pin_code);
        mCountryTextView = findViewById(R.id.student_country);
        mStateTextView = findViewById(R.id.student_state);
        mStateEditText = findViewById(R.id.state_edit_text);
        mBackButton = findViewById(R.id.chapter_back_button);
        // Reacts only to ACTION_DOWN, so the back action fires once per touch. It returns true to
        // consume the whole gesture.
        mBackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                return true;
            }
        });

        // Makes the field focusable and shows its cursor on the first press. Returning false lets
        // AutoCompleteTextView still handle the touch itself.
        mCountryTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCountryTextView.setFocusable(true);
                    mCountryTextView.setCursorVisible(true);
                    mCountryTextView.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        mStateTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStateTextView.setFocusable(true);
                    mStateTextView.setCursorVisible(true);
                    mStateTextView.setFocusableInTouchMode(true);
                }
                return false;
            }
        });


        // Must run before the watchers are attached, because it fills listCountry and listState
        // and sets both dropdown adapters.
        callAll();


        // Warms up the Razorpay SDK so the later checkout.open starts faster.
        Checkout.preload(getApplicationContext());

        dataFrom = getIntent().getStringExtra("dataFrom");
        // NewPackageScreen carries a full plan description in its extras, while every other flow
        // carries a package id, an amount and course data.
        if (dataFrom.equalsIgnoreCase("NewPackageScreen")) {
            mReferralStudentId = getIntent().getStringExtra("referral_student_id");
            mPlanId = getIntent().getStringExtra("plan_id");
            mPlanCredits = getIntent().getIntExtra("credits", 0);
            Log.e("mPlanCredits", "====>" + mPlanCredits);
            mPlanPrice = getIntent().getStringExtra("price");
            mPlanDiscount = getIntent().getIntExtra("discount", 0);
            Log.e("mPlanDiscount", "====>" + mPlanDiscount);
            mPlanPaidAmount = getIntent().getStringExtra("paid_amount");
            mReferralCodeApplied = getIntent().getBooleanExtra("refferalcode_applied", false);
            Log.e("referalboolean", "====>" + mReferralCodeApplied);
            mReferralCode = getIntent().getStringExtra("refferal_code");
            mReferralCodeDiscount = getIntent().getIntExtra("refferalcode_discount", 0);
            Log.e("refferalcode_discount", "====>" + mReferralCodeDiscount);

            mPlanCode = getIntent().getStringExtra("plan_code");
            mPlanType = getIntent().getStringExtra("plan_type");
            // mPlanDays is still unassigned at this point, so this log prints its earlier value.
            Log.e("PLANDAYSBILL", "====>" + mPlanDays);
            mPlanDays = getIntent().getStringExtra("days");
            mPlanLevelThree = getIntent().getStringExtra("level_3");
            mPlanStartDate = getIntent().getStringExtra("start_date");
            mPlanExamMonth = getIntent().getStringExtra("exammonth");
            mPlanName = getIntent().getStringExtra("planName");
        } else {
            packageId = getIntent().getStringExtra("packageId");
            amount = getIntent().getStringExtra("amount");
            mainCourseId = getIntent().getStringExtra("mainCourseId");
            selectedCourseLevel = getIntent().getStringExtra("selectedCourseLevel");
            selectedCourseLevelId = getIntent().getStringExtra("selectedCourseLevelId");

        }
        // In the NewPackageScreen flow these three values are null, since only the else branch
        // sets them.
        Log.e("BillingDetails", "====>" + mainCourseId);
        Log.e("BillingDetCourseLevel", "====>" + selectedCourseLevel);
        Log.e("BillingDetCourseLevelId", "====>" + selectedCourseLevelId);


        // Maps the flow to an endpoint. PackageScreen and a menu MonthlyRenewal both use the same
        // package endpoint, and NewPackageScreen uses the marketplace base URL.
        if (dataFrom.equalsIgnoreCase("PackageScreen")) {
            url = ApiUtils.INSTANCE.getBASE_URL() + "student_package/save/student-package/?device=iosdevice&invoice=package";

        } else if (dataFrom.equalsIgnoreCase("TopUpScreen")) {
            url = ApiUtils.INSTANCE.getBASE_URL() + "student_package/save/student-topup/?device=iosdevice";

        } else if (dataFrom.equalsIgnoreCase("menuScreen")) {

            // The menu flow also needs a "package" extra. A missing extra throws here, and any
            // other value leaves url null.
            String package_type = getIntent().getStringExtra("package");
            if (package_type.equalsIgnoreCase("MembershipPack")) {
                url = ApiUtils.INSTANCE.getBASE_URL() + "student_package/save/student-membership?invoice=membership";

            } else if (package_type.equalsIgnoreCase("MonthlyRenewal")) {
                url = ApiUtils.INSTANCE.getBASE_URL() + "student_package/save/student-package/?device=iosdevice&invoice=package";

            }

        } else if (dataFrom.equalsIgnoreCase("NewPackageScreen")) {
            url = ApiUtils.INSTANCE.getMARKET_BASE_URL() + "marketplace/activate_plan";

        }


        // Address watcher. When the field has text, the button is enabled only if pin code, state
        // and country are also non-empty. For example, typing into the address while the state is
        // blank keeps the button grey. Clearing the address turns its label bold and disables the
        // button.
        mBillingAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() >= 1) {
                    mFullAddressName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    if (mBillingPinCode.getText().toString().isEmpty() ||
                            mStateTextView.getText().toString().isEmpty() ||
                            mCountryTextView.getText().toString().isEmpty() ||
                            mBillingPinCode.getText().toString().isEmpty()) {
                        mContinueButton.setEnabled(false);
                        mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                        mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                        mFullAddressName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    } else {
                        mFullAddressName.setTextColor(getResources().getColor(R.color.hide_text_color));
                        mContinueButton.setEnabled(true);
                        mContinueButton.setBackgroundColor(getResources().getColor(R.color.blue_new));
                        mContinueButton.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (editable.length() == 0) {
                    mFullAddressName.setTextColor(getResources().getColor(R.color.boldFontColor));
                    mContinueButton.setEnabled(false);
                    mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                    mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                }

            }
        });

        // Country watcher, following the same rule as the address watcher: non-empty country plus
        // non-empty pin, state and address enables the button, and an empty country disables it
        // and bolds its label.
        mCountryTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() >= 1) {
                    mCountryName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    if (mBillingPinCode.getText().toString().isEmpty() ||
                            mStateTextView.getText().toString().isEmpty() ||
                            mBillingAddress.getText().toString().isEmpty() ||
                            mBillingPinCode.getText().toString().isEmpty()) {
                        mContinueButton.setEnabled(false);
                        mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                        mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                        mCountryName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    } else {
                        mContinueButton.setEnabled(true);
                        mContinueButton.setBackgroundColor(getResources().getColor(R.color.blue_new));
                        mContinueButton.setTextColor(getResources().getColor(R.color.white));
                        mCountryName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    }
                } else if (editable.length() == 0) {
                    mCountryName.setTextColor(getResources().getColor(R.color.boldFontColor));
                    mContinueButton.setEnabled(false);
                    mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                    mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));

                }

            }
        });

        // State watcher, with the same rule as the other fields: it checks pin, country and
        // address when the state has text, and disables the button when the state is cleared.
        mStateTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 1) {
                    mStateName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    if (mBillingPinCode.getText().toString().isEmpty() ||
                            mCountryTextView.getText().toString().isEmpty() ||
                            mBillingAddress.getText().toString().isEmpty() ||
                            mBillingPinCode.getText().toString().isEmpty()) {
                        mContinueButton.setEnabled(false);
                        mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                        mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                        mStateName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    } else {
                        mContinueButton.setEnabled(true);
                        mContinueButton.setBackgroundColor(getResources().getColor(R.color.blue_new));
                        mContinueButton.setTextColor(getResources().getColor(R.color.white));
                        mStateName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    }
                } else if (editable.length() == 0) {
                    mStateName.setTextColor(getResources().getColor(R.color.boldFontColor));
                    mContinueButton.setEnabled(false);
                    mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                    mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                }
            }
        });

        // Pin watcher. It lightens its label as soon as there is any text. For example, with the
        // other fields filled, "1234" leaves the button as it was and "12345" enables it.
        mBillingPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 1) {
                    mPincodeName.setTextColor(getResources().getColor(R.color.hide_text_color));
                    // The button state is only re-evaluated once the pin code has at least five characters
                    if (editable.length() > 4) {
                        if (mStateTextView.getText().toString().isEmpty() ||
                                mCountryTextView.getText().toString().isEmpty() ||
                                mBillingAddress.getText().toString().isEmpty() ||
                                mBillingPinCode.getText().toString().isEmpty()) {
                            mContinueButton.setEnabled(false);
                            mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                            mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                            mPincodeName.setTextColor(getResources().getColor(R.color.hide_text_color));
                        } else {
                            mContinueButton.setEnabled(true);
                            mContinueButton.setBackgroundColor(getResources().getColor(R.color.blue_new));
                            mPincodeName.setTextColor(getResources().getColor(R.color.hide_text_color));
                            mContinueButton.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                } else if (editable.length() == 0) {
                    mPincodeName.setTextColor(getResources().getColor(R.color.boldFontColor));
                    mContinueButton.setEnabled(false);
                    mContinueButton.setBackground(getResources().getDrawable(R.drawable.btn_shadow_background));
                    mContinueButton.setTextColor(getResources().getColor(R.color.hide_text_color));
                }
            }
        });

        Log.e("packageID", "===>" + packageId);
        Log.e("amount", "===>" + amount);
        mContinueButton.setTypeface(uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this));


        // The address update is only queued, so startPayment runs at once and checkout opens
        // whether or not the update later succeeds.
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingAddressUpdate();
                startPayment();

            }
        });
    }

    /**
     * Order matters: each list is built before its adapter is created, otherwise the adapter would
     * be handed a null list.
     */
    public void callAll() {
        obj_list();
        addCountry();
        obj_lists();
        addCountrys();
    }


    /**
     * Reads a named asset whole into a UTF-8 string, or returns null if opening or reading fails.
     */
    public String getJson(String fileName) {
        try {
            InputStream inputStream = getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call, and those
            // bytes are what gets decoded.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Opens Razorpay checkout for the current flow's amount, pre-filled with the session email and
     * phone number.
     */
    public void startPayment() {
        final Checkout checkout = new Checkout();
        // Parsing happens before the try block, so a null or non-numeric amount throws out of this
        // method instead of showing the toast.
        if (dataFrom.equalsIgnoreCase("NewPackageScreen")) {
            payamount = Integer.parseInt(mPlanPaidAmount);
        } else {
            payamount = Integer.parseInt(amount);

        }
        Log.e("payamount", "===>" + payamount);
        checkout.setImage(R.drawable.ic_app_icon);


        try {
            JSONObject options = new JSONObject();
            options.put("description", "Package Purchase");
            options.put("currency", "INR");
            // Checkout takes the amount in the smallest currency unit, so rupees are multiplied by
            // 100. For example, 499 becomes 49900 paise.
            options.put("amount", payamount * 100);

            JSONObject preFill = new JSONObject();
            preFill.put("email", userData.get(SessionManager.Companion.getKEY_EMAIL()));
            preFill.put("contact", userData.get(SessionManager.Companion.getKEY_PHONE_NUM()));

            options.put("prefill", preFill);

            // Opens the checkout screen. The outcome arrives later through onPaymentSuccess or
            // onPaymentError.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(final String s) {

        try {
            Toast.makeText(this, "Payment SuccessFully", Toast.LENGTH_SHORT).show();
            mSessionManager = new SessionManager(this);
            userData = mSessionManager.getUserDetails();
            // All three form flows share this request and differ only in the URL and the
            // parameters that getParams builds.
            if (!dataFrom.equalsIgnoreCase("NewPackageScreen")) {
                // Each successful payment builds a fresh queue from the application context.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                Log.e("TopUP URL", "====>" + url);
                // With DEPRECATED_GET_OR_POST, Volley sends a POST when getParams yields a
                // non-empty body and a GET otherwise.
                StringRequest postRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("TopUP RESPONSE", "====>" + response);
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // Only an activation_result of "success" moves the user
                                        // on. Any other value, or a reply without that key, leaves
                                        // the user on this screen.
                                        if (jsonObject.getString("activation_result").equalsIgnoreCase("success")) {

                                            Intent intent = new Intent(BillingDetailsActivity.this, BottomNavigationActivity.class);
                                            // If BottomNavigationActivity is already in the task,
                                            // the activities above it, this one included, are
                                            // cleared instead of a second copy being stacked.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            startActivity(intent);
                                            finish();
                                            BigDecimal price = BigDecimal.valueOf(4.33);
                                            Currency currency = Currency.getInstance("INR");
                                            logger.logPurchase(price, currency);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures are only printed, so the user is given no
                                // message and stays on the billing screen.
                                error.printStackTrace();

                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                        Log.e("HeadresParams", "===>" + headers.keySet());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        if (dataFrom.equalsIgnoreCase("PackageScreen")) {

                            params.put("package_id", packageId);
                            params.put("course_id", mainCourseId);
                            params.put("course_level_id", selectedCourseLevelId);
                            params.put("course_level", selectedCourseLevel);
                            params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                            params.put("amount", amount);
                            params.put("hubspot_id", userData.get(SessionManager.Companion.getKEY_HUBSPOT_ID()));
                            params.put("payment_id", s);
                        } else if (dataFrom.equalsIgnoreCase("TopUpScreen")) {
                            params.put("topup_id", packageId);
                            params.put("course_id", mainCourseId);
                            params.put("course_level_id", selectedCourseLevelId);
                            params.put("course_level", selectedCourseLevel);
                            params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                            params.put("amount", amount);
                            params.put("hubspot_id", userData.get(SessionManager.Companion.getKEY_HUBSPOT_ID()));
                            params.put("payment_id", s);

                        } else if (dataFrom.equalsIgnoreCase("menuScreen")) {

                            // The "package" extra is read again here instead of being stored, so
                            // it must still be on the Intent.
                            String package_type = getIntent().getStringExtra("package");
                            if (package_type.equalsIgnoreCase("MembershipPack")) {

                                params.put("membership_id", packageId);
                                params.put("course_id", mainCourseId);
                                params.put("course_level_id", selectedCourseLevelId);
                                params.put("course_level", selectedCourseLevel);
                                params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                                params.put("amount", amount);
                                params.put("hubspot_id", userData.get(SessionManager.Companion.getKEY_HUBSPOT_ID()));
                                params.put("payment_id", s);
                            } else if (package_type.equalsIgnoreCase("MonthlyRenewal")) {
                                params.put("package_id", packageId);
                                params.put("course_id", mainCourseId);
                                params.put("course_level_id", selectedCourseLevelId);
                                params.put("course_level", selectedCourseLevel);
                                params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                                params.put("amount", amount);
                                params.put("hubspot_id", userData.get(SessionManager.Companion.getKEY_HUBSPOT_ID()));
                                params.put("payment_id", s);
                            }

                        }


                        Log.e("BillingDetailsActivity", "getParams: Data " + params);
                        return params;
                    }


                };
                // 600000 ms allows each attempt up to ten minutes, with Volley's default retry
                // count and backoff multiplier.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(postRequest);
            } else {
                try {

                    // New-package flow: a single-object JSON array is posted to the marketplace
                    // endpoint.
                    final RequestQueue requestQueue = Volley.newRequestQueue(this);

                    JSONObject jsonParams = new JSONObject();
                    // A failure while filling the parameters still sends what was collected so far
                    try {
                        jsonParams.put("refferal_student_id", mReferralStudentId);
                        jsonParams.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                        jsonParams.put("plan_id", mPlanId);
                        jsonParams.put("payment_id", s);
                        jsonParams.put("credits", mPlanCredits);
                        // The price extra must be an integer string, and a failure here leaves
                        // every later key out of the body.
                        jsonParams.put("price", Integer.parseInt(mPlanPrice));
                        jsonParams.put("discount", mPlanDiscount);
                        jsonParams.put("promocode_applied", false);
                        jsonParams.put("refferalcode_applied", mReferralCodeApplied);
                        jsonParams.put("refferal_code", mReferralCode);
                        jsonParams.put("promocode", "");
                        jsonParams.put("promocode_discount", "");
                        jsonParams.put("refferalcode_discount", mReferralCodeDiscount);
                        jsonParams.put("plan_code", mPlanCode);
                        jsonParams.put("plan_type", mPlanType);

                        // Compares against the text "null", so a days extra spelled that way
                        // becomes a JSON null rather than the string.
                        if (mPlanDays.equalsIgnoreCase("null")) {
                            jsonParams.put("days", JSONObject.NULL);
                        } else {
                            jsonParams.put("days", mPlanDays);
                        }
                        jsonParams.put("level_3", mPlanLevelThree);
                        jsonParams.put("start_date", mPlanStartDate);
                        jsonParams.put("exammonth", mPlanExamMonth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The endpoint receives an array, so the object is wrapped even though there
                    // is only one.
                    JSONArray sendArray = new JSONArray();
                    sendArray.put(jsonParams);

                    final String requestBody = sendArray.toString();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("VOLLEY", response);
                            Log.e("VOLLEYRESPONSE", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success is read from a "status" field in the JSON body, not from
                                // the HTTP status code.
                                if (jsonObject.getInt("status") == 200) {
                                    // sendInvoice reads the form fields while it builds its body,
                                    // so calling it before finish() captures their current values.
                                    sendInvoice();
                                    Intent intent = new Intent(BillingDetailsActivity.this, BottomNavigationActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    BigDecimal price = BigDecimal.valueOf(4.33);
                                    Currency currency = Currency.getInstance("INR");
                                    logger.logPurchase(price, currency);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e("VOLLEY", error.toString());

                        }
                    }) {
                        @Override
                        public String getBodyContentType() {
                            // Declares the raw body as JSON, since getBody supplies bytes rather
                            // than form parameters.
                            return "application/json; charset=utf-8";
                        }

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            try {
                                return requestBody == null ? null : requestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                return null;
                            }
                        }


                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("db", "helloworld");
                            params.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                            Log.e("replyServiceParameter", "====>" + params.keySet());

                            return params;
                        }

                    };

                    requestQueue.add(stringRequest);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception e) {
            Log.e("BillingDetailsActivity", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {

    }


    /**
     * Same read as getJson(String), fixed to the country.json asset.
     */
    public String getJson() {
        try {

            InputStream is = getAssets().open("country.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * Expects a top-level object whose "array" holds objects with a "name" string. A JSON error
     * stops the loop and keeps the names read so far.
     */
    private void obj_list() {

        try {
            listCountry = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(getJson());
            JSONArray jsonArray = jsonObject.getJSONArray("array");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objects = jsonArray.getJSONObject(i);
                String nameCountry = objects.getString("name");
                listCountry.add(nameCountry);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches the country list to the country field's dropdown.
     */
    private void addCountry() {

        adapterSetting(listCountry);

    }

    /**
     * Creates a single-line dropdown adapter over the list and then registers the item-click
     * handler.
     */
    private void adapterSetting(ArrayList objList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, objList);
        mCountryTextView.setAdapter(adapter);
        hideKeyBoard();
    }

    /**
     * The name aside, this only registers a listener on the country field. After a suggestion is
     * picked, toggleSoftInput hides the keyboard if it is showing and shows it if it is hidden.
     */
    public void hideKeyBoard() {
        mCountryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager in = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                in.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

    }

    /**
     * Same read as getJson(), fixed to the cities.json asset.
     */
    public String getJsons() {
        try {

            InputStream is = getAssets().open("cities.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * Parses cities.json the same way as the country list. Its names fill listState, which backs
     * the state field.
     */
    private void obj_lists() {

        try {
            listState = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(getJsons());
            JSONArray jsonArray = jsonObject.getJSONArray("array");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objects = jsonArray.getJSONObject(i);
                String nameState = objects.getString("name");
                listState.add(nameState);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Despite its name, attaches listState to the state field's dropdown.
     */
    private void addCountrys() {

        adapterSettings(listState);

    }

    /**
     * Adapter setup for the state field, mirroring adapterSetting.
     */
    private void adapterSettings(ArrayList objLists) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, objLists);
        mStateTextView.setAdapter(adapter);
        hideKeyBoards();
    }

    /**
     * Registers the same keyboard toggle on the state field's suggestion clicks.
     */
    public void hideKeyBoards() {
        mStateTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager in = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                in.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

    }


    /**
     * Posts the typed address for the session student. Its reply is parsed but not acted on, and
     * errors are ignored, so payment never depends on it.
     */
    private void billingAddressUpdate() {
        if (mAddressRequestQueue == null) {
            mAddressRequestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue requestQueue = mAddressRequestQueue;
        // This local url is separate from the activation url field.
        String url = ApiUtils.INSTANCE.getBASE_URL() + "register/student/address/update";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("message").equalsIgnoreCase("success")) {


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", mStateTextView.getText().toString());
                params.put("country", mCountryTextView.getText().toString());
                params.put("pin_code", mBillingPinCode.getText().toString());
                params.put("address", mBillingAddress.getText().toString());
                params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                Log.e("MyData", "===>" + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                Log.e("HeadresParams", "===>" + headers.keySet());
                return headers;
            }

        };
        // Gives each attempt the same ten-minute timeout as the activation request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);

    }

    /**
     * Posts an invoice for the new-package purchase, combining the form fields, session contact
     * data and plan fields.
     */
    private void sendInvoice() {

        try {
            final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = ApiUtils.INSTANCE.getBASE_URL() + "report/student/new_plan/invoice";
            final JSONObject jsonParams = new JSONObject();

            try {

                // The pattern quotes Z, so the device's local time is followed by a literal letter
                // Z rather than a zone offset.
                jsonParams.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Calendar.getInstance().getTime()));
                jsonParams.put("state", mStateTextView.getText().toString());
                // city is filled from the state field, so city and state carry the same text.
                jsonParams.put("city", mStateTextView.getText().toString());
                jsonParams.put("country", mCountryTextView.getText().toString());
                // First and last names are joined with no separator, for example "first" and
                // "last" become "firstlast".
                jsonParams.put("name", userData.get(SessionManager.Companion.getKEY_STUDENT_FIRST_NAME()) + userData.get(SessionManager.Companion.getKEY_STUDENT_LAST_NAME()));
                jsonParams.put("address", mBillingAddress.getText().toString());
                jsonParams.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_IDS()));
                // The pin code must parse as an int. A failure here skips every later key, the
                // items array included.
                jsonParams.put("pincode", Integer.parseInt(mBillingPinCode.getText().toString()));
                jsonParams.put("email", userData.get(SessionManager.Companion.getKEY_EMAIL()));
                jsonParams.put("phone", userData.get(SessionManager.Companion.getKEY_PHONE_NUM()));
                jsonParams.put("promocode", mReferralCode);
                jsonParams.put("amount", Integer.parseInt(mPlanPaidAmount));


                // items holds exactly one entry describing the plan, and it repeats the paid
                // amount at item level.
                JSONArray sendArray = new JSONArray();
                JSONObject arrayJsonParams = new JSONObject();

                arrayJsonParams.put("package", mPlanCode);
                arrayJsonParams.put("validity", mPlanExamMonth);
                arrayJsonParams.put("courseLevel", mPlanName);
                arrayJsonParams.put("amount", Integer.parseInt(mPlanPaidAmount));


                sendArray.put(arrayJsonParams);

                jsonParams.put("items", sendArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Params", "====>" + jsonParams);

            // JsonObjectRequest sends the object as a JSON body and parses the reply into a
            // JSONObject.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("SuccessResponse", "=====>" + response);
                    if (response != null) {

                        try {
                            // The reply is checked for a fixed success message, but nothing
                            // follows either outcome.
                            if (response.getString("update_result").equalsIgnoreCase("Invoice created successfully")) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError response) {
                    Log.e("ErrorResponse", "=====>" + response);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                    Log.e("replyServiceParameter", "====>" + params.keySet());

                    return params;
                }
            };

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            Log.e("BillingDetailsActivity", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAddressRequestQueue != null) {
            mAddressRequestQueue.stop();
        }
    }
}
