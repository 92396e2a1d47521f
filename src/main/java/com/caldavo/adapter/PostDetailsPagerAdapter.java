package com.caldavo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caldavo.fragments.PostDetailsFragment;
import com.caldavo.model.PostListModel;

import java.util.ArrayList;

/**
 * This adapter is used to set data of Post detail page
 *
 */
public class PostDetailsPagerAdapter extends FragmentStatePagerAdapter{
	/**
	 * The list is held by reference, so changes made by the caller show up in getCount once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<PostListModel> mPostList; // Data list of post
	private String mFrom; // Source Screen from which this Screen is open

	/**
	 *
	 * @param fm Reference of FragmentManager
	 * @param postList Reference of data list
	 * @param from Source Screen from which this Screen is open
	 */
	public PostDetailsPagerAdapter(FragmentManager fm, ArrayList<PostListModel> postList, String from) {
		super(fm);
		mPostList = postList;
		mFrom = from;
	}

	@Override
	public int getCount() {
		return mPostList.size();
	}
	
	/**
	 * Builds a fresh fragment per page and passes its arguments in a Bundle, so the pager can
	 * recreate the page after its state is saved.
	 */
	@Override
	public Fragment getItem(int position) {

		Bundle bundle = new Bundle();

		bundle.putParcelable("postData", mPostList.get(position));
		bundle.putInt("postPosition", position);
		bundle.putString("from", mFrom);
		PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
		postDetailsFragment.setArguments(bundle);

		return postDetailsFragment;
	}

}
