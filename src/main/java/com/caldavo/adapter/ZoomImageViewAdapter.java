/*
 * Pages through full-size images in a ViewPager, with a TouchImageView on each page loaded by
 * Picasso. The from string chooses which of two lists backs the pager: "STICKERS" (ignoring case)
 * selects the sticker list, and any other value selects the artist image list. Count, titles and
 * images all follow that same choice, so only the chosen list is read. Each inflated page view is
 * also the key object, which isViewFromObject compares by identity and destroyItem removes.
 */
package com.caldavo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caldavo.R;
import com.caldavo.model.ArtistImageModel;
import com.caldavo.model.StickersModel;
import com.caldavo.views.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZoomImageViewAdapter extends PagerAdapter {

    private ArrayList<ArtistImageModel> imageModels;
    private ArrayList<StickersModel> stickerImageModels;
    private Context mContext;
    protected LayoutInflater mLayoutInflater;
    private String mFrom;

    public ZoomImageViewAdapter(Context context,
                                ArrayList<ArtistImageModel> models, ArrayList<StickersModel> stickerModels, String from) {
        this.imageModels = models;
        this.stickerImageModels = stickerModels;
        mContext = context;
        this.mFrom = from;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from whichever list mFrom selects, using the same test as getCount.
        return (mFrom.equalsIgnoreCase("STICKERS") ? stickerImageModels.get(position).getTitle() : imageModels.get(position).getTitle());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the context on each call and kept in the protected field.
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater.inflate(R.layout.row_zoomview,
                container, false);

        TouchImageView img = (TouchImageView) itemView.findViewById(R.id.img);
        if (mFrom.equalsIgnoreCase("STICKERS")) {
            Picasso.with(mContext)
                    .load(stickerImageModels.get(position).getStickerImage())
                    .placeholder(R.drawable.exclusive_cover).into(img);
        } else {
            Picasso.with(mContext).load(imageModels.get(position).getImage())
                    .placeholder(R.drawable.exclusive_cover).into(img);
        }

        // PagerAdapter expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the view returned by instantiateItem. The cast requires the root of
        // row_zoomview to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return (mFrom.equalsIgnoreCase("STICKERS") ? stickerImageModels
                .size() : imageModels.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

}
