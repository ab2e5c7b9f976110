/*
 * Bottom sheet that shows a chosen package's title, duration, price and credits, lets the student
 * try a promo code, and passes the final amount on to BillingDetailsActivity. newInstance stores
 * the package values both in fields and in the argument Bundle, and onCreate reads them back from
 * the Bundle. onViewCreated then binds those values to the views and wires the continue and apply
 * handlers. Applying a code posts to the check-promocode endpoint through promoCode, whose reply
 * rewrites the shown price and the shared mTotalPackageAmounts string. onAttach must have run
 * first, since mContext feeds the session lookup, the keyboard service and the request queue.
 */
package com.app.learncab.Student.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import androidx.annotation.Nullable;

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
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.app.learncab.Student.utilities.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCheckOutBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private CustomFontTextView mPackageTitleText,mPromoCodeValue,mPackageMonthNumber,mPackageMonthName,mPackageAmountText,mPackageCredits,mTotalPackageAmount,mPromoCodeError;
    private UiHelper uiHelper;
    private SessionManager mSessionManager;
    private HashMap<String, String> mUserData;
    private LinearLayout mCardView,mPromoCodeApply,mAppliedLayout,mApplyLayout,mPromoCodeText,mPromoCodeIndicator,mPromoCodeExpireLayout,mPromoCodeOffLayout;
    private Button mContinueButton;
    public static final String TAG = "ActionBottomDialog";
    /**
     * Package values arrive as strings; mPackageAmountName must hold a plain integer because every
     * total is computed from it, while mPackageAmount is only displayed as text.
     */
    public String mPackageTitle,mMonthNumber,mMonthName,mPackageAmount,mPackageCredit,mSelectedCourseLevel,mSelectedCourseLevelId,mPackageType;
    public String mPackageId,mPackageAmountName,mPackageStartColor,mPackageEndColor,mMainCourseId;
    private ImageView mProCodeErrorIndicator,mPromoCodeCloseIndicator;
    /**
     * Package price minus the server's discount, set only by a successful promo reply.
     */
    private int discountAmountValue;
    private EditText mPromoCodeEditText;
    /**
     * Sent as the "amount" extra on continue; recomputed when the view is created, on a successful
     * code and on clearing the code, each time as a base amount plus 59.
     */
    public String mTotalPackageAmounts;
    /**
     * Assigned in onAttach, so every use of it depends on the fragment being attached.
     */
    public Context mContext;
    /**
     * Set true after a successful promo reply and read by the continue button.
     */
    private boolean promoCodeApplied = false;


    /**
     * Restores every package value from the argument Bundle, which is what remains when the
     * framework recreates the fragment, since the fields assigned in newInstance are not kept
     * across recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPackageTitle = args.getString("package_title");
            mMonthNumber = args.getString("month_number");
            mMonthName = args.getString("month_name");
            mPackageAmount = args.getString("package_amount");
            mPackageCredit = args.getString("package_credits");
            mPackageId = args.getString("package_id");
            mPackageAmountName = args.getString("package_amount_name");
            mMainCourseId = args.getString("main_course_id");
            mPackageStartColor = args.getString("start_color");
            mPackageEndColor = args.getString("end_color");
            mSelectedCourseLevel = args.getString("course_level");
            mSelectedCourseLevelId = args.getString("course_level_id");
            mPackageType = args.getString("package_type");
        }

    }

    /**
     * Takes the thirteen package strings, assigns them to fields directly and copies each into the
     * arguments Bundle under the keys onCreate reads, so a key changed here must be changed there
     * too.
     */
    public static PackageCheckOutBottomFragment newInstance(String pckage_name, String month_number, String month_name,
                                                            String package_amount, String package_credits, String mPackagedId, String mPackageAmountName, String mMainCourseId, String mPackageStartColor,
                                                            String mPackageEndColor, String mSelectedCourseLevel, String mSelectedCourseLevelId, String mPackageType) {

        PackageCheckOutBottomFragment frag = new PackageCheckOutBottomFragment();

        frag.mPackageTitle = pckage_name;
        frag.mMonthNumber = month_number;
        frag.mMonthName = month_name;
        frag.mPackageAmount = package_amount;
        frag.mPackageCredit = package_credits;
        frag.mPackageId = mPackagedId;
        frag.mPackageAmountName = mPackageAmountName;
        frag.mMainCourseId = mMainCourseId;
        frag.mPackageStartColor = mPackageStartColor;
        frag.mPackageEndColor = mPackageEndColor;
        frag.mSelectedCourseLevel = mSelectedCourseLevel;
        frag.mSelectedCourseLevelId = mSelectedCourseLevelId;
        frag.mPackageType = mPackageType;

        Bundle args = new Bundle();
        args.putString("package_title", pckage_name);
        args.putString("month_number", month_number);
        args.putString("month_name", month_name);
        args.putString("package_amount", package_amount);
        args.putString("package_credits", package_credits);
        args.putString("package_id", mPackagedId);
        args.putString("package_amount_name", mPackageAmountName);
        args.putString("main_course_id", mMainCourseId);
        args.putString("start_color", mPackageStartColor);
        args.putString("end_color", mPackageEndColor);
        args.putString("course_level", mSelectedCourseLevel);
        args.putString("course_level_id", mSelectedCourseLevelId);
        args.putString("package_type", mPackageType);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Inflates without attaching to the container; the dialog places the view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.package_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mContext comes from onAttach, which the lifecycle runs before onViewCreated; the token
        // in this map is later sent as the x-auth-token header.
        mSessionManager  = new SessionManager(mContext);
        mUserData = mSessionManager.getUserDetails();

        //Promo Code Text
        mPromoCodeText = view.findViewById(R.id.promo_code_text);
        //Total Package Amount
        mTotalPackageAmount = view.findViewById(R.id.total_pack_amount);
        //Background Color
        mCardView = view.findViewById(R.id.card_view);
        //Promo Code Apply
        mPromoCodeApply = view.findViewById(R.id.promo_code_text_apply);
          //Package Title
        mPackageTitleText = view.findViewById(R.id.package_name);
        //Error Indicator
        mProCodeErrorIndicator = view.findViewById(R.id.error_indicator);
        mPromoCodeCloseIndicator = view.findViewById(R.id.promo_code_close);
        //Promo Code Expire Layout
    mPromoCodeIndicator = view.findViewById(R.id.promo_code_expire_indicator);
        mPromoCodeError = view.findViewById(R.id.promo_code_error);
        mPromoCodeExpireLayout = view.findViewById(R.id.promo_code_expire_layout);
       //Promo value
        mPromoCodeValue = view.findViewById(R.id.discount_value);
        mPromoCodeOffLayout = view.findViewById(R.id.promo_code_off_layout);
       //Month Number
        mPackageMonthNumber = view.findViewById(R.id.month_number);
       //Month Name
        mPackageMonthName = view.findViewById(R.id.month_name);
       //Package Amount
        mPackageAmountText = view.findViewById(R.id.package_amount);
      //Package Credits
        mPackageCredits = view.findViewById(R.id.package_credits);
        //Applied Layout
        mAppliedLayout = view.findViewById(R.id.appliedLayout);
       //Apply Layout
        mApplyLayout = view.findViewById(R.id.applyLayout);

        //Edit Text
        mPromoCodeEditText = view.findViewById(R.id.promo_code_edit_text);

        // Fonts are loaded from assets on every view creation; getActivity is non-null here
        // because the fragment is attached while its view is being built.
        Typeface font_one = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-Regular.ttf");
        mPromoCodeEditText.setTypeface(font_one);

        mContinueButton = view.findViewById(R.id.continue_button);
        Typeface font_two = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/NunitoSans-ExtraBold.ttf");
        mContinueButton.setTypeface(font_two);


        mPackageTitleText.setText(mPackageTitle);
        mPackageMonthNumber.setText(mMonthNumber);
        mPackageMonthName.setText(mMonthName);
        mPackageAmountText.setText(mPackageAmount);
        mPackageCredits.setText(mPackageCredit);

       // Total is the integer package amount plus 59, e.g. "1000" gives "1059", shown as " ₹ 1059
       // /- "; Integer.parseInt throws on a non-numeric or null amount.
       mTotalPackageAmounts = String.valueOf(Integer.parseInt(mPackageAmountName) + 59);
            mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts+" /- ");

        // Colors are hex digits without the leading '#', which is prepended before
        // Color.parseColor; if either is empty the static plans_card drawable is used instead, and
        // both strings must be non-null.
        if (!mPackageStartColor.isEmpty() && !mPackageEndColor.isEmpty()) {
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{Color.parseColor("#"+ mPackageStartColor), Color.parseColor("#"+mPackageEndColor)});
            // Rounded corners and a thin stroke frame the gradient card.
            gd.setCornerRadius(10f);
            gd.setStroke(3, 0x40979797);
            mCardView.setBackground(gd);
        }else{
            mCardView.setBackgroundResource(R.drawable.plans_card);
        }

        // Only Course packages show the promo entry and Membership hides it entirely, while any
        // other type keeps the layout's own visibility. The expire layout is INVISIBLE rather than
        // GONE for courses, so it keeps its space for a later error message.
        if (mPackageType.equalsIgnoreCase("Course")){
            mPromoCodeText.setVisibility(View.VISIBLE);
            mPromoCodeApply.setVisibility(View.VISIBLE);
            mPromoCodeExpireLayout.setVisibility(View.INVISIBLE);
        }else if(mPackageType.equalsIgnoreCase("Membership")){
            mPromoCodeText.setVisibility(View.GONE);
            mPromoCodeApply.setVisibility(View.GONE);
            mPromoCodeExpireLayout.setVisibility(View.GONE);
        }

        // Either branch starts BillingDetailsActivity with the same extras; a discount reaches
        // billing only through mTotalPackageAmounts, which the promo reply has already updated.
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (promoCodeApplied) {
                    Intent i = new Intent(getContext(),BillingDetailsActivity.class);
                    i.putExtra("dataFrom","PackageScreen");
                    i.putExtra("packageId", mPackageId);
                    i.putExtra("amount",mTotalPackageAmounts);
                    i.putExtra("mainCourseId",mMainCourseId);
                    i.putExtra("selectedCourseLevel",mSelectedCourseLevel);
                    i.putExtra("selectedCourseLevelId",mSelectedCourseLevelId);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getContext(), BillingDetailsActivity.class);
                    i.putExtra("dataFrom","PackageScreen");
                    i.putExtra("packageId", mPackageId);
                    i.putExtra("amount",mTotalPackageAmounts);
                    i.putExtra("mainCourseId",mMainCourseId);
                    i.putExtra("selectedCourseLevel",mSelectedCourseLevel);
                    i.putExtra("selectedCourseLevelId",mSelectedCourseLevelId);
                    startActivity(i);
                }
            }
        });

        // Acts only on ACTION_DOWN but returns true for every event, so the layout consumes the
        // whole gesture. Empty input sends nothing; otherwise the keyboard is toggled and the
        // trimmed code is checked against the server.
        mApplyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mPromoCodeEditText.getText().toString().isEmpty()){

                        InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        promoCode(mPackageId,mPromoCodeEditText.getText().toString().trim());

                    }
                }

                return true;

            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for calls that need a Context after the view is built, including the asynchronous
        // promo request.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Dismisses the sheet for any view that uses this fragment as its click listener.
        dismiss();
    }

    /**
     * Posts package_id and promocode as form fields and updates the price views from the JSON
     * reply. A fresh queue is made per call and stopped in both the response and error listeners,
     * so each queue serves exactly one request.
     */
    private void promoCode(final String packageId,final String promocode){

        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, ApiUtils.INSTANCE.getBASE_URL() + "student_package/check-promocode/student-package", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                queue.stop();
                Log.e("Promocode","=====>"+response);

                // The reply may arrive after the sheet is closed, so views are touched only while
                // the fragment is still added to an activity.
                if (response != null && getActivity() != null && isAdded()) {

                    try {
                        JSONObject obj = new JSONObject(response);
                        String mMessage = obj.getString("message");

                        // Two reply shapes are handled: message "success" with
                        // data.discount_amout, or "failed" with data.response holding text to
                        // show; any other message leaves the views unchanged.
                        if (mMessage.equalsIgnoreCase("success")){

                            mAppliedLayout.setVisibility(View.VISIBLE);
                            mApplyLayout.setVisibility(View.GONE);
                            mPromoCodeOffLayout.setVisibility(View.VISIBLE);
                            mPromoCodeExpireLayout.setVisibility(View.INVISIBLE);
                            mPromoCodeIndicator.setVisibility(View.VISIBLE);
                            mProCodeErrorIndicator.setVisibility(View.GONE);
                            mPromoCodeCloseIndicator.setVisibility(View.VISIBLE);

                            // Registered anew on each success; clearing the code restores the
                            // original price text and recomputes the total from mPackageAmountName
                            // plus 59, undoing the discount applied below.
                            mPromoCodeCloseIndicator.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                        mPromoCodeEditText.setText("");
                                        mApplyLayout.setVisibility(View.VISIBLE);
                                        mAppliedLayout.setVisibility(View.GONE);
                                        mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                                        mPromoCodeCloseIndicator.setVisibility(View.GONE);
                                        mPackageAmountText.setText(mPackageAmount);
                                        mTotalPackageAmounts = String.valueOf(Integer.parseInt(mPackageAmountName) + 59);
                                        mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts+" /- ");
                                        Log.e("mTotalPackageAmountName","====>"+mPackageAmountName);

                                    }
                                    return true;
                                }
                            });

                            JSONObject mData = obj.getJSONObject("data");
                              // The key is read as discount_amout, exactly as the reply spells it,
                              // and must be an integer string for the subtraction below.
                              String discountAmount = mData.getString("discount_amout");
                            mData.getString("status");
                            mData.getString("discount");
                            mData.getString("discounted_value");

                            // Discounted price, e.g. amount "1000" with discount "200" gives 800,
                            // shown as " ₹ 800 /- ".
                            discountAmountValue = Integer.parseInt(mPackageAmountName) - Integer.parseInt(discountAmount);

                            Log.e("discountAmount","====>"+discountAmount);
                            Log.e("discountAmountValue","====>"+discountAmountValue);

                            Log.e("mPackageAmountName","====>"+mPackageAmountName);
                              String discountName = " ₹ "+discountAmountValue+" /- ";

                            mPackageAmountText.setText(discountName);

                            mPromoCodeValue.setText("Promo code ₹ " + discountAmount + " /- off !     ");

                            // Continuing the example, the total becomes 859, which the continue
                            // button then sends as the amount.
                            mTotalPackageAmounts = String.valueOf(discountAmountValue + 59);
                            mTotalPackageAmount.setText(" ₹ "+mTotalPackageAmounts+" /- ");
                            promoCodeApplied = true;

                        }else if (mMessage.equalsIgnoreCase("failed")){

                            // On failure the apply row stays usable and the server's message
                            // appears in the expire layout with its error icon; the price views
                            // are left as they are.
                            mAppliedLayout.setVisibility(View.INVISIBLE);
                            mApplyLayout.setVisibility(View.VISIBLE);
                            mPromoCodeOffLayout.setVisibility(View.INVISIBLE);
                            mPromoCodeExpireLayout.setVisibility(View.VISIBLE);
                            mPromoCodeIndicator.setVisibility(View.VISIBLE);
                            mProCodeErrorIndicator.setVisibility(View.VISIBLE);
                            mPromoCodeCloseIndicator.setVisibility(View.GONE);
                            JSONObject mData = obj.getJSONObject("data");
                            String discountError = mData.getString("response");
                            mPromoCodeError.setText(discountError);

                        }

                    } catch (JSONException e1) {
                        // A reply that is not the expected JSON is only printed, and the sheet
                        // keeps its current state.
                        e1.printStackTrace();
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only stop the queue; nothing changes on screen.
                        queue.stop();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // These pairs form the form-encoded body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("package_id",packageId);
                params.put("promocode",promocode);
                Log.e("MyData","===>"+params);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                // Token from the session map loaded in onViewCreated, which runs before any apply
                // touch can start this request.
                headers.put("x-auth-token",mUserData.get(SessionManager.Companion.getKEY_TOKEN()));
                return headers;
            }
        };
        // Initial timeout of 600000 ms, ten minutes, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
}
