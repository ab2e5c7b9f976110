/*
 * Shows a bottom sheet listing the user's courses, lets one be picked, and reports the picked
 * position to a listener. newInstance hands the course list over both directly and in the
 * arguments Bundle, and onViewCreated reads it back from the Bundle when the sheet was recreated
 * without the direct field. View setup loads the session data before building the adapter, which
 * needs the saved course name and position. A tap on a card toggles its selection flag, clears the
 * previously tracked card, then dismisses the sheet and calls onCourseSelected; the continue
 * button instead opens the course selection screen with the whole list.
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

import com.app.learncab.Student.R;
import com.app.learncab.Student.SelectCourseOnAddCourseNewActivity;
import com.app.learncab.Student.adapters.AddCourseBottomAdapter;
import com.app.learncab.Student.adapters.TopUpCardAdapter;
import com.app.learncab.Student.datamodels.AddCourseDataModel;
import com.app.learncab.Student.utilities.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCourseBottomDialogFragment extends BottomSheetDialogFragment implements AddCourseBottomAdapter.OnCardClickListenser {

    public static final String TAG = "AddCourseBottomDialogFragment";
    private RecyclerView mTopUpRecyclerView;
    private TopUpCardAdapter mTopUpCardAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<AddCourseDataModel> mTopupDataArrayList;

    private ItemClickListener mListener;
    private AddCourseBottomAdapter mTopAdapter;
    private int selectedPosition;
    private SessionManager mSessionManager;
    private Context mContext;
    private Button mContinueButton;
    private HashMap<String, String> userData;
    /**
     * Index of the last tapped card; it starts at 0, so the first tap on any other card clears
     * card 0's flag.
     */
    private int calender_position = 0;

    public AddCourseBottomDialogFragment() {
    }

    /**
     * The field assignment serves the first showing; the Bundle copy survives the system
     * recreating the fragment, when only the arguments are restored and the field starts out null.
     */
    public static AddCourseBottomDialogFragment newInstance(ArrayList<AddCourseDataModel> mTopupDataArrayList) {
        AddCourseBottomDialogFragment fragment = new AddCourseBottomDialogFragment();
        fragment.mTopupDataArrayList = mTopupDataArrayList;
        Bundle args = new Bundle();
        args.putSerializable("courseDataArray", mTopupDataArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_course_bottom_sheet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the arguments only when the field is empty, so a list given through
        // newInstance is used as passed.
        if (mTopupDataArrayList == null && getArguments() != null) {
            mTopupDataArrayList = (ArrayList<AddCourseDataModel>) getArguments().getSerializable("courseDataArray");
        }
        mTopUpRecyclerView = view.findViewById(R.id.add_course_recycler_view);
        mContinueButton = view.findViewById(R.id.add_course_button);
        // mContext was stored in onAttach, which runs before onViewCreated, so it is already set
        // here.
        mSessionManager = new SessionManager(mContext);
        // userData must be loaded before setDataAdapter runs below, since the adapter is given the
        // selected course name and position read from it.
        userData = mSessionManager.getUserDetails();

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-ExtraBold.ttf");
        mContinueButton.setTypeface(typeface);

        mTopUpRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mTopUpRecyclerView.setLayoutManager(mLayoutManager);

        setDataAdapter();
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(), SelectCourseOnAddCourseNewActivity.class);
                Bundle mBundle = new Bundle();
                // The list goes out with each item's selection flag as changed by taps in this
                // sheet.
                mBundle.putSerializable("subscribedCourseArray", mTopupDataArrayList);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The parent fragment is the listener, so a sheet the system recreates still reports taps.
        // If this cast fails, the exception is swallowed and mListener keeps any value already set
        // through setItemClickListener.
        try {
            this.mListener = (ItemClickListener) getParentFragment();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the parent so a detached sheet does not keep it alive; onAttach
        // sets it again on the next attach.
        this.mListener = null;
    }


    /**
     * Must run after mTopUpRecyclerView and userData are set, as onViewCreated arranges.
     */
    public void setDataAdapter() {
        // This fragment is passed as the card listener here and registered below as the item click
        // listener, so a card tap reaches onItemClick and from there ClickCard.
        mTopAdapter = new AddCourseBottomAdapter(mContext, mTopupDataArrayList, this, userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_NAME()), userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_POSITION()));
        mTopUpRecyclerView.setAdapter(mTopAdapter);
        mTopAdapter.notifyDataSetChanged();
        mTopAdapter.SetOnItemClickListener(this);
    }

    @Override
    public void ClickSelectedItem(int select) {
    }
    /**
     * Dismisses the sheet first and then notifies the listener with the stored position.
     */
    @Override
    public void ClickCard(int position) {
        selectedPosition  = position;
        dismiss();
        mListener.onCourseSelected(selectedPosition);
    }

    @Override
    public void onItemClick(View view, int position, String name, int selectedCodeHostel) {
        // Toggles the tapped card between "0" and "1"; for example, tapping card 2 while
        // calender_position is 0 sets card 2 to "1", clears card 0 to "0", stores 2 and reports 2.
        // Tapping the tracked card again turns it back to "0" but still reports its position.
        if (mTopupDataArrayList.get(position).getSelectedCourse().equals("0")) {
            mTopupDataArrayList.get(position).setSelectedCourse("1");
            mTopAdapter.notifyItemChanged(position);
        } else {
            mTopupDataArrayList.get(position).setSelectedCourse("0");
            mTopAdapter.notifyItemChanged(position);
        }
        // un-selecting previous card
        if (calender_position != -1 && position != calender_position) {
            // Runs only when a different card was tracked, so the toggle just applied to the
            // tapped card is not undone.
            mTopupDataArrayList.get(calender_position).setSelectedCourse("0");
            mTopAdapter.notifyItemChanged(calender_position);
        }
        calender_position = position;

        ClickCard(calender_position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A host implements this to receive the chosen index, which points into the course list given
     * to newInstance.
     */
    public interface ItemClickListener {
        void onCourseSelected(int position);
    }
}
