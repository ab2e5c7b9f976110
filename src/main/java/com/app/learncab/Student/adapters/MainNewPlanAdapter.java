/*
 * Feeds a sticky-header list of plans from a list of PlanFeatureModel items that it shares with
 * the caller. The header drawn for a group shows the title and subtitle of the row it is drawn
 * for. Each row card shows the exam month, the start date and the price. Both dates arrive as UTC
 * timestamp strings and are reformatted for display by convert_date and convertdates, which return
 * the raw string when it does not parse. A tap on a card goes to the caller's listener with the
 * row position and the fixed kind "Question".
 */
package com.app.learncab.Student.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.MainPlanDataModel;
import com.app.learncab.Student.datamodels.PlanFeatureModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainNewPlanAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "MainNewPlanAdapter";

    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<MainPlanDataModel> main_playlists;
    /**
     * The caller's own list is kept, not a copy; the empty list made in the constructor is
     * replaced at once.
     */
    private ArrayList<PlanFeatureModel> feat;
    private int mHeaderResId, mItemResId;
    Context mContext;

    public MainNewPlanAdapter(Context context, ArrayList<PlanFeatureModel> feat, int headerResId, int itemResId,
                              OnItemClickListener onItemClickListener) {
        this.main_playlists = new ArrayList<MainPlanDataModel>();
        this.feat = new ArrayList<PlanFeatureModel>();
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
     * Rows with equal ids share one sticky header, so the rows of one group should be adjacent and
     * carry the same title and subtitle.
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
            holder.title_header = convertView.findViewById(R.id.plan_title_header_new);
            holder.subTitle = convertView.findViewById(R.id.plan_sub_title);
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

        // Title and subtitle both come from the row at this position, the one the header is being
        // drawn for.
        title = feat.get(position).getTitle();
        String sub_title = feat.get(position).getSubTitle();
        holder.title_header.setText((CharSequence) title);
        holder.subTitle.setText(sub_title);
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
     * The only call in this adapter passes "Question" as the second argument.
     */
    public interface OnItemClickListener {
        public void clickFeatureCard(int position, String question);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int finalPos = position;
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in its tag for reuse when the row is
        // recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();
            holder.planExamDate = convertView.findViewById(R.id.plan_exam_date);
            holder.planStartDate = convertView.findViewById(R.id.plan_start_date);
            holder.planPrice = convertView.findViewById(R.id.plan_price);
            holder.mPlanItemLayout = convertView.findViewById(R.id.plan_card);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The exam date is shown as month and year with a comma between them, the start date as
        // month and year joined by an apostrophe.
        holder.planExamDate.setText(convert_date(feat.get(position).getPlanExamMonth()));
        holder.planStartDate.setText(convertdates(feat.get(position).getPlanStartDate()));
        // The price gets a rupee sign in front and "/-" after it, so a price of 1200 displays as
        // "₹ 1200/-".
        holder.planPrice.setText("\u20b9 "+feat.get(position).getPlanPrice()+"/-");
        // The listener is set again on every bind, so a recycled card reports its current
        // position.
        holder.mPlanItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.clickFeatureCard(finalPos, "Question");

            }
        });



        return convertView;
    }

    private void init(Context context, ArrayList<PlanFeatureModel> feat, int headerResId, int itemResId) {
        this.feat = feat;
        this.mHeaderResId = headerResId;
        this.mItemResId = itemResId;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    // Formats an ISO timestamp as "Month, year".
    private String convert_date(String planDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The Z is matched as a literal, so it carries no zone. The time is read in the zone set
        // here, which is UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This output format is given no locale or zone, so the month name follows the device
        // language and the month follows the device zone. A time late on a month's last day in UTC
        // can show the next month where clocks run ahead of UTC.
        SimpleDateFormat format = new SimpleDateFormat("MMMM, yyyy");
        Date date2 = null;
        try {
            date2 = sdf.parse(planDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date2 == null) {
            return planDate;
        }

        String cal = format.format(date2);
        // Each formatted value is written to the error log every time a row is bound.
        Log.e("ss", "onCreate: calendar.setTime(date2) " + cal);
        return cal;

    }

    // Formats an ISO timestamp as "Month'year".
    private String convertdates(String startDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The doubled quote prints one apostrophe, so the result is the full month name, an
        // apostrophe and the four-digit year, with no space.
        SimpleDateFormat format = new SimpleDateFormat("MMMM''yyyy");
        Date date2 = null;
        try {
            date2 = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // As in convert_date, text that does not parse is returned unchanged.
        if (date2 == null) {
            return startDate;
        }

        String cal = format.format(date2);
        Log.e("ss", "onCreate: calendar.setTime(date2) " + cal);
        return cal;

    }

    protected class ViewHolder {
        CustomFontTextView planExamDate, planStartDate, planPrice;
        LinearLayout mPlanItemLayout;


    }

    protected class HeaderViewHolder {

        CustomFontTextView title_header, subTitle;
    }
}
