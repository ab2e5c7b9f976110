/*
 * Binds a list of LectureFeatureArrayNewModel entries to a StickyListHeaders list. Each row's card
 * shows an entry's description and feature name. Rows are grouped by the entry's header id under a
 * header showing the weekday and full date parsed from its play title. The caller passes the
 * header and row layout ids and an OnItemClickListener, and a tap on a card sends that row's
 * position back to it. The list is kept by reference, so getCount, getItem, getHeaderId and both
 * view builders read the caller's current contents.
 */
package com.app.learncab.Student.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.cardview.widget.CardView;

import com.app.learncab.Student.R;
import com.app.learncab.Student.datamodels.LectureFeatureArrayNewModel;
import com.app.learncab.Student.datamodels.MainLectureNewPlaylistModel;
import com.app.learncab.Student.utilities.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainPlaylistNewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private static final String TAG = MainPlaylistNewAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
    private int mHeaderResId, mItemResId;
	private ArrayList<MainLectureNewPlaylistModel> main_playlists = new ArrayList<>();
	private ArrayList<LectureFeatureArrayNewModel> feat = new ArrayList<>();
	OnItemClickListener onItemClickListener;
	Context mContext;

	/**
	 * The list is stored here and again in init. init creates the inflater only for a non-null
	 * context, and both view builders inflate with it, so the context must be non-null before any
	 * row or header is built.
	 */
	public MainPlaylistNewAdapter(Context context, ArrayList<LectureFeatureArrayNewModel> main_playlist, int headerResId, int itemResId, OnItemClickListener onItemClickListener) {
		this.feat = main_playlist;
		mContext=context;
		this.onItemClickListener=onItemClickListener;
		init(context, main_playlist, headerResId, itemResId);
	}

	private void init(Context context, ArrayList<LectureFeatureArrayNewModel> feature, int headerResId, int itemResId) {
		this.feat = feature;
		mHeaderResId = headerResId;
		mItemResId = itemResId;

		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
			return feat.size();
	}

	@Override
	public Object getItem(int position) {
			return feat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view carries its ViewHolder as a tag, so the three lookups happen only when a
		// row layout is first inflated. Any convertView passed in must therefore come from this
		// adapter's row layout.
		if (convertView == null) {
			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new ViewHolder();
			holder.play_feture = convertView.findViewById(R.id.lectures_values);
			holder.playlist_image = convertView.findViewById(R.id.chapter_valuess);
			holder.play_click = convertView.findViewById(R.id.card_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.play_feture.setText(feat.get(position).getDescription());
		holder.playlist_image.setText(feat.get(position).getFeature_name());

		feat.get(position).getVideo();
		// The listener is set again on every bind so that a recycled card reports the position it
		// now shows, not the one it was inflated for.
		holder.play_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.clickFeatureCard(position);
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderResId, parent, false);
			holder = new HeaderViewHolder();
			// The tag is set at inflation so that later calls with this view as convertView take
			// the holder back without new lookups.
			convertView.setTag(holder);
			holder.title_header = convertView.findViewById(R.id.chapter_title_header);
			holder.titleSub =  convertView.findViewById(R.id.chapter_title_headers);
		}
		else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj instanceof CharSequence) {
			CharSequence sequence = (CharSequence) obj;
		} else {
			obj.toString();
		}
		// The play title is read as a yyyy-MM-dd string; one in any other form leaves both empty. The
		// subtitle gets the full date line and the title only the weekday.
		String play_name = feat.get(position).getPlay_title();
		holder.titleSub.setText(convert_date(play_name));
		holder.title_header.setText(convertDay(play_name));
		return convertView;
	}

	/**
	 * Receives the position of the tapped card, which indexes the same list the adapter was given.
	 */
	public interface OnItemClickListener {
    	void clickFeatureCard(int position);
	}


	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public long getHeaderId(int position) {
		// Adjacent rows with equal ids share one header, so entries meant for one header must sit
		// next to each other in the list; for example, ids 1, 1, 2 give two headers.
		return feat.get(position).getHeaderId();
	}
     protected class HeaderViewHolder {
		 CustomFontTextView title_header, titleSub;


	}

   protected class ViewHolder {
		CustomFontTextView play_feture, playlist_image;
		CardView play_click;

  }
    /**
     * Parses yyyy-MM-dd at midnight in the "IST" zone (Asia/Kolkata). It then prints weekday,
     * two-digit day, full month name and year in the device's default locale and the same zone.
     * A value that does not parse gives empty text.
     */
    private String convert_date(String current_date) {

		String finalconverted_date = "";
		// New formatters are made on each call, so no formatter state is shared between calls.
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		input.setTimeZone(TimeZone.getTimeZone("IST"));
		SimpleDateFormat output = new SimpleDateFormat("EEEE, dd MMMM yyyy");
		output.setTimeZone(input.getTimeZone());

		Date date2 = null;
		try {
			// The parser is lenient by default and reads only a leading match. A month of 13 rolls
			// into January of the next year, and text after the day is ignored, rather than
			// raising a ParseException.
			date2 = input.parse(current_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		finalconverted_date = date2 != null ? output.format(date2) : "";


		// Each result, including an empty one, is written to the log at error level.
		Log.e("ss", "onCreate: " + "calendar.setTime(date2) " + finalconverted_date);
		return finalconverted_date;
	}

	/**
	 * Same parse as convert_date, but the output is only the weekday name in the device's default
	 * locale and the same zone, or empty text for a value that does not parse.
	 */
	private String convertDay(String current_date) {

		String finalconverted_date = "";

		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		input.setTimeZone(TimeZone.getTimeZone("IST"));
		SimpleDateFormat output = new SimpleDateFormat("EEEE");
		output.setTimeZone(input.getTimeZone());

		Date date2 = null;
		try {
			// Same lenient prefix parse as convert_date, so rolled-over values or values with
			// trailing text still give a weekday rather than empty text.
			date2 = input.parse(current_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		finalconverted_date = date2 != null ? output.format(date2) : "";


		Log.e("ss", "onCreate: " + "calendar.setTime(date2) " + finalconverted_date);
		return finalconverted_date;
	}
}
