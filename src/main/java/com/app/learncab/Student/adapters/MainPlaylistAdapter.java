/*
 * Feeds a sticky-header list of playlist features from a list of MainPlaylistArrayDataModel items
 * that it shares with the caller. Rows are grouped by the header id each item returns, and the
 * header shows the playlist title of the row it is drawn for. Each row shows the feature title and
 * an icon chosen by the feature type, which Glide loads into the row's image. A tap on the row's
 * card goes to the caller's listener with the row position.
 */
package com.app.learncab.Student.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.MainPlaylistArrayDataModel;
import com.app.learncab.Student.datamodels.MainPlaylistDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainPlaylistAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "PlaylistAdapter";

    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<MainPlaylistDataModel> main_playlists;
    /**
     * The caller's own list is kept, not a copy; the empty list made in the constructor is
     * replaced at once.
     */
    private ArrayList<MainPlaylistArrayDataModel> feat;
    private int mHeaderResId, mItemResId;

    /**
     * Glide loads in getView use this context.
     */
    Context mContext;


    public MainPlaylistAdapter(Context context, ArrayList<MainPlaylistArrayDataModel> feat, int headerResId, int itemResId,
                               OnItemClickListener onItemClickListener) {
        this.main_playlists = new ArrayList<MainPlaylistDataModel>();
        this.feat = new ArrayList<MainPlaylistArrayDataModel>();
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
     * Rows that return the same id sit under one sticky header, so they should be adjacent in the
     * list.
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
            holder.title_header = convertView.findViewById(R.id.title_header);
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

        // The header shows the playlist title of the row it is drawn for, so rows that share a
        // header id should carry the same playlist title.
        title = feat.get(position).getFeaturePlaylistTitle();
        holder.title_header.setText((CharSequence) title);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return feat.get(position);
    }

    /**
     * Ids are positions, so an id does not stay with its item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public interface OnItemClickListener {
        public void clickFeatureCard(int position);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int finalPos = position;
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in its tag, so a recycled row reuses
        // its holder.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();

            holder. play_feture = convertView.findViewById(R.id.play_feture);
            holder.playlist_image = convertView.findViewById(R.id.playlist_image);
            holder.play_click = convertView.findViewById(R.id.play_click);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.play_feture.setText(feat.get(position).getFeatureTitle());
        // The type must not be null, since a switch on a null String throws NullPointerException.
        // Matching is exact and case-sensitive, so "video" goes to the default case and shows no
        // icon. Each type is also written to the error log on every bind.
        String video = feat.get(position).getFeatureType();
        Log.e(TAG, "getView: video string " + video);
        // Pick the icon matching the feature type; unknown types show no image.
        switch (video) {
            case "Video":
                // Each case loads a bundled drawable, so no network is involved and the icon
                // depends only on the type.
                Glide.with(mContext).load(R.drawable.ic_video_paused).into(holder.playlist_image);
                break;
            case "Quiz":
                Glide.with(mContext).load(R.drawable.ic_quiz_new).into(holder.playlist_image);
                break;
            case "Notes":
                Glide.with(mContext).load(R.drawable.ic_notes_icon).into(holder.playlist_image);
                break;
            // On a recycled view any pending load and the icon of the row it showed last are cleared.
            default:
                Glide.with(mContext).clear(holder.playlist_image);
                holder.playlist_image.setImageDrawable(null);
                break;
        }
        // The listener is set again on every bind, so a recycled card reports the position it
        // shows now.
        holder.play_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.clickFeatureCard(finalPos);

            }
        });


        return convertView;
    }

    /**
     * The inflater is created only for a non-null context, and every inflation in getView and
     * getHeaderView depends on it.
     */
    private void init(Context context, ArrayList<MainPlaylistArrayDataModel> feat, int headerResId, int itemResId) {
        this.feat = feat;
        this.mHeaderResId = headerResId;
        this.mItemResId = itemResId;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    protected class ViewHolder {
        CustomFontTextView play_feture;
        ImageView playlist_image;
        CardView play_click;


    }

    protected class HeaderViewHolder {

        CustomFontTextView title_header;
    }
}
