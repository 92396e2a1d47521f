/*
 * Shows posts in a swipeable pager that starts at the position passed in the intent, and returns
 * the last viewed position when the user goes back. The posts are not passed in the intent. The
 * list is a static list on MainActivity: the exclusive list when the from extra equals
 * ExclusiveFragment.FROM_EXCLUSIVE, and the main list otherwise. That same list is handed to the
 * pager adapter. The post type of the current page picks the action bar title, both at start and
 * on every page change. While the screen is resumed, a local broadcast receiver shows a dialog for
 * global push messages.
 */
package com.caldavo.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldavo.R;
import com.caldavo.adapter.PostDetailsPagerAdapter;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.fragments.ExclusiveFragment;
import com.caldavo.logger.Logger;
import com.caldavo.model.PostListModel;
import com.caldavo.services.GcmPushReceiver;
import com.caldavo.utils.Utils;

import java.util.ArrayList;

public class PostDetailsActivity extends BaseAppCompatActivity
{
	public static final String TAG = PostDetailsActivity.class.getSimpleName();
	/**
	 * Intent extra keys; only EXTRA_POSITION and FROM are read here, and EXTRA_POSITION is also
	 * written into the result on back.
	 */
	public static final String EXTRA_POSITION = "position";
	public static final String FROM = "from";
	public static final String isFLAG = "isFlag";
	public static final String isLike = "isLike";
	public static final String TOTAL_COMMENTS_COUNT = "totalComments";

	public ViewPager mViewPager;
	public PostDetailsPagerAdapter mAdapter;
	private ArrayList<PostListModel> mPostList = new ArrayList<>();
	/**
	 * Index of the post on screen; it starts from the intent extra and follows page changes.
	 */
	private int mPostPosition;
	private String mFrom;

	/**
	 * This method is called when the activity is created.
	 * This method sets the layout and initializes the views.
	 *
	 * @param savedInstanceState
	 *      If the activity is being re-initialized after
	 *      previously being shut down then this Bundle contains the data it most
	 *      recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postdetails);
		initView();
	}

	/**
	 * This method will Initialize the Views.
	 */
	private void initView()
	{
		
		// Track Adjust Event
		
		AdjustEvent adjustEvent = new AdjustEvent("3qylpx");
		// Tracked once per creation, before the extras are read.
		adjustEvent.addCallbackParameter("DeviceType", "Android");
		Adjust.trackEvent(adjustEvent);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Without extras, the position stays 0 and mFrom stays null, which selects the main
			// post list.
			mPostPosition = bundle.getInt(EXTRA_POSITION);
			mFrom = bundle.getString(FROM);
		}

		// Set Postlist according to from parameter
		if (mFrom != null && mFrom.equals(ExclusiveFragment.FROM_EXCLUSIVE))
		{
			// The field holds the static list reference itself, so this screen and the adapter
			// work on the same list object MainActivity holds.
			mPostList = MainActivity.mExclusivePostList;
		}
		else
		{
			mPostList = MainActivity.mPostList;
		}

		// Check if post list size is greater than 0 then set ActionBar title
		if (mPostList.size() > 0)
		{
			// Types 1, 2 and 3 pick the status, image and video titles, and any other type is
			// titled as sponsored. An empty list skips initActionBar entirely.
			if (mPostList.get(mPostPosition).getPostType() == 1)
			{
				initActionBar(getString(R.string.status));
			}
			else if (mPostList.get(mPostPosition).getPostType() == 2)
			{
				initActionBar(getString(R.string.image_details));
			}
			else if (mPostList.get(mPostPosition).getPostType() == 3)
			{
				initActionBar(getString(R.string.video_details));
			}
			else
			{
				initActionBar(getString(R.string.sponsered));
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.detailsPager);
		// Set Adapter
		mAdapter = new PostDetailsPagerAdapter(getSupportFragmentManager(), mPostList, mFrom);
		mViewPager.setAdapter(mAdapter);
		// Moves to the requested post only after the adapter is set, so the page exists when it is
		// selected.
		mViewPager.setCurrentItem(mPostPosition, true);

		// Add onChange Listener for viewpager view
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// do nothing
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// do nothing

			}

			@Override
			public void onPageSelected(int position)
			{
				// Stored so that onBackPressed reports the page the user ended on.
				mPostPosition = position; // Store current possition of post.

				// Set ActionBar Tilte according type of post selected like use has text,image and video
				if (mPostList.get(mPostPosition).getPostType() == 1)
				{
					// Later title changes go through setTitle rather than initActionBar.
					setTitle(getString(R.string.status));
				}
				else if (mPostList.get(mPostPosition).getPostType() == 2)
				{
					setTitle(getString(R.string.image_details));
				}
				else if (mPostList.get(mPostPosition).getPostType() == 3)
				{
					setTitle(getString(R.string.video_details));
				}
				else
				{
					setTitle(getString(R.string.sponsered));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Call onActivityResult method of every fragment
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * This method is onBackPressed.
	 */
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity, so the caller gets
		// the final position; for example, opening post 2 and swiping to post 5 returns 5.
		Intent intent = new Intent(); // Call intent and set position value of current post
		intent.putExtra(EXTRA_POSITION, mPostPosition);
		setResult(RESULT_OK,  intent);
		super.onBackPressed();
	}

	/**
	 * This method is used receive the GCM Broadcast.
	 */
	private BroadcastReceiver gcmPushReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String str_message = intent.getStringExtra("message");
				String str_title = intent.getStringExtra("title");
				String NotificationType = intent.getStringExtra("NotificationType");
				// Only the global notification type shows a dialog; other types are ignored, and
				// any exception is logged.
				if (NotificationType.equalsIgnoreCase("global"))
				{
					displayPushMessage(str_title, str_message);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.e(TAG, "BroadcastReceiver : " + e.toString());
			}
		}
	};

	/**
	 * Register the BroadcastReceiver with the app's LocalBroadcastManager
	 * Add Intent Action Filter in IntentFiler
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GcmPushReceiver.ACTION_GCM_PUSH);
		// Registered in onResume and removed in onPause, so push dialogs appear only while this
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(gcmPushReceiver, filter);
	}

	/**
	 * Unregister the BroadcastReceiver registered in onResume()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmPushReceiver);
	}

	/**
	 * This method is used for display Notification Message I Dialog Using Title & Message.
	 *
	 * @param title
	 *      This parameter will set title of AlertDialog.
	 * @param message
	 *      This parameter will set message in AlertDialog.
	 */
	private void displayPushMessage(String title, String message)
	{
		// An empty message shows nothing, while the title is passed through as given, even if it
		// is null or empty.
		if (!Utils.isEmptyString(message))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
}
