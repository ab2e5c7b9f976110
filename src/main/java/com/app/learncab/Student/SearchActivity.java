/*
 * Live search over course content. Each edit in the search field sends a GET to one of two
 * endpoints, chosen by whether the session has a selected plan, with a matching auth header. A
 * response is dropped if its text is no longer in the field. Otherwise it is parsed into chapter
 * rows and paper rows in chapters_list, and a new SearchAdapter is built over that list. Tapping a
 * row splits its title into a number and a name, then opens the chapters of a paper or the
 * lectures of a chapter, with ids passed in a Bundle. The session map `user` is read once in
 * onCreate and reused for URLs, headers and extras.
 */
package com.app.learncab.Student;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.learncab.Student.adapters.SearchAdapter;
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel;
import com.app.learncab.Student.datamodels.SearchDataModel;
import com.app.learncab.Student.utilities.ApiUtils;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.app.learncab.Student.utilities.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Session details read once in onCreate, so a course or plan change made elsewhere while this
     * screen is open is not seen by later searches.
     */
    HashMap<String, String> user;
    ListView lv;
    EditText ed;
    LinearLayout back,close_text;
    SessionManager sessionManager;
    ArrayList<SearchDataModel> search_chapter;
    SearchAdapter searchAdapter;
    CustomFontTextView noResultFound;

    /**
     * Rebuilt on every search, so it always holds the URL of the most recent request sent.
     */
    private String searchUrl;

    /**
     * Created on the first search and reused for all later ones, then stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    private static final String TAG = "ChapterSearchActivity";

    /**
     * Backing list for the adapter. It is cleared on an empty query and at the start of every
     * response for the current text, so it only ever holds rows from the latest response parsed.
     */
    ArrayList<SearchDataModel> chapters_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        sessionManager=new SessionManager(this);
        // Must run before any text change, because the URL, headers and click extras all read from
        // this map.
        user = sessionManager.getUserDetails();
        search_chapter =new ArrayList<>();
        ed=findViewById(R.id.search_edit);
        ed.requestFocus();

        if (ed.requestFocus()) {
            // Keeps the keyboard up, since the field is focused as soon as the screen opens.
            SearchActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        noResultFound=findViewById(R.id.no_chapter);
        lv=findViewById(R.id.listview);
        back=findViewById(R.id.back);

        lv.setDivider(null);
        lv.setDividerHeight(0);

        // Tints only the field's background drawable, not its text.
        ed.getBackground().setColorFilter(this.getResources().getColor(R.color.blue_btn_bg_color), PorterDuff.Mode.SRC_IN);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("SearchUrl():","--->"+s);
                // An empty field sends no request; it empties the backing list and detaches the
                // adapter so no rows from earlier queries remain.
                if (s.toString().isEmpty()) {
                    chapters_list.clear();
                    lv.setAdapter(null);
                    lv.setVisibility(View.GONE);
                }else {
                    // One request goes out per change. Only a response for the text still in the
                    // field clears and refills the list; older responses are ignored.
                    student_chapter_search(s);
                    lv.setVisibility(View.VISIBLE);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void student_chapter_search(Editable s) {
        search_chapter=new ArrayList<>();
        final String query = s.toString();
        // Lazy creation means the first keystroke also creates the queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        // Without a selected plan the old course API is used, otherwise the plan-based one
        if(user.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty())
            searchUrl = ApiUtils.INSTANCE.getBASE_URL() + "courses/search/papers/" + user.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "?key=" + Uri.encode(s.toString()) + "";
        else searchUrl = ApiUtils.INSTANCE.getCOURSE_BASE_URL() + "course/search/papers/"+ user.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()) + "/" + user.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID())
                + "?key=" + Uri.encode(s.toString()) + "";

        Log.e(TAG, "student_chapter_search: URL "+searchUrl );
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, searchUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse: ChapterSearchModel() "+response );
                // The check compares text, not request identity. After typing "ta" then "tax", the
                // "ta" reply is dropped. If the user deletes back to "ta", a late reply for the
                // first "ta" request is still accepted.
                if (!query.equals(ed.getText().toString())) return;
                // Clearing comes before parsing. A reply whose message is not "success", or whose
                // result is neither "1" nor "0", leaves the list empty and only an empty adapter
                // is shown. If a JSONException occurs partway, the rows parsed before it stay and
                // are shown.
                chapters_list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    String message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("success")) {
                        String result = jsonObject.getString("result");
                        if (result.equalsIgnoreCase("1")) {
                            // Both visibilities are set on each branch, because the no-result
                            // label stays as the last reply left it.
                            lv.setVisibility(View.VISIBLE);
                            noResultFound.setVisibility(View.GONE);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String type = dataObject.getString("type");
                                // A new series list per row. Chapter rows keep it empty; only
                                // paper rows fill it from their "series" array.
                                ArrayList<LearnSeriesArrayNewModel> paper_list = new ArrayList<>();
                                // Rows whose type is neither "chapter" nor "paper" are skipped
                                // without error, and the match ignores case.
                                if (type.equalsIgnoreCase("chapter")) {
                                    String title = dataObject.getString("title");
                                    String chapter_id = dataObject.getString("chapter_id");
                                    String paper = dataObject.getString("paper");
                                    String series = dataObject.getString("series");
                                    String paper_id = dataObject.getString("paper_id");
                                    String course_level = dataObject.getString("course_level");
                                    // Chapter rows carry the chapter, paper and series fields and
                                    // an empty course_level_id.
                                    SearchDataModel model = new SearchDataModel(title, chapter_id, paper, series, paper_id, course_level, type, "", paper_list);
                                    chapters_list.add(model);
                                } else if (type.equalsIgnoreCase("paper")) {
                                    String title = dataObject.getString("title");
                                    JSONArray series_array = dataObject.getJSONArray("series");
                                    for (int j = 0; j < series_array.length(); j++) {
                                        JSONObject seriesObject = series_array.getJSONObject(j);
                                        String s = seriesObject.getString("s");
                                        String _id = seriesObject.getString("_id");
                                        LearnSeriesArrayNewModel learnSeriesArrayNewModel = new LearnSeriesArrayNewModel(s, _id);
                                        paper_list.add(learnSeriesArrayNewModel);
                                    }
                                    String course_level = dataObject.getString("course_level");
                                    String course_level_id = dataObject.getString("course_level_id");
                                    // Paper rows carry title, course level, course_level_id and
                                    // series list, and empty strings for the chapter fields.
                                    SearchDataModel model = new SearchDataModel(title, "", "", "", "", course_level, type, course_level_id, paper_list);
                                    chapters_list.add(model);
                                }
                            }
                        } else if (result.equalsIgnoreCase("0")) {
                            lv.setVisibility(View.GONE);
                            noResultFound.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is rebuilt after every accepted reply, including empty ones, so the
                // list always mirrors chapters_list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getApplicationContext() != null) {
                            searchAdapter = new SearchAdapter(SearchActivity.this, chapters_list);
                            lv.setAdapter(searchAdapter);
                            // The listener reads chapters_list at click time; positions match
                            // because this list is the adapter's backing list.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    Log.e(TAG, "onItemClick: cliked at " + chapters_list.get(position).getTitle());
                                    if (chapters_list.get(position).getType().equalsIgnoreCase("paper")) {
                                        // The paper title is split at the first '.', else at the
                                        // first ':', into a number and a name. For example, "3.
                                        // Taxation" gives "3" and "Taxation"; the name is
                                        // trimmed. A title with neither separator opens
                                        // nothing.
                                        String paperId = chapters_list.get(position).getTitle();
                                        if (paperId.contains(".")) {
                                            String paperNumber = paperId.substring(0, paperId.indexOf('.'));
                                            String paperTitle = paperId.substring(paperId.indexOf('.') + 1).trim();
                                            Log.e("paperCount", "===>" + paperNumber);
                                            Intent i = new Intent(SearchActivity.this, ChapterNewActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("dataFrom", "searchScreen");
                                            bundle.putString("selectedCourseId", user.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()));
                                            bundle.putString("paperCount", paperNumber);
                                            bundle.putString("paperName", paperTitle);
                                            ArrayList<LearnSeriesArrayNewModel> learnPaperArray=chapters_list.get(position).getSeriesArray();
                                            bundle.putSerializable("learnPaperArray",learnPaperArray);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                        }else if (paperId.contains(":")){
                                            String paperNumber = paperId.substring(0, paperId.indexOf(':'));
                                            String paperTitle = paperId.substring(paperId.indexOf(':')+1).trim();
                                            Log.e("paperCount", "===>" + paperNumber);
                                            Intent i = new Intent(SearchActivity.this, ChapterNewActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("dataFrom", "searchScreen");
                                            bundle.putString("selectedCourseId", user.get(SessionManager.Companion.getKEY_SELECTED_COURSE_ID()));
                                            bundle.putString("paperCount", paperNumber);
                                            bundle.putString("paperName", paperTitle);
                                            ArrayList<LearnSeriesArrayNewModel> learnPaperArray=chapters_list.get(position).getSeriesArray();
                                            bundle.putSerializable("learnPaperArray",learnPaperArray);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                        }
                                    }else if (chapters_list.get(position).getType().equalsIgnoreCase("chapter")){
                                        String chapterId = chapters_list.get(position).getTitle();
                                        // Split at the first '.', else at the first ':'. "4:
                                        // Intro. Basics" contains '.', so it becomes number "4:
                                        // Intro" and title "Basics". A title with neither
                                        // separator opens nothing.
                                        if (chapterId.contains(".")) {
                                            String chapterNumber = chapterId.substring(0, chapterId.indexOf('.'));
                                            String chapterTitle = chapterId.substring(chapterId.indexOf('.') + 1).trim();
                                            String paper = chapters_list.get(position).getPaper();
                                            // indexOf returns -1 when there is no ':', so the
                                            // whole paper string is used trimmed; "Paper 2: Law"
                                            // gives "Law".
                                            String PaperTitle = paper.substring(paper.indexOf(':') + 1).trim();
                                            Log.e("paperCount", "===>" + chapterNumber);
                                            Intent in = new Intent(SearchActivity.this, LecturesActivity.class);
                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("dataFrom", "searchScreen");
                                            bundle1.putString("chapterId", chapters_list.get(position).getChapter_id());
                                            bundle1.putString("chapterNumber", chapterNumber);
                                            bundle1.putString("chapterTitle", chapterTitle);
                                            bundle1.putString("chapterSeries", chapters_list.get(position).getSeries());
                                            bundle1.putString("paperId", chapters_list.get(position).getPaper_id());
                                            bundle1.putString("paperName", PaperTitle);
                                            in.putExtras(bundle1);
                                            startActivity(in);
                                        }else if (chapterId.contains(":")){
                                            String chapterNumber = chapterId.substring(0, chapterId.indexOf(':'));
                                            String chapterTitle = chapterId.substring(chapterId.indexOf(':') + 1).trim();
                                            String paper = chapters_list.get(position).getPaper();
                                            String PaperTitle = paper.substring(paper.indexOf(':') + 1).trim();
                                            Log.e("paperCount", "===>" + chapterNumber);
                                            Intent in = new Intent(SearchActivity.this, LecturesActivity.class);
                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("dataFrom", "searchScreen");
                                            bundle1.putString("chapterId", chapters_list.get(position).getChapter_id());
                                            bundle1.putString("chapterNumber", chapterNumber);
                                            bundle1.putString("chapterTitle", chapterTitle);
                                            bundle1.putString("chapterSeries", chapters_list.get(position).getSeries());
                                            bundle1.putString("paperId", chapters_list.get(position).getPaper_id());
                                            bundle1.putString("paperName", PaperTitle);
                                            in.putExtras(bundle1);
                                            startActivity(in);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                Log.e("ChapterSearchActivity", "search_chapter.size() ->" + search_chapter.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Volley", "Error");
                // Errors for text no longer in the field are ignored, as with successful replies.
                // Otherwise the list is emptied and hidden, and a toast is shown.
                if (!query.equals(ed.getText().toString())) return;
                chapters_list.clear();
                lv.setAdapter(null);
                lv.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, "Search failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the same plan check as the URL choice: the old API gets the session token,
                // the plan-based API gets the subscription key. A request therefore pairs each
                // endpoint with the header it expects.
                if(user.get(SessionManager.Companion.getKEY_SELECTED_PLAN_ID()).isEmpty())
                    params.put("x-auth-token", user.get(SessionManager.Companion.getKEY_TOKEN()));
                else
                    params.put("Ocp-Apim-Subscription-Key", ApiUtils.INSTANCE.getSUBSCRIPTION_KEY());

                Log.e("replyServiceParameter", "====>" + params.keySet());
                return params;
            }
        };

        // Each attempt may take up to 600000 ms (ten minutes) before timing out. A multiplier of 1
        // keeps that timeout unchanged on the library's default number of retries.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        requestQueue.add(objectRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued searches are not processed after the screen is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        this.finish();
    }
}
