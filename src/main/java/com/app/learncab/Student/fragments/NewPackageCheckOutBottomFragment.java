/*
 * Shows a bottom sheet that checks out one plan: it displays the exam month, start month, price
 * and total, lets the student validate a promo code over a GET request, and then opens
 * BillingDetailsActivity with the plan and referral extras. Plan values come from newInstance, or
 * from the arguments Bundle in onCreate when the system recreates the sheet. onAttach must supply
 * mContext before onViewCreated and promoCode run, since both build SessionManager and system
 * services from it. The promo response handler and the close indicator both write referralCode,
 * promoCodeApplied and mTotalPackageAmounts, and the continue button reads them. The Volley queue
 * is created on the first promo request and stopped in onDetach.
 */
package com.app.learncab.Student.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.BillingDetailsActivity;
import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.ReferralCodeDataModel;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.app.learncab.Student.utilities.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onClick only dismisses the sheet. The continue button, apply row and close indicator
 * each use their own anonymous listeners.
 */
public class NewPackageCheckOutBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

  /**
   * In the shown code every package field is set to an empty string, either in newInstance or in
   * onCreate. onViewCreated reads the start and end colors and the type to choose the card
   * background and which promo rows are visible, and mPackageId is passed to promoCode.
   */
  public String mPackageAmount, mPackageCredit, mPackageTitle, mMonthNumber, mPackageId, mPackageAmountName, mMainCourseId, mSelectedCourseLevel, mSelectedCourseLevelId, mMonthName,mPackageStartColor,mPackageEndColor,mPackageType;
    private LinearLayout mCardView;
    public static final String TAG = "NewPackageCheckOutBottomFragment";
    /**
     * Assigned in onAttach. It is used for SessionManager, InputMethodManager and the Volley
     * queue, so none of those can be built before the fragment is attached.
     */
    public Context mContext;
    private LinearLayout mPromoCodeApply, mAppliedLayout, mApplyLayout, mPromoCodeText, mPromoCodeExpireLayout, mPromoCodeIndicator, mPromoCodeOffLayout;
    private ImageView mProCodeErrorIndicator, mPromoCodeCloseIndicator;
    private CustomFontTextView mPackageTitleText, mPackageAmountText, mTotalPackageAmount, mPromoCodeError, mPromoCodeValue, mPackageMonthNumber;
    private EditText mPromoCodeEditText;
    /**
     * Set to true only by a "Valid Referral Code." response and reset to false by the close
     * indicator. It chooses which intent branch the continue button builds.
     */
    private boolean promoCodeApplied = false;
    private HashMap<String, String> mUserData;
    private SessionManager mSessionManager;
    /**
     * Cleared at the start of each promoCode call and filled from the response's data array. Only
     * the entry at index 0 is ever read.
     */
    private ArrayList<ReferralCodeDataModel> referralCode = new ArrayList<>();
    /**
     * Equals the plan price minus the first referral price, and is computed only in the valid-code
     * branch.
     */
    private int discountAmountValue;
    private Button mContinueButton;
    /**
     * mTotalPackageAmounts holds the displayed total as a string, and the continue button sends it
     * as both price and paid_amount.
     */
    public String mTotalPackageAmounts, mPlanExamMonth, mPlanType,mPlanId,mPlanStartDate,mPlanDays,mPlanCode,mPlanLevelThree,mPlanName;
    /**
     * These are filled by unboxing the Integer arguments of newInstance, or from Bundle.getInt,
     * which yields 0 for a missing key.
     */
    private int mPlanPrice, mPlanDiscount, mPlanCredits;
    private boolean mPlanPurchaseStatus = false;
    private UiHelper uiHelper;
    /**
     * Created lazily in promoCode and set back to null in onDetach, so a request made after
     * reattaching builds a new queue.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the system recreated (rotation, process restore) has only its arguments.
        if (mPackageType == null && getArguments() != null) {
            Bundle args = getArguments();
            mPlanExamMonth = args.getString("exammonth");
            // Bundle.getInt and getBoolean return 0 and false for missing keys, and getString
            // returns null, so absent arguments do not throw here.
            mPlanPrice = args.getInt("price");
            mPlanStartDate = args.getString("startTime");
            mPlanPurchaseStatus = args.getBoolean("bimonthlyreminderstatus");
            mPlanId = args.getString("plan_id");
            mPlanCode = args.getString("plan_code");
            mPlanType = args.getString("planType");
            mPlanDays = args.getString("planDays");
            mPlanLevelThree = args.getString("planLeve3");
            mPlanDiscount = args.getInt("planDiscount");
            mPlanCredits = args.getInt("credits");
            mPlanName = args.getString("planName");
            // The chained assignment evaluates right to left, and every package field receives the
            // same empty string.
            mPackageTitle = mMonthNumber = mMonthName = mPackageAmount = mPackageCredit = mPackageId = mPackageAmountName
                    = mMainCourseId = mPackageStartColor = mPackageEndColor = mSelectedCourseLevel = mSelectedCourseLevelId = mPackageType = "";
        }
    }

    /**
     * Fields are assigned directly, and the plan values also go into the arguments Bundle, from
     * which onCreate restores them (and the empty package fields) when the system recreates the
     * sheet. The package fields are set to empty strings so the isEmpty and equalsIgnoreCase
     * checks in onViewCreated never see null. With them empty, the card uses R.drawable.plans_card
     * and the promo row follows the final else branch. price, planDiscount and credits are unboxed
     * into int fields, so passing null for any of them throws NullPointerException here.
     */
    public static NewPackageCheckOutBottomFragment newInstance(String exammonth, Integer price, String startTime, Boolean bimonthlyreminderstatus, String plan_id,String plan_code,String planType,String planDays,String planLeve3, Integer planDiscount, Integer credits, String planName) {
        NewPackageCheckOutBottomFragment fragment = new NewPackageCheckOutBottomFragment();
        fragment.mPlanExamMonth = exammonth;
        fragment.mPlanPrice = price;
        fragment.mPlanStartDate = startTime;
        fragment.mPlanPurchaseStatus = bimonthlyreminderstatus;
        fragment.mPackageTitle = "";
            fragment.mMonthNumber = "";
            fragment.mMonthName = "";
            fragment.mPackageAmount = "";
            fragment.mPackageCredit = "";
            fragment.mPackageId = "";
            fragment.mPackageAmountName = "";
            fragment.mMainCourseId = "";
            fragment.mPackageStartColor = "";
            fragment.mPackageEndColor = "";
            fragment.mSelectedCourseLevel = "";
            fragment.mSelectedCourseLevelId = "";
            fragment.mPackageType = "";
        fragment.mPlanId=plan_id;
        fragment.mPlanCode=plan_code;
        fragment.mPlanType=planType;
        fragment.mPlanDays=planDays;
        fragment.mPlanLevelThree=planLeve3;
        fragment.mPlanDiscount=planDiscount;
        fragment.mPlanCredits=credits;
        fragment.mPlanName=planName;
        // These keys must match the ones onCreate reads. Renaming a key in one place and not the
        // other silently restores 0, false or null.
        Bundle args = new Bundle();
        args.putString("exammonth", exammonth);
        args.putInt("price", price);
        args.putString("startTime", startTime);
        args.putBoolean("bimonthlyreminderstatus", bimonthlyreminderstatus);
        args.putString("plan_id", plan_id);
        args.putString("plan_code", plan_code);
        args.putString("planType", planType);
        args.putString("planDays", planDays);
        args.putString("planLeve3", planLeve3);
        args.putInt("planDiscount", planDiscount);
        args.putInt("credits", credits);
        args.putString("planName", planName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because BottomSheetDialogFragment places
        // the returned view inside its dialog itself.
        return inflater.inflate(R.layout.new_package_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Safe to build here because onAttach, which sets mContext, always runs before
        // onViewCreated.
        mSessionManager = new SessionManager(mContext);
        mUserData = mSessionManager.getUserDetails();
        mPromoCodeText = view.findViewById(R.id.promo_code_text);
        mTotalPackageAmount = view.findViewById(R.id.total_pack_amount);
        mCardView = view.findViewById(R.id.plan_card);

        mPromoCodeApply = view.findViewById(R.id.promo_code_text_apply);
        mPackageTitleText = view.findViewById(R.id.plan_exam_date);
        mProCodeErrorIndicator = view.findViewById(R.id.error_indicator);
        mPromoCodeCloseIndicator = view.findViewById(R.id.promo_code_close);
        mPromoCodeIndicator = view.findViewById(R.id.promo_code_expire_indicator);
        mPromoCodeError = view.findViewById(R.id.promo_code_error);
        mPromoCodeExpireLayout = view.findViewById(R.id.promo_code_expire_layout);
        mPromoCodeValue = view.findViewById(R.id.discount_value);
        mPromoCodeOffLayout = view.findViewById(R.id.promo_code_off_layout);
        mPackageMonthNumber = view.findViewById(R.id.plan_start_date);
        mPackageAmountText = view.findViewById(R.id.plan_price);
        mAppliedLayout = view.findViewById(R.id.appliedLayout);
        mApplyLayout = view.findViewById(R.id.applyLayout);
        mPromoCodeEditText = view.findViewById(R.id.promo_code_edit_text);
        // Both typefaces are loaded from the app's assets each time the view is created, and
        // getActivity is non-null while the view exists.
        Typeface fontPromotext = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-Regular.ttf");
        mPromoCodeEditText.setTypeface(fontPromotext);
        mContinueButton = view.findViewById(R.id.continue_button);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-ExtraBold.ttf");
        mContinueButton.setTypeface(font);

        // The exam month comes out as the full month name, a comma and the four-digit year, while
        // the start date uses the pattern in convertdates. Either call returns its input unchanged
        // when parsing fails.
        mPackageTitleText.setText(convert_date(mPlanExamMonth));
        mPackageMonthNumber.setText(convertdates(mPlanStartDate));
        // The price is shown as the plain int with no grouping separators.
        mPackageAmountText.setText(" ₹ "+mPlanPrice+" /- ");
        // the total adds a flat 59 on top of the plan price
        mTotalPackageAmounts = String.valueOf(mPlanPrice + 59);
        // For example, a plan price of 999 gives a total of 1058, and that string is what the
        // continue button later sends.
        mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts + " /- ");

        // The colors are expected as hex digits without the '#'. Color.parseColor throws
        // IllegalArgumentException on a malformed value, and RIGHT_LEFT puts the start color on
        // the right edge.
        if (!mPackageStartColor.isEmpty() && !mPackageEndColor.isEmpty()) {
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.parseColor("#" + mPackageStartColor), Color.parseColor("#" + mPackageEndColor)});
            gd.setCornerRadius(10f);
            // Draws a 3-pixel border in a semi-transparent gray around the gradient card.
            gd.setStroke(3, Color.parseColor("#40979797"));
            mCardView.setBackground(gd);
        }else {
            mCardView.setBackgroundResource(R.drawable.plans_card);
        }

        // The "Course" and final else branches are identical. Only "Membership", matched
        // case-insensitively, hides the whole promo section, and INVISIBLE keeps the expire row's
        // space in the layout while GONE removes it.
        if (mPackageType.equalsIgnoreCase("Course")){
            mPromoCodeText.setVisibility(View.VISIBLE);
            mPromoCodeApply.setVisibility(View.VISIBLE);
            mPromoCodeExpireLayout.setVisibility(View.INVISIBLE);

        }else if (mPackageType.equalsIgnoreCase("Membership")){
            mPromoCodeText.setVisibility(View.GONE);
            mPromoCodeApply.setVisibility(View.GONE);
            mPromoCodeExpireLayout.setVisibility(View.GONE);
        }
        else {
            mPromoCodeText.setVisibility(View.VISIBLE);
            mPromoCodeApply.setVisibility(View.VISIBLE);
            mPromoCodeExpireLayout.setVisibility(View.INVISIBLE);
        }

        // mContinueButton
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same keys. They differ only in the referral student id,
                // code and discount, which are empty strings when no code was applied.
                if (promoCodeApplied) {
                    Log.e("PLANDAYSONSHEET","====>"+mPlanDays);
                    Intent mIntent = new Intent(getContext(), BillingDetailsActivity.class);
                    mIntent.putExtra("dataFrom","NewPackageScreen");
                    // The referral id and discount come from the first entry stored by the last
                    // valid response. The code text, by contrast, is read from the field at click
                    // time.
                    mIntent.putExtra("referral_student_id", referralCode.get(0).getReferralStudentId());
                    mIntent.putExtra("plan_id", mPlanId);
                    mIntent.putExtra("credits", mPlanCredits);
                    // price and paid_amount receive the same total string, which already includes
                    // the flat addition and any promo discount.
                    mIntent.putExtra("price", mTotalPackageAmounts);
                    mIntent.putExtra("discount", mPlanDiscount);
                    mIntent.putExtra("paid_amount", mTotalPackageAmounts);
                    mIntent.putExtra("refferalcode_applied", promoCodeApplied);
                    mIntent.putExtra("refferal_code", mPromoCodeEditText.getText().toString());
                    mIntent.putExtra("refferalcode_discount", referralCode.get(0).getReferralPrice());
                    mIntent.putExtra("plan_code", mPlanCode);
                    mIntent.putExtra("plan_type", mPlanType);
                    mIntent.putExtra("days", mPlanDays);
                    mIntent.putExtra("level_3", mPlanLevelThree);
                    mIntent.putExtra("start_date", mPlanStartDate);
                    mIntent.putExtra("exammonth", mPlanExamMonth);
                    mIntent.putExtra("planName", mPlanName);

                    startActivity(mIntent);

                } else {
                    Log.e("PLANDAYSONSHEET","====>"+mPlanDays);
                    Intent mIntent = new Intent(getContext(), BillingDetailsActivity.class);
                    mIntent.putExtra("dataFrom","NewPackageScreen");
                    mIntent.putExtra("referral_student_id", "");
                    mIntent.putExtra("plan_id", mPlanId);
                    mIntent.putExtra("credits", mPlanCredits);
                    mIntent.putExtra("price", mTotalPackageAmounts);
                    mIntent.putExtra("discount", mPlanDiscount);
                    mIntent.putExtra("paid_amount", mTotalPackageAmounts);
                    mIntent.putExtra("refferalcode_applied", promoCodeApplied);
                    mIntent.putExtra("refferal_code", "");
                    mIntent.putExtra("refferalcode_discount", "");
                    mIntent.putExtra("plan_code", mPlanCode);
                    mIntent.putExtra("plan_type", mPlanType);
                    mIntent.putExtra("days", mPlanDays);
                    mIntent.putExtra("level_3", mPlanLevelThree);
                    mIntent.putExtra("start_date", mPlanStartDate);
                    mIntent.putExtra("exammonth", mPlanExamMonth);
                    mIntent.putExtra("planName", mPlanName);

                    startActivity(mIntent);
                }
            }
        });

        // Acts only on ACTION_DOWN and returns true for every event, so the row consumes all
        // touches. An empty field does nothing, and the code is trimmed before it is sent.
        mApplyLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mPromoCodeEditText.getText().toString().isEmpty()) {
                            InputMethodManager imm =
                                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard before the request so the result rows are not
                            // covered while the response arrives.
                            imm.hideSoftInputFromWindow(mPromoCodeEditText.getWindowToken(), 0);
                            promoCode(mPackageId, mPromoCodeEditText.getText().toString().trim());

                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the fragment's lifetime and used wherever a Context is needed outside the view
        // callbacks.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the queue's dispatcher threads and drops the reference, so the next promoCode call
        // after reattaching creates a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the sheet.
        dismiss();
    }

    private void promoCode(String packageId, String promoCode) {

        hideKeyBoard();
        // Clearing first ensures index 0 cannot hold an entry left over from an earlier
        // validation.
        referralCode.clear();
        mSessionManager = new SessionManager(mContext);
        // User details are read again on each call, so the student id in the URL reflects the
        // current session.
        mUserData = mSessionManager.getUserDetails();

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        RequestQueue queue = mRequestQueue;
        // The URL is the base URL, the validation path, the code, a slash and the student id.
        // Uri.encode percent-escapes the code so characters such as '/' cannot add path segments,
        // while the student id is appended as stored.
        String url = ApiUtils.INSTANCE.getMARKET_BASE_URL()+"marketplace/refferal_code_validation/" + Uri.encode(promoCode) + "/" + mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID());
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                if (response != null) {
                    // The response can arrive after the sheet has been dismissed or detached. This
                    // check keeps the handler from touching views or calling getActivity-dependent
                    // code in that state.
                    if (getActivity() != null && isAdded()) {
                        try {
                            JSONObject json_obj = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing. The
                            // catch below then leaves the UI as it was.
                            int mStatusText = json_obj.getInt("status");
                            String mMessageText = json_obj.getString("message");
                            // Only status 200 is handled, and the message is matched
                            // case-insensitively against four exact strings. Any other status or
                            // message leaves the views and promoCodeApplied unchanged.
                            if (mStatusText == 200) {
                                // The three error branches set identical visibilities: the applied
                                // row is hidden, the apply row and error indicators are shown, and
                                // the server's message becomes the error text.
                                if (mMessageText.equalsIgnoreCase("Sorry you have already applied promocode..")) {
                                    mAppliedLayout.setVisibility(View.INVISIBLE);
                                    mApplyLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                                    mPromoCodeExpireLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeIndicator.setVisibility(View.VISIBLE);
                                    mProCodeErrorIndicator.setVisibility(View.VISIBLE);
                                    mPromoCodeCloseIndicator.setVisibility(View.GONE);
                                    mPromoCodeError.setText(mMessageText);
                                } else if (mMessageText.equalsIgnoreCase("Sorry you can't apply your own promocode")) {
                                    mAppliedLayout.setVisibility(View.INVISIBLE);
                                    mApplyLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                                    mPromoCodeExpireLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeIndicator.setVisibility(View.VISIBLE);
                                    mProCodeErrorIndicator.setVisibility(View.VISIBLE);
                                    mPromoCodeCloseIndicator.setVisibility(View.GONE);
                                    mPromoCodeError.setText(mMessageText);
                                } else if (mMessageText.equalsIgnoreCase("InValid Referral Code.")) {
                                    mAppliedLayout.setVisibility(View.INVISIBLE);
                                    mApplyLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                                    mPromoCodeExpireLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeIndicator.setVisibility(View.VISIBLE);
                                    mProCodeErrorIndicator.setVisibility(View.VISIBLE);
                                    mPromoCodeCloseIndicator.setVisibility(View.GONE);
                                    mPromoCodeError.setText(mMessageText);
                                } else if (mMessageText.equalsIgnoreCase("Valid Referral Code.")) {
                                    // After a valid code the apply row is GONE, so another code
                                    // can be tried only after tapping the close indicator, which
                                    // resets promoCodeApplied.
                                    mAppliedLayout.setVisibility(View.VISIBLE);
                                    mApplyLayout.setVisibility(View.GONE);
                                    mPromoCodeOffLayout.setVisibility(View.VISIBLE);
                                    mPromoCodeExpireLayout.setVisibility(View.INVISIBLE);
                                    mPromoCodeIndicator.setVisibility(View.VISIBLE);
                                    mProCodeErrorIndicator.setVisibility(View.GONE);
                                    mPromoCodeCloseIndicator.setVisibility(View.VISIBLE);
                                    // A fresh listener is installed on each valid response. Like
                                    // the apply row, it acts on ACTION_DOWN and consumes every
                                    // event.
                                    mPromoCodeCloseIndicator.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    mPromoCodeEditText.setText("");
                                                    mApplyLayout.setVisibility(View.VISIBLE);
                                                    mAppliedLayout.setVisibility(View.GONE);
                                                    mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                                                    mPromoCodeCloseIndicator.setVisibility(View.GONE);
                                                    // Restores the undiscounted price and recomputes the
                                                    // total from mPlanPrice, undoing what the valid-code
                                                    // branch displayed.
                                                    mPackageAmountText.setText(" ₹ "+mPlanPrice+" /- ");
                                                    mTotalPackageAmounts = String.valueOf(mPlanPrice + 59);
                                                    mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts + " /- ");
                                                    promoCodeApplied = false;
                                                    break;
                                            }
                                            return true;
                                        }
                                    });
                                    // Each entry in data must have refferal_price as an int and
                                    // _id as a string, or JSONException ends the handler before
                                    // the discount is applied.
                                    JSONArray mCheckJSONArray = json_obj.getJSONArray("data");
                                    for (int i = 0; i < mCheckJSONArray.length(); i++) {
                                        JSONObject jsonobject = mCheckJSONArray.getJSONObject(i);
                                        Integer referralPrice = jsonobject.getInt("refferal_price");
                                        String referralStudentId = jsonobject.getString("_id");

                                        ReferralCodeDataModel model = new ReferralCodeDataModel(referralPrice, referralStudentId);
                                        referralCode.add(model);
                                    }
                                    discountAmountValue = mPlanPrice - referralCode.get(0).getReferralPrice();
                                    Log.e("discountAmount", "====>" + referralCode.get(0).getReferralPrice());
                                    Log.e("discountAmountValue", "====>" + discountAmountValue);
                                    Log.e("mPackageAmountName", "====>" + mPlanPrice);
                                    String mPackageAmount = " ₹ "+discountAmountValue+" /- ";
                                    mPackageAmountText.setText(mPackageAmount);
                                    // The trailing spaces are part of the displayed text.
                                    mPromoCodeValue.setText("Promo code ₹ " + referralCode.get(0).getReferralPrice() + " /- off !     ");
                                    mTotalPackageAmounts = String.valueOf(discountAmountValue + 59);
                                    mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts + " /- ");
                                    // Set only after the views and total are updated, so the
                                    // continue button sees the discounted total whenever this flag
                                    // is true.
                                    promoCodeApplied = true;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed, and the promo rows keep their
                            // previous state.
                            e.printStackTrace();
                        }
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
                // A new header map is built for every request. The log line prints only the header
                // names, never the key's value.
                Map<String, String> params = new HashMap<>();
                params.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                Log.e("HeadresParams", "===>" + params.keySet());
                return params;
            }
        };
        // Sets a 600000 ms initial timeout together with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                600000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley queues built with newRequestQueue deliver the listener callbacks on the main
        // thread, which is why the handlers can touch views directly.
        queue.add(postRequest);
    }

    private String convert_date(String dateStr) {
        // The input pattern expects milliseconds and a literal trailing Z, and it is read in UTC.
        // A string without milliseconds fails to parse, and the raw string is then returned.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.US);
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output formatter uses the device's default locale for the month name and the
        // device's default zone. A UTC instant near a month boundary can therefore display the
        // adjacent month.
        SimpleDateFormat output = new SimpleDateFormat("MMMM, yyyy");
        Date date = null;
        try {
            date = input.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return dateStr;
        }
        String PlanExamDate = output.format(date);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + PlanExamDate);
        return PlanExamDate;
    }

    /**
     * Uses the same parsing as convert_date but a different output pattern, and it also returns
     * the input unchanged when parsing fails.
     */
    private String  convertdates(String dateStr) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat
                input=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.US);
        // The 'Z' in the pattern is a quoted literal, so it carries no zone. The instant is read
        // in the zone set here, which is UTC.
        input.setTimeZone(TimeZone.getTimeZone("UTC"));

        // In this pattern, '' is an escaped quote, so the result is the full month name, a literal
        // apostrophe and then the year, with no spaces.
        SimpleDateFormat output=new SimpleDateFormat("MMMM''yyyy");
        Date date=null;
        try {
            date = input.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return dateStr;
        }
        String dateTimes = output.format(date);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + dateTimes);
        return dateTimes;
    }


    /**
     * Hides the keyboard for the promo code field's window. It has no effect when the keyboard
     * is already hidden.
     */
    public void hideKeyBoard() {
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPromoCodeEditText.getWindowToken(), 0);
    }

}
