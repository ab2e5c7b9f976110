/*
 * Shows search results from a list of SearchDataModel entries, setting one text view per row from
 * the entry's title. The list is held by reference, and rows reuse the view passed back for
 * recycling, looking up the text view on each bind.
 */
package com.app.learncab.Student.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.learncab.Student.R;
import com.app.learncab.Student.SearchActivity;
import com.app.learncab.Student.datamodels.SearchDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    ArrayList<SearchDataModel> chapters_list = new ArrayList<>();
    LayoutInflater inflater;
    Activity activity;

    /**
     * Requires a SearchActivity; the inflater is made from it once here.
     */
    public SearchAdapter(SearchActivity mainActivity, ArrayList<SearchDataModel> dashboard_re) {
        this.chapters_list = dashboard_re;
        this.activity = mainActivity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.chapters_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives the position itself as an Integer rather than the result entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view = inflater.inflate(R.layout.search_adapter, null);
        }
        CustomFontTextView chapter_number = view.findViewById(R.id.search_tex);
        chapter_number.setText(chapters_list.get(i).getTitle());
        return view;
    }

}
