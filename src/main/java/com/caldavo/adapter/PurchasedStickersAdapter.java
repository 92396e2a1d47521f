/*
 * Shows a list of stickers in a RecyclerView. Each row has an image, a title, a description and a
 * price/buy/save area whose layout depends on a mode flag passed to the constructor. Images load
 * through Picasso: the medium variant on tablets and the thumbnail otherwise. Tapping the image
 * opens ViewImageActivity with the whole list and the tapped position. Buy and save taps go
 * through the ViewHolder to the OnItemClickListner, together with the holder's current layout
 * position.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.ViewImageActivity;
import com.caldavo.model.StickersModel;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PurchasedStickersAdapter extends
		RecyclerView.Adapter<PurchasedStickersAdapter.ViewHolder> {

	private ArrayList<StickersModel> mDataset;
	private OnItemClickListner mItemClickListner;
	private Context mContext;
	/**
	 * Picks the row's price area in onBindViewHolder. A value of 1 shows "free" with a buy button
	 * or a save image, depending on login. A value of 2 shows the item's cost with a buy button. A
	 * value of 3 shows only the save image. Any other value changes none of these views, so they
	 * keep their inflated or previously bound state.
	 */
	private int isStickerFlag;

	// Provide a suitable constructor (depends on the kind of dataset)
	public PurchasedStickersAdapter(ArrayList<StickersModel> mDataset,
			OnItemClickListner onItemClickListener, int isStickerFlag) {
		this.mDataset = mDataset;
		this.mItemClickListner = onItemClickListener;
		this.isStickerFlag = isStickerFlag;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Kept for onBindViewHolder and the image click handler, which have no parent to read it
		// from. It is set here because the RecyclerView only binds holders that this method
		// created.
		mContext = parent.getContext();
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_stickerslist, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// The emptiness test is on the full sticker image, but the URL actually loaded is the
		// medium or thumb variant. For example, an item with an empty full image but a valid
		// thumbnail still shows the placeholder.
		if (!Utils.isEmptyString(mDataset.get(position).getStickerImage())) {
			if (Utils.isTablet(mContext)) {
				Picasso.with(mContext)
						.load(mDataset.get(position).getStickerMediumImage())
						.placeholder(R.drawable.album_photo_holder)
						.into(holder.imgSticker);
			} else {
				Picasso.with(mContext)
						.load(mDataset.get(position).getStickerThumbImage())
						.placeholder(R.drawable.album_photo_holder)
						.into(holder.imgSticker);
			}
		} else {
			// Holders are recycled, so a load started for a previous item could finish later and
			// overwrite the placeholder. Cancelling it first prevents that.
			Picasso.with(mContext).cancelRequest(holder.imgSticker);
			holder.imgSticker.setImageResource(R.drawable.album_photo_holder);
		}

		// Setting empty text explicitly keeps a recycled row from showing the previous item's
		// title; the same applies to the description below.
		if (!Utils.isEmptyString(mDataset.get(position).getTitle())) {
			holder.txtTitle.setText(mDataset.get(position).getTitle());
		} else {
			holder.txtTitle.setText("");
		}
		if (!Utils.isEmptyString(mDataset.get(position).getDescription()))
			holder.txtDesc.setText(mDataset.get(position).getDescription());
		else
			holder.txtDesc.setText("");

		if (isStickerFlag == 1) {
			if (PrefManager.getInstance(mContext).getPrefs()
					.getBoolean("isLogin", false)) {
				holder.imgSave.setVisibility(View.GONE);
				holder.btnBuy.setVisibility(View.VISIBLE);
				holder.txtPrice.setText(R.string.free);
			} else {
				holder.txtPrice.setVisibility(View.GONE);
				holder.imgSave.setVisibility(View.VISIBLE);
				holder.btnBuy.setVisibility(View.GONE);
			}

		}
		if (isStickerFlag == 2) {
			// The cost is displayed as the raw string from the model, with no formatting.
			if (!Utils.isEmptyString(mDataset.get(position).getCost())) {
				holder.txtPrice.setText(mDataset.get(position).getCost());
			} else {
				holder.txtPrice.setText("");
			}
			holder.imgSave.setVisibility(View.GONE);
			holder.btnBuy.setVisibility(View.VISIBLE);
			holder.btnBuy.setText(R.string.buy);

		}
		if (isStickerFlag == 3) {
			holder.txtPrice.setVisibility(View.GONE);
			holder.btnBuy.setVisibility(View.GONE);
			holder.imgSave.setVisibility(View.VISIBLE);
			// The icon is set again on every bind, so a recycled row always shows the normal save
			// image in this mode.
			holder.imgSave.setImageResource(R.drawable.btn_save_normal);
		}

		holder.imgSticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewImageActivity.class);
				// Uses the position captured at bind time. The "STICKERS" value passed under
				// "FROM" is the same tag that ZoomImageViewAdapter compares against to choose the
				// sticker list.
				intent.putExtra("POSITION", position);
				intent.putExtra("FROM", "STICKERS");
				intent.putParcelableArrayListExtra("IMAGES", mDataset);
				mContext.startActivity(intent);
			}
		});

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		ImageView imgSticker;
		TextView txtTitle;
		TextView txtDesc;
		TextView txtPrice;
		LinearLayout lnrPrice;
		Button btnBuy;
		ImageView imgSave;

		public ViewHolder(View v) {
			super(v);

			// INITIALIZE WIDGETS
			imgSticker = (ImageView) v.findViewById(R.id.imgSticker);

			txtTitle = (TextView) v.findViewById(R.id.txtTitle);

			txtDesc = (TextView) v.findViewById(R.id.txtDesc);

			txtPrice = (TextView) v.findViewById(R.id.txtPrice);

			lnrPrice = (LinearLayout) v.findViewById(R.id.lnrPrice);

			btnBuy = (Button) v.findViewById(R.id.btnBuy);

			imgSave = (ImageView) v.findViewById(R.id.imgSave);

			// Both the buy button and the save image route to this holder's onClick, which tells
			// them apart by view id.
			btnBuy.setOnClickListener(this);
			imgSave.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBuy:
				if (mItemClickListner != null) {
					// getLayoutPosition is read at click time, so the listener receives the row's
					// current position rather than the one it was bound with.
					mItemClickListner.onBuy(getLayoutPosition());
				}
				break;
			case R.id.imgSave:
				if (mItemClickListner != null) {
					mItemClickListner.onSave(getLayoutPosition());
				}
				break;
			}
		}
	}

	/**
	 * Callback for row actions. Each method receives the adapter position of the tapped row.
	 */
	public interface OnItemClickListner {
		void onBuy(int position);

		void onSave(int position);
	}
}
