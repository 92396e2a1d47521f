package com.caldavo.fragments;

import android.widget.BaseAdapter;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.adapter.ExclusivePostListAdapter;
import com.caldavo.model.PostListModel;

import java.util.ArrayList;

/**
 * The exclusive feed: the home feed's rows and actions over user/postlist with IsExclusive 1,
 * kept in MainActivity.mExclusivePostList; details open with from EXCLUSIVE. A locked post is
 * bought in its details.
 */
public class ExclusiveFragment extends HomeFragment implements ExclusivePostListAdapter.PostListener {

    public static final String FROM_EXCLUSIVE = "EXCLUSIVE";

    @Override
    protected ArrayList<PostListModel> getFeed() {
        return MainActivity.mExclusivePostList;
    }

    @Override
    protected int getIsExclusive() {
        return 1;
    }

    @Override
    protected String getFrom() {
        return FROM_EXCLUSIVE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_exclusive;
    }

    @Override
    protected int getTitle() {
        return R.string.menu_exclusive;
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<PostListModel> posts) {
        return new ExclusivePostListAdapter(getActivity(), posts, this);
    }

    @Override
    protected void updateLikesCount(int position, int newValue, int isLike) {
        ((ExclusivePostListAdapter) getAdapter()).updateLikesCount(position, newValue, isLike);
    }

    @Override
    protected void updateFlag(int position, int newValue) {
        ((ExclusivePostListAdapter) getAdapter()).updateFlag(position, newValue);
    }

    @Override
    protected void updateCommentCount(int position, int newValue) {
        ((ExclusivePostListAdapter) getAdapter()).updateCommentCount(position, newValue);
    }
}
