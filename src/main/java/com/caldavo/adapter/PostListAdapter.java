/*
 * Binds a list of post models to recycled list rows, one row per post. Each row's child views are
 * looked up once at inflation and cached in a ViewHolder stored as the row's tag. A row shows
 * either an advertisement or a post, and a post row is laid out by its type: 1 status, 2 image, 3
 * video. Click handlers read the row position from the clicked view's tag and pass it to
 * PostListener. The update methods change the shared list in place and then call
 * notifyDataSetChanged so visible rows bind again. getDate turns stored UTC timestamps into
 * "today" plus a time, or into a full date and time.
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

public class PostListAdapter extends BaseAdapter {

    /**
     * Used for string and color resources and as the Picasso context.
     */
    private Context mContext;
    /**
     * Created once in the constructor, so each inflation reuses the same inflater.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * May be null; every click handler checks it before calling back, so a null listener makes
     * taps do nothing.
     */
    private PostListener mListener;

    /**
     * Stored as given, not copied, so the caller and the update methods below share the same list
     * and model objects.
     */
    private ArrayList<PostListModel> mPostList;

    public PostListAdapter(Context c, ArrayList<PostListModel> mPostList, PostListener mListner) {
        this.mContext = c;
        this.mPostList = mPostList;
        this.mListener = mListner;
        mLayoutInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // The row count follows the live list size, so items the caller adds or removes show up
        // after notifyDataSetChanged.
        return mPostList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // Inflation and view lookup run only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_postlist, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            mViewHolder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            mViewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            mViewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            mViewHolder.txtStatusTime = (TextView) convertView.findViewById(R.id.txtStatusTime);
            mViewHolder.imgStatusExclusiveIcon = (ImageView) convertView.findViewById(R.id.imgStatusExclusiveIcon);
            mViewHolder.txtStatusPrice = (TextView) convertView.findViewById(R.id.txtStatusPrice);
            mViewHolder.txtLike = (TextView) convertView.findViewById(R.id.txtLike);
            mViewHolder.txtCommentsCount = (TextView) convertView.findViewById(R.id.txtComment);
            mViewHolder.imgFlag = (ImageView) convertView.findViewById(R.id.imgFlag);
            mViewHolder.txtShare = (TextView) convertView.findViewById(R.id.txtShare);
            mViewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            mViewHolder.imgExclusiveIcon = (ImageView) convertView.findViewById(R.id.imgExclusiveIcon);
            mViewHolder.imgPostImage = (ImageView) convertView.findViewById(R.id.imgPostImage);
            mViewHolder.imgVideoImage = (ImageView) convertView.findViewById(R.id.imgVideoImage);
            mViewHolder.frmPost = (FrameLayout) convertView.findViewById(R.id.frmPost);
            mViewHolder.rlTime = (RelativeLayout) convertView.findViewById(R.id.rlTime);
            mViewHolder.rlStatusTime = (RelativeLayout) convertView.findViewById(R.id.rlStatusTime);
            mViewHolder.frmStatus = (FrameLayout) convertView.findViewById(R.id.frmStatus);
            mViewHolder.lnrExclusive = (LinearLayout) convertView.findViewById(R.id.lnrExclusive);
            mViewHolder.lnrExclusiveStatus = (LinearLayout) convertView.findViewById(R.id.lnrExclusiveStatus);
            mViewHolder.lnrVideo = (LinearLayout) convertView.findViewById(R.id.lnrVideo);
            mViewHolder.lnrPost = (LinearLayout) convertView.findViewById(R.id.lnrPost);
            mViewHolder.lnrAdd = (LinearLayout) convertView.findViewById(R.id.lnrAdd);
            mViewHolder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);
            mViewHolder.txtAddTitle = (TextView) convertView.findViewById(R.id.txtAddTitle);
            // Later calls read this tag back, which removes the need for findViewById on recycled
            // rows.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final PostListModel data = mPostList.get(position);
        // A recycled view keeps its old tag, so the tags are reset on every bind. The shared click
        // handlers then read the position of the post the row shows now, not the one it first
        // showed.
        mViewHolder.txtLike.setTag(position);
        mViewHolder.txtCommentsCount.setTag(position);
        mViewHolder.imgFlag.setTag(position);
        mViewHolder.txtShare.setTag(position);
        mViewHolder.imgVideoImage.setTag(position);

        // Clears any picture left from a recycled row before the type branches run. An image post
        // with an empty image list keeps this placeholder.
        mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
        // A value of 0 means a normal post; any other value shows the advertisement layout.
        if(mPostList.get(position).getIsAdvertisement() == 0) {

            mViewHolder.lnrPost.setVisibility(View.VISIBLE);
            mViewHolder.lnrAdd.setVisibility(View.GONE);

            // No case matches other type values, so such a row gets only the like, flag and count
            // binding below.
            switch (mPostList.get(position).getPostType()) {
                case 1: // STATUS

                    mViewHolder.txtTitle.setVisibility(View.GONE);
                    mViewHolder.frmPost.setVisibility(View.GONE);
                    mViewHolder.frmStatus.setVisibility(View.VISIBLE);
                    mViewHolder.rlStatusTime.setVisibility(View.VISIBLE);
                    mViewHolder.rlTime.setVisibility(View.GONE);

                    // Exclusive status posts show a price made of the currency symbol resource
                    // followed by the price as text. Until the post is purchased, share, like and
                    // flag are disabled and the exclusive overlay is shown.
                    if (mPostList.get(position).getIsExclusive() == 1) {
                        mViewHolder.txtDesc.setVisibility(View.GONE);
                        mViewHolder.imgStatusExclusiveIcon.setVisibility(View.VISIBLE);
                        mViewHolder.txtStatusPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));
                        mViewHolder.txtStatusPrice.setVisibility(View.VISIBLE);

                        if (mPostList.get(position).getIsPurchased() == 1) {
                            mViewHolder.lnrExclusiveStatus.setVisibility(View.GONE);

                            mViewHolder.txtShare.setEnabled(true);
                            mViewHolder.txtLike.setEnabled(true);
                            mViewHolder.imgFlag.setEnabled(true);

                            mViewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
                        } else {
                            mViewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
                            mViewHolder.lnrExclusiveStatus.setVisibility(View.VISIBLE);

                            mViewHolder.txtShare.setEnabled(false);
                            mViewHolder.txtLike.setEnabled(false);
                            mViewHolder.imgFlag.setEnabled(false);
                        }

                        // Only exclusive posts read the sharing flag; non-exclusive posts always
                        // show the share button.
                        if (mPostList.get(position).getEnableSharing() == 1) {
                            mViewHolder.txtShare.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.txtShare.setVisibility(View.GONE);
                        }
                    } else {
                        // Only the non-exclusive branches enable the comment count; the exclusive
                        // branches never change its enabled state.
                        mViewHolder.txtShare.setVisibility(View.VISIBLE);

                        // A status hides txtDesc in both branches because its description is shown
                        // in txtStatus instead.
                        mViewHolder.txtDesc.setVisibility(View.GONE);

                        mViewHolder.lnrExclusiveStatus.setVisibility(View.GONE);
                        mViewHolder.imgStatusExclusiveIcon.setVisibility(View.GONE);
                        mViewHolder.txtStatusPrice.setVisibility(View.GONE);

                        mViewHolder.txtShare.setEnabled(true);
                        mViewHolder.txtLike.setEnabled(true);
                        mViewHolder.imgFlag.setEnabled(true);
                        mViewHolder.txtCommentsCount.setEnabled(true);

                        mViewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
                    }
                    if (!Utils.isEmptyString(data.getDescription())) {
                        // unescapeJava turns Java escape sequences in the stored text, such as a
                        // backslash-n or a unicode escape, into the real characters before
                        // display.
                        mViewHolder.txtStatus.setText(StringEscapeUtils.unescapeJava(data.getDescription()));
                    } else {
                        mViewHolder.txtStatus.setText("");
                    }
                    if (!Utils.isEmptyString(data.getDateTime())) {

                        // getDate returns an empty string when the timestamp cannot be parsed, so
                        // a bad value leaves the time blank.
                        mViewHolder.txtStatusTime.setText(getDate(data.getDateTime()));
                    } else {
                        mViewHolder.txtStatusTime.setText("");
                    }
                    break;
                case 2: // IMAGE
                    mViewHolder.txtTitle.setVisibility(View.VISIBLE);
                    mViewHolder.frmPost.setVisibility(View.VISIBLE);
                    // Video rows never set this background, so a recycled row could keep a
                    // background set elsewhere.
                    mViewHolder.frmPost.setBackgroundColor(Color.TRANSPARENT);

                    mViewHolder.rlStatusTime.setVisibility(View.GONE);
                    mViewHolder.rlTime.setVisibility(View.VISIBLE);
                    mViewHolder.frmStatus.setVisibility(View.GONE);
                    mViewHolder.txtDesc.setVisibility(View.VISIBLE);
                    // Images never show the play overlay; the exclusive branch hides it again
                    // below, and so does the non-exclusive branch.
                    mViewHolder.imgVideoImage.setVisibility(View.GONE);

                    if (mPostList.get(position).getIsExclusive() == 1) {
                        mViewHolder.txtPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));
                        mViewHolder.txtPrice.setVisibility(View.VISIBLE);
                        mViewHolder.imgExclusiveIcon.setVisibility(View.VISIBLE);

                        if (mPostList.get(position).getIsPurchased() == 1) {
                            mViewHolder.lnrExclusive.setVisibility(View.GONE);

                            mViewHolder.txtShare.setEnabled(true);
                            mViewHolder.txtLike.setEnabled(true);
                            mViewHolder.imgFlag.setEnabled(true);
                        } else {
                            mViewHolder.txtShare.setEnabled(false);
                            mViewHolder.txtLike.setEnabled(false);
                            mViewHolder.imgFlag.setEnabled(false);

                            mViewHolder.lnrExclusive.setVisibility(View.VISIBLE);
                        }

                        if (mPostList.get(position).getEnableSharing() == 1) {
                            mViewHolder.txtShare.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.txtShare.setVisibility(View.GONE);
                        }

                        // Only the thumbnail of the first image is shown. Picasso shows the
                        // placeholder while it loads and fit() scales the image to the view's
                        // size.
                        if (mPostList.get(position).getPostImage().size() > 0) {
                            if (!Utils.isEmptyString(mPostList.get(position).getPostImage().get(0).getThumbImage())) {

                                Picasso.with(mContext).load(mPostList.get(position).getPostImage().get(0).getThumbImage()).placeholder(R.drawable.placeholder).fit().into(mViewHolder.imgPostImage);
                            } else {
                                mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
                            }
                        }
                    } else {

                        mViewHolder.txtShare.setVisibility(View.VISIBLE);

                        mViewHolder.imgExclusiveIcon.setVisibility(View.GONE);
                        mViewHolder.lnrExclusive.setVisibility(View.GONE);
                        mViewHolder.imgVideoImage.setVisibility(View.GONE);
                        mViewHolder.txtPrice.setVisibility(View.GONE);

                        // The same thumbnail rule as the exclusive branch applies. When the image
                        // list is empty, the placeholder set before the switch stays in place.
                        if (mPostList.get(position).getPostImage().size() > 0) {
                            if (!Utils.isEmptyString(mPostList.get(position).getPostImage().get(0).getThumbImage())) {

                                Picasso.with(mContext).load(mPostList.get(position).getPostImage().get(0).getThumbImage()).placeholder(R.drawable.placeholder).fit().into(mViewHolder.imgPostImage);
                            } else {
                                mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
                            }
                        }

                        mViewHolder.txtShare.setEnabled(true);
                        mViewHolder.txtLike.setEnabled(true);
                        mViewHolder.imgFlag.setEnabled(true);
                        mViewHolder.txtCommentsCount.setEnabled(true);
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
                    }else{
                        mViewHolder.txtTime.setText("");
                    }

                    break;
                case 3: // VIDEO

                    // imgPostImage is set visible here because it doubles as the video thumbnail.
                    mViewHolder.txtTitle.setVisibility(View.VISIBLE);
                    mViewHolder.frmPost.setVisibility(View.VISIBLE);

                    mViewHolder.rlStatusTime.setVisibility(View.GONE);
                    mViewHolder.rlTime.setVisibility(View.VISIBLE);
                    mViewHolder.frmStatus.setVisibility(View.GONE);
                    mViewHolder.imgPostImage.setVisibility(View.VISIBLE);

                    mViewHolder.txtDesc.setVisibility(View.VISIBLE);

                    if (mPostList.get(position).getIsExclusive() == 1) {

                        mViewHolder.txtPrice.setText(mContext.getString(R.string.currency_symbol) + String.valueOf(mPostList.get(position).getPrice()));
                        mViewHolder.txtPrice.setVisibility(View.VISIBLE);
                        mViewHolder.imgExclusiveIcon.setVisibility(View.VISIBLE);

                        if (mPostList.get(position).getIsPurchased() == 1) {

                            mViewHolder.txtShare.setEnabled(true);
                            mViewHolder.txtLike.setEnabled(true);
                            mViewHolder.imgFlag.setEnabled(true);

                            // The play overlay is shown only when the exclusive video has been
                            // purchased. Its click handler checks the same condition again before
                            // calling onPlayVideo.
                            mViewHolder.imgVideoImage.setVisibility(View.VISIBLE);
                            mViewHolder.lnrExclusive.setVisibility(View.GONE);
                        } else {

                            mViewHolder.txtShare.setEnabled(false);
                            mViewHolder.txtLike.setEnabled(false);
                            mViewHolder.imgFlag.setEnabled(false);

                            mViewHolder.lnrExclusive.setVisibility(View.VISIBLE);
                            mViewHolder.imgVideoImage.setVisibility(View.GONE);
                        }

                        if (mPostList.get(position).getEnableSharing() == 1) {
                            mViewHolder.txtShare.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.txtShare.setVisibility(View.GONE);
                        }

                        // Exclusive videos show their thumbnail even when not purchased; only the
                        // play overlay and actions are locked.
                        if (!Utils.isEmptyString(mPostList.get(position).getVideoThumbImage())) {
                            Picasso.with(mContext).load(mPostList.get(position).getVideoThumbImage()).fit().placeholder(R.drawable.placeholder).into(mViewHolder.imgPostImage);
                        } else {
                            mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
                        }
                    } else {
                        mViewHolder.txtShare.setVisibility(View.VISIBLE);
                        mViewHolder.imgVideoImage.setVisibility(View.VISIBLE);

                        mViewHolder.imgExclusiveIcon.setVisibility(View.GONE);
                        mViewHolder.lnrExclusive.setVisibility(View.GONE);
                        mViewHolder.txtPrice.setVisibility(View.GONE);

                        if (!Utils.isEmptyString(mPostList.get(position).getVideoThumbImage())) {
                            Picasso.with(mContext).load(mPostList.get(position).getVideoThumbImage()).fit().placeholder(R.drawable.placeholder).into(mViewHolder.imgPostImage);
                        } else {
                            mViewHolder.imgPostImage.setImageResource(R.drawable.placeholder);
                        }

                        mViewHolder.txtShare.setEnabled(true);
                        mViewHolder.txtLike.setEnabled(true);
                        mViewHolder.imgFlag.setEnabled(true);
                        mViewHolder.txtCommentsCount.setEnabled(true);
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
        }else{
            // Advertisement rows hide the whole post block. The image and title are set only when
            // the model supplies them.
            mViewHolder.lnrPost.setVisibility(View.GONE);
            mViewHolder.lnrAdd.setVisibility(View.VISIBLE);
            if (!Utils.isEmptyString(mPostList.get(position).getThumbImage())) {
                Picasso.with(mContext).load(mPostList.get(position).getThumbImage()).placeholder(R.drawable.placeholder).into(mViewHolder.imgAdd);
            }
            if (!Utils.isEmptyString(data.getMediaTitle())) {
                mViewHolder.txtAddTitle.setText(data.getMediaTitle());
            }
        }

        // A like activity id above zero shows the pressed icon. updateLikesCount stores its isLike
        // argument in this field, so passing 1 shows the pressed icon and 0 shows the normal one.
        if (data.getPostLikeActivityID() > 0) {
            mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
        } else {
            mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
        }

        // Works the same way as the like icon, using the flag activity id that updateFlag sets.
        if (data.getPostFlagActivityID() > 0) {
            mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_pressed);
        } else {
            mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_normal);
        }

        // Counts are shown as plain numbers, e.g. 12 likes shows "12".
        mViewHolder.txtLike.setText(String.valueOf(data.getTotalLikes()));
        mViewHolder.txtShare.setText(String.valueOf(data.getTotalShares()));
        mViewHolder.txtCommentsCount.setText(String.valueOf(data.getTotalComments()));
        // A new listener is attached on every bind. Because it reads the position from the view
        // tag and not from the captured position, it stays correct after recycling.
        mViewHolder.txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer set in this method, so this cast unboxes it.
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
                // The check below reads the current list entry at click time, so a purchase
                // recorded in the model after binding is honored.
                int pos = (int) v.getTag();
                if (mListener != null) {
                    // Only non-exclusive or purchased posts reach onPlayVideo.
                    if (mPostList.get(pos).getIsExclusive() == 0 || mPostList.get(pos).getIsPurchased() == 1) {
                        mListener.onPlayVideo(pos);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The position must be a valid index into the shared list. The model is changed in place, and
     * notifyDataSetChanged makes visible rows bind again with the new count.
     */
    public void updateCommentCount(int position, int newValue) {
        mPostList.get(position).setTotalComments(newValue);
        notifyDataSetChanged();
    }

    /**
     * isLike is written into the like activity id, which getView compares against zero to choose
     * the like icon.
     */
    public void updateLikesCount(int position, int newValue, int isLike) {
        mPostList.get(position).setTotalLikes(newValue);
        mPostList.get(position).setPostLikeActivityID(isLike);
        notifyDataSetChanged();
    }
    /**
     * Like updateLikesCount, a value above zero makes getView show the pressed report icon.
     */
    public void updateFlag(int position, int newValue) {
        mPostList.get(position).setPostFlagActivityID(newValue);
        notifyDataSetChanged();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its fields are filled once when a row
     * is inflated and reused on every later bind of that row.
     */
    public static class ViewHolder {
        TextView txtTitle, txtDesc, txtTime, txtStatus, txtStatusTime, txtStatusPrice;
        TextView txtLike, txtCommentsCount, txtShare, txtPrice;
        ImageView imgVideoImage,imgExclusiveIcon, imgStatusExclusiveIcon, imgFlag, imgPostImage, imgAdd;
        FrameLayout frmPost, frmStatus;
        RelativeLayout rlTime, rlStatusTime;
        LinearLayout lnrExclusive, lnrExclusiveStatus, lnrVideo, lnrPost, lnrAdd;

        TextView txtAddTitle;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp as UTC. It then formats both the parsed time and
     * the current time as day, month and year in the device time zone and parses those strings
     * back. This cuts each one to local midnight, so the comparison tests for the same local
     * calendar day. For example, a post at 23:30 UTC, viewed in a zone two hours ahead, falls on
     * the next local day.
     */
    public String getDate(String dateString) {
        String dateVal = "";
        try {
            // Locale.US keeps the parse pattern's digits and fields fixed whatever the device
            // language is.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // Stored timestamps are read as UTC. The later formatters use the default zone, which
            // moves the display into local time.
            sdf.setTimeZone(tz);// set time zone.

            Date mydate = sdf.parse(dateString);

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());

            String Converteddate = sdf1.format(mydate);

            // Parsing the day-only string back gives midnight of that local day, so the time of
            // day drops out of the comparison.
            Date date1 = sdf1.parse(Converteddate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());

            Date currentdate = new Date();
            String currentdate1 = sdf2.format(currentdate);

            Date date2 = sdf2.parse(currentdate1);

            // compareTo returns 0 only when both values are the same local midnight, which means
            // the post is from today.
            if (date1.compareTo(date2) == 0) {//means current date

                // The time pattern comes from a string resource, and the "today" resource text is
                // put before the formatted time.
                SimpleDateFormat sdf3 = new SimpleDateFormat(
                        mContext.getString(R.string.time_format), Locale.getDefault());
                dateVal = mContext.getResources().getString(R.string.today) + " " + sdf3.format(mydate);
            } else {

                // Posts from other days use the date-and-time pattern resource, with no "today"
                // prefix.
                SimpleDateFormat sdf3 = new SimpleDateFormat(
                        mContext.getString(R.string.date_format_time), Locale.getDefault());
                dateVal = sdf3.format(mydate);
            }

        } catch (ParseException e) {
            // Only ParseException is caught. In that case dateVal keeps its initial empty string,
            // which the caller shows as a blank time.
            e.printStackTrace();
        }

        return dateVal;
    }

    /**
     * Each callback gets a position in the adapter's list. onLikePost, onFlagPost and onSharePost
     * fire on every tap while the listener is set, while onPlayVideo fires only when the post is
     * not exclusive or has been purchased.
     */
    public interface PostListener {
        void onLikePost(int position);

        void onFlagPost(int position);

        void onSharePost(int position);

        void onPlayVideo(int position);
    }
}
