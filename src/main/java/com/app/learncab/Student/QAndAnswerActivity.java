/*
 * Shows one question thread: the question with its asker and date, the first answer with its
 * author, date and HTML body, and the remaining comments in a list, and lets the user post a
 * reply. onCreate reads everything from intent extras, and the dataFrom extra picks either the
 * AllPost or the MyPost model and adapter types, with every later step branching on it the same
 * way. A reply goes out through postReplyWebServiceCall on a Volley queue created on first use. On
 * a success message the new comment is added to the local list and shown through setDataToAdapter
 * or the existing adapter. onDestroy stops the queue.
 */
package com.app.learncab.Student;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.adapters.MyPostQAndACommentAdapter;
import com.app.learncab.Student.adapters.QAndACommentAdapter;
import com.app.learncab.Student.datamodels.AllPostAnswerArrayList;
import com.app.learncab.Student.datamodels.CommentMyPostDataModel;
import com.app.learncab.Student.datamodels.CommentUserDataModel;
import com.app.learncab.Student.datamodels.MyPostAnswerArrayList;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class QAndAnswerActivity extends AppCompatActivity {


    private CustomFontTextView studentQuestion;
    /**
     * Filled from intent extras in onCreate; studentFirstQuestionId is sent as question_id with
     * each reply, and questionStudentIdNew is compared with the logged-in student id to decide
     * whether the reply card shows.
     */
    private String studentFirstQuestion, questionStudentIdNew,questionAskedStudentName,studentFirstQuestionId,studentFirstQuestionImage,
            studentQuestionCreatedDate,questionCreatedname;

    private CardView mReplyCardLayout;
    private LinearLayout mBlueLineLayout,mAnswerLayout;
    private CircleImageView mStudentFirstQuestionImageView,mFacultyFirstReplyImageView;
    private CustomFontTextView mQuestionUserName,mQuestionCreatedDate,facultyReplyQuestionName,facultyReplyAnswer,mFacultyReplyDate;

    private RecyclerView mCommentRecyclerView;
    private RecyclerView.LayoutManager mLinaearLayoutManager;
    private QAndACommentAdapter qAndACommentAdapter;
    private MyPostQAndACommentAdapter myPostQAndACommentAdapter;
    private EditText mReplyMessage;
    private ImageView mSendButton;
    private ImageView mCloseButton;

    /**
     * Session values read once in onCreate; the student id, first name, full name and token it
     * holds feed both the reply request and the comment added locally after a successful reply.
     */
    private HashMap<String, String> userData;
    private SessionManager mSessionManager;

    /**
     * Either AllPost or MyPost; it decides which of the two list and adapter pairs below is filled
     * and used, and the other pair is never assigned.
     */
    private String dataFrom;

    /**
     * Created by the first reply and reused for later ones; onDestroy stops it.
     */
    private RequestQueue mRequestQueue;

    /**
     * AllPost lists passed as Serializable extras; index 0 of the answer list fills the fixed
     * first-answer block, and the comment list backs the RecyclerView and receives new replies in
     * place.
     */
    private ArrayList<AllPostAnswerArrayList> studentAnswerArrayList;
    private ArrayList<CommentUserDataModel> commentUserArrayList;

    /**
     * MyPost counterparts of the two lists above, used the same way when dataFrom is MyPost.
     */
    private ArrayList<MyPostAnswerArrayList> studentMyPostAnswerArrayList;
    private ArrayList<CommentMyPostDataModel> commentMyPostUserArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_a);

        studentQuestion = findViewById(R.id.student_question);
        mReplyCardLayout = findViewById(R.id.reply_layout);
        mStudentFirstQuestionImageView = findViewById(R.id.student_image);
        mQuestionCreatedDate = findViewById(R.id.question_created_date);

        mFacultyFirstReplyImageView = findViewById(R.id.faculty_image);
        mBlueLineLayout = findViewById(R.id.comments_blue_line);
        mAnswerLayout = findViewById(R.id.all_post_answer_layout);

        mReplyMessage = findViewById(R.id.reply_edit_text);

        mCommentRecyclerView = findViewById(R.id.all_post_qa_comment_recyclerView);

        facultyReplyQuestionName = findViewById(R.id.reply_faculty_name);
        facultyReplyAnswer = findViewById(R.id.reply_faculty_comment);
        mFacultyReplyDate = findViewById(R.id.faculty_reply_date);

        mQuestionUserName = findViewById(R.id.student_name);

        mReplyMessage = findViewById(R.id.reply_edit_text);
        mSendButton = findViewById(R.id.send);

        mCloseButton = findViewById(R.id.q_a_close);
        // Acts on ACTION_DOWN rather than on a click, so the screen closes as soon as the button
        // is pressed; returning true consumes the whole gesture.
        mCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        finish();
                        break;
                    }
                }
                return true;
            }
        });



        mSessionManager = new SessionManager(QAndAnswerActivity.this);
        userData = mSessionManager.getUserDetails();

        Bundle extra = getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            dataFrom = extra.getString("dataFrom");

            // Both branches read the same extra keys and differ only in the model types the
            // comment and answer lists are cast to.
            if (dataFrom.equalsIgnoreCase("AllPost")){

                studentFirstQuestion = extra.getString("question");
                questionStudentIdNew = extra.getString("questionStudentId");
                questionAskedStudentName = extra.getString("questionUserName");
                studentFirstQuestionId = extra.getString("questionId");
                studentFirstQuestionImage = extra.getString("firstQuesStudentImage");
                studentQuestionCreatedDate = extra.getString("questionCreatedDate");
                questionCreatedname = extra.getString("questionCreatedUserName");

                // The unchecked casts rely on the sender putting lists of the matching model under
                // these keys; because of erasure, a list of another element type would pass here
                // and fail only when an element is read.
                commentUserArrayList = (ArrayList<CommentUserDataModel>) getIntent().getSerializableExtra("studentCommentArray");
                studentAnswerArrayList = (ArrayList<AllPostAnswerArrayList>) getIntent().getSerializableExtra("studentAnswerArray");

            }else if (dataFrom.equalsIgnoreCase("MyPost")){

                studentFirstQuestion = extra.getString("question");
                questionStudentIdNew = extra.getString("questionStudentId");
                questionAskedStudentName = extra.getString("questionUserName");
                studentFirstQuestionId = extra.getString("questionId");
                studentFirstQuestionImage = extra.getString("firstQuesStudentImage");
                studentQuestionCreatedDate = extra.getString("questionCreatedDate");
                questionCreatedname = extra.getString("questionCreatedUserName");

                commentMyPostUserArrayList  = (ArrayList<CommentMyPostDataModel>) getIntent().getSerializableExtra("studentCommentArray");
                studentMyPostAnswerArrayList = (ArrayList<MyPostAnswerArrayList>) getIntent().getSerializableExtra("studentAnswerArray");
            }
        }

        mQuestionUserName.setText(questionAskedStudentName);
        studentQuestion.setText(studentFirstQuestion);
        // convert_date turns the server's UTC timestamp into dd/MM/yyyy text.
        mQuestionCreatedDate.setText(convert_date(studentQuestionCreatedDate));

        // Glide loads the asker's image off the main thread with centre cropping and full disk
        // caching, showing the app background drawable while loading and when the load fails.
        if (studentFirstQuestionImage.equalsIgnoreCase(" ")) {
            RequestOptions requestOption1 = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_lc_background)
                    .error(R.drawable.ic_lc_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            Glide.with(getApplicationContext())
                    .load(studentFirstQuestionImage)
                    .apply(requestOption1)
                    .into(mStudentFirstQuestionImageView);
        }else {
            RequestOptions requestOption2 = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_lc_background)
                    .error(R.drawable.ic_lc_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            Glide.with(getApplicationContext())
                    .load(studentFirstQuestionImage)
                    .apply(requestOption2)
                    .into(mStudentFirstQuestionImageView);
        }

        if (dataFrom.equalsIgnoreCase("AllPost")){
            // Only the first answer is shown in the fixed reply block; with an empty answer list
            // that block keeps what the layout gives it.
            if (!studentAnswerArrayList.isEmpty()) {

                if (studentAnswerArrayList.get(0).getAnswerUserImage().equalsIgnoreCase(" ")){
                    RequestOptions requestOption3 = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_lc_background)
                            .error(R.drawable.ic_lc_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);
                    Glide.with(getApplicationContext())
                            .load(studentAnswerArrayList.get(0).getAnswerUserImage())
                            .apply(requestOption3)
                            .into(mFacultyFirstReplyImageView);

                }else {
                    RequestOptions requestOption4 = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_lc_background)
                            .error(R.drawable.ic_lc_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);
                    Glide.with(getApplicationContext())
                            .load(studentAnswerArrayList.get(0).getAnswerUserImage())
                            .apply(requestOption4)
                            .into(mFacultyFirstReplyImageView);
                }


                facultyReplyQuestionName.setText(studentAnswerArrayList.get(0).getAnswerUserName());
                mFacultyReplyDate.setText(convert_date(studentAnswerArrayList.get(0).getAnswerCommentDate()));

                // Answer bodies are HTML: from API 24 HtmlCompat's legacy mode is used, older
                // versions use the single-argument Html.fromHtml, and LinkMovementMethod makes
                // links in the text tappable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    facultyReplyAnswer.setText(HtmlCompat.fromHtml(studentAnswerArrayList.get(0).getAnswerCommentBody(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    facultyReplyAnswer.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    facultyReplyAnswer.setText(Html.fromHtml(studentAnswerArrayList.get(0).getAnswerCommentBody()));
                    facultyReplyAnswer.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // The reply card appears only when the question's student id equals the session's
                // student id, compared ignoring case.
                if (questionStudentIdNew.equalsIgnoreCase(userData.get(SessionManager.Companion.getKEY_STUDENT_ID()))) {
                    mReplyCardLayout.setVisibility(View.VISIBLE);
                } else {
                    mReplyCardLayout.setVisibility(View.GONE);
                }

            }

            // The list is built only when comments exist; with none, the first successful reply
            // builds it instead.
            if (!commentUserArrayList.isEmpty()) {
                setDataToAdapter();
            }
        }else if (dataFrom.equalsIgnoreCase("MyPost")){

            // Same steps as the AllPost branch, driven by the MyPost answer list.
            if (!studentMyPostAnswerArrayList.isEmpty()) {

                if (studentMyPostAnswerArrayList.get(0).getAnswerUserImage().equalsIgnoreCase(" ")){
                    RequestOptions requestOption5 = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_lc_background)
                            .error(R.drawable.ic_lc_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);
                    Glide.with(getApplicationContext())
                            .load(studentMyPostAnswerArrayList.get(0).getAnswerUserImage())
                            .apply(requestOption5)
                            .into(mFacultyFirstReplyImageView);

                }else {
                    RequestOptions requestOption6 = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_lc_background)
                            .error(R.drawable.ic_lc_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);
                    Glide.with(getApplicationContext())
                            .load(studentMyPostAnswerArrayList.get(0).getAnswerUserImage())
                            .apply(requestOption6)
                            .into(mFacultyFirstReplyImageView);
                }


                facultyReplyQuestionName.setText(studentMyPostAnswerArrayList.get(0).getAnswerUserName());
                mFacultyReplyDate.setText(convert_date(studentMyPostAnswerArrayList.get(0).getAnswerCommentDate()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    facultyReplyAnswer.setText(HtmlCompat.fromHtml(studentMyPostAnswerArrayList.get(0).getAnswerCommentBody(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    facultyReplyAnswer.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    facultyReplyAnswer.setText(Html.fromHtml(studentMyPostAnswerArrayList.get(0).getAnswerCommentBody()));
                    facultyReplyAnswer.setMovementMethod(LinkMovementMethod.getInstance());
                }

                if (questionStudentIdNew.equalsIgnoreCase(userData.get(SessionManager.Companion.getKEY_STUDENT_ID()))) {
                    mReplyCardLayout.setVisibility(View.VISIBLE);
                } else {
                    mReplyCardLayout.setVisibility(View.GONE);
                }
            }

            // As above, an empty MyPost comment list leaves the RecyclerView without an adapter
            // until the first reply.
            if (!commentMyPostUserArrayList.isEmpty()) {
                setDataToAdapter();
            }
        }


        // Sends on ACTION_DOWN; text that is empty after trimming is ignored, and each press with
        // text starts a separate request.
        mSendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!mReplyMessage.getText().toString().trim().isEmpty()) {
                            postReplyWebServiceCall();
                        }
                        break;
                    }
                }
                return true;
            }
        });


    }

    /**
     * Sets up the RecyclerView and attaches a new adapter over the activity's comment list for the
     * current dataFrom. Because the adapter wraps that same list, later additions only need
     * notifyDataSetChanged. In the code here it runs at most once per screen, since the reply path
     * calls it only while the adapter is still null; a second call would add a second divider
     * decoration.
     */
    private void setDataToAdapter() {
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        mCommentRecyclerView.setHasFixedSize(true);
        mLinaearLayoutManager = new LinearLayoutManager(QAndAnswerActivity.this);
        mCommentRecyclerView.setLayoutManager(mLinaearLayoutManager);
        mCommentRecyclerView.addItemDecoration(new DividerItemDecoration(QAndAnswerActivity.this, DividerItemDecoration.VERTICAL));
        if (dataFrom.equalsIgnoreCase("AllPost")) {
            qAndACommentAdapter = new QAndACommentAdapter(QAndAnswerActivity.this, commentUserArrayList);
            mCommentRecyclerView.setAdapter(qAndACommentAdapter);
            mCommentRecyclerView.setNestedScrollingEnabled(true);
            qAndACommentAdapter.notifyDataSetChanged();
        }else if (dataFrom.equalsIgnoreCase("MyPost")){
            myPostQAndACommentAdapter = new MyPostQAndACommentAdapter(QAndAnswerActivity.this, commentMyPostUserArrayList);
            mCommentRecyclerView.setAdapter(myPostQAndACommentAdapter);
            mCommentRecyclerView.setNestedScrollingEnabled(true);
            myPostQAndACommentAdapter.notifyDataSetChanged();
        }
    }





    /**
     * Posts the typed reply as a form body with the session token header. On a response whose
     * message is success, a comment is built from session data, the current UTC time and the typed
     * text, then added to the list for dataFrom and shown, and the input is cleared. Any other
     * message changes nothing, malformed JSON is only printed, and a network failure shows a toast
     * while keeping the typed text.
     */
    private void postReplyWebServiceCall() {
        // The queue is created once and kept in the field so onDestroy can stop it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(QAndAnswerActivity.this);
        }
        RequestQueue queue = mRequestQueue;
        String url = ApiUtils.INSTANCE.getBASE_URL() + "qanda/reply";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            if (jsonObj.getString("message").equalsIgnoreCase("success")) {

                                // Uses the same pattern, in UTC, that convert_date parses, so the
                                // new comment's date renders like the dates that come from the
                                // server.
                                String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String newDate = sdf.format(new Date());

                                if (dataFrom.equalsIgnoreCase("AllPost")) {
                                    // Built before mReplyMessage is cleared below because it reads
                                    // the reply text from that field; clearing first would store
                                    // an empty comment body.
                                    CommentUserDataModel commentUserDataModel = new CommentUserDataModel(userData.get(SessionManager.Companion.getKEY_STUDENT_FIRST_NAME()),
                                            studentFirstQuestionImage,
                                            "student",
                                            userData.get(SessionManager.Companion.getKEY_STUDENT_ID()),
                                            newDate,
                                            mReplyMessage.getText().toString()
                                    );
                                    commentUserArrayList.add(commentUserDataModel);
                                    // The adapter only exists once the list has been shown
                                    if (qAndACommentAdapter == null) {
                                        // First comment on an empty thread: the list now holds the
                                        // new item, so building the adapter here shows it.
                                        setDataToAdapter();
                                    } else {
                                        qAndACommentAdapter.notifyDataSetChanged();
                                    }
                                    mReplyMessage.setText("");

                                } else if (dataFrom.equalsIgnoreCase("MyPost")) {
                                    // Same steps for MyPost: the model reads the field before it
                                    // is cleared, and the adapter is built if this is the first
                                    // comment.
                                    CommentMyPostDataModel commentMyPostDataModel = new CommentMyPostDataModel(userData.get(SessionManager.Companion.getKEY_STUDENT_FIRST_NAME()),
                                            studentFirstQuestionImage,
                                            "student",
                                            userData.get(SessionManager.Companion.getKEY_STUDENT_ID()),
                                            newDate,
                                            mReplyMessage.getText().toString());
                                    commentMyPostUserArrayList.add(commentMyPostDataModel);
                                    if (myPostQAndACommentAdapter == null) {
                                        setDataToAdapter();
                                    } else {
                                        myPostQAndACommentAdapter.notifyDataSetChanged();
                                    }
                                    mReplyMessage.setText("");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Opps! Some error occured", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("student_id", userData.get(SessionManager.Companion.getKEY_STUDENT_ID()));
                params.put("name", userData.get(SessionManager.Companion.getKEY_FULL_NAME()));
                params.put("question_id", studentFirstQuestionId);
                params.put("question", mReplyMessage.getText().toString());
                Log.e("replyServiceParameter", "====>" + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                headers.put("x-auth-token", userData.get(SessionManager.Companion.getKEY_TOKEN()));
                return headers;
            }

        };
        // Set the retry policy for the request
        int socketTimeout = 600000;  // 600 seconds
        // One retry is allowed. With a backoff multiplier of 1.0, Volley adds the current timeout
        // to itself before retrying, so the retry waits up to 1,200,000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }



    /**
     * Parses a UTC timestamp in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form and reformats it as dd/MM/yyyy.
     * The output formatter has no zone set, so it uses the device default; a time shortly before
     * midnight UTC can therefore show the next day on a device east of UTC.
     */
    private String convert_date(String date) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        spf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Date newDate = null;
        try {
            // parse throws ParseException when the text does not match the pattern from its start,
            // leaving newDate null.
            newDate = spf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparseable date is shown as empty text
        String date2 = newDate != null ? dateFormat.format(newDate) : "";

        Log.e("ss", "onCreate: calendar.setTime(date2) " + date2);
        return date2;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue shuts down its dispatcher threads once the activity is gone; it is
        // null if no reply was ever sent.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

}
