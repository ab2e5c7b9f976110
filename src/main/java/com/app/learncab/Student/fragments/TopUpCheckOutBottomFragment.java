/*
 * Card taps from the adapter all end in selectTopUp, the only place that sets mSelectedTopUp and
 * enables Continue. Continue then combines that offer with the course name and id held in the
 * session and starts BillingDetailsActivity. The offer list comes from newInstance, or from the
 * arguments when the framework rebuilds the sheet. Continue relies on the order of pick then
 * press: it starts disabled and reads mSelectedTopUp with no null check.
 */
package com.app.learncab.Student.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.learncab.Student.BillingDetailsActivity;
import com.app.learncab.Student.R;
import com.app.learncab.Student.adapters.TopUpCardAdapter;
import com.app.learncab.Student.datamodels.TopUpDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bottom sheet that lists the top-up offers of the selected course as cards, lets one be picked,
 * and hands it to BillingDetailsActivity as a "TopUpScreen" purchase.
 */
public class TopUpCheckOutBottomFragment extends BottomSheetDialogFragment implements TopUpCardAdapter.OnCardClickListenser {

    private ArrayList<TopUpDataModel> mTopUpList;
    private TopUpDataModel mSelectedTopUp;
    private CustomFontTextView mTotalAmount;
    private Button mContinueButton;
    public Context mContext;

    /**
     * The list is stored in a field and in the arguments, from which a sheet the system recreates
     * reads it back; a null list (offers not loaded) shows no cards.
     */
    public static TopUpCheckOutBottomFragment newInstance(ArrayList<TopUpDataModel> topUpList) {
        TopUpCheckOutBottomFragment frag = new TopUpCheckOutBottomFragment();
        // Keeping the field non-null also lets selectTopUp's range check run without a null test.
        frag.mTopUpList = topUpList == null ? new ArrayList<TopUpDataModel>() : topUpList;
        Bundle args = new Bundle();
        args.putSerializable("topUpList", frag.mTopUpList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saved for the layout manager and for the SessionManager built when Continue is pressed.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_up_check_out_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet the framework rebuilds comes from the no-argument constructor, so this field is
        // null and the list is read back from the arguments that newInstance wrote.
        if (mTopUpList == null && getArguments() != null) {
            mTopUpList = (ArrayList<TopUpDataModel>) getArguments().getSerializable("topUpList");
        }
        mTotalAmount = view.findViewById(R.id.total_pack_amount);
        mContinueButton = view.findViewById(R.id.continue_button);
        mContinueButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-ExtraBold.ttf"));
        // Nothing is bought until a card is picked.
        mContinueButton.setEnabled(false);

        RecyclerView recyclerView = view.findViewById(R.id.top_up_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // This sheet is the adapter's listener, so card taps arrive in ClickCard,
        // ClickSelectedItem or onItemClick.
        recyclerView.setAdapter(new TopUpCardAdapter(mTopUpList, this));

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is read when Continue is pressed, so the course name and id sent are
                // the ones selected at that moment.
                HashMap<String, String> userData = new SessionManager(mContext).getUserDetails();
                Intent i = new Intent(getContext(), BillingDetailsActivity.class);
                i.putExtra("dataFrom", "TopUpScreen");
                // mSelectedTopUp is set by now, because only selectTopUp enables this button.
                i.putExtra("packageId", mSelectedTopUp.getTopId());
                i.putExtra("amount", mSelectedTopUp.getAmount());
                i.putExtra("mainCourseId", mSelectedTopUp.getMainCourseId());
                i.putExtra("selectedCourseLevel", userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_NAME()));
                i.putExtra("selectedCourseLevelId", userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()));
                startActivity(i);
                dismiss();
            }
        });
    }

    /**
     * All three callbacks pass the same position to selectTopUp; onItemClick ignores its view,
     * status and viewPosition.
     */
    @Override
    public void ClickCard(int position) {
        selectTopUp(position);
    }

    @Override
    public void ClickSelectedItem(int position) {
        selectTopUp(position);
    }

    @Override
    public void onItemClick(@NonNull View view, int position, @NonNull String status, int viewPosition) {
        selectTopUp(position);
    }

    /** The picked card's amount becomes the total, and Continue is enabled. */
    private void selectTopUp(int position) {
        // A position outside the list, such as -1 or 3 for a list of three offers, leaves the
        // earlier pick, the total and the button as they were.
        if (position < 0 || position >= mTopUpList.size()) {
            return;
        }
        mSelectedTopUp = mTopUpList.get(position);
        // An offer with amount 499 shows " ₹ 499 /- " as the total.
        mTotalAmount.setText(" ₹ " + mSelectedTopUp.getAmount() + " /- ");
        mContinueButton.setEnabled(true);
    }
}
