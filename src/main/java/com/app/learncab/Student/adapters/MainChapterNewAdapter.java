/*
 * Feeds a sticky-header list with chapter rows built from a list of ChapterFeatureArrayModel items
 * that it shares with the caller. Each row shows a chapter number, a title and a lecture length.
 * The header above a group shows the play title of the row it is drawn for. Rows are grouped under
 * one header by the header id each item returns. A tap on a row's card goes back to the caller's
 * OnItemClickListener with the row position, which indexes the same list.
 */
package com.app.learncab.Student.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.ChapterFeatureArrayModel;
import com.app.learncab.Student.datamodels.MainChapterDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainChapterNewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = "MainChapterNewAdapter";


    private ArrayList<MainChapterDataModel> main_playlists = new ArrayList<MainChapterDataModel>();
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it show once the
     * list view is told the data changed.
     */
    private ArrayList<ChapterFeatureArrayModel> feat = new ArrayList<ChapterFeatureArrayModel>();
    Context mContext;
    private LayoutInflater mInflater;
    OnItemClickListener onItemClickListener;

    private int mHeaderResId, mItemResId;

    /**
     * The context must be non-null before any row or header is drawn, because init only creates
     * the inflater when it is given a context.
     */
    public MainChapterNewAdapter(Context context, ArrayList<ChapterFeatureArrayModel> feat, int headerResId, int itemResId,
                                 OnItemClickListener onItemClickListener) {
        this.feat = feat;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        init(context, feat, headerResId, itemResId);
    }

    @Override
    public int getCount() {
        return feat.size();
    }

    /**
     * Rows that return the same id sit under one sticky header, so the list is expected to be
     * ordered by this id.
     */
    @Override
    public long getHeaderId(int position) {
        return feat.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            holder = new HeaderViewHolder();
            holder.title_header = convertView.findViewById(R.id.chapter_title_header_new);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Object title = getItem(position);
        if (title instanceof CharSequence) {
            title = title.toString();
        } else {
            title = title.toString();
        }
        // The header text is the play title of the row at this position, so every row that shares
        // a header id should carry the same play title.
        title = feat.get(position).getPlay_title();
        holder.title_header.setText((CharSequence) title);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return feat.get(position);
    }

    /**
     * Ids are positions, so an id does not stay with its item when the list is reordered or
     * changed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Receives the position of the tapped row in the adapter's list.
     */
    public interface OnItemClickListener {
        public void clickFeatureCard(int position);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int finalPos = position;
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in its tag, so a recycled row reuses
        // its holder instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();
            holder.play_click = convertView.findViewById(R.id.card_view);
            holder.chapterCount = convertView.findViewById(R.id.chapter_count_value);
            holder.chapterName = convertView.findViewById(R.id.chapter_new_values);
            holder.lectureCount = convertView.findViewById(R.id.lecture_count_values);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.chapterCount.setText(feat.get(position).getNumber());
        holder.chapterName.setText(feat.get(position).getTitle());
        holder.lectureCount.setText(feat.get(position).getLectureLength());
        String video = feat.get(position).getVideo();
        // A new listener is set on every bind, so a recycled card reports the position it shows
        // now, not the one it was first built for.
        holder.play_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.clickFeatureCard(finalPos);

            }
        });

        return convertView;
    }

    private void init(Context context, ArrayList<ChapterFeatureArrayModel> feat, int headerResId, int itemResId) {
        this.feat = feat;
        this.mHeaderResId = headerResId;
        this.mItemResId = itemResId;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    protected class ViewHolder {
        CustomFontTextView chapterCount;
        CustomFontTextView chapterName, lectureCount;
        LinearLayout play_click;


    }

    protected class HeaderViewHolder {

        CustomFontTextView title_header;
    }
}
