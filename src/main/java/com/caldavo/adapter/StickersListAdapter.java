/*
 * Supplies sticker thumbnails to an AdapterView through BaseAdapter. Rows are reused through
 * convertView, with a ViewHolder stored in each view's tag so the image view is looked up only
 * once per inflated row. Each row loads its thumbnail with Picasso, or shows a placeholder when
 * the URL is empty. A tap on the image reports the row's position to the listener given at
 * construction.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldavo.R;
import com.caldavo.model.StickersModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickersListAdapter extends BaseAdapter {

	private ArrayList<StickersModel> mDataset;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private OnItemClickListner mItemClickListner;

	public StickersListAdapter(Context mContext,
			ArrayList<StickersModel> mDataset,
			OnItemClickListner mItemClickListner) {
		this.mDataset = mDataset;
		this.mContext = mContext;
		this.mItemClickListner = mItemClickListner;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder is attached as the tag. Otherwise the holder created earlier is read back from
		// the tag.
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.row_stickers, parent,
							false);
			mViewHolder = new ViewHolder();

			mViewHolder.imgSticker = (ImageView) convertView
					.findViewById(R.id.imgSticker);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (!Utils.isEmptyString(mDataset.get(position).getStickerThumbImage())) {
			Picasso.with(mContext)
					.load(mDataset.get(position).getStickerThumbImage())
					.placeholder(R.drawable.album_photo_holder)
					.into(mViewHolder.imgSticker);
		} else {
			// With no thumbnail URL, the placeholder is set directly instead of going through
			// Picasso.
			mViewHolder.imgSticker.setImageResource(R.drawable.album_photo_holder);
		}
		// The listener is replaced on every getView call, so a reused row reports the position it
		// currently shows instead of the one it was first created for.
		mViewHolder.imgSticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemClickListner != null) {
					mItemClickListner.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		ImageView imgSticker;
	}

	public interface OnItemClickListner {
		void onItemClick(int position);
	}
}
