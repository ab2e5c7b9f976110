/*
 * Shows a student's watched-lecture history as one flat list grouped under headers, and opens the
 * lecture player when a row is tapped and the credit and package checks pass.
 * loadSeriesDataService fetches the history and flattens every lecture of every dated entry into
 * feat_array. It then numbers the groups with generateHeaderId and hands the list to
 * MainPlaylistNewAdapter, which reports taps back to this fragment. clickFeatureCard reads the
 * tapped item from that same feat_array by position; for a lecture that is not yet valid it asks
 * for confirmation, then charges through deduct_credit or deductCredits before opening the player.
 * All requests share one static Volley queue, and the session map read in onCreateView supplies
 * the ids, tokens and category that pick URLs and headers.
 */
package com.app.learncab.Student.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.MyPlaylistActivity;
import com.app.learncab.Student.R;
import com.app.learncab.Student.XapiPlaylistActivity;
import com.app.learncab.Student.adapters.MainPlaylistNewAdapter;
import com.app.learncab.Student.datamodels.LectureFeatureArrayNewModel;
import com.app.learncab.Student.datamodels.MainLectureNewPlaylistModel;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * A simple {@link Fragment} subclass.
 */
public class RecentHistoryNewFragment extends Fragment implements MainPlaylistNewAdapter.OnItemClickListener {

    /**
     * Created lazily by progressDialog() and reused for every deductCredits call; it is shown
     * before the charge request and dismissed by that request's success, "failed" or error branch.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach and used for dialogs, toasts, intents and the session manager, so every
     * method here assumes the fragment is attached.
     */
    private Context mContext;
    private SessionManager mSessionManager;
    /**
     * Session snapshot read once in onCreateView; URLs, headers and request bodies all take
     * category, student id, course ids, plan id and token from it. The category and plan id
     * entries must be non-null, because equalsIgnoreCase and isEmpty are called on them directly.
     */
    private HashMap<String, String> mUserData;
    private ShimmerFrameLayout shimmerContainer;
    private CustomFontTextView mRecentHistoryError;
    private String seriesName, courseId, paperName;
    /**
     * Flat list of every lecture from all history entries, in response order. It is both the
     * adapter's data and the list clickFeatureCard indexes by position, so the two must stay the
     * same list.
     */
    ArrayList<LectureFeatureArrayNewModel> feat_array = new ArrayList<>();
    /**
     * balanceCredits is filled by viewWebServiceCall from the credit-balance response; message
     * holds the last deduct_credit response message.
     */
    private String message, historyUrl, balanceCredits;
    private Bundle bundle;
    ExpandableStickyListHeadersListView stickyList;
    /**
     * One entry per dated history entry, rebuilt on each successful history response.
     */
    ArrayList<MainLectureNewPlaylistModel> mainPlaylist;
    /**
     * Static, so every instance of this fragment shares one queue, and the queue outlives any
     * single view.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Builds the queue on first use from the application context, so the static reference does not
     * keep an activity alive; mContext must already be set, which onAttach does before any caller
     * runs.
     */
    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return sRequestQueue;
    }

    public RecentHistoryNewFragment() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recent_history_new, container, false);
        // Arguments are optional; without them seriesName, courseId and paperName stay null.
        if (getArguments() != null) {
            bundle = getArguments();
            seriesName = bundle.getString("series");
            courseId = bundle.getString("courseId");
            paperName = bundle.getString("paperName");
        }
        stickyList = view.findViewById(R.id.series_sticky_list_new);
        mRecentHistoryError = view.findViewById(R.id.recent_error);
        shimmerContainer = view.findViewById(R.id.recent_shimmer_view_container);

        // Must run before loadSeriesDataService below, which builds its URL and headers from
        // mUserData.
        mSessionManager = new SessionManager(mContext);
        mUserData = mSessionManager.getUserDetails();
        // Created before the first request so that the response handler's clear() has a list to
        // act on.
        mainPlaylist = new ArrayList<>();
        // History is requested here, again from onViewCreated and again from onResume, so a first
        // display can send several identical GETs. Each successful response clears and rebuilds
        // the lists, so whichever response arrives last decides what is shown.
        loadSeriesDataService();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the credit balance into balanceCredits alongside the history request; neither
        // request waits for the other.
        viewWebServiceCall();
        loadSeriesDataService();
    }

    /**
     * Picks the history endpoint from the session category. Example: category "school", student
     * "S1" and selected course "C9" give BASE_URL +
     * "courses/watched_history/S1/C9?category=school". For "professional", an empty plan id uses
     * the BASE_URL course path; a set plan id switches to COURSE_BASE_URL with the plan id in
     * place of the course id. For any other category historyUrl keeps its previous value, which is
     * null on the first call.
     */
    private void loadSeriesDataService() {
        if (mUserData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
            historyUrl = ApiUtils.INSTANCE.getBASE_URL() + "courses/watched_history/" + mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" +
                    mUserData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "?category=school";
        } else if (mUserData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
            if (mUserData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty())
                historyUrl = ApiUtils.INSTANCE.getBASE_URL() + "courses/watched_history/" + mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" +
                        mUserData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID());
            else
                historyUrl = ApiUtils.INSTANCE.getCOURSE_BASE_URL() + "course/watched_history/" + mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" +
                        mUserData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID());
        }
        Log.e("SERIESURL", "======>" + historyUrl);
        RequestQueue queue = getRequestQueue();
        // Sent as a plain string GET; the body is parsed by hand in the listener.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, historyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //handling the volley response here.
                        if (response != null && isAdded() && getActivity() != null) {
                            Log.e("RECENTHISTORYRESPONSE", "====>" + response);
                            try {
                                // A missing message, data array or any listed field throws
                                // JSONException, which is caught below and leaves the views as
                                // they were.
                                JSONObject mJsonObject = new JSONObject(response);
                                if (mJsonObject.getString("message").equalsIgnoreCase("success")) {
                                    // Clearing first makes a repeated response replace the
                                    // previous lists instead of appending to them.
                                    mainPlaylist.clear();
                                    feat_array.clear();
                                    // On success the shimmer and error text give way to the list
                                    // before parsing starts, so a parse error partway through
                                    // leaves the list visible with its earlier adapter.
                                    shimmerContainer.stopShimmer();
                                    shimmerContainer.setVisibility(View.GONE);
                                    mRecentHistoryError.setVisibility(View.GONE);
                                    stickyList.setVisibility(View.VISIBLE);

                                    // Each element is one dated group holding a date, an sno and
                                    // an inner data array of lectures.
                                    JSONArray mArray = mJsonObject.getJSONArray("data");
                                    for (int i = 0; i < mArray.length(); i++) {
                                        JSONObject mPlaylistObj = mArray.getJSONObject(i);
                                        String headerDate = mPlaylistObj.getString("date");
                                        String sl_no = mPlaylistObj.getString("sno");
                                        JSONArray mDataArray = mPlaylistObj.getJSONArray("data");
                                        ArrayList<LectureFeatureArrayNewModel> introLectureDetailModel = new ArrayList<>();
                                        for (int j = 0; j < mDataArray.length(); j++) {
                                            JSONObject mData = mDataArray.getJSONObject(j);
                                            String chapterTitle = mData.getString("chapter");
                                            String value = mData.getString("title");
                                            String chaptNum = mData.getString("chapter_id");
                                            String lectureName = mData.getString("lecture");
                                            String _id = mData.getString("lecture_id");
                                            String chapterNumber = mData.getString("number");
                                            String packageStatus = mData.getString("package_status");
                                            String lectureValidityStatus = mData.getString("lecture_validity_status");
                                            String credit = mData.getString("credit");
                                            String facultyId = mData.getString("faculty_id");
                                            String courseLevelId = mData.getString("course_level_id");
                                            String paperId = mData.getString("paper_id");
                                            String xapiContent = mData.getString("xapi_content");
                                            String xapiContentUrl = mData.getString("xapi_content_url");

                                            // Every lecture carries its group's date and sno, so
                                            // the flat list keeps the grouping information; the
                                            // constructor is positional, so the argument order
                                            // must match the model's.
                                            LectureFeatureArrayNewModel item_feature = new LectureFeatureArrayNewModel(headerDate, chapterTitle, sl_no, chaptNum, lectureName, _id, "", credit, facultyId, courseLevelId, paperId, chapterNumber, value, packageStatus, lectureValidityStatus, xapiContent, xapiContentUrl);
                                            // Added to the flat list, which is what the adapter
                                            // and clickFeatureCard use.
                                            feat_array.add(item_feature);
                                        }
                                        // One playlist model per dated group, keyed by its sno.
                                        MainLectureNewPlaylistModel introModel = new MainLectureNewPlaylistModel(sl_no, introLectureDetailModel);
                                        mainPlaylist.add(introModel);

                                    }
                                    // Changes the items in place; header ids come from sno, so
                                    // lectures that share an sno share a header.
                                    generateHeaderId(feat_array);
                                    // A new adapter is built for each response over the same
                                    // feat_array instance, with this fragment as the receiver of
                                    // row clicks.
                                    MainPlaylistNewAdapter stickyAdapter = new MainPlaylistNewAdapter(mContext, feat_array, R.layout.chapter_header, R.layout.chapter_list_adapter_new, RecentHistoryNewFragment.this);
                                    stickyList.setAdapter(stickyAdapter);
                                    // Headers scroll away with their rows instead of pinning to
                                    // the top.
                                    stickyList.setAreHeadersSticky(false);
                                    Log.e("RECENTHISTORY", "====>" + mJsonObject.getString("message"));
                                    // A success message whose groups hold no lectures shows the
                                    // empty-history text instead of a blank list.
                                    if (feat_array.isEmpty()) {
                                        shimmerContainer.stopShimmer();
                                        shimmerContainer.setVisibility(View.GONE);
                                        mRecentHistoryError.setVisibility(View.VISIBLE);
                                        stickyList.setVisibility(View.GONE);
                                    }
                                } else if (mJsonObject.getString("message").equalsIgnoreCase("No history")) {
                                    // A "No history" message shows the same empty state; any other
                                    // message changes no view, so the shimmer keeps whatever state
                                    // it had.
                                    shimmerContainer.stopShimmer();
                                    shimmerContainer.setVisibility(View.GONE);
                                    mRecentHistoryError.setVisibility(View.VISIBLE);
                                    stickyList.setVisibility(View.GONE);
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
                        // On a network or server error only the shimmer is hidden and a toast
                        // shown; the list and the error text keep their state.
                        if (isAdded() && getActivity() != null) {
                            shimmerContainer.stopShimmer();
                            shimmerContainer.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Unable to load history", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The auth header follows the plan id for both categories: no plan sends the user
                // token, a set plan sends the subscription key. This matches the URL choice for
                // professional users, where a set plan id also switches to COURSE_BASE_URL.
                if (mUserData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty())
                    headers.put("x-auth-token", mUserData.get(SessionManager.Companion.getKEY_TOKEN()));
                else
                    headers.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                Log.e("replyServiceParameter", "====>" + headers.keySet());
                return headers;
            }
        };
        // 600000 ms (10 minutes) timeout with one retry; before retrying, Volley adds timeout ×
        // 1.0, so the retry may wait up to 1200000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        //adding the string request to request queue
        queue.add(stringRequest);

    }

    /**
     * Gives header ids 1, 2, 3… to distinct sl_no values in the order they first appear, so the
     * sticky list can group rows by id. Example: the sl_no sequence "4", "4", "9", "4" gets ids 1,
     * 1, 2, 1. Items are changed in place and the same list is returned.
     */
    private List<LectureFeatureArrayNewModel> generateHeaderId(List<LectureFeatureArrayNewModel> listData) {
        final Map<String, Integer> map = new HashMap<>();
        int id = 1;
        for (final LectureFeatureArrayNewModel data : listData) {
            final String header = data.getSl_no();
            if (!map.containsKey(header)) {
                data.setHeaderId(id);
                map.put(header, id);
                id++;
            } else {
                data.setHeaderId(map.get(header));
            }
        }
        return listData;
    }

    @Override
    public void clickFeatureCard(final int position) {
        // The balance comes from RecentFragment, not from balanceCredits, and must parse as an
        // integer or parseInt throws. A balance of 0 or less blocks every item before its package
        // status is checked.
        if (Integer.parseInt(RecentFragment.Companion.getBalanceCreditValue()) <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Alert");
            builder.setMessage("Credit is Exhausted");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else if (Integer.parseInt(feat_array.get(position).getPackageStatus()) == 0) {
            // Package status 0 means expired; only status 1 goes further, and any other value does
            // nothing.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
            mBuilder.setTitle("Alert");
            mBuilder.setMessage("Package Expired ! Upgrade plan");
            mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBuilder.create().show();
        } else if (Integer.parseInt(feat_array.get(position).getPackageStatus()) == 1) {
            // Validity 1 opens the lecture without charging: empty or "no" xapi content opens
            // MyPlaylistActivity with the chapter and lecture ids, "yes" opens
            // XapiPlaylistActivity with the content URL, and any other value does nothing.
            if (Integer.parseInt(feat_array.get(position).getLectureValidityStatus()) == 1) {
                if (feat_array.get(position).getXapiContent().isEmpty()) {
                    Intent lectureIntent = new Intent(getContext(), MyPlaylistActivity.class);
                    Bundle b = new Bundle();
                    b.putString("dataFrom", "recentHistory");
                    b.putString("chapterName", feat_array.get(position).getChapterTitle());
                    b.putString("chapterNumber", feat_array.get(position).getChapterNumber());
                    b.putString("lectureId", feat_array.get(position).get_id());
                    lectureIntent.putExtras(b);
                    startActivity(lectureIntent);
                }else if(feat_array.get(position).getXapiContent().equalsIgnoreCase("yes")){
                    Intent xapiIntent = new Intent(mContext, XapiPlaylistActivity.class);
                    xapiIntent.putExtra("xapiSource",feat_array.get(position).getXapiContentUrl());
                    startActivity(xapiIntent);
                }else if(feat_array.get(position).getXapiContent().equalsIgnoreCase("no")){
                    Intent lectureIntent = new Intent(getContext(), MyPlaylistActivity.class);
                    Bundle b = new Bundle();
                    b.putString("dataFrom", "recentHistory");
                    b.putString("chapterName", feat_array.get(position).getChapterTitle());
                    b.putString("chapterNumber", feat_array.get(position).getChapterNumber());
                    b.putString("lectureId", feat_array.get(position).get_id());
                    lectureIntent.putExtras(b);
                    startActivity(lectureIntent);
                }
            } else if (Integer.parseInt(feat_array.get(position).getLectureValidityStatus()) == 0) {

                // Validity 0 asks the user to confirm the charge first; the two categories differ
                // only in wording and in how the charge is made. A category other than school or
                // professional shows no dialog.
                if (mUserData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                    mBuilder.setTitle("Alert");
                    mBuilder.setMessage("To watch lecture " + feat_array.get(position).getCredit() + "  view will be deducted from your account");
                    mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // feat_array is read when Ok is tapped, not when the dialog is built,
                            // so the item used is whatever sits at position in the list at that
                            // moment.
                            deduct_credit(feat_array.get(position).getCredit(), feat_array.get(position).get_id(), feat_array.get(position).getFacultyId(),
                                    feat_array.get(position).getCourseLevelId(), feat_array.get(position).getVideo(),
                                    feat_array.get(position).getPaperId(), feat_array.get(position).getChapterTitle(), feat_array.get(position).getChapterNumber(),
                                    feat_array.get(position).getXapiContent(), feat_array.get(position).getXapiContentUrl());
                        }
                    });
                    mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mBuilder.create().show();
                } else if (mUserData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                    mBuilder.setTitle("Alert");
                    mBuilder.setMessage("To watch lecture " + feat_array.get(position).getCredit() + "  credit will be deducted from your account");
                    mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same plan-id split as the history request: with no plan the charge
                            // goes through deduct_credit with the user token; with a plan it goes
                            // through deductCredits to the credits service. The credit string must
                            // be numeric for parseInt.
                            if (mUserData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                deduct_credit(feat_array.get(position).getCredit(), feat_array.get(position).get_id(), feat_array.get(position).getFacultyId(), feat_array.get(position).getCourseLevelId(), feat_array.get(position).getVideo(),
                                        feat_array.get(position).getPaperId(), feat_array.get(position).getChapterTitle(), feat_array.get(position).getChapterNumber(), feat_array.get(position).getXapiContent(), feat_array.get(position).getXapiContentUrl());
                            } else {
                                deductCredits(Integer.parseInt(feat_array.get(position).getCredit()), feat_array.get(position).get_id(), feat_array.get(position).getFacultyId(), feat_array.get(position).getCourseLevelId(),
                                        feat_array.get(position).getVideo(), feat_array.get(position).getPaperId(), feat_array.get(position).getChapterTitle(), feat_array.get(position).getChapterNumber(),
                                        feat_array.get(position).getXapiContent(), feat_array.get(position).getXapiContentUrl());
                            }
                        }
                    });
                    mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mBuilder.create().show();
                }
            }

        }
    }

    /**
     * Charges credits for one lecture with a form POST, then opens the player on success. Course
     * level, student id, credit and lecture id travel in the URL path; course, chapter, faculty
     * and paper ids go in the form body from getParams.
     */
    private void deduct_credit(String credit, final String lectureId, final String facult_id, final String course_level,
                               final String chapterId, final String paper_id, final String chapterName, final String chapterNumber,
                               final String xapiContent, final String xapiContentUrl
                               ) {
        RequestQueue queue = getRequestQueue();
        String courseUrl = ApiUtils.INSTANCE.getBASE_URL() + "student_credit/credit/" + course_level + "/" + mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" + credit + "/" + lectureId + "/?device=iosdevice";
        StringRequest sr = new StringRequest(Request.Method.POST, courseUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ignored once the fragment is detached, because starting an activity
                        // needs an attached fragment.
                        if (response != null && getActivity() != null && isAdded()) {
                            try {
                                JSONObject object = new JSONObject(response);
                                message = object.getString("message");
                                // Only a message equal to this literal, ignoring case, opens the
                                // player; any other message does nothing, and the error listener
                                // below is empty.
                                if (message.equalsIgnoreCase("succeess")) {
                                    // Same routing as clickFeatureCard uses for a valid lecture:
                                    // empty or "no" opens MyPlaylistActivity, "yes" opens
                                    // XapiPlaylistActivity.
                                    if (xapiContent.isEmpty()) {
                                        Intent intent = new Intent(getContext(), MyPlaylistActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("dataFrom", "recentHistory");
                                        b.putString("chapterName", chapterName);
                                        b.putString("chapterNumber", chapterNumber);
                                        b.putString("lectureId", lectureId);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }else if(xapiContent.equalsIgnoreCase("yes")){
                                        Intent xapiIntent = new Intent(mContext, XapiPlaylistActivity.class);
                                        xapiIntent.putExtra("xapiSource",xapiContentUrl);
                                        startActivity(xapiIntent);
                                    }else if(xapiContent.equalsIgnoreCase("no")){
                                        Intent intent = new Intent(getContext(), MyPlaylistActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("dataFrom", "recentHistory");
                                        b.putString("chapterName", chapterName);
                                        b.putString("chapterNumber", chapterNumber);
                                        b.putString("lectureId", lectureId);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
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
                // Returned as form parameters, which StringRequest sends URL-encoded in the POST
                // body.
                Map<String, String> headers = new HashMap<>();
                headers.put("course", mUserData.get(SessionManager.Companion.getKEY_SELECTED_MAIN_COURSE_ID()));
                headers.put("chapter_id", chapterId);
                headers.put("faculty_id", facult_id);
                headers.put("paper_id", paper_id);
                return headers;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This endpoint always uses the user token, whatever plan state the session holds.
                headers.put("x-auth-token", mUserData.get(SessionManager.Companion.getKEY_TOKEN()));
                Log.e("replyServiceParameter", "====>" + headers.keySet());
                return headers;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        queue.add(sr);
    }

    /**
     * Charges credits through the credits service with a JSON body, for users with a selected
     * plan. It shows the shared progress dialog first and routes a success to the player the same
     * way deduct_credit does.
     */
    private void deductCredits(Integer credit, final String lectureId, final String facult_id, final String course_level,
                               final String chapterId, final String paper_id, final String chapterName, final String chapterNumber, final String xapiContent, final String xapiContentUrl) {
        progressDialog("Loading...").show();
        JSONObject reqObj = null;
        String baseUrl = ApiUtils.INSTANCE.getCREDITS_BASE_URL() + "credits/credit";
        try {
            RequestQueue queue = getRequestQueue();
            try {
                reqObj = new JSONObject();
                reqObj.put("student_id", mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                reqObj.put("plan_id", mUserData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()));
                reqObj.put("lecture_id", lectureId);
                reqObj.put("faculty_id", facult_id);
                // Sent as a JSON number, because the caller parsed credit into an Integer.
                reqObj.put("lecture_view_credit", credit);
                reqObj.put("paper_id", paper_id);
                reqObj.put("course_level_id", course_level);
                reqObj.put("main_course_id", mUserData.get(SessionManager.Companion.getKEY_SELECTED_MAIN_COURSE_ID()));
                reqObj.put("chapter_id", chapterId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e("Params", "====>" + reqObj);
            // JsonObjectRequest sends reqObj as the JSON body and hands back the parsed reply
            // object.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, baseUrl, reqObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("SuccessResponse", "=====>" + response);
                            if (response != null) {
                                try {
                                    // "success" opens the player; "failed" shows the server's
                                    // result text in an alert; both dismiss the progress dialog
                                    // first.
                                    if (response.getString("message").equalsIgnoreCase("success")) {
                                        progressDialog.dismiss();
                                        if (xapiContent.isEmpty()) {
                                            Intent lectureIntent = new Intent(getContext(), MyPlaylistActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("dataFrom", "recentHistory");
                                            b.putString("chapterName", chapterName);
                                            b.putString("chapterNumber", chapterNumber);
                                            b.putString("lectureId", lectureId);
                                            lectureIntent.putExtras(b);
                                            startActivity(lectureIntent);
                                        }else if(xapiContent.equalsIgnoreCase("yes")){
                                            Intent xapiIntent = new Intent(mContext, XapiPlaylistActivity.class);
                                            xapiIntent.putExtra("xapiSource",xapiContentUrl);
                                            startActivity(xapiIntent);
                                        }else if(xapiContent.equalsIgnoreCase("no")){
                                            Intent intent = new Intent(getContext(), MyPlaylistActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("dataFrom", "recentHistory");
                                            b.putString("chapterName", chapterName);
                                            b.putString("chapterNumber", chapterNumber);
                                            b.putString("lectureId", lectureId);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    } else if (response.getString("message").equalsIgnoreCase("failed")) {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle("Alert");
                                        builder.setMessage(response.getString("result"));

                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismisses the dialog so the screen can be used again; the error is only
                    // logged.
                    progressDialog.dismiss();
                    Log.e("ErrorResponse", "=====>" + error);
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Only the subscription key is sent; the user token is not.
                    headers.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                    Log.e("replyServiceParameter", "====>" + headers.keySet());
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("BillingDetailsActivity", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Fetches the balance for the selected course and student, and stores balance_credits in
     * balanceCredits when the message is success; errors are only logged. It touches no views, and
     * its handler does not check isAdded.
     */
    private void viewWebServiceCall() {
        String semesterUrl = ApiUtils.INSTANCE.getBASE_URL() + "student_credit/credit-balance/" + mUserData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" +
                mUserData.get(SessionManager.Companion.getKEY_STUDENT_ID());
        Log.e("SERIESURL", "======>" + semesterUrl);
        RequestQueue queue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, semesterUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                    JSONObject creditObject = jsonObject.getJSONObject("result");
                                    balanceCredits = creditObject.getString("balance_credits");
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
                        Log.e("ErrorResponse", "=====>" + error);
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        //adding the string request to request queue
        queue.add(stringRequest);
    }

    /**
     * Lazily builds one indeterminate, non-cancelable dialog, so the back button cannot close it
     * while a charge is pending; later calls return the same instance.
     */
    private ProgressDialog progressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * Sets the text on the shared dialog and returns it for the caller to show.
     */
    private ProgressDialog progressDialog(String message) {
        progressDialog().setMessage(message);
        return progressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shimmer animation so it does not keep running while the fragment is not in the
        // foreground.
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the history again on every resume, so the list reflects lectures watched in an
        // opened player; the shimmer is hidden at once, before this response arrives.
        loadSeriesDataService();
        Log.e("RecentHistory", "onResume");
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
    }
}
