package com.caldavo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.caldavo.R;
import com.caldavo.adapter.CommentListAdapter;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.model.CommentModel;
import com.caldavo.model.CommentResponse;
import com.caldavo.model.PostListModel;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.google.gson.Gson;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;

/**
 * All comments of a post (extra postData), newest first, a page of user/commentlist at a time as
 * the list is scrolled to its end. Adds a text comment, or a sticker picked in
 * StickersListActivity (user/addcomment); likes (user/likecomment) and flags (user/flag) comments.
 * Back returns the post's comment count (PostDetailsActivity.TOTAL_COMMENTS_COUNT).
 */
public class CommentListActivity extends BaseAppCompatActivity implements RequestListener, CommentListAdapter.OnLikeListener {

    public static final String TAG = CommentListActivity.class.getSimpleName();
    public static final String EXTRA_POST = "postData";
    public static final int REQUEST_STICKER = 103;

    private PostListModel mPost;
    private SharedPreferences prefManager;
    private NetworkManager networkManager;
    private ArrayList<CommentModel> mCommentList = new ArrayList<>();
    private CommentListAdapter mAdapter;
    private EditText edtComment;
    private View mNoDataView;
    private int mPageIndex = 0;
    private int mRecordCount = 0;
    private int reqIdCommentList = -1, reqIdAddComment = -1;
    private SparseIntArray mLikeRequests = new SparseIntArray();
    private SparseIntArray mFlagRequests = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        initActionBar(getString(R.string.comments));
        prefManager = PrefManager.getInstance(this).getPrefs();
        networkManager = NetworkManager.getInstance();
        mPost = getIntent().getParcelableExtra(EXTRA_POST);
        mRecordCount = mPost.getTotalComments();
        edtComment = (EditText) findViewById(R.id.edtComment);
        mNoDataView = findViewById(R.id.txtNodatafound);
        ListView listView = (ListView) findViewById(R.id.lstComments);
        mAdapter = new CommentListAdapter(this, mCommentList, prefManager.getInt("user_id", 0), this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && reqIdCommentList == -1 && mCommentList.size() < mRecordCount) {
                    requestPage(mPageIndex + 1);
                }
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = edtComment.getText().toString().trim();
                if (!Utils.isEmptyString(comment) && PostActions.checkLogin(CommentListActivity.this)) {
                    addComment(comment, 0);
                }
            }
        });
        findViewById(R.id.btnSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostActions.checkLogin(CommentListActivity.this)) {
                    startActivityForResult(new Intent(CommentListActivity.this, StickersListActivity.class), REQUEST_STICKER);
                }
            }
        });
        networkManager.addListener(this);
        requestPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkManager.removeListeners(this);
    }

    private void requestPage(int pageIndex) {
        mPageIndex = pageIndex;
        networkManager.isProgressVisible(pageIndex == 0);
        reqIdCommentList = networkManager.addRequest(RequestBuilder.getCommentListRequest(mPost.getPostID(),
                PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), PostActions.USER_TYPE, pageIndex,
                prefManager.getString("language_param", "english")), this, TAG, RequestMethod.POST,
                RequestBuilder.METHOD_COMMENTLIST);
    }

    /**
     * Sends a comment: text (escaped as the lists unescape it) or a sticker with no text.
     */
    private void addComment(String comment, int stickerId) {
        networkManager.isProgressVisible(true);
        reqIdAddComment = networkManager.addRequest(RequestBuilder.addCommentRequest(mPost.getPostID(),
                PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), PostActions.ACTIVITY_COMMENT,
                PostActions.REF_POST, mPost.getPostID(), StringEscapeUtils.escapeJava(comment), 0,
                PostActions.USER_TYPE, stickerId, prefManager.getString("language_param", "english")), this, TAG,
                RequestMethod.POST, RequestBuilder.METHOD_ADD_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STICKER && resultCode == Activity.RESULT_OK && data != null) {
            int stickerId = data.getIntExtra("STICKER_ID", 0);
            if (stickerId > 0) addComment("", stickerId);
        }
    }

    @Override
    public void onCommentLike(int position) {
        if (!PostActions.checkLogin(this)) return;
        networkManager.isProgressVisible(false);
        mLikeRequests.put(PostActions.likeComment(this, TAG, mPost.getPostID(), mCommentList.get(position)), position);
    }

    @Override
    public void onCommentFlag(int position) {
        if (!PostActions.checkLogin(this)) return;
        networkManager.isProgressVisible(false);
        mFlagRequests.put(PostActions.flagComment(this, TAG, mPost.getPostID(), mCommentList.get(position)), position);
    }

    private void showComments() {
        mAdapter.notifyDataSetChanged();
        mNoDataView.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (Utils.isEmptyString(response)) return;
        try {
            if (requestId == reqIdCommentList) {
                reqIdCommentList = -1;
                CommentResponse mResponse = new Gson().fromJson(response, CommentResponse.class);
                if (mResponse != null && mResponse.getStatus() == 1) {
                    mRecordCount = mResponse.getRecordCount();
                    if (mPageIndex == 0) mCommentList.clear();
                    mCommentList.addAll(mResponse.getResult());
                } else {
                    // No more pages.
                    mRecordCount = mCommentList.size();
                }
                showComments();
            } else if (requestId == reqIdAddComment) {
                reqIdAddComment = -1;
                CommentModel comment = PostActions.outcome(response);
                if (comment != null) {
                    edtComment.setText("");
                    mRecordCount = comment.getTotalComments();
                    // The server's pages count newest first, so the list is read again from the
                    // first page, which now starts with the new comment.
                    requestPage(0);
                } else {
                    Utils.showMessageDialog(this, "", PostActions.refusal(response));
                }
            } else if (mLikeRequests.indexOfKey(requestId) >= 0 || mFlagRequests.indexOfKey(requestId) >= 0) {
                boolean like = mLikeRequests.indexOfKey(requestId) >= 0;
                int position = like ? mLikeRequests.get(requestId) : mFlagRequests.get(requestId);
                mLikeRequests.delete(requestId);
                mFlagRequests.delete(requestId);
                CommentModel outcome = PostActions.outcome(response);
                if (outcome == null) {
                    Utils.showMessageDialog(this, "", PostActions.refusal(response));
                } else if (position < mCommentList.size() && like) {
                    mCommentList.get(position).setTotalLikes(outcome.getTotalLikes());
                    mCommentList.get(position).setPostLikeActivityID(outcome.getPostLikeActivityID());
                } else if (position < mCommentList.size()) {
                    mCommentList.get(position).setPostFlagActivityID(outcome.getPostFlagActivityID());
                }
                showComments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestId, String message) {
        if (requestId == reqIdCommentList) reqIdCommentList = -1;
        else if (requestId == reqIdAddComment) reqIdAddComment = -1;
        else if (mLikeRequests.indexOfKey(requestId) < 0 && mFlagRequests.indexOfKey(requestId) < 0) return;
        mLikeRequests.delete(requestId);
        mFlagRequests.delete(requestId);
        Utils.showMessageDialog(this, getString(R.string.error), message);
    }

    /**
     * Back gives the post's comment count to the details page.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(PostDetailsActivity.TOTAL_COMMENTS_COUNT, mRecordCount);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
