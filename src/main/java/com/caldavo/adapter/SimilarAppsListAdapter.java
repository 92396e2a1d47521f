package com.caldavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.model.SimilarAppsListModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for app rows showing an icon and a title. Only the download icon reports clicks, through
 * the listener set with SetOnItemClickListener.
 */
public class SimilarAppsListAdapter extends
		RecyclerView.Adapter<SimilarAppsListAdapter.ViewHolder> {

	private ArrayList<SimilarAppsListModel> mDataset;
	private OnItemClickListner mItemClickListner;
	private Context mContext;

	// Provide a suitable constructor (depends on the kind of dataset)
	public SimilarAppsListAdapter(ArrayList<SimilarAppsListModel> mDataset) {
		this.mDataset = mDataset;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_appslist, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// An empty icon URL sets the placeholder directly, so a recycled row does not keep the
		// previous app's icon.
		if (!Utils.isEmptyString(mDataset.get(position).getAppIcon())) {
			Picasso.with(mContext)
					.load(mDataset.get(position).getAppIcon())
					.placeholder(R.drawable.album_photo_holder)
					.into(holder.imgAppIcon);
		} else {
			holder.imgAppIcon.setImageResource(R.drawable.album_photo_holder);
		}

		if (!Utils.isEmptyString(mDataset.get(position).getAppTitle())) {
			holder.txtTitle.setText(mDataset.get(position).getAppTitle());
		} else {
			holder.txtTitle.setText("");
		}

	}

	// Method for setting item-click callbakcs for our adapter.
	public void SetOnItemClickListener(final OnItemClickListner onItemClickListener) {
		// The listener may be set after construction. Until then it is null and clicks are
		// ignored.
		this.mItemClickListner = onItemClickListener;
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		ImageView imgAppIcon, imgAppUrl;
		TextView txtTitle;

		public ViewHolder(View v) {
			super(v);

			// INITIALIZE WIDGETS
			imgAppIcon = (ImageView) v.findViewById(R.id.imgAppIcon);

			imgAppUrl = (ImageView) v.findViewById(R.id.imgDownload);

			txtTitle = (TextView) v.findViewById(R.id.txtTitle);

			// Only the download icon is wired, so the row, the app icon and the title are not
			// clickable.
			imgAppUrl.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListner != null) {
				mItemClickListner.onItemClick(v, getLayoutPosition());
			}
		}
	}

	public interface OnItemClickListner {
		void onItemClick(View v, int pos);
	}
}
