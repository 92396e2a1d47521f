/*
 * Binds a RecyclerView of music tracks, showing each track's title and album cover. Taps on the
 * listen icon go to a listener set through SetOnItemClickListener. The context Picasso needs is
 * taken from the parent in onCreateViewHolder, which runs before any bind of that holder.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.model.MyMusicModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyMusicListAdapter extends
		RecyclerView.Adapter<MyMusicListAdapter.ViewHolder> {
	private Context mContext;

	private ArrayList<MyMusicModel> mDataset;
	/**
	 * Null until SetOnItemClickListener is called, so taps before then are ignored.
	 */
	private OnListenClickListner mListenClickListner;

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView imgAlbumCover, imgListen;
		TextView txtTrackTitle, txtArtistName, txtTime;

		public ViewHolder(View v) {
			super(v);
			imgAlbumCover = (ImageView) v.findViewById(R.id.imgAlbumCover);
			imgListen = (ImageView) v.findViewById(R.id.imgListen);
			txtTrackTitle = (TextView) v.findViewById(R.id.txtTrackTitle);
			txtArtistName = (TextView) v.findViewById(R.id.txtArtistName);
			txtTime = (TextView) v.findViewById(R.id.txtTime);
			imgListen.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mListenClickListner != null) {
				// getLayoutPosition gives the position the holder currently shows, which can
				// differ from where it was first bound after the list changes.
				mListenClickListner.onListenClick(v, getLayoutPosition());
			}
		}
	}

	public MyMusicListAdapter(ArrayList<MyMusicModel> mDataset) {
		this.mDataset = mDataset;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Saved here because the constructor gets no context and onBindViewHolder needs one for
		// Picasso.
		mContext = parent.getContext();
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_musiclist, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		if (!Utils.isEmptyString(mDataset.get(position).getTrackTitle())) {
			holder.txtTrackTitle.setText(mDataset.get(position).getTrackTitle());
		} else {
			holder.txtTrackTitle.setText("");
		}

		if (!Utils.isEmptyString(mDataset.get(position).getThumbImage())) {
			Picasso.with(mContext).load(mDataset.get(position).getThumbImage())
					.placeholder(R.drawable.album_photo_holder).into(holder.imgAlbumCover);
		} else {
			// Cancelling first stops an earlier load for this recycled holder from replacing the
			// placeholder.
			Picasso.with(mContext).cancelRequest(holder.imgAlbumCover);
			holder.imgAlbumCover.setImageResource(R.drawable.album_photo_holder);
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public void SetOnItemClickListener(final OnListenClickListner mItemClickListner) {
		this.mListenClickListner = mItemClickListner;
	}

	public interface OnListenClickListner {
		void onListenClick(View view, int position);
	}
}
