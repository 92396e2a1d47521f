/*
 * Shows images full screen, chosen by the "FROM" extra. "ABOUT" loads the single "IMAGE_URL" with
 * Picasso into a TouchImageView and hides the pager. "STICKERS" gives the sticker list to a
 * ZoomImageViewAdapter, and any other value gives it the artist-image list. The pager then opens
 * at the "POSITION" extra.
 */
package com.caldavo.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caldavo.R;
import com.caldavo.adapter.ZoomImageViewAdapter;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.model.ArtistImageModel;
import com.caldavo.model.StickersModel;
import com.caldavo.utils.Utils;
import com.caldavo.views.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ViewImageActivity for showing Image in full layout
 */
public class ViewImageActivity extends BaseAppCompatActivity {
    public ViewPager mViewPager;
    public TouchImageView iv;
    private ArrayList<ArtistImageModel> mImages = new ArrayList<>();
    private ArrayList<StickersModel> mStickerImages;
    private int mPostPosition;
    private String mUrl;
    /**
     * Starts as "", and getString falls back to "" for a missing key, so the equalsIgnoreCase
     * calls below never run on null.
     */
    private String mFrom = "";
    private ZoomImageViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewimage);
        initActionBar(getString(R.string.image_details));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Defaults to 0 when the extra is absent.
            mPostPosition = b.getInt("POSITION");
            mFrom = b.getString("FROM", "");
            if (!Utils.isEmptyString(mFrom)) {
                if (mFrom.equalsIgnoreCase("ABOUT")) {
                    mUrl = b.getString("IMAGE_URL");
                } else if(mFrom.equalsIgnoreCase("STICKERS")){
                    mStickerImages = getIntent().getParcelableArrayListExtra("IMAGES");
                }
                else{
                    mImages = getIntent().getParcelableArrayListExtra("IMAGES");
                }
                }
            }

            mViewPager = (ViewPager) findViewById(R.id.imagePager);
            iv = (TouchImageView) findViewById(R.id.img);
            // On the "ABOUT" path no adapter is made, so mAdapter stays null. The pager, which is
            // hidden here, gets a null adapter.
            if (mFrom.equalsIgnoreCase("ABOUT")) {
                mViewPager.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                Picasso.with(this).load(mUrl).placeholder(R.drawable.exclusive_cover).into(iv);
            }
            else if(mFrom.equalsIgnoreCase("STICKERS")){
                mViewPager.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                // The adapter receives null for whichever list the chosen mode does not use.
                mAdapter = new ZoomImageViewAdapter(this, null, mStickerImages,mFrom);
                }
            else {
                mViewPager.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                mAdapter = new ZoomImageViewAdapter(this, mImages , null,mFrom);
            }
            mViewPager.setAdapter(mAdapter);
            // ViewPager keeps the requested item inside 0 to count - 1. The read-back below stores
            // the page actually shown, so POSITION 7 with three images leaves mPostPosition at 2.
            mViewPager.setCurrentItem(mPostPosition, true);
            mPostPosition = mViewPager.getCurrentItem();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
