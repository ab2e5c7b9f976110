/*
 * Shows a student's remaining views or credits, depending on whether the session category is
 * "school" or "professional", and offers top-up and plan purchase. onCreate binds the views, reads
 * the session map, and then queues two GET requests on one lazily created Volley queue: the top-up
 * list request and the balance request. The balance response fills the card, the status line, the
 * button visibility and the circular progress bar. It also stores fields such as endDate,
 * noOfDays, packageType and totalCredits, which the plan dialog reads later. The top-up response
 * builds the list that the top-up button hands to a bottom sheet.
 */
package com.app.learncab.Student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.datamodels.TopUpDataModel;
import com.app.learncab.Student.fragments.TopUpCheckOutBottomFragment;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCreditActivity extends AppCompatActivity {
    public static final String TAG = "ViewCreditActivity";
    private ProgressDialog progressDialog;
    private Handler handler;
    private ProgressBar pBar;
    private int pStatus = 0;
    private String url;
    private SessionManager mSessionManager;
    private HashMap<String, String> userData;
    /**
     * Stays null until a top-up response with message "success" arrives, and is replaced by a new
     * list on each such response. The top-up button passes whatever this holds at tap time to the
     * bottom sheet.
     */
    private ArrayList<TopUpDataModel> topUpDataArrayList;
    /**
     * Raw date strings from the balance result, expected in a leading yyyy-MM-dd form. endDate
     * stays null until a successful balance response, and planInfo uses that as its readiness
     * check.
     */
    private String startDate, endDate;
    /**
     * Holds the most recent plan dialog, so that its close area's touch listener can dismiss it.
     * Each planInfo call overwrites it with a new dialog.
     */
    private AlertDialog alertDialog2;
    private ImageView mViewCreditClose;
    private CustomFontTextView mTotalCredit, mBalanceCredit, mCreditAvailableStatus, mPackageName, mPackageTotalCredits, mPackageMonthName, mPackageMonthNumber, mCreditTitle, mRenewCreditText, mTotalCreditText;
    private String totalMonths;
    /**
     * The no_of_days value as text. It is shown with a "Day" or "Days" unit, and planInfo also
     * treats a null value as not yet loaded.
     */
    private String noOfDays;
    /**
     * packageStatus ("1" or "0") and packageType ("Free trial", "New Plan" or anything else)
     * together choose which status wording and which buttons the balance response shows.
     */
    private String packageStatus, totalCredits, packageType,packageRemainingMonth;
    private CustomFontTextView mCreditStatus;
    private Button mTopUpCreditButton;
    private Button mBuyPlansButton;
    private ImageView mPlanInfo;
    private LinearLayout mCurrentPlanInfoCard;
    /**
     * Created by whichever request method runs first and shared by both, so the two requests go
     * through the same queue. onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_credits);
        mSessionManager = new SessionManager(ViewCreditActivity.this);

        pBar = findViewById(R.id.circularProgressbar);

        mTotalCreditText = findViewById(R.id.package_total_creditsss);
        mCurrentPlanInfoCard = findViewById(R.id.card_view);
        mCreditTitle = findViewById(R.id.login_email_field_name);
        mTotalCredit = findViewById(R.id.total_credits);
        mRenewCreditText = findViewById(R.id.plan_end_date);
        mBalanceCredit = findViewById(R.id.balance_credit);
        mCreditAvailableStatus = findViewById(R.id.credit_available_status);
        mViewCreditClose = findViewById(R.id.credit_info_close);
        mPackageName = findViewById(R.id.package_name);
        mPlanInfo = findViewById(R.id.plans_info);

        mPackageMonthNumber = findViewById(R.id.month_number);
        mPackageMonthName = findViewById(R.id.month_name);
        mPackageTotalCredits = findViewById(R.id.package_total_credits);
        mTopUpCreditButton = findViewById(R.id.buy_credits_button);
        mBuyPlansButton = findViewById(R.id.upgrade_plan_button);
        mCreditStatus = findViewById(R.id.credit_status);

        userData = mSessionManager.getUserDetails();


        // Only queues the request. The list arrives asynchronously and is stored in
        // topUpDataArrayList when the response message is "success".
        topUpWebServiceCall();


        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/NunitoSans-Regular.ttf");
        mBuyPlansButton.setTypeface(myfont);
        mTopUpCreditButton.setTypeface(myfont);


        // The bottom sheet receives the list as it is at the moment of the tap, which may be null
        // before the top-up response arrives.
        mTopUpCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopUpCheckOutBottomFragment bottomSheetDialog = TopUpCheckOutBottomFragment.newInstance(topUpDataArrayList);
                bottomSheetDialog.show(getSupportFragmentManager(), TAG);
            }
        });
        mBuyPlansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewCreditActivity.this, PlansActivity.class);
                startActivity(intent);
            }
        });

        // Finishes on the first touch-down instead of a click. Returning true consumes every event
        // from this view, so no click listener on it would fire.
        mViewCreditClose.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view
                    , MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                }
                return true;
            }
        });


        // This shows the loading dialog before the request is queued. The response listener or
        // the error listener dismisses it.
        viewWebServiceCall();

        // The info icon and the whole current-plan card both open the same plan dialog on
        // touch-down. planInfo does nothing until the balance fields are loaded.
        mPlanInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    planInfo();
                }
                return true;
            }
        });
        mCurrentPlanInfoCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    planInfo();
                }
                return true;
            }
        });

        // Picks the unit word for the two title views. For a category other than "school" or
        // "professional", both keep their layout text.
        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
            mCreditTitle.setText("Views");
            mTotalCreditText.setText("Views");
        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
            mCreditTitle.setText("Credits");
            mTotalCreditText.setText("Credits");
        }


    }


    /**
     * Stopping the shared queue halts its dispatchers, so queued requests are not sent after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Lazily creates one indeterminate, non-cancelable dialog and reuses it. The response
     * listeners dismiss it through the field, which is set here before the request is queued.
     */
    private ProgressDialog progressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ViewCreditActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * Sets the message on the shared instance and returns it unshown. The caller decides when to
     * call show.
     */
    private ProgressDialog progressDialog(String msg) {
        progressDialog().setMessage(msg);
        return progressDialog();
    }

    /**
     * Chooses the balance endpoint from the session. For "school", the URL is BASE_URL plus
     * "student_credit/credit-balance/{course}/{student}?category=school". For "professional" with
     * an empty plan id, it is the same path without the query. With a plan id, it is
     * CREDITS_BASE_URL plus "credits/credit-balance/{student}/{plan}". url is a field, so any
     * other category keeps its previous value, which is null on the first call.
     */
    private void viewWebServiceCall() {
        progressDialog("Loading...").show();
        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
            url = ApiUtils.INSTANCE.getBASE_URL() + "student_credit/credit-balance/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "?category=school";
        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {

            if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                url = ApiUtils.INSTANCE.getBASE_URL() + "student_credit/credit-balance/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID());
            } else {
                url = ApiUtils.INSTANCE.getCREDITS_BASE_URL() + "credits/credit-balance/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID());
            }
        }

        Log.e("SERIESURL", "======>" + url);
        // Creates the shared queue only if the top-up call has not already done so.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("BalanaceCreditResponse", "=====>" + response);
                // Dismissed as soon as any response arrives, before parsing, so a JSON failure
                // below still leaves the screen usable.
                progressDialog.dismiss();

                if (response != null) {
                    // Fields are assigned in order as keys are read. A JSONException from a
                    // missing key stops the updates at that point, and whatever was already set on
                    // screen or in fields stays.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a "success" message updates the screen. Any other message leaves
                        // the layout defaults in place.
                        if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                            progressDialog.dismiss();
                            final JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            // Both figures are read every time. The card and the progress maximum
                            // use credits_per_month when no plan is selected and total_credits
                            // when one is.
                            String mCredit = jsonObject1.getString("credits_per_month");
                            totalCredits = jsonObject1.getString("total_credits");

                            if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                mTotalCredit.setText(mCredit);
                            } else {
                                mTotalCredit.setText(totalCredits);
                            }

                            String mBalanceCredits = jsonObject1.getString("balance_credits");
                            mBalanceCredit.setText(mBalanceCredits);
                            // A balance of zero or below gets the "Exhausted" wording in orange. A
                            // positive balance gets "Available" and keeps the layout's text
                            // colour.
                            if (Integer.parseInt(mBalanceCredits) <= 0) {
                                if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                    mCreditAvailableStatus.setText("Views Exhausted");
                                } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                    mCreditAvailableStatus.setText("Credits Exhausted");
                                }

                                mCreditAvailableStatus.setTextColor(getResources().getColor(R.color.orange));
                            } else {
                                if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                    mCreditAvailableStatus.setText("Views Available");
                                } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                    mCreditAvailableStatus.setText("Credits Available");
                                }

                            }
                            // Stored for planInfo. An empty end_date leaves the renew text at its
                            // layout default, though later branches may still overwrite it with
                            // credit_renew or the start date.
                            startDate = jsonObject1.getString("start_date");
                            endDate = jsonObject1.getString("end_date");
                            if (!endDate.isEmpty()) {
                                mRenewCreditText.setText(convert_date_with_short_month(endDate));
                            }
                            // Routing: a "Free trial" package compares end_date with now.
                            // Otherwise, status "1" and status "0" each split further on "New
                            // Plan". Any other status changes neither the status text nor the
                            // buttons.
                            packageType = jsonObject1.getString("package_type");
                            packageStatus = jsonObject1.getString("status");
                            if (packageType.equalsIgnoreCase("Free trial")) {
                                // convert_date_to_local_date_time reads end_date as midnight in the "IST" zone and
                                // writes it in the device's default zone; sdf then reads that text
                                // back as UTC. The cut-off instant therefore depends on the device
                                // zone.
                                String mEndDateText = convert_date_to_local_date_time(endDate);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String currentDateTime = sdf.format(Calendar.getInstance().getTime());
                                try {
                                    Date mEndDate = sdf.parse(mEndDateText);
                                    Date mCurrentDate = sdf.parse(currentDateTime);

                                    // In all three outcomes, for both categories, the plan button
                                    // is shown and top-up is hidden. Only the wording differs:
                                    // "Expired" after the end instant, "Expires" before it or at
                                    // the exact same second.
                                    if (mCurrentDate.after(mEndDate)) {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mCreditStatus.setText("  Views Expired on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mCreditStatus.setText("  Credit Expired on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        }


                                    } else if (mCurrentDate.before(mEndDate)) {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mCreditStatus.setText("  Views Expires on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mCreditStatus.setText("  Credit Expires on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        }

                                    } else if (mCurrentDate.equals(mEndDate)) {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mCreditStatus.setText("  Views Expires on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mCreditStatus.setText("  Credit Expires on  ");
                                            mBuyPlansButton.setVisibility(View.VISIBLE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        }

                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {


                                // Active package. A "New Plan" gets expiry wording, and only the
                                // professional branch hides both buttons; school keeps the
                                // layout's button visibility. For any other type, school hides
                                // both buttons and professional shows only top-up.
                                if (packageStatus.equalsIgnoreCase("1")) {
                                    if (packageType.equalsIgnoreCase("New Plan")) {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mCreditStatus.setText("  Views expires on ");
                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mCreditStatus.setText("  Credit expires on ");
                                            mBuyPlansButton.setVisibility(View.GONE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        }
                                    } else {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mBuyPlansButton.setVisibility(View.GONE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mBuyPlansButton.setVisibility(View.GONE);
                                            mTopUpCreditButton.setVisibility(View.VISIBLE);

                                        }
                                         // Only this non-"New Plan" active branch reads
                                         // remaining_months. It must parse as an integer, and a
                                         // negative value matches no branch, so the status text
                                         // keeps its earlier value.
                                         packageRemainingMonth = jsonObject1.getString("remaining_months");

                                        // More than one month left shows "valid until" or "renews
                                        // on" with credit_renew in short form. Exactly one or zero
                                        // months show expiry wording and leave the end date in the
                                        // renew text. For example, "3" takes the renew branch and
                                        // "1" the expiry one.
                                        if (Integer.parseInt(packageRemainingMonth) > 1) {
                                            if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                                mCreditStatus.setText("  Views valid until  ");
                                            } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                                mCreditStatus.setText("  Credit renews on  ");

                                            }
                                            String mCreditRenew = jsonObject1.getString("credit_renew");
                                            if (!mCreditRenew.isEmpty()) {
                                                mRenewCreditText.setText(convert_date_with_short_month(mCreditRenew));
                                            }
                                        } else if (Integer.parseInt(packageRemainingMonth)== 1) {
                                            if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                                mCreditStatus.setText("  Views expires on ");
                                            } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                                mCreditStatus.setText("  Credit expires on ");
                                            }
                                        } else if (Integer.parseInt(packageRemainingMonth) == 0){
                                            if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                                mCreditStatus.setText("  Views expires on ");
                                            } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                                mCreditStatus.setText("  Credit expires on ");
                                            }

                                        }
                                    }

                                } else if (packageStatus.equalsIgnoreCase("0")) {
                                    if (packageType.equalsIgnoreCase("New Plan")) {
                                        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                            mCreditStatus.setText("  Views expired on ");
                                        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                            mCreditStatus.setText("  Credit expired on ");
                                            mBuyPlansButton.setVisibility(View.GONE);
                                            mTopUpCreditButton.setVisibility(View.GONE);

                                        }
                                    } else {

                                        String mPastDateText = convert_date_to_local_date_time(startDate);
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        String currentDateTime = sdf.format(Calendar.getInstance().getTime());
                                        try {
                                            Date pastDate = sdf.parse(mPastDateText);
                                            Date mCurrentDate = sdf.parse(currentDateTime);

                                            // A start date already passed means expired: the plan
                                            // button is shown and top-up hidden. A future start
                                            // date shows the activation wording with the start
                                            // date and hides both buttons. An exact match changes
                                            // nothing.
                                            if (mCurrentDate.after(pastDate)) {
                                                if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                                                    mCreditStatus.setText("  Views Expired on ");
                                                } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                                                    mCreditStatus.setText("  Credit Expired on  ");

                                                }
                                                mBuyPlansButton.setVisibility(View.VISIBLE);
                                                mTopUpCreditButton.setVisibility(View.GONE);

                                            } else if (mCurrentDate.before(pastDate)) {
                                                mCreditStatus.setText(" Your plan will be activated on ");
                                                mRenewCreditText.setText(convert_date_with_short_month(startDate));

                                                mBuyPlansButton.setVisibility(View.GONE);
                                                mTopUpCreditButton.setVisibility(View.GONE);


                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                            }

                            // A stored plan name takes precedence. Only an empty session plan name
                            // falls back to the package_type text.
                            if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_NAME()).isEmpty()) {
                                mPackageName.setText(packageType);
                            } else {
                                mPackageName.setText(userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_NAME()));

                            }
                            // These values are discarded. getString still throws if any of the
                            // keys is absent, which skips the month, day and progress-bar updates
                            // below.
                            jsonObject1.getString("past_months");
                            jsonObject1.getString("past_image");
                            jsonObject1.getString("remaining_image");
                            totalMonths = jsonObject1.getString("total_months");
                            mPackageTotalCredits.setText(totalCredits);
                            // The number is shown as text. The unit is "Days" only above one, so
                            // "0" and "1" both read "Day" and "30" reads "Days". An empty value
                            // keeps the layout's unit.
                            noOfDays = jsonObject1.getString("no_of_days");
                            mPackageMonthNumber.setText(noOfDays);
                            if (!noOfDays.isEmpty()) {
                                if (Integer.parseInt(noOfDays) > 1) {
                                    mPackageMonthName.setText("Days");
                                } else {
                                    mPackageMonthName.setText("Day");
                                }
                            }


                            // The Handler is created here, on the thread running the Volley
                            // listener (the main thread), so posted work runs there. The
                            // background thread only posts that work and then sleeps, so the UI
                            // update is queued before the pause.
                            handler = new Handler();
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    handler.post(new Runnable() {

                                        public void run() {

                                            // Colour bands for the balance: below 10 is orange, 10
                                            // to 32 inclusive is yellow, and above 32 is blue. In
                                            // each band, the maximum and secondary progress are
                                            // the per-month figure with no plan selected, or the
                                            // total otherwise, and progress is the balance. For
                                            // example, a maximum of 40 and a balance of 8 draw an
                                            // orange ring at 8 of 40 over a full secondary track.
                                            if (Integer.parseInt(mBalanceCredits) < 10) {
                                                mBalanceCredit.setTextColor(getResources().getColor(R.color.orange));
                                                Drawable drawableOrange = getResources().getDrawable(R.drawable.orange_progress_circular);
                                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                                    pBar.setMax(Integer.parseInt(mCredit));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(mCredit));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar
                                                } else {
                                                    pBar.setMax(Integer.parseInt(totalCredits));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar

                                                }

                                            } else if (Integer.parseInt(mBalanceCredits) >= 10 && Integer.parseInt(mBalanceCredits) <= 32) {
                                                mBalanceCredit.setTextColor(getResources().getColor(R.color.yellow_new));
                                                Drawable drawableOrange = getResources().getDrawable(R.drawable.yellow_progress_circular);
                                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                                    pBar.setMax(Integer.parseInt(mCredit));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(mCredit));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar
                                                } else {
                                                    pBar.setMax(Integer.parseInt(totalCredits));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar

                                                }
                                            } else if (Integer.parseInt(mBalanceCredits) > 32) {
                                                mBalanceCredit.setTextColor(getResources().getColor(R.color.blue_new));
                                                Drawable drawableOrange = getResources().getDrawable(R.drawable.blue_progress_circular);
                                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                                    pBar.setMax(Integer.parseInt(mCredit));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(mCredit));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar
                                                } else {
                                                    pBar.setMax(Integer.parseInt(totalCredits));
                                                    pBar.setProgress(Integer.parseInt(mBalanceCredits));
                                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                                    pBar.setProgressDrawable(drawableOrange);           // change the color of progressbar

                                                }
                                            }
                                        }

                                    });
                                    try {
                                        // Sleep for 200 milliseconds.
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is dismissed. The card keeps its layout defaults, and
                // planInfo stays inactive because endDate is still null.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> replyServiceParameter = new HashMap<>();
                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                    replyServiceParameter.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                } else {
                    replyServiceParameter.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                }
                Log.e("replyServiceParameter", "====>" + replyServiceParameter.keySet());

                return replyServiceParameter;
            }
        };
        // 600000 ms is the initial socket timeout, with one retry. The backoff multiplier of 1.0
        // gives the retry the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Fetches the purchasable top-ups for the selected course and student with the session token.
     * A non-"success" message or a network error leaves topUpDataArrayList as it was, which is
     * null the first time. No dialog is shown for this request.
     */
    private void topUpWebServiceCall() {

        String topUpUrl = ApiUtils.INSTANCE.getBASE_URL() + "student_package/topups/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID());

        Log.e("SERIESURL", "======>" + topUpUrl);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, topUpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                            // The list is assigned before the loop. If one entry lacks a key, the
                            // JSONException ends the loop and the list keeps the entries parsed
                            // before it.
                            topUpDataArrayList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String title = jsonObject1.getString("title");
                                String status = jsonObject1.getString("status");
                                String id = jsonObject1.getString("_id");
                                // no_of_credits and amount become the fourth and fifth constructor
                                // arguments. The last argument is always "0" for entries built
                                // here.
                                String duration = jsonObject1.getString("no_of_credits");
                                String price = jsonObject1.getString("amount");
                                String main_course_id = jsonObject1.getString("main_course_id");
                                String trial = "0";
                                TopUpDataModel liveVideosDetailsDataModels = new TopUpDataModel(title, status, id, duration, price, main_course_id, trial);
                                topUpDataArrayList.add(liveVideosDetailsDataModels);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                Log.e("replyServiceParameter", "====>" + headers.keySet());
                return headers;
            }
        };

        // Same timeout and retry settings as the balance request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Builds the plan-details dialog from the fields filled by a successful balance response.
     * Nothing is shown until endDate and noOfDays have been set.
     */
    private void planInfo() {
        if (endDate == null || noOfDays == null) {
            return;
        }
        // Each call inflates a fresh layout and builds a new dialog. Nothing from a previous
        // dialog is reused apart from the alertDialog2 field.
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(ViewCreditActivity.this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_plan_info, null);
        alertadd.setView(view);
        CustomFontTextView mPackName = view.findViewById(R.id.plan_package_name);
        CustomFontTextView mTotalCredits = view.findViewById(R.id.package_credits);
        CustomFontTextView mTotalCreditsUnit = view.findViewById(R.id.package_total_credits);
        // Labels follow the category, as on the card. Any other category keeps the dialog layout's
        // text.
        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
            mTotalCredits.setText("Total Views");
            mTotalCreditsUnit.setText("Views");
        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
            mTotalCredits.setText("Total Credits");
            mTotalCreditsUnit.setText("Credits");
        }
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_NAME()).isEmpty()) {
            mPackName.setText(packageType);
        } else {
            mPackName.setText(userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_NAME()));
        }

        LinearLayout mPlanCloseLayout = view.findViewById(R.id.plan_credit_close);
        mPlanCloseLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alertDialog2.dismiss();
                }
                return true;
            }
        });
        CustomFontTextView mTotalMonth = view.findViewById(R.id.month_number);
        mTotalMonth.setText(noOfDays);
        CustomFontTextView mPackageStatus = view.findViewById(R.id.package_status);
        // The end date goes through the same IST-to-device-zone conversion and UTC re-parse as the
        // free-trial check. The result therefore depends on the device zone in the same way.
        String mEndDateText = convert_date_to_local_date_time(endDate);
        Log.e("PlanInfoEndDate", "======>" + endDate);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDateTime = sdf.format(Calendar.getInstance().getTime());
        try {
            Date mEndDate = sdf.parse(mEndDateText);
            Date mCurrentDate = sdf.parse(currentDateTime);
            // After the end instant the label is "Expired on", and before it "Expires on". An
            // exact match, or a parse failure, keeps the layout's label text.
            if (mCurrentDate.after(mEndDate)) {
                mPackageStatus.setText("Expired on");

            } else if (mCurrentDate.before(mEndDate)) {
                mPackageStatus.setText("Expires on");

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        CustomFontTextView mMonthText = view.findViewById(R.id.month_names);
        // Same unit rule as the card: "Days" only above one.
        if (!noOfDays.isEmpty()) {
            if (Integer.parseInt(noOfDays) > 1) {
                mMonthText.setText("Days");
            } else {
                mMonthText.setText("Day");
            }
        }
        CustomFontTextView mTotalCreditsText = view.findViewById(R.id.package_total_creditss);
        mTotalCreditsText.setText(totalCredits);

        CustomFontTextView mPurchasedDate = view.findViewById(R.id.purchase_month_name);
        CustomFontTextView mEndDate = view.findViewById(R.id.expire_month_name);
        // Purchase and expiry dates use the full month name, while the card uses the short form
        // from convert_date_with_short_month.
        mPurchasedDate.setText(convert_date(startDate));
        mEndDate.setText(convert_date(endDate));

        // Kept in the field so the close-area listener above can dismiss it.
        alertDialog2 = alertadd.create();
        alertDialog2.show();
    }


    /**
     * Reads the leading yyyy-MM-dd of the input in the "IST" zone and returns "dd MMMM yyyy" in
     * the default locale and the same zone. If parsing fails, the input is returned as it is.
     */
    private String convert_date(String date) {
        // parse(String) reads from the start and ignores trailing text. A value like
        // "yyyy-MM-ddTHH:mm:ss…" is therefore read by its first ten characters, as midnight in the
        // zone named IST.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

        // No locale is given, so the month name follows the device's default locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy");
        // Formatting in the same zone as the parse keeps the day unchanged. Formatting in the
        // device zone could move midnight to the previous day.
        sdf1.setTimeZone(sdf.getTimeZone());
        Date date2 = null;
        try {
            date2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date2 == null) {
            return date;
        }

        String ss = sdf1.format(date2);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + ss);
        return ss;

    }

    /**
     * Reads yyyy-MM-dd as midnight in the zone named IST and writes it as "yyyy-MM-dd HH:mm:ss" in
     * the device's default zone, because sdf1 has no zone set. On a device set to UTC, that
     * midnight comes out as the previous day at 18:30:00. Callers then re-read this text as UTC
     * and compare it with the current time.
     */
    private String convert_date_to_local_date_time(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = null;
        try {
            date2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unlike the two sibling converters, this one has no fallback that returns the input text.
        // The formatted value is returned directly.
        String ss = sdf1.format(date2);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + ss);
        return ss;

    }

    /**
     * Returns the short "dd MMM yyyy" form used on the card, in the "IST" zone it is read in.
     * Unparseable input is returned as it is.
     */
    private String convert_date_with_short_month(String date) {
        // Like convert_date, only the leading yyyy-MM-dd is read, as midnight in the zone named
        // IST.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

        // The abbreviated month comes from the device's default locale, so its text can differ by
        // language.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        // Uses the same zone as the parse so the printed day matches the input day.
        sdf1.setTimeZone(sdf.getTimeZone());
        Date date2 = null;
        try {
            date2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date2 == null) {
            return date;
        }

        String ss = sdf1.format(date2);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + ss);
        return ss;

    }
}
