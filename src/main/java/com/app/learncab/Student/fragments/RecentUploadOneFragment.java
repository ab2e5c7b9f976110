/*
 * Shows the first part of a list of recent uploads in a vertical RecyclerView and opens a lecture
 * screen when a row is tapped. The list arrives through newInstance and, when the view is rebuilt
 * from a saved state, is read back from the fragment arguments. setDataAdapter picks an adapter by
 * list size: three or fewer entries go straight to RecentUploadOneAdapter, while longer lists are
 * copied into RecentUploadOneModel rows, cut to three when there are four to six, and shown by
 * RecentUploadNewAdapter. Both adapters report taps back to this fragment, whose handlers check
 * the session's selected plan and the row's plan status. Depending on those checks, a handler
 * either starts LecturesActivity with the chapter and paper details or shows a dialog with the
 * plan start date.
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
import com.app.learncab.Student.adapters.RecentUploadNewAdapter;
import com.app.learncab.Student.adapters.RecentUploadOneAdapter;
import com.app.learncab.Student.datamodels.RecentUploadDataModel;
import com.app.learncab.Student.datamodels.RecentUploadOneModel;
import com.app.learncab.Student.utilities.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Both listener interfaces are implemented because either adapter may be installed: onItemClick
 * receives taps from RecentUploadOneAdapter and onItemClicks receives taps from
 * RecentUploadNewAdapter.
 */
public class RecentUploadOneFragment extends Fragment implements RecentUploadOneAdapter.OnItemClickListener, RecentUploadNewAdapter.OnItemClickListeners {

    private View view;
    private RecentUploadOneAdapter mTopAdapter;
    private RecyclerView mRecentUploadDataRecyclerView;
    private RecentUploadNewAdapter mTopAdapters;
    private SessionManager mSessionManager;
    /**
     * Session values are loaded in onViewCreated, and both click handlers read the selected plan
     * id from this map, so they depend on that step having run first.
     */
    private HashMap<String, String> userData;
    /**
     * Set in onAttach and used for the SessionManager, the layout manager, both adapters and the
     * alert dialogs.
     */
    private Context mContext;

    /**
     * The source list of uploads; newInstance replaces this empty default with the list passed in.
     */
    private ArrayList<RecentUploadDataModel> mTopupDataArrayList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows for RecentUploadNewAdapter, built from index 0 in order, so row i describes the same
     * upload as mTopupDataArrayList entry i. onItemClicks relies on this when it mixes the two
     * lists.
     */
    private ArrayList<RecentUploadOneModel> recentUploadOneModels = new ArrayList<>();


    @NonNull
    public static RecentUploadOneFragment newInstance(ArrayList<RecentUploadDataModel> mTopupDataArrayList) {
        RecentUploadOneFragment fragment = new RecentUploadOneFragment();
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
        view = inflater.inflate(R.layout.fragment_recent_upload_one, container, false);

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
        // After recreation the field holds only its empty default, so the list is read back from
        // the arguments Bundle that newInstance wrote under "recentUploadArray".
        if (savedInstanceState != null) mTopupDataArrayList = (ArrayList<RecentUploadDataModel>) getArguments().getSerializable("recentUploadArray");
        mSessionManager = new SessionManager(mContext);
        userData = mSessionManager.getUserDetails();
        mRecentUploadDataRecyclerView = view.findViewById(R.id.recent_upload_one);
        mRecentUploadDataRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecentUploadDataRecyclerView.setLayoutManager(mLayoutManager);

        // Called last because it needs the RecyclerView and its layout manager already in place.
        setDataAdapter();

    }

    public void setDataAdapter() {
        // With an empty list no adapter is set, and the RecyclerView shows nothing.
        if (!mTopupDataArrayList.isEmpty()) {

            // More than three uploads switches to the model-based adapter; three or fewer are
            // shown as they are in the else branch.
            if (mTopupDataArrayList.size() > 3) {
                // Cleared first so that a repeated call to this public method does not add the
                // same rows twice.
                recentUploadOneModels.clear();
                for (int i = 0; i < mTopupDataArrayList.size(); i++) {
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

                    RecentUploadOneModel recentUploadOneModel = new RecentUploadOneModel(paperId, paperName, chapterName, chapterNumber, chapterId, course, courseLevelId, series, icon, planStartDate, planEndDate, planStatus);
                    recentUploadOneModels.add(recentUploadOneModel);
                }

                // Removal runs from the highest index down so the remaining indexes don't shift
                // mid-way. For example, with 5 rows, index 4 and then index 3 are removed, leaving
                // rows 0 to 2. Sizes above six match no branch, and every row is kept.
                if (recentUploadOneModels.size() == 6){
                    recentUploadOneModels.remove(5);
                    recentUploadOneModels.remove(4);
                    recentUploadOneModels.remove(3);
                }

                else if (recentUploadOneModels.size() == 5){
                    recentUploadOneModels.remove(4);
                    recentUploadOneModels.remove(3);
                }
                else if (recentUploadOneModels.size() == 4){
                    recentUploadOneModels.remove(3);
                }


                // Turning off nested scrolling lets an enclosing scrolling parent move this list
                // rather than the RecyclerView scrolling on its own.
                mTopAdapters = new RecentUploadNewAdapter(mContext, recentUploadOneModels);
                mRecentUploadDataRecyclerView.setAdapter(mTopAdapters);
                mRecentUploadDataRecyclerView.setNestedScrollingEnabled(false);
                mTopAdapters.SetOnItemClickListeners(this);
            }
            else {
                // Here the adapter gets the source list itself, so positions it reports in
                // onItemClick index mTopupDataArrayList directly.
                mTopAdapter = new RecentUploadOneAdapter(mContext, mTopupDataArrayList);
                mRecentUploadDataRecyclerView.setAdapter(mTopAdapter);
                mRecentUploadDataRecyclerView.setNestedScrollingEnabled(false);
                mTopAdapter.SetOnItemClickListener(this);
            }


        }
    }

    @Override
    public void onItemClick(View view, int position, String type, int pos) {
        // An empty selected plan id opens the lecture screen without looking at the row's plan
        // status; otherwise the row must have an active plan.
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()){
            String pp = mTopupDataArrayList.get(pos).getPaperName();
            // Keeps the text after the first colon, trimmed: "Paper 2: Costing" becomes "Costing".
            // With no colon, indexOf gives -1, the substring starts at 0, and the whole name is
            // kept.
            String paperName = pp.substring(pp.indexOf(':')+1).trim();

            Intent intent = new Intent(getContext(), LecturesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dataFrom", "learnScreen");
            bundle.putString("chapterId", mTopupDataArrayList.get(pos).getChapterId());
            bundle.putString("chapterNumber", mTopupDataArrayList.get(pos).getChapterNumber());
            bundle.putString("chapterTitle", mTopupDataArrayList.get(pos).getChapterName());
            bundle.putString("chapterSeries", mTopupDataArrayList.get(pos).getSeries());
            bundle.putString("paperId", mTopupDataArrayList.get(pos).getPaperId());
            bundle.putString("paperName", paperName);

            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            // With a plan selected, only an upload whose plan status is true opens its lectures;
            // the other case shows when the plan starts.
            if (mTopupDataArrayList.get(pos).getPlanStatus()){

                String pp = mTopupDataArrayList.get(pos).getPaperName();
                String paperName = pp.substring(pp.indexOf(':')+1).trim();

                Intent intent = new Intent(getContext(), LecturesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dataFrom", "learnScreen");
                bundle.putString("chapterId", mTopupDataArrayList.get(pos).getChapterId());
                bundle.putString("chapterNumber", mTopupDataArrayList.get(pos).getChapterNumber());
                bundle.putString("chapterTitle", mTopupDataArrayList.get(pos).getChapterName());
                bundle.putString("chapterSeries", mTopupDataArrayList.get(pos).getSeries());
                bundle.putString("paperId", mTopupDataArrayList.get(pos).getPaperId());
                bundle.putString("paperName", paperName);

                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("LearnCab");
                // The start date is reformatted by convert_date; text that fails to parse is shown
                // as it came in.
                builder.setMessage("Plan activates from " + convert_date(mTopupDataArrayList.get(pos).getPlanStartDate()));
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

    @Override
    public void onItemClicks(View view, int position, String type, int pos) {
        // Here pos indexes recentUploadOneModels. Because those rows were copied from index 0
        // onwards, the same pos reads the matching paper name from mTopupDataArrayList.
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()){
            String pp = mTopupDataArrayList.get(pos).getPaperName();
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
            if (recentUploadOneModels.get(pos).getPlanStatus()){

                String pp = mTopupDataArrayList.get(pos).getPaperName();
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
     * Reads a yyyy-MM-dd string as midnight UTC and returns it as dd MMM yyyy. The output also uses
     * UTC, so the day matches the input, and the device's default locale, so month names follow
     * the device language.
     */
    private String convert_date(String dateTime) {
        String convertedDate = "";
        // Fixing the parser to Locale.US reads the numeric input the same way whatever the device
        // locale is.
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
