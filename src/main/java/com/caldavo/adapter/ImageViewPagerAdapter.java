/*
 * Pages through a list of artist images. Each page is inflated from one layout holding an image
 * view and a progress bar. The isCenterCrop flag picks the mode. In cropped mode the page shows
 * the medium image on tablets and the thumbnail on phones, with no spinner. Otherwise the page
 * shows the full image fitted to the page, and the spinner hides once Picasso succeeds or fails.
 * Each page view is itself the key object handed back to the ViewPager.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.caldavo.R;
import com.caldavo.logger.Logger;
import com.caldavo.model.ArtistImageModel;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter {
	private boolean isCenterCrop;
	LayoutInflater mLayoutInflater;
	private Context mContext;
	private ArrayList<ArtistImageModel> imageModels;
	public String mFrom;

	public ImageViewPagerAdapter(Context mContext, ArrayList<ArtistImageModel> models, String mFrom, boolean isCenterCrop) {
		this.imageModels = models;
		this.mFrom = mFrom;
		this.mContext = mContext;
		this.isCenterCrop = isCenterCrop;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return imageModels.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return imageModels.get(position).getTitle();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the whole match test.
		return view == object;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = mLayoutInflater.inflate(R.layout.row_postdetail_pager,
				container, false);

		final ImageView thumbImage = (ImageView) itemView.findViewById(R.id.iv);
		thumbImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.image_background));
		final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
		if (isCenterCrop) {
			// Cropped previews show no spinner and rely on the placeholder alone.
			progressBar.setVisibility(View.GONE);
			thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// tablets get the medium image, phones the thumbnail
			if (Utils.isTablet(mContext)) {
				if (!Utils.isEmptyString(imageModels.get(position).getMediumImage())) {
					Picasso.with(mContext).load(imageModels.get(position).getMediumImage())
							.placeholder(R.drawable.placeholder).into(thumbImage);
				} else {
					thumbImage.setImageResource(R.drawable.placeholder);
				}
			} else {
				if (!Utils.isEmptyString(imageModels.get(position).getThumbImage())) {
					Picasso.with(mContext).load(imageModels.get(position).getThumbImage())
							.placeholder(R.drawable.placeholder).into(thumbImage);
				} else {
					thumbImage.setImageResource(R.drawable.placeholder);
				}
			}

		} else {
			progressBar.setVisibility(View.VISIBLE);
			thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (!Utils.isEmptyString(imageModels.get(position).getImage())) {
				Picasso.with(mContext).load(imageModels.get(position).getImage())
						.placeholder(R.drawable.placeholder).into(thumbImage, new Callback() {
					// The spinner is hidden in both callbacks so a failed load does not leave it
					// running.
					@Override
					public void onSuccess() {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						progressBar.setVisibility(View.GONE);
					}
				});
			} else {
				// With no URL there is nothing to wait for, so the spinner goes away at once.
				progressBar.setVisibility(View.GONE);
				thumbImage.setImageResource(R.drawable.placeholder);
			}
		}
		Logger.e("", imageModels.get(position).getImage());

		// The page must be added to the container here; the ViewPager only keeps the returned
		// object.
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root view of row_postdetail_pager to be a FrameLayout.
		container.removeView((FrameLayout) object);
	}
}
