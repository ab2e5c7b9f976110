/*
 * Shows a chapter's lecture screen: a tabbed pager of lecture fragments, a circular-reveal quick
 * menu listing the course's papers, and a credit badge with a progress ring. onCreate copies
 * chapter and paper identifiers from the intent into static fields. It then builds one, two or
 * three tabs from the session's category and Q&A flag, and fires two Volley GET requests on a
 * shared, lazily created queue: one for papers and one for credits. Whether the session's selected
 * plan id is empty decides which endpoints and which auth header both requests use. The paper
 * response fills paperDataArrayList and the adapter, whose row taps open ChapterNewActivity for
 * the chosen paper; onResume restores the static fields and refreshes the balance.
 */
package com.app.learncab.Student;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.adapters.LectureQuickMenuAdapter;
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel;
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel;
import com.app.learncab.Student.datamodels.LearnSeriesNewsArrayModel;
import com.app.learncab.Student.fragments.LectureInfoFragment;
import com.app.learncab.Student.fragments.LectureQAndAFragment;
import com.app.learncab.Student.fragments.LectureVideoFragment;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.FragmentAdapter;
import com.app.learncab.Student.utilities.SessionManager;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own quick-menu click listener: setDataToAdapter registers this instance with each
 * new adapter, so onItemClick receives taps on paper rows.
 */
public class LecturesActivity extends AppCompatActivity implements
        LectureQuickMenuAdapter.OnItemClickListener {

    private RecyclerView mQuickMenuPaperRecyclerView;
    private LectureQuickMenuAdapter quickMenuPaperAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built by loadPaperDataWebServiceCall from the session's course id and, when one is set, the
     * plan id.
     */
    private String paperUrl;
    /**
     * Title of the paper currently being parsed; overwritten for each JSON element and compared
     * with the static paperName to find the selected row.
     */
    private String paperNames;
    /**
     * Plan window of the paper being parsed: left empty in the no-plan branch, read from
     * start_date and end_date otherwise.
     */
    private String planStartDate, planEndDate;
    /**
     * Per-paper flags reused across loop iterations; in the plan branch a paper is kept only when
     * plan status is true and lock status is false.
     */
    private boolean paperLockStatus;
    private boolean paperPlanStatus;
    /**
     * Index in paperDataArrayList of the paper whose title matches paperName, handed to the
     * adapter; keeps its previous value, 0 at first, when no title matches.
     */
    private int selectedPosition;
    /**
     * Replaced by a new list on each successful paper response; onItemClick indexes it with the
     * adapter's paperPosition.
     */
    public ArrayList<LearnPaperNewDataModel> paperDataArrayList;
    private ArrayList<LearnSeriesNewsArrayModel> quickMenuSeriesArrayList;
    /**
     * Series of the tapped paper, sent as a Serializable extra to ChapterNewActivity.
     */
    private ArrayList<LearnSeriesArrayNewModel> learnPaperPositionArrayList;
    private LinearLayout mViewCredit;
    /**
     * layoutButtons is the quick-menu overlay revealed over layoutContent; layoutMain's size sets
     * the opening reveal radius.
     */
    private RelativeLayout layoutMain, layoutButtons, layoutContent;
    /**
     * The tab listeners show it on the lecture tab and hide it on the others, and viewMenu
     * switches its look between Papers and Close.
     */
    public ExtendedFloatingActionButton mFabButton;
    private CustomFontTextView mLectureChange;
    private LinearLayout mBackButton;
    private ImageView search;
    private SessionManager mSessionManager;
    private HashMap<String, String> userData;
    /**
     * True while the quick menu overlay is shown; viewMenu reads it to choose between opening and
     * closing and flips it at the end of each branch.
     */
    private boolean isOpen = false;
    private CustomFontTextView mBalanceCredit;
    /**
     * Ring around the balance text; its max, progress, secondary progress and drawable are all set
     * from the credit response.
     */
    private ProgressBar pBar;
    /**
     * These are static, so they outlive this activity and any later launch overwrites them. Code
     * that reads them sees the values from the most recent launch, until onResume sets the chapter
     * ones again from this screen's own intent.
     */
    public static String dataFrom, balanceCredits, packageStatus;
    /**
     * Credit endpoint, chosen in viewWebServiceCall depending on whether a plan id is set.
     */
    private String viewCreditApiUrl;
    /**
     * Shared by both requests; created lazily by getRequestQueue and stopped and cleared in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * Filled from the launching intent in onCreate and again in onResume; paperName also selects
     * which paper the quick menu marks.
     */
    public static String paperId, paperName, chapterId;
    public static String chapterNumber, chapterSeries, chapterTitle;
    /**
     * Tabs are bound to the pager with setupWithViewPager, so tab count and order follow the
     * fragments list built in onCreate.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_details);

        mQuickMenuPaperRecyclerView = findViewById(R.id.chapter_paper_recycler_view);
        mLectureChange = findViewById(R.id.login_email_field_name);
        layoutMain = findViewById(R.id.layoutMain);
        layoutButtons = findViewById(R.id.layoutButtons);
        layoutContent = findViewById(R.id.layoutContent);
        mBackButton = findViewById(R.id.chapter_back_button);
        mBalanceCredit = findViewById(R.id.balance_credit);
        pBar = findViewById(R.id.circularProgressbar);
        mFabButton = findViewById(R.id.fab);
        search = findViewById(R.id.search);
        mViewCredit = findViewById(R.id.view_credit);
        // Every later branch on category, plan id, course id, student id and token reads the map
        // fetched here.
        mSessionManager = new SessionManager(LecturesActivity.this);
        userData = mSessionManager.getUserDetails();

        // Opens the credit screen on finger down rather than on release; returning true consumes
        // every event of the gesture, so the view never sees a click. The back button, search icon
        // and quick-menu overlay follow the same pattern.
        mViewCredit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(LecturesActivity.this, ViewCreditActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });


        // The FAB uses a normal click, unlike the touch-based views; both it and a touch on the
        // overlay toggle the quick menu through viewMenu.
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMenu();
            }
        });


        mBackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Back runs on ACTION_DOWN, so the screen starts closing as soon as the finger
                    // lands.
                    onBackPressed();
                }
                return true;
            }
        });

        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(LecturesActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        // Copies chapter and paper identifiers into the static fields. All three known sources,
        // matched ignoring case so SearchScreen also matches, store the same six keys. Any other
        // dataFrom value sets only dataFrom and leaves the chapter fields as an earlier launch set
        // them, until onResume overwrites them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataFrom = extras.getString("dataFrom");
            if (extras.getString("dataFrom").equalsIgnoreCase("searchScreen")) {
                chapterId = extras.getString("chapterId");
                chapterNumber = extras.getString("chapterNumber");
                chapterSeries = extras.getString("chapterSeries");
                chapterTitle = extras.getString("chapterTitle");
                paperId = extras.getString("paperId");
                paperName = extras.getString("paperName");
                Log.e("paperName", "===>" + paperName);
            } else if (extras.getString("dataFrom").equalsIgnoreCase("chapterScreen")) {
                chapterId = extras.getString("chapterId");
                chapterNumber = extras.getString("chapterNumber");
                chapterSeries = extras.getString("chapterSeries");
                chapterTitle = extras.getString("chapterTitle");
                paperId = extras.getString("paperId");
                paperName = extras.getString("paperName");
                Log.e("paperName", "===>" + paperName);
            } else if (extras.getString("dataFrom").equalsIgnoreCase("learnScreen")) {
                chapterId = extras.getString("chapterId");
                chapterNumber = extras.getString("chapterNumber");
                chapterSeries = extras.getString("chapterSeries");
                chapterTitle = extras.getString("chapterTitle");
                paperId = extras.getString("paperId");
                paperName = extras.getString("paperName");
                Log.e("paperName", "===>" + paperName);
            }
        }

        viewPager = findViewById(R.id.lectureViewPager);
        tabLayout = findViewById(R.id.lectures_tabs);

        // Tabs depend on the session category: school gets only the lecture tab and no search
        // icon; professional gets lecture plus overview, with Q&A between them when the Q&A flag
        // is true. Any other category attaches no adapter, so the pager stays empty.
        if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("school")) {
            search.setVisibility(View.GONE);
            fragments = new ArrayList<>();
            fragments.add(new LectureVideoFragment());
            final FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);

            // setupWithViewPager rebuilds the tabs from the adapter, one per fragment, so icons
            // can only be set after that call; index 0 exists because one fragment was added.
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_lecture_icon);
            mLectureChange.setText("Lectures");

            // With a single tab only its own reselection path exists; onTabUnselected grays
            // whichever drawable the tab shows at that moment.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        mFabButton.setVisibility(View.VISIBLE);
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_lecture_icon));
                        mLectureChange.setText("Lectures");
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else if (userData.get(SessionManager.Companion.getKEY_CATEGORY()).equalsIgnoreCase("professional")) {
            // The search icon is shown only when no plan is selected.
            if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                search.setVisibility(View.VISIBLE);
            } else {
                search.setVisibility(View.GONE);
            }
            fragments = new ArrayList<>();
            // The flag is stored as a string; Boolean.parseBoolean returns true only for "true" in
            // any case, so anything else, null included, leads to the two-tab layout.
            if (Boolean.parseBoolean(userData.get(SessionManager.Companion.getKEY_SELECTED_QA_STATUS()))) {
                fragments.add(new LectureVideoFragment());
                fragments.add(new LectureQAndAFragment());
                fragments.add(new LectureInfoFragment());
                final FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                tabLayout.getTabAt(0).setIcon(R.drawable.ic_lecture_icon);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_qna_inactive);
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_info_outline);

                // Tabs 1 and 2 start unselected, so their icons are grayed at once; tab 0 is
                // selected by default and keeps its own colors.
                tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);

                mLectureChange.setText("Lectures");
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Lecture and Q&A get a fresh drawable on selection, which replaces the
                        // grayed one; the info tab keeps its drawable and is tinted blue instead.
                        // The paper FAB is visible only on the lecture tab.
                        if (tab.getPosition() == 0) {
                            mFabButton.setVisibility(View.VISIBLE);
                            tab.setIcon(getResources().getDrawable(R.drawable.ic_lecture_icon));
                            mLectureChange.setText("Lectures");
                        } else if (tab.getPosition() == 1) {
                            mFabButton.setVisibility(View.GONE);
                            tab.setIcon(getResources().getDrawable(R.drawable.ic_qna_active));
                            mLectureChange.setText("Q & A");
                        } else if (tab.getPosition() == 2) {
                            mFabButton.setVisibility(View.GONE);
                            tab.getIcon().setColorFilter(getResources().getColor(R.color.blue_new), PorterDuff.Mode.SRC_IN);
                            mLectureChange.setText("Overview");
                        } else {
                            mFabButton.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tab.getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else {
                // Without Q&A the overview fragment sits at index 1, so the position checks below
                // map 1 to Overview instead of Q & A.
                fragments.add(new LectureVideoFragment());
                fragments.add(new LectureInfoFragment());
                final FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                tabLayout.getTabAt(0).setIcon(R.drawable.ic_lecture_icon);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_info_outline);
                tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
                mLectureChange.setText("Lectures");
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            mFabButton.setVisibility(View.VISIBLE);
                            tab.setIcon(getResources().getDrawable(R.drawable.ic_lecture_icon));
                            mLectureChange.setText("Lectures");
                        } else if (tab.getPosition() == 1) {
                            mFabButton.setVisibility(View.GONE);
                            tab.getIcon().setColorFilter(getResources().getColor(R.color.blue_new), PorterDuff.Mode.SRC_IN);
                            mLectureChange.setText("Overview");
                        } else {
                            mFabButton.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tab.getIcon().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }

        // The paper and credit requests go onto the same queue and neither waits for the other, so
        // their responses may arrive in either order.
        loadPaperDataWebServiceCall();

        // Touching the revealed overlay closes the menu, since isOpen is true whenever it is
        // visible; returning true keeps touches that reach the overlay itself from passing to
        // views beneath it.
        layoutButtons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewMenu();
                }
                return true;
            }
        });
        // The balance is loaded here and again in onResume, so the first start sends this request
        // twice.
        viewWebServiceCall();
    }

    /**
     * Toggles the paper quick menu with a circular reveal anchored at a bottom-right corner and
     * restyles the FAB and status bar to match. Opening makes the overlay visible before the
     * animation starts; closing hides it only in onAnimationEnd, so the shrinking circle stays on
     * screen.
     */
    private void viewMenu() {
        if (!isOpen) {
            int x = layoutContent.getRight();
            int y = layoutContent.getBottom();
            // The radius is layoutMain's diagonal so the circle reaches every corner; for a 1080
            // by 1920 layout hypot gives about 2202 after the int cast.
            int radius = (int) Math.hypot(layoutMain.getWidth(), layoutMain.getHeight());
            mFabButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.blue_new, null)));
            mFabButton.setIcon(getResources().getDrawable(R.drawable.ic_close_white));
            mFabButton.setText("Close ");
            mFabButton.setTextColor(getResources().getColor(R.color.white));
            Animator animator = null;
            // Grows from radius 0 at (x, y) to the full radius; the overlay is made visible right
            // after so the reveal has something to clip.
            animator = ViewAnimationUtils.createCircularReveal(layoutButtons, x, y, 0, radius);
            layoutButtons.setVisibility(View.VISIBLE);
            animator.start();
            // The status bar takes the menu background color while open and goes back to white on
            // close.
            setQuickMenuStatusBarColor(this);
            isOpen = true;
        } else {
            setWhiteStatusBarColor(this);
                int x = layoutButtons.getRight();
                int y = layoutButtons.getBottom();

                // Closing starts from the larger side of layoutContent, 1920 for a 1080 by 1920
                // layout, and shrinks to 0.
                int radius = Math.max(layoutContent.getWidth(), layoutContent.getHeight());
                mFabButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.white, null)));
                mFabButton.setIcon(getResources().getDrawable(R.drawable.ic_papers));
                // Closed style: white fill, a blue 3-pixel stroke, the papers icon and the Papers
                // label.
                mFabButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.blue_new)));
                mFabButton.setStrokeWidth(3);
                mFabButton.setText("Papers");
                mFabButton.setTextColor(getResources().getColor(R.color.boldFontColor));
                Animator animator = null;
                animator = ViewAnimationUtils.createCircularReveal(layoutButtons, x, y, radius, 0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hiding only after the animation ends lets the collapsing circle play
                        // out; hiding earlier would cut it off.
                        layoutButtons.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
                // isOpen flips right after start, so a second tap during the animation runs the
                // opposite branch at once.
                isOpen = false;

        }
    }


    /**
     * Fetches the course's papers and fills the quick menu. With no plan id it calls the base
     * course endpoint using the user's token; with a plan id it calls the plan endpoint using the
     * subscription header and keeps only in-plan, unlocked papers.
     */
    private void loadPaperDataWebServiceCall() {
        // For course c1 and no plan the path ends in courses/papers/c1; with plan p2 it ends in
        // course/papers/c1/p2.
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
            paperUrl = ApiUtils.INSTANCE.getBASE_URL() + "courses/papers/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID());
        } else {
            paperUrl = ApiUtils.INSTANCE.getCOURSE_BASE_URL() + "course/papers/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID());
        }
        Log.e("SERIESURL", "======>" + paperUrl);
        RequestQueue queue = getRequestQueue();
        StringRequest seriesRequest = new StringRequest(Request.Method.GET, paperUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only a body whose message equals success, ignoring case, is parsed; any other
                // message leaves the list and menu as they were.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        if (message.equalsIgnoreCase("success")) {
                            // The list is replaced rather than appended to, so a repeated response
                            // cannot duplicate rows; the clear right after has nothing to remove.
                            paperDataArrayList = new ArrayList<>();
                            paperDataArrayList.clear();

                            // Reads the same map as the URL choice, so the parse branch always
                            // matches the endpoint that was called.
                            if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                JSONArray resultArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject dataObject = resultArray.getJSONObject(i);
                                    int position = i + 1;
                                    String positions = String.valueOf(position);
                                    String subjectNumber = dataObject.getString("number");
                                    String icon = dataObject.getString("icon");
                                    // The label keeps a leading space: number 3 gives " Paper 3".
                                    String paperCount = " Paper " + subjectNumber;
                                    paperNames = dataObject.getString("title");
                                    String paperType = dataObject.getString("paper");
                                    // Without a plan the dates are empty and both flags false, and
                                    // every paper is added.
                                    planStartDate = "";
                                    planEndDate = "";
                                    paperLockStatus = false;
                                    paperPlanStatus = false;
                                    // The match against paperName ignores case. Here
                                    // selectedPosition is the JSON index i, which equals the list
                                    // index because no paper is skipped in this branch.
                                    if (paperName.equalsIgnoreCase(paperNames)) {
                                        selectedPosition = i;
                                        Log.e("selectedCoursePosition", "====>" + selectedPosition);
                                    }
                                    String paperTitle = dataObject.getString("title");
                                    String color = dataObject.getString("color");

                                    // Each paper's series become name and id pairs read from keys
                                    // s and _id, in server order.
                                    JSONArray seriesArray = dataObject.getJSONArray("series");
                                    ArrayList<LearnSeriesArrayNewModel> learnSeriesArrayList = new ArrayList<>();
                                    for (int j = 0; j < seriesArray.length(); j++) {
                                        JSONObject seriesObject = seriesArray.getJSONObject(j);
                                        String seriesName = seriesObject.getString("s");
                                        String seriesId = seriesObject.getString("_id");
                                        learnSeriesArrayList.add(new LearnSeriesArrayNewModel(seriesName, seriesId));
                                    }

                                    paperDataArrayList.add(new LearnPaperNewDataModel(paperCount, paperNames, paperTitle, subjectNumber, color, paperType, icon, planStartDate, planEndDate, paperPlanStatus, paperLockStatus, learnSeriesArrayList));
                                }


                                // RecyclerView setup runs after parsing; setHasFixedSize tells it
                                // that item changes do not resize the view itself.
                                mQuickMenuPaperRecyclerView.setHasFixedSize(true);
                                mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                mQuickMenuPaperRecyclerView.setLayoutManager(mLayoutManager);
                                mQuickMenuPaperRecyclerView.addItemDecoration(new DividerItemDecoration(LecturesActivity.this, DividerItemDecoration.VERTICAL));
                                setDataToAdapter();
                            } else {
                                // Same fields as the branch above, plus plan dates and flags from
                                // the server, and papers are filtered before adding.
                                JSONArray resultArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject dataObject = resultArray.getJSONObject(i);
                                    int position = i + 1;
                                    String positions = String.valueOf(position);
                                    String subjectNumber = dataObject.getString("number");
                                    String icon = dataObject.getString("icon");
                                    String paperCount = " Paper " + subjectNumber;
                                    paperNames = dataObject.getString("title");
                                    String paperType = dataObject.getString("paper");
                                    planStartDate = dataObject.getString("start_date");
                                    planEndDate = dataObject.getString("end_date");
                                    // getBoolean accepts JSON booleans and the strings true or
                                    // false; any other value throws JSONException, which ends the
                                    // parse before the adapter is set.
                                    paperLockStatus = dataObject.getBoolean("lock_status");
                                    paperPlanStatus = dataObject.getBoolean("plan_status");
                                    // Here selectedPosition is the list size before the add, the
                                    // index this paper takes if kept. Example: A kept, B out of
                                    // plan, C kept and matching gives [A, C] with selectedPosition
                                    // 1.
                                    if (paperName.equalsIgnoreCase(paperNames)) {
                                        selectedPosition = paperDataArrayList.size();
                                        Log.e("selectedCoursePosition", "====>" + selectedPosition);
                                    }
                                    String paperTitle = dataObject.getString("title");
                                    String color = dataObject.getString("color");

                                    JSONArray seriesArray = dataObject.getJSONArray("series");
                                    ArrayList<LearnSeriesArrayNewModel> learnSeriesArrayList = new ArrayList<>();
                                    for (int j = 0; j < seriesArray.length(); j++) {
                                        JSONObject seriesObject = seriesArray.getJSONObject(j);
                                        String seriesName = seriesObject.getString("s");
                                        String seriesId = seriesObject.getString("_id");
                                        learnSeriesArrayList.add(new LearnSeriesArrayNewModel(seriesName, seriesId));
                                    }
                                    // Plan true with lock false adds the paper; plan false, or
                                    // lock true, skips it.
                                    if (paperPlanStatus) {
                                        if (!paperLockStatus) {
                                            paperDataArrayList.add(new LearnPaperNewDataModel(paperCount, paperNames, paperTitle, subjectNumber, color, paperType, icon, planStartDate, planEndDate, paperPlanStatus, paperLockStatus, learnSeriesArrayList));
                                        }
                                    }
                                }

                                mQuickMenuPaperRecyclerView.setHasFixedSize(true);
                                mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                mQuickMenuPaperRecyclerView.setLayoutManager(mLayoutManager);
                                mQuickMenuPaperRecyclerView.addItemDecoration(new DividerItemDecoration(LecturesActivity.this, DividerItemDecoration.VERTICAL));
                                setDataToAdapter();
                            }

                        }

                    } catch (JSONException e) {
                        // A missing key or wrong type in any paper aborts the whole parse, so
                        // setDataToAdapter is not reached for that response.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Headers are built when the request is sent: the user token for the no-plan API, the
            // subscription key for the plan API. Only the header names are logged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header1 = new HashMap<>();
                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                    header1.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                } else {
                    header1.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                }
                Log.e("replyServiceParameter", "====>" + header1.keySet());
                return header1;
            }
        };
        // The timeout is 10 minutes, 600000 ms, which fits in an int; retry count and backoff keep
        // Volley's defaults.
        seriesRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(10), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(seriesRequest);

    }

    /**
     * Builds a new adapter from the list, selected index, category, plan id and paperName,
     * attaches it, then registers this activity for its row clicks.
     */
    private void setDataToAdapter() {
        quickMenuPaperAdapter = new LectureQuickMenuAdapter(userData.get(SessionManager.Companion.getKEY_CATEGORY()), LecturesActivity.this, paperDataArrayList, selectedPosition, userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()),paperName);
        mQuickMenuPaperRecyclerView.setAdapter(quickMenuPaperAdapter);
        quickMenuPaperAdapter.SetOnItemClickListener(this);
    }

    /**
     * paperPosition indexes paperDataArrayList and must be in range; position is the adapter row
     * refreshed so it can redraw its selection.
     */
    @Override
    public void onItemClick(View view, int position, String value, int paperPosition) {
        learnPaperPositionArrayList = new ArrayList<>();
        // The empty list made just above is discarded; the field ends up holding the tapped
        // paper's own series list.
        learnPaperPositionArrayList = paperDataArrayList.get(paperPosition).getLearnSeriesArray();
        quickMenuPaperAdapter.notifyItemChanged(position);
        Intent intent = new Intent(LecturesActivity.this, ChapterNewActivity.class);
        Bundle bundle = new Bundle();
        // dataFrom tells ChapterNewActivity that the launch comes from this quick menu; course id,
        // paper label and name travel with the series list.
        bundle.putString("dataFrom", "lectureQuickMenuScreen");
        bundle.putString("selectedCourseId", userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()));
        bundle.putString("paperCount", paperDataArrayList.get(paperPosition).getPaperCount());
        bundle.putString("paperName", paperDataArrayList.get(paperPosition).getPaperName());
        bundle.putSerializable("learnPaperArray", learnPaperPositionArrayList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers; clearing the field lets getRequestQueue build
        // a new queue if it is asked again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates one queue per activity instance so both requests share it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * Fetches the credit balance and styles the badge and ring. Without a plan it calls the base
     * endpoint by course and student with the user token, and the ring's max comes from
     * credits_per_month. With a plan it calls the credits endpoint by student and plan with the
     * subscription key, and the max comes from total_credits.
     */
    private void viewWebServiceCall() {
        if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
            viewCreditApiUrl = ApiUtils.INSTANCE.getBASE_URL() + "student_credit/credit-balance/" + userData.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID());
        } else {
            viewCreditApiUrl = ApiUtils.INSTANCE.getCREDITS_BASE_URL() + "credits/credit-balance/" + userData.get(SessionManager.Companion.getKEY_STUDENT_ID()) + "/" + userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID());
        }
        Log.e("SERIESURL", "======>" + viewCreditApiUrl);
        RequestQueue queue = getRequestQueue();
        StringRequest seriesRequest = new StringRequest(Request.Method.GET, viewCreditApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        Log.e("Credit Service", "=====>" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        if (message.equalsIgnoreCase("success")) {
                            JSONObject oBJ = jsonObject.getJSONObject("result");
                            String totalCredits = oBJ.getString("total_credits");
                            // balanceCredits and packageStatus go to static fields readable from
                            // elsewhere; total and monthly credits stay local.
                            balanceCredits = oBJ.getString("balance_credits");
                            packageStatus = oBJ.getString("status");
                            String perMonthCredits = oBJ.getString("credits_per_month");
                            mBalanceCredit.setText(balanceCredits);

                            // Bands: below 10 orange, 10 to 32 inclusive yellow, above 32 blue,
                            // with negative values in the orange band. Example with a plan:
                            // balance 25 of total 100 gives yellow text and ring, max 100,
                            // progress 25, secondary progress 100.
                            if (Integer.parseInt(balanceCredits) < 10) {
                                mBalanceCredit.setTextColor(getResources().getColor(R.color.orange));
                                @SuppressLint("UseCompatLoadingForDrawables") Drawable progressDrawable = getResources().getDrawable(R.drawable.orange_progress_circular);

                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                    // Secondary progress is set equal to max, so the drawable's
                                    // secondary layer spans the whole ring behind the balance.
                                    pBar.setMax(Integer.parseInt(perMonthCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(perMonthCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                } else {
                                    pBar.setMax(Integer.parseInt(totalCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                }

                            } else if (Integer.parseInt(balanceCredits) >= 10 && Integer.parseInt(balanceCredits) <= 32) {
                                mBalanceCredit.setTextColor(getResources().getColor(R.color.yellow_new));
                                @SuppressLint("UseCompatLoadingForDrawables") Drawable progressDrawable = getResources().getDrawable(R.drawable.yellow_progress_circular);
                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                    pBar.setMax(Integer.parseInt(perMonthCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(perMonthCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                } else {
                                    pBar.setMax(Integer.parseInt(totalCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                }
                            } else if (Integer.parseInt(balanceCredits) > 32) {
                                mBalanceCredit.setTextColor(getResources().getColor(R.color.blue_new));
                                @SuppressLint("UseCompatLoadingForDrawables") Drawable progressDrawable = getResources().getDrawable(R.drawable.blue_progress_circular);
                                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                                    pBar.setMax(Integer.parseInt(perMonthCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(perMonthCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                } else {
                                    pBar.setMax(Integer.parseInt(totalCredits));
                                    pBar.setProgress(Integer.parseInt(balanceCredits));
                                    pBar.setSecondaryProgress(Integer.parseInt(totalCredits));
                                    pBar.setProgressDrawable(progressDrawable);
                                }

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
                HashMap<String, String> header = new HashMap<>();
                if (userData.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty()) {
                    header.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                } else {
                    header.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());
                }
                Log.e("replyServiceParameter", "====>" + header.keySet());
                return header;
            }
        };
        // Same 10-minute timeout and default retries as the paper request.
        seriesRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(10), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(seriesRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another chapter's launch may have overwritten the static fields. They are set again from
        // this screen's intent before its fragments resume and reload from them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataFrom = extras.getString("dataFrom");
            chapterId = extras.getString("chapterId");
            chapterNumber = extras.getString("chapterNumber");
            chapterSeries = extras.getString("chapterSeries");
            chapterTitle = extras.getString("chapterTitle");
            paperId = extras.getString("paperId");
            paperName = extras.getString("paperName");
        }
        // Refreshes the balance every time the screen returns to the foreground, for example after
        // ViewCreditActivity closes.
        viewWebServiceCall();
    }

    /**
     * Recolors the given activity's status bar; skipped below API 21, where
     * Window.setStatusBarColor does not exist.
     */
    public static void setQuickMenuStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getResources().getColor(R.color.quick_menu_bg));
        }
    }

    /**
     * Counterpart used when the quick menu closes, restoring a white status bar.
     */
    public static void setWhiteStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getResources().getColor(R.color.white));
        }
    }


}
