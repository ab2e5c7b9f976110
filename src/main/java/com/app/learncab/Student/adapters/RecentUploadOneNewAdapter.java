/*
 * Shows a list of RecentUploadDataModel entries, each row filling three text views from the
 * entry's chapter number, chapter name and paper name. The list is kept by reference from the
 * constructor, so getCount and getView read its current contents. Rows are inflated once and
 * reused, but their text views are looked up again on every bind.
 */
package com.app.learncab.Student.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.learncab.Student.MainActivity;
import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.RecentUploadDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.util.ArrayList;

public class RecentUploadOneNewAdapter extends BaseAdapter {

    ArrayList<RecentUploadDataModel> chapters_list = new ArrayList<>();
    LayoutInflater inflater;
    Activity activity;

    /**
     * The parameter type is MainActivity, so the adapter can be built only from that activity; the
     * inflater is made from it once here.
     */
    public RecentUploadOneNewAdapter(MainActivity mainActivity, ArrayList<RecentUploadDataModel> dashboard_r) {
        this.chapters_list = dashboard_r;
        this.activity = mainActivity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.chapters_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the model, so code that needs the entry
        // must index the list itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view = inflater.inflate(R.layout.adapter_recent_upload_one, null);
        }
        CustomFontTextView chapter_number = view.findViewById(R.id.chapter_number);
        chapter_number.setText(chapters_list.get(i).getChapterNumber());
        CustomFontTextView chapter_name = view.findViewById(R.id.chapter_name);
        chapter_name.setText(chapters_list.get(i).getChapterName());
        CustomFontTextView paper_name = view.findViewById(R.id.paper_name);
        paper_name.setText(chapters_list.get(i).getPaperName());
        return view;
    }

}
