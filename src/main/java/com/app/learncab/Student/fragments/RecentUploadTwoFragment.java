/*
 * Shows the rest of the recent uploads list, everything after the first three entries, in a
 * vertical RecyclerView and opens a lecture screen when one of those rows is tapped. The list
 * arrives through newInstance and, after a saved state, is read back from the fragment arguments.
 * When there are more than three entries, setDataAdapter copies those from index 3 onward into
 * RecentUploadTwoModel rows for RecentUploadNewsAdapter; otherwise it hands the whole list to
 * RecentUploadTwoAdapter. onItemClicks maps a tapped row back to its source entry by adding three.
 * It then checks the selected plan and the row's plan status before launching LecturesActivity or
 * showing the plan start date in a dialog.
 */
package com.app.learncab.Student.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.learncab.Student.LecturesActivity;
import com.app.learncab.Student.R;
import com.app.learncab.Student.adapters.RecentUploadNewsAdapter;
import com.app.learncab.Student.adapters.RecentUploadTwoAdapter;
import com.app.learncab.Student.datamodels.RecentUploadDataModel;
import com.app.learncab.Student.datamodels.RecentUploadTwoModel;
import com.app.learncab.Student.utilities.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Either adapter may be installed, so both listener interfaces are implemented. Taps from
 * RecentUploadNewsAdapter arrive in onItemClicks.
 */
public class RecentUploadTwoFragment extends Fragment implements RecentUploadTwoAdapter.OnItemClickListener, RecentUploadNewsAdapter.OnItemClickListeners {

    private View view;
    private RecentUploadTwoAdapter mTopAdapter;
    private RecyclerView mRecentUploadDataRecyclerView;
    private RecentUploadNewsAdapter mTopAdapters;
    private Context mContext;
    private SessionManager mSessionManager;
    private HashMap<String, String> userData;

    private ArrayList<RecentUploadDataModel> mTopupDataArrayList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds RecentUploadTwoModel rows where row i comes from source entry i + 3; the click handler
     * depends on that offset.
     */
    private ArrayList<RecentUploadTwoModel> recentUploadOneModels = new ArrayList<>();


    @NonNull
    public static RecentUploadTwoFragment newInstance(ArrayList<RecentUploadDataModel> mTopupDataArrayList) {
        RecentUploadTwoFragment fragment = new RecentUploadTwoFragment();
        fragment.mTopupDataArrayList = mTopupDataArrayList;
        // Also kept in the arguments Bundle, so a fragment the system recreates still has the list.
        Bundle args = new Bundle();
        args.putSerializable("recentUploadArray", mTopupDataArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent_upload_two, container, false);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated fragment has only the empty default list, so the list is restored from the
        // "recentUploadArray" argument that newInstance stored.
        if (savedInstanceState != null) mTopupDataArrayList = (ArrayList<RecentUploadDataModel>) getArguments().getSerializable("recentUploadArray");
        mSessionManager = new SessionManager(mContext);
        userData = mSessionManager.getUserDetails();
        mRecentUploadDataRecyclerView = view.findViewById(R.id.recent_upload_two);
        mRecentUploadDataRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecentUploadDataRecyclerView.setLayoutManager(mLayoutManager);

        // Runs once the RecyclerView and layout manager are set up, since it attaches an adapter
        // to them.
        setDataAdapter();

    }

    public void setDataAdapter() {
        // An empty list leaves the RecyclerView without an adapter.
        if (!mTopupDataArrayList.isEmpty()) {
            if (mTopupDataArrayList.size() > 3) {
                // Each call builds a fresh list rather than clearing the old one, so rows never
                // accumulate across calls.
                recentUploadOneModels = new ArrayList<>();
                // Starting at index 3 skips the uploads shown by the first-part list. With 6
                // entries, indexes 3, 4 and 5 become rows 0 to 2; there is no upper cap.
                for (int i = 3; i < mTopupDataArrayList.size(); i++) {
                    String paperId = mTopupDataArrayList.get(i).getPaperId();
                    String paperName = mTopupDataArrayList.get(i).getPaperName();
                    String chapterName = mTopupDataArrayList.get(i).getChapterName();
                    String chapterNumber = mTopupDataArrayList.get(i).getChapterNumber();
                    String chapterId = mTopupDataArrayList.get(i).getChapterId();
                    String course = mTopupDataArrayList.get(i).getCourse();
                    String courseLevelId = mTopupDataArrayList.get(i).getCourseLevelId();
                    String series = mTopupDataArrayList.get(i).getSeries();
                    String icon = mTopupDataArrayList.get(i).getIcon();
                    String planStartDate = mTopupDataArrayList.get(i).getPlanStartDate();
                    String planEndDate = mTopupDataArrayList.get(i).getPlanEndDate();
                    Boolean planStatus = mTopupDataArrayList.get(i).getPlanStatus();

                    RecentUploadTwoModel recentUploadOneModel = new RecentUploadTwoModel(paperId, paperName, chapterName, chapterNumber, chapterId, course, courseLevelId, series, icon, planStartDate, planEndDate, planStatus);
                    recentUploadOneModels.add(recentUploadOneModel);
                }
                mTopAdapters = new RecentUploadNewsAdapter(mContext, recentUploadOneModels);
                mRecentUploadDataRecyclerView.setAdapter(mTopAdapters);
                mTopAdapters.SetOnItemClickListeners(this);
                Log.e("RecentUploadDataModel", "===>" + recentUploadOneModels.size());
            }
            else {
                // For three or fewer uploads the full source list goes to RecentUploadTwoAdapter,
                // and its taps arrive in onItemClick.
                mTopAdapter = new RecentUploadTwoAdapter(mContext, mTopupDataArrayList);
                mRecentUploadDataRecyclerView.setAdapter(mTopAdapter);
                mTopAdapter.SetOnItemClickListener(this);
            }


        }
    }

    @Override
    public void onItemClick(View view, int position, String type, int pos) {

    }

    @Override
    public void onItemClicks(View view, int position, String type, int pos) {
        // With no selected plan id, the lecture screen opens whatever the row's plan status is.
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()){
            // this list starts at the fourth upload
            String pp = mTopupDataArrayList.get(pos + 3).getPaperName();
            // The paper name comes from source entry pos + 3, so row 0 reads entry 3. The text
            // after the first colon is kept and trimmed: "Paper 2: Costing" gives "Costing", and a
            // name with no colon is kept whole.
            String paperName = pp.substring(pp.indexOf(':')+1).trim();

            Intent intent = new Intent(getContext(), LecturesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dataFrom", "learnScreen");
            bundle.putString("chapterId", recentUploadOneModels.get(pos).getChapterId());
            bundle.putString("chapterNumber", recentUploadOneModels.get(pos).getChapterNumber());
            bundle.putString("chapterTitle", recentUploadOneModels.get(pos).getChapterName());
            bundle.putString("chapterSeries", recentUploadOneModels.get(pos).getSeries());
            bundle.putString("paperId", recentUploadOneModels.get(pos).getPaperId());
            bundle.putString("paperName", paperName);

            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            // With a plan selected, the row's own plan status decides between opening the lectures
            // and showing the activation date.
            if (recentUploadOneModels.get(pos).getPlanStatus()){

                String pp = mTopupDataArrayList.get(pos + 3).getPaperName();
                String paperName = pp.substring(pp.indexOf(':')+1).trim();

                Intent intent = new Intent(getContext(), LecturesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dataFrom", "learnScreen");
                bundle.putString("chapterId", recentUploadOneModels.get(pos).getChapterId());
                bundle.putString("chapterNumber",recentUploadOneModels.get(pos).getChapterNumber());
                bundle.putString("chapterTitle", recentUploadOneModels.get(pos).getChapterName());
                bundle.putString("chapterSeries", recentUploadOneModels.get(pos).getSeries());
                bundle.putString("paperId", recentUploadOneModels.get(pos).getPaperId());
                bundle.putString("paperName", paperName);

                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("LearnCab");
                // convert_date turns the yyyy-MM-dd start date into dd MMM yyyy, or returns the
                // text unchanged if it cannot be parsed.
                builder.setMessage("Plan activates from " + convert_date(recentUploadOneModels.get(pos).getPlanStartDate()));
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
    }

    /**
     * Parses yyyy-MM-dd as midnight UTC and formats it as dd MMM yyyy in UTC and the device's
     * locale, so the same calendar day is shown in every zone.
     */
    private String convert_date(String dateTime) {
        String convertedDate = "";
        // Locale.US on the parser makes the numeric date read the same on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfs = new SimpleDateFormat("dd MMM yyyy");
        sdfs.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date2 = null;
        try {
            // On a ParseException the text is returned as given.
            date2 = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
        convertedDate = sdfs.format(date2);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + convertedDate);
        return convertedDate;
    }
}
