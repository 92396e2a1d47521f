/*
 * Fills a ListView with post rows. Every row comes from one layout whose sections are shown or
 * hidden by post type: status (1), image (2) or video (3). getView reuses child views through a
 * ViewHolder stored in the row's tag, hides the exclusive overlays, then switches on the type to
 * set visibility, text and images. Whether the post is purchased decides if share, like and flag
 * are enabled. Clicks carry the row position in the view tag to the PostListener. The update
 * methods change the shared list in place and rebind, and getDate turns server timestamps into
 * display text.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.model.PostListModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;

public class ExclusivePostListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference and not copied, so the caller's list and this adapter share the same
	 * models, which the update methods change.
	 */
	private ArrayList<PostListModel> mPostList;
	/**
	 * May be null; each click handler checks it before calling.
	 */
	private PostListener mListener;

	public ExclusivePostListAdapter(Context c,
			ArrayList<PostListModel> mPostList, PostListener mListner) {
		mContext = c;
		this.mPostList = mPostList;
		this.mListener = mListner;
		mLayoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows empty instead of reading from it.
		return mPostList != null ? mPostList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPostList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow a post when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// saved in its tag, so every branch below must set each view state it relies on.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_postlist, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			mViewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
			mViewHolder.txtStatusTime = (TextView) convertView.findViewById(R.id.txtStatusTime);
			mViewHolder.imgStatusExclusiveIcon = (ImageView) convertView.findViewById(R.id.imgStatusExclusiveIcon);
			mViewHolder.txtStatusPrice = (TextView) convertView.findViewById(R.id.txtStatusPrice);
			mViewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);

			mViewHolder.imgExclusiveIcon = (ImageView) convertView.findViewById(R.id.imgExclusiveIcon);
			mViewHolder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			mViewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);

			mViewHolder.txtStatusTime = (TextView) convertView.findViewById(R.id.txtStatusTime);
			mViewHolder.txtLike = (TextView) convertView.findViewById(R.id.txtLike);
			mViewHolder.txtCommentsCount = (TextView) convertView.findViewById(R.id.txtComment);
			mViewHolder.imgFlag = (ImageView) convertView.findViewById(R.id.imgFlag);

			mViewHolder.txtShare = (TextView) convertView.findViewById(R.id.txtShare);
			mViewHolder.imgPostImage = (ImageView) convertView.findViewById(R.id.imgPostImage);
			mViewHolder.imgVideoImage = (ImageView) convertView.findViewById(R.id.imgVideoImage);

			mViewHolder.frmPost = (FrameLayout) convertView.findViewById(R.id.frmPost);
			mViewHolder.frmStatus = (FrameLayout) convertView.findViewById(R.id.frmStatus);
			mViewHolder.rlTime = (RelativeLayout) convertView.findViewById(R.id.rlTime);
			mViewHolder.rlStatusTime = (RelativeLayout) convertView.findViewById(R.id.rlStatusTime);
			mViewHolder.lnrExclusive = (LinearLayout) convertView.findViewById(R.id.lnrExclusive);
			mViewHolder.lnrExclusiveStatus = (LinearLayout) convertView.findViewById(R.id.lnrExclusiveStatus);
			mViewHolder.lnrVideo = (LinearLayout) convertView.findViewById(R.id.lnrVideo);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		PostListModel data = mPostList.get(position);
		// Positions are stored on the clickable views at every bind because a recycled row moves
		// to a new position. The click handlers read the tag instead of capturing the position.
		mViewHolder.txtLike.setTag(position);
		mViewHolder.txtCommentsCount.setTag(position);
		mViewHolder.imgFlag.setTag(position);
		mViewHolder.txtShare.setTag(position);
		mViewHolder.imgVideoImage.setTag(position);
		// Both exclusive overlays start hidden so a row recycled from an unpurchased post does not
		// keep its overlay; each type branch turns on the one it needs.
		mViewHolder.lnrExclusive.setVisibility(View.GONE);
		mViewHolder.lnrExclusiveStatus.setVisibility(View.GONE);
		// A type other than 1, 2 or 3 matches no case, so its section visibility stays as the
		// recycled row last left it.
		switch (mPostList.get(position).getPostType()) {

			// status post
			case 1:

				// Sharing is shown only when getEnableSharing() is exactly 1; any other value
				// hides it.
				if (mPostList.get(position).getEnableSharing() == 1) {
					mViewHolder.txtShare.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.txtShare.setVisibility(View.GONE);
				}

				mViewHolder.txtTitle.setVisibility(View.GONE);
				mViewHolder.frmPost.setVisibility(View.GONE);
				mViewHolder.frmStatus.setVisibility(View.VISIBLE);
				mViewHolder.lnrExclusiveStatus.setVisibility(View.GONE);
				mViewHolder.rlStatusTime.setVisibility(View.VISIBLE);
				mViewHolder.rlTime.setVisibility(View.GONE);
				mViewHolder.txtDesc.setVisibility(View.GONE);
				mViewHolder.imgStatusExclusiveIcon.setVisibility(View.VISIBLE);
				// The price text is the currency_symbol string followed by the raw price, so a
				// price of 5 shows as that symbol then 5.
				mViewHolder.txtStatusPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));

				// Unpurchased posts show the overlay and disable share, like and flag. Purchased
				// posts must enable them again, because the recycled row may have had them
				// disabled.
				if (mPostList.get(position).getIsPurchased() == 1) {
					mViewHolder.lnrExclusiveStatus.setVisibility(View.GONE);
					mViewHolder.txtShare.setEnabled(true);
					mViewHolder.txtLike.setEnabled(true);
					mViewHolder.imgFlag.setEnabled(true);
					mViewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				} else {
					mViewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
					mViewHolder.lnrExclusiveStatus.setVisibility(View.VISIBLE);

					mViewHolder.txtShare.setEnabled(false);
					mViewHolder.txtLike.setEnabled(false);
					mViewHolder.imgFlag.setEnabled(false);
				}

				if (!Utils.isEmptyString(data.getDescription())) {
					// unescapeJava turns escape sequences stored in the text, such as a backslash
					// followed by n, into the real characters before display.
					mViewHolder.txtStatus.setText(StringEscapeUtils.unescapeJava(data.getDescription()));
				} else {
					mViewHolder.txtStatus.setText("");
				}

				if (!Utils.isEmptyString(data.getDateTime())) {
					// getDate returns an empty string when the timestamp cannot be parsed, so a
					// bad value leaves the time blank.
					mViewHolder.txtStatusTime.setText(getDate(data.getDateTime()));
				} else {
					mViewHolder.txtStatusTime.setText("");
				}
				break;

			// image post
			case 2:

				if (mPostList.get(position).getEnableSharing() == 1) {
					mViewHolder.txtShare.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.txtShare.setVisibility(View.GONE);
				}

				mViewHolder.txtTitle.setVisibility(View.VISIBLE);
				mViewHolder.frmPost.setVisibility(View.VISIBLE);
				mViewHolder.frmStatus.setVisibility(View.GONE);
				mViewHolder.txtDesc.setVisibility(View.VISIBLE);
				mViewHolder.rlStatusTime.setVisibility(View.GONE);
				mViewHolder.rlTime.setVisibility(View.VISIBLE);
				// For image posts the play button ends up hidden whether or not the post is
				// purchased.
				mViewHolder.imgVideoImage.setVisibility(View.GONE);
				mViewHolder.txtPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));
				if (mPostList.get(position).getIsPurchased() == 1) {
					mViewHolder.imgVideoImage.setVisibility(View.GONE);
					mViewHolder.lnrExclusive.setVisibility(View.GONE);
					mViewHolder.txtShare.setEnabled(true);
					mViewHolder.txtLike.setEnabled(true);
					mViewHolder.imgFlag.setEnabled(true);
					mViewHolder.lnrVideo.setBackgroundColor(Color.TRANSPARENT);
				} else {
					mViewHolder.imgVideoImage.setVisibility(View.VISIBLE);

					mViewHolder.txtShare.setEnabled(false);
					mViewHolder.txtLike.setEnabled(false);
					mViewHolder.imgFlag.setEnabled(false);
					mViewHolder.lnrExclusive.setVisibility(View.VISIBLE);

					mViewHolder.imgVideoImage.setVisibility(View.GONE);
				}

				// Only the first image's thumbnail is used. With no images, any pending Picasso
				// load into this recycled view is cancelled so it cannot replace the placeholder
				// later.
				if (mPostList.get(position).getPostImage().size() > 0) {
					if (!Utils.isEmptyString(mPostList.get(position).getPostImage().get(0).getThumbImage())) {
						Picasso.with(mContext).load(mPostList.get(position).getPostImage().get(0).getThumbImage())
								.placeholder(R.drawable.placeholder).fit().into(mViewHolder.imgPostImage);
					} else {
						mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
					}
				} else {
					Picasso.with(mContext).cancelRequest(mViewHolder.imgPostImage);
					mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
				}

				if (!Utils.isEmptyString(data.getDescription())) {
					mViewHolder.txtDesc.setText(StringEscapeUtils.unescapeJava(data.getDescription()));
				} else {
					mViewHolder.txtDesc.setText("");
				}

				if (!Utils.isEmptyString(data.getPostTitle())) {
					mViewHolder.txtTitle.setText(StringEscapeUtils.unescapeJava(data.getPostTitle()));
				} else {
					mViewHolder.txtTitle.setText("");
				}

				if (!Utils.isEmptyString(data.getDateTime())) {
					mViewHolder.txtTime.setText(getDate(data.getDateTime()));
				} else {
					mViewHolder.txtTime.setText("");
				}
				break;

			// video post
			case 3:

				if (mPostList.get(position).getEnableSharing() == 1) {
					mViewHolder.txtShare.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.txtShare.setVisibility(View.GONE);
				}

				mViewHolder.txtTitle.setVisibility(View.VISIBLE);
				mViewHolder.frmPost.setVisibility(View.VISIBLE);
				mViewHolder.frmStatus.setVisibility(View.GONE);
				mViewHolder.txtDesc.setVisibility(View.VISIBLE);
				mViewHolder.rlStatusTime.setVisibility(View.GONE);
				mViewHolder.rlTime.setVisibility(View.VISIBLE);
				mViewHolder.txtPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));

				// Purchased videos show the play button, which leads to onPlayVideo; unpurchased
				// ones hide it and show the exclusive overlay.
				if (mPostList.get(position).getIsPurchased() == 1) {
					mViewHolder.txtShare.setEnabled(true);
					mViewHolder.txtLike.setEnabled(true);
					mViewHolder.imgFlag.setEnabled(true);
					mViewHolder.lnrExclusive.setVisibility(View.GONE);
					mViewHolder.imgVideoImage.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.txtShare.setEnabled(false);
					mViewHolder.txtLike.setEnabled(false);
					mViewHolder.imgFlag.setEnabled(false);
					mViewHolder.lnrExclusive.setVisibility(View.VISIBLE);
					mViewHolder.imgVideoImage.setVisibility(View.GONE);
				}

				// The video thumbnail loads into the same image view that image posts use.
				if (!Utils.isEmptyString(mPostList.get(position).getVideoThumbImage())) {
					Picasso.with(mContext).load(mPostList.get(position).getVideoThumbImage())
							.placeholder(R.drawable.placeholder).fit().into(mViewHolder.imgPostImage);
				} else {
					mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
				}


				if (!Utils.isEmptyString(data.getDescription())) {
					mViewHolder.txtDesc.setText(StringEscapeUtils.unescapeJava(data.getDescription()));
				} else {
					mViewHolder.txtDesc.setText("");
				}

				if (!Utils.isEmptyString(data.getPostTitle())) {
					mViewHolder.txtTitle.setText(StringEscapeUtils.unescapeJava(data.getPostTitle()));
				} else {
					mViewHolder.txtTitle.setText("");
				}

				if (!Utils.isEmptyString(data.getDateTime())) {
					mViewHolder.txtTime.setText(getDate(data.getDateTime()));
				} else {
					mViewHolder.txtTime.setText("");
				}

				break;

		}

		// A like activity id above zero means the post is liked. updateLikesCount writes this
		// value, so passing 0 brings back the normal icon.
		if (data.getPostLikeActivityID() > 0) {
			mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
		} else {
			mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
		}

		// The same rule applies to flags: an id above zero shows the pressed report icon, and
		// updateFlag sets the id.
		if (data.getPostFlagActivityID() > 0) {
			mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_pressed);
		} else {
			mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_normal);
		}

		mViewHolder.txtLike.setText(String.valueOf(data.getTotalLikes()));
		mViewHolder.txtShare.setText(String.valueOf(data.getTotalShares()));
		mViewHolder.txtCommentsCount.setText(String.valueOf(data.getTotalComments()));

		// A new listener is attached at each bind. It reads the position from the tag at click
		// time, so it stays correct after the row is recycled.
		mViewHolder.txtLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				if (mListener != null) {
					mListener.onLikePost(pos);
				}
			}
		});

		mViewHolder.imgFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				if (mListener != null) {
					mListener.onFlagPost(pos);
				}
			}
		});

		mViewHolder.txtShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				if (mListener != null) {
					mListener.onSharePost(pos);
				}
			}
		});

		mViewHolder.imgVideoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				if (mListener != null) {
					mListener.onPlayVideo(pos);
				}
			}
		});
		return convertView;
	}

	public void updateCommentCount(int position, int newValue) {
		// Changes the model in the shared list, then rebinds the visible rows; position must be a
		// valid index or get throws.
		mPostList.get(position).setTotalComments(newValue);
		notifyDataSetChanged();
	}

	public void updateLikesCount(int position, int newValue, int isLike) {
		mPostList.get(position).setTotalLikes(newValue);
		// isLike is stored as the like activity id, which getView treats as liked when it is above
		// zero.
		mPostList.get(position).setPostLikeActivityID(isLike);
		notifyDataSetChanged();
	}

	public void updateFlag(int position, int newValue) {
		mPostList.get(position).setPostFlagActivityID(newValue);
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public static class ViewHolder {
		TextView txtTitle, txtDesc, txtStatusTime, txtStatusPrice, txtPrice;
		ImageView imgStatusExclusiveIcon, imgExclusiveIcon, imgVideoImage;
		ImageView imgFlag, imgPostImage;
		TextView txtTime, txtStatus, txtLike, txtCommentsCount, txtShare;
		FrameLayout frmPost, frmStatus;
		RelativeLayout rlTime, rlStatusTime;
		LinearLayout lnrExclusive, lnrExclusiveStatus, lnrVideo;
	}

	/**
	 * Receives the row position from clicks on like, flag, share and play; the position indexes
	 * the adapter's list at the time of the click.
	 */
	public interface PostListener {
		void onLikePost(int position);

		void onFlagPost(int position);

		void onSharePost(int position);

		void onPlayVideo(int position);
	}

	/**
	 * Formats a UTC server timestamp for display, prefixing today's dates with the "today" label.
	 */
	public String getDate(String data) {
		// Stays empty if parsing fails, so callers get an empty string instead of an exception.
		String m_curDate = "";
		try {
			// Server timestamps are read as UTC with a fixed US-locale pattern, so device settings
			// do not affect parsing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			TimeZone tz = TimeZone.getTimeZone("UTC");
			sdf.setTimeZone(tz);
			Date mydate = sdf.parse(data);

			// Formatting to day, month and year and parsing back drops the time of day in the
			// device's default time zone, leaving the start of that local day.
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());
			String Converteddate = sdf1.format(mydate);
			Date date1 = sdf1.parse(Converteddate);

			SimpleDateFormat sdf2 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());
			Date currentdate = new Date();
			String currentdate1 = sdf2.format(currentdate);
			// The current time is cut down the same way, so equal results mean the post falls on
			// today's local date.
			Date date2 = sdf2.parse(currentdate1);
			// The same local day gives the today label plus a time in the time_format pattern; any
			// other day uses the date_format_time pattern.
			if (date1.compareTo(date2) == 0) {
				SimpleDateFormat sdf3 = new SimpleDateFormat(mContext.getString(R.string.time_format), Locale.getDefault());
				m_curDate = mContext.getResources().getString(R.string.today) + " " + sdf3.format(mydate);

			} else {
				SimpleDateFormat sdf3 = new SimpleDateFormat(mContext.getString(R.string.date_format_time), Locale.getDefault());
				m_curDate = sdf3.format(mydate);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return m_curDate;
	}
}
