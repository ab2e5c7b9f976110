/*
 * Feeds a sticky-header list of downloadable papers, grouped by year, from a list of
 * DownloadFeatureModel items that it shares with the caller. Each row is a question entry or an
 * answer entry. getView reads the entry's question-or-answer marker and its title to pick one of
 * two cards in the row layout, a quiz card or a paper card, and hides the other. Taps go to the
 * caller's OnItemClickListener with the row position and a kind string: "quiz" for the quiz card
 * and "Question" for the paper card. Answer rows also pass "Question".
 */
package com.app.learncab.Student.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.DownloadFeatureModel;
import com.app.learncab.Student.datamodels.MainDownloadDataModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainDownloadAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "MainDownloadAdapter";

    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<MainDownloadDataModel> main_playlists;
    /**
     * The caller's own list is kept, not a copy; the empty list made in the constructor is
     * replaced at once.
     */
    private ArrayList<DownloadFeatureModel> feat;
    private int mHeaderResId, mItemResId;
    Context mContext;

    public MainDownloadAdapter(Context context, ArrayList<DownloadFeatureModel> feat, int headerResId, int itemResId,
                               OnItemClickListener onItemClickListener) {
        this.main_playlists = new ArrayList<MainDownloadDataModel>();
        this.feat = new ArrayList<DownloadFeatureModel>();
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
     * Rows with the same id appear under one sticky header, so each year's rows should be adjacent
     * in the list.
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

        // The header shows the year of the row it is drawn for, so rows that share a header id
        // should carry the same year.
        title = feat.get(position).getYear();
        holder.title_header.setText((CharSequence) title);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return feat.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * The second argument is "quiz" for a tap on the quiz card and "Question" for a tap on the
     * paper card, for question and answer rows alike.
     */
    public interface OnItemClickListener {
        public void clickFeatureCard(int position, String question);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int finalPos = position;
        ViewHolder holder;
        // Both cards and their text fields are looked up once per inflated row. The quiz card and
        // the paper card share the row, and the code below sets which of them is shown.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();
            holder.chapterCount = convertView.findViewById(R.id.chapter_count_value_new);
            holder.chapterName = convertView.findViewById(R.id.chapter_values);
            holder.chapterNames = convertView.findViewById(R.id.chapter_new_values_new);
            holder.mQuizLayout = convertView.findViewById(R.id.card_viewsssss);
            holder.mMockLayout = convertView.findViewById(R.id.card_view);
            holder.quizTitle = convertView.findViewById(R.id.chapter_valuessss);
            holder.quizSubTitle = convertView.findViewById(R.id.chapter_new_values_newsss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The marker itself is shown as the row's badge text.
        holder.chapterCount.setText(feat.get(position).getQuestionorAnswer());
        // Only Q, in either case, counts as a question: "q" takes this branch, while "A" or any
        // other value takes the answer branch below.
        if (feat.get(position).getQuestionorAnswer().equalsIgnoreCase("Q")) {

            // Title matching is case-sensitive: lowercase "quiz", capitalised "Question". A title
            // containing both goes to the quiz card. A Q row matching neither shows neither card.
            if (feat.get(position).getTitle().contains("quiz")) {

                // Each branch sets the visibility of both cards, because a recycled row may still
                // show the card of the row it displayed before.
                holder.mQuizLayout.setVisibility(View.VISIBLE);
                holder.mMockLayout.setVisibility(View.GONE);
                holder.mQuizLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.clickFeatureCard(finalPos, "quiz");

                    }
                });
                // The quiz card has its own title views, fixed to "Quiz Paper" with the entry
                // title under it.
                holder.quizTitle.setText("Quiz Paper");
                holder.quizSubTitle.setText(feat.get(position).getTitle());
            } else if (feat.get(position).getTitle().contains("Question")) {

                holder.mQuizLayout.setVisibility(View.GONE);
                holder.mMockLayout.setVisibility(View.VISIBLE);
                // The paper card's heading names the kind of paper. The answer branch reuses the
                // same views with "Answer Paper".
                holder.chapterName.setText("Question Paper");

                holder.mMockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.clickFeatureCard(finalPos, "Question");

                    }
                });


                holder.chapterNames.setText(feat.get(position).getTitle());
            } else {
                // With both cards gone the row shows only its marker text.
                holder.mQuizLayout.setVisibility(View.GONE);
                holder.mMockLayout.setVisibility(View.GONE);
            }
        } else {
            holder.chapterName.setText("Answer Paper");
            holder.mQuizLayout.setVisibility(View.GONE);
            holder.mMockLayout.setVisibility(View.VISIBLE);
            // Answer rows report the same "Question" kind as question papers, so only the position
            // tells the caller which kind was tapped.
            holder.mMockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.clickFeatureCard(finalPos, "Question");

                }
            });
            holder.chapterNames.setText(feat.get(position).getTitle());
        }


        return convertView;
    }

    /**
     * The inflater is created only for a non-null context, and every inflation in getView and
     * getHeaderView depends on it.
     */
    private void init(Context context, ArrayList<DownloadFeatureModel> feat, int headerResId, int itemResId) {
        this.feat = feat;
        this.mHeaderResId = headerResId;
        this.mItemResId = itemResId;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    protected class ViewHolder {
        CustomFontTextView chapterCount, chapterName, quizSubTitle, quizTitle, chapterNames, lectureCount;
        LinearLayout mQuizLayout, mQuizClick, mMockLayout;


    }

    protected class HeaderViewHolder {

        CustomFontTextView title_header;
    }
}
