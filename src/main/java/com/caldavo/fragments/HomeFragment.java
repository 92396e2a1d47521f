package com.caldavo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.PostDetailsActivity;
import com.caldavo.adapter.PostListAdapter;
import com.caldavo.model.CommentModel;
import com.caldavo.model.PostListModel;
import com.caldavo.model.PostListResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed: the first page stored at login, then the next pages of user/postlist as the list
 * is scrolled to its end. The posts are kept in MainActivity.mPostList for PostDetailsActivity.
 * Rows are liked, flagged, shared and played here; a tap opens the post's details.
 * ExclusiveFragment is the same feed over the exclusive posts.
 */
public class HomeFragment extends Fragment implements RequestListener, PostListAdapter.PostListener {

    public static final String TAG = HomeFragment.class.getSimpleName();
    public static final int REQUEST_POST_DETAILS = 101;
    protected SharedPreferences prefManager;
    private NetworkManager networkManager;
    private BaseAdapter mAdapter;
    private ListView mListView;
    /**
     * The adapter's own copy of MainActivity.mPostList, so that a list cleared elsewhere never
     * changes under the ListView before it is told.
     */
    protected ArrayList<PostListModel> mPosts = new ArrayList<>();
    private View mNoDataView;
    private int mPageIndex = 0;
    private int mRecordCount = 0;
    private int reqIdPostList = -1;
    /**
     * Row actions waiting for their answer: request id to row position.
     */
    private SparseIntArray mLikeRequests = new SparseIntArray();
    private SparseIntArray mFlagRequests = new SparseIntArray();
    private SparseIntArray mShareRequests = new SparseIntArray();

    /**
     * The feed's shared list, its user/postlist filter, its name for PostDetailsActivity, layout,
     * title and adapter: ExclusiveFragment gives its own.
     */
    protected ArrayList<PostListModel> getFeed() {
        return MainActivity.mPostList;
    }

    protected int getIsExclusive() {
        return 0;
    }

    protected String getFrom() {
        return "HOME";
    }

    protected int getLayout() {
        return R.layout.fragment_home;
    }

    protected int getTitle() {
        return R.string.home;
    }

    protected BaseAdapter createAdapter(ArrayList<PostListModel> posts) {
        return new PostListAdapter(getActivity(), posts, this);
    }

    protected BaseAdapter getAdapter() {
        return mAdapter;
    }

    protected void updateLikesCount(int position, int newValue, int isLike) {
        ((PostListAdapter) mAdapter).updateLikesCount(position, newValue, isLike);
    }

    protected void updateFlag(int position, int newValue) {
        ((PostListAdapter) mAdapter).updateFlag(position, newValue);
    }

    protected void updateCommentCount(int position, int newValue) {
        ((PostListAdapter) mAdapter).updateCommentCount(position, newValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();
        mNoDataView = rootView.findViewById(R.id.txtNodatafound);
        ListView listView = (ListView) rootView.findViewById(R.id.lstPostList);
        mListView = listView;
        mAdapter = createAdapter(mPosts);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) loadNextPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetails(position);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getTitle());
        getFeed().clear();
        if (getIsExclusive() == 0 && prefManager.getBoolean("isPost", false)) {
            // A login has just stored the feed's first page.
            List<PostListModel> stored = new Gson().fromJson(prefManager.getString("PostList", "[]"),
                    new TypeToken<List<PostListModel>>() {
                    }.getType());
            prefManager.edit().putBoolean("isPost", false).apply();
            mRecordCount = prefManager.getInt("PostRecordCount", 0);
            if (stored != null) showPosts(stored);
        }
        if (getFeed().isEmpty()) requestPage(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);
    }

    private void loadNextPage() {
        if (reqIdPostList == -1 && getFeed().size() < mRecordCount) requestPage(mPageIndex + 1);
    }

    private void requestPage(int pageIndex) {
        mPageIndex = pageIndex;
        networkManager.isProgressVisible(pageIndex == 0);
        reqIdPostList = networkManager.addRequest(RequestBuilder.getPostListRequest(PostActions.ARTIST_ID,
                prefManager.getInt("user_id", 0), prefManager.getInt("profile_id", 0), getIsExclusive(), pageIndex, PostActions.USER_TYPE,
                prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST,
                RequestBuilder.METHOD_POSTLIST);
    }

    private void showPosts(List<PostListModel> posts) {
        getFeed().addAll(posts);
        mPosts.clear();
        mPosts.addAll(getFeed());
        mAdapter.notifyDataSetChanged();
        mNoDataView.setVisibility(mPosts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the post and its neighbours in PostDetailsActivity, which answers with the position it
     * was left at; the counts it changed are in the shared posts themselves.
     */
    private void openDetails(int position) {
        if (position < 0 || position >= mPosts.size()) return;
        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.EXTRA_POSITION, position);
        intent.putExtra(PostDetailsActivity.FROM, getFrom());
        startActivityForResult(intent, REQUEST_POST_DETAILS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_POST_DETAILS || resultCode != Activity.RESULT_OK || data == null || mAdapter == null)
            return;
        int position = data.getIntExtra(PostDetailsActivity.EXTRA_POSITION, 0);
        if (position < 0 || position >= mPosts.size()) return;
        PostListModel post = mPosts.get(position);
        updateLikesCount(position, post.getTotalLikes(), post.getPostLikeActivityID());
        updateFlag(position, post.getPostFlagActivityID());
        updateCommentCount(position, post.getTotalComments());
        mListView.setSelection(position);
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (getActivity() == null || Utils.isEmptyString(response)) return;
        if (mLikeRequests.indexOfKey(requestId) >= 0 || mFlagRequests.indexOfKey(requestId) >= 0
                || mShareRequests.indexOfKey(requestId) >= 0) {
            onActionAnswer(requestId, response);
            return;
        }
        if (requestId != reqIdPostList) return;
        reqIdPostList = -1;
        try {
            PostListResponse mResponse = new Gson().fromJson(response, PostListResponse.class);
            if (mResponse.getStatus() == 1 && mResponse.getResult() != null) {
                mRecordCount = mResponse.getRecordCount();
                showPosts(mResponse.getResult());
            } else {
                // No more pages.
                mRecordCount = getFeed().size();
                showPosts(new ArrayList<PostListModel>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer of a like, flag or share shows in its row; a refusal is shown as it is.
     */
    private void onActionAnswer(int requestId, String response) {
        int position;
        if ((position = take(mLikeRequests, requestId)) >= 0) {
            CommentModel outcome = PostActions.outcome(response);
            if (outcome != null) updateLikesCount(position, outcome.getTotalLikes(), outcome.getPostLikeActivityID());
        } else if ((position = take(mFlagRequests, requestId)) >= 0) {
            CommentModel outcome = PostActions.outcome(response);
            if (outcome != null) updateFlag(position, outcome.getPostFlagActivityID());
        } else if ((position = take(mShareRequests, requestId)) >= 0) {
            PostListResponse mResponse = new Gson().fromJson(response, PostListResponse.class);
            if (mResponse != null && mResponse.getStatus() == 1 && mResponse.getResult().size() > 0) {
                mPosts.get(position).setTotalShares(mResponse.getResult().get(0).getTotalShares());
                mAdapter.notifyDataSetChanged();
                PostActions.openShareSheet(getActivity(), mPosts.get(position));
                return;
            }
        }
        String refusal = PostActions.refusal(response);
        if (refusal != null) Utils.showMessageDialog(getActivity(), "", refusal);
    }

    /**
     * The row of a waiting action request, removed from the waiting ones; -1 if it is not one.
     */
    private int take(SparseIntArray requests, int requestId) {
        int position = requests.get(requestId, -1);
        requests.delete(requestId);
        return position < mPosts.size() ? position : -1;
    }

    @Override
    public void onError(int requestId, String message) {
        if (getActivity() == null) return;
        if (take(mLikeRequests, requestId) < 0 && take(mFlagRequests, requestId) < 0
                && take(mShareRequests, requestId) < 0) {
            if (requestId != reqIdPostList) return;
            reqIdPostList = -1;
        }
        Utils.showMessageDialog(getActivity(), getString(R.string.error), message);
    }

    @Override
    public void onLikePost(int position) {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        mLikeRequests.put(PostActions.likePost(getActivity(), TAG, mPosts.get(position)), position);
    }

    @Override
    public void onFlagPost(int position) {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        mFlagRequests.put(PostActions.flagPost(getActivity(), TAG, mPosts.get(position)), position);
    }

    @Override
    public void onSharePost(int position) {
        networkManager.isProgressVisible(true);
        mShareRequests.put(PostActions.sharePost(getActivity(), TAG, mPosts.get(position)), position);
    }

    @Override
    public void onPlayVideo(int position) {
        PostActions.playVideo(getActivity(), mPosts.get(position));
    }
}
