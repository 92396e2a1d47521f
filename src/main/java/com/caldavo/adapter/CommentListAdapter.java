/*
 * Binds a list of comment models to reusable list rows, showing avatar, author name, comment text,
 * an optional sticker, the like count and like state, and a flag control. getView recycles rows
 * through a ViewHolder stored as the row's tag, and sets text, images and visibility on each bind
 * so a reused row shows the new comment. Taps on like or flag read the row position from the
 * tapped view's tag and hand it to the listener given at construction. getDate turns a stored UTC
 * timestamp into a local "today" label or a full date label for the time field.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.model.CommentModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is stored by reference, not copied, and getCount and getView read it on
     * every call.
     */
    private ArrayList<CommentModel> mCommentList;
    private Context mContext;
    /**
     * Compared with each comment's user ID to decide whether the flag control is shown; the
     * default of 0 is replaced by the constructor argument.
     */
    private int UserId = 0;

    private OnLikeListener mListener;

    /**
     * Both callbacks receive the adapter position of the tapped row; the adapter itself changes no
     * like or flag state.
     */
    public interface OnLikeListener {
        void onCommentLike(int position);

        void onCommentFlag(int position);
    }


    public CommentListAdapter(Context mContext, ArrayList<CommentModel> mCommentList, int userId, OnLikeListener listener) {
        this.mCommentList = mCommentList;
        this.mContext = mContext;
        this.UserId = userId;
        this.mListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // Inflation and the findViewById lookups run only for a new row; recycled rows take their
        // holder from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_commentslist, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.imgProfileThumb = (ImageView) convertView.findViewById(R.id.imgProfile);
            mViewHolder.txtMemberName = (TextView) convertView.findViewById(R.id.txtName);
            mViewHolder.txtComment = (TextView) convertView.findViewById(R.id.txtDesc);
            mViewHolder.txtLike = (TextView) convertView.findViewById(R.id.txtLike);
            mViewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            mViewHolder.imgFlag = (ImageView) convertView.findViewById(R.id.imgFlag);
            mViewHolder.imgSticker = (ImageView) convertView.findViewById(R.id.imgSticker);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Row position is kept on the clickable views for the listeners
        mViewHolder.txtLike.setTag(position);
        mViewHolder.imgFlag.setTag(position);

        if (!Utils.isEmptyString(mCommentList.get(position).getProfileThumb()))
            Picasso.with(mContext).load(mCommentList.get(position).getProfileThumb()).placeholder(R.drawable.photo_placeholder).into(mViewHolder.imgProfileThumb);
        else {
            // Cancelling the pending load keeps an earlier request for a recycled row from
            // replacing the placeholder once it finishes.
            Picasso.with(mContext).cancelRequest(mViewHolder.imgProfileThumb);
            mViewHolder.imgProfileThumb.setImageResource(R.drawable.photo_placeholder);
        }

        if (!Utils.isEmptyString(mCommentList.get(position).getCommentedDate()))
            mViewHolder.txtTime.setText(  getDate(mCommentList.get(position).getCommentedDate()));
        else
            mViewHolder.txtTime.setText("");

        if (!Utils.isEmptyString(mCommentList.get(position).getMemberName()))
            mViewHolder.txtMemberName.setText(mCommentList.get(position).getMemberName());
        else
            mViewHolder.txtMemberName.setText("");

        // A sticker ID above zero shows the sticker; tablets load the medium image and phones the
        // thumbnail.
        if (mCommentList.get(position).getStickerID() > 0) {
            mViewHolder.imgSticker.setVisibility(View.VISIBLE);

            if (Utils.isTablet(mContext)) {
                if (!Utils.isEmptyString(mCommentList.get(position).getStickerMediumImage()))
                    Picasso.with(mContext).load(mCommentList.get(position).getStickerMediumImage()).placeholder(R.drawable.album_photo_holder).into(mViewHolder.imgSticker);

            } else {
                if (!Utils.isEmptyString(mCommentList.get(position).getStickerThumbImage()))
                    Picasso.with(mContext).load(mCommentList.get(position).getStickerThumbImage()).placeholder(R.drawable.album_photo_holder).into(mViewHolder.imgSticker);

            }
        } else {
            // GONE rather than INVISIBLE, so rows without a sticker take up no space for it.
            mViewHolder.imgSticker.setVisibility(View.GONE);
        }

        // unescapeJava turns stored escape sequences such as a backslash followed by n into real
        // characters before display.
        if (!Utils.isEmptyString(mCommentList.get(position).getComment()))
            mViewHolder.txtComment.setText(StringEscapeUtils.unescapeJava( mCommentList.get(position).getComment()));
        else
            mViewHolder.txtComment.setText("");

        // A positive like-activity ID marks the comment as liked, which selects the pressed icon.
        if (mCommentList.get(position).getPostLikeActivityID() > 0)
            mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
        else
            mViewHolder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);

        // Users cannot flag their own comments
        if(mCommentList.get(position).getUserID() == UserId){
            mViewHolder.imgFlag.setVisibility(View.GONE);
        }else {
            mViewHolder.imgFlag.setVisibility(View.VISIBLE);
            if (mCommentList.get(position).getPostFlagActivityID() > 0)
                mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_pressed);
            else
                mViewHolder.imgFlag.setImageResource(R.drawable.ic_report_normal);
        }


        mViewHolder.txtLike.setText(String.valueOf(mCommentList.get(position).getTotalLikes()));

        // Listeners are set again on each bind and read the position from the view's tag, so a
        // recycled row reports its current position.
        mViewHolder.imgFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();

                if (mListener != null)
                    mListener.onCommentFlag(pos);
            }
        });

        mViewHolder.txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();

                if (mListener != null)
                    mListener.onCommentLike(pos);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up only once per inflated row.
     */
    public static class ViewHolder {
        ImageView imgProfileThumb, imgFlag;
        ImageView imgSticker;
        TextView txtMemberName, txtComment;
        TextView txtLike, txtTime;
    }

    // Formats a UTC "yyyy-MM-dd HH:mm:ss" timestamp as "today + time" or as a full date and time
    public String getDate(String datestring) {
        String finaldate = "";
        try {

            // The stored value is read as UTC; input that does not match this pattern throws
            // ParseException and yields an empty label.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tz);
            Date mydate = sdf.parse(datestring);

            // Formatting and reparsing with a day-month-year pattern drops the time of day in the
            // local zone, so two values compare equal only on the same local calendar day.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());
            String Converteddate = sdf1.format(mydate);
            Date date1 = sdf1.parse(Converteddate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MM,yyyy", Locale.getDefault());
            // With today reduced the same way, a comment at 23:30 UTC seen in a zone two hours
            // ahead falls on the next local day, not the UTC day.
            Date currentdate = new Date();
            String currentdate1 = sdf2.format(currentdate);
            Date date2 = sdf2.parse(currentdate1);


            // Equal day values get the localized "today" word plus a time; any other day gets the
            // full date-and-time format from resources.
            if (date1.compareTo(date2) == 0) {
                SimpleDateFormat sdf3 = new SimpleDateFormat(mContext.getString(R.string.time_format), Locale.getDefault());
                finaldate = mContext.getResources().getString(R.string.today) + " " + sdf3.format(mydate);
            } else {
                SimpleDateFormat sdf3 = new SimpleDateFormat(mContext.getString(R.string.date_format_time), Locale.getDefault());
                finaldate = sdf3.format(mydate);
            }
        } catch (ParseException e) {
            // The failure is only printed, and the row shows an empty time.
            finaldate = "";
            e.printStackTrace();
        }

        return finaldate;
    }
}
