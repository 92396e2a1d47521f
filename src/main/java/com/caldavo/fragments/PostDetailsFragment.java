/*
 * Shows one post inside the details pager and keeps it in step with the server. onCreate chooses
 * which post object to work on, onCreateView builds a ListView whose header holds the post and
 * whose rows are the latest comments, and bindPost redraws the whole header from mPost after every
 * change. Each request sent (comment fetch, like, flag, share, purchase, comment like or flag)
 * stores the id NetworkManager returns. onSuccess and onError compare incoming ids with those
 * fields and the two comment maps to decide which state to update. The fragment listens to
 * NetworkManager only between onStart and onStop.
 */
package com.caldavo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.caldavo.R;
import com.caldavo.activities.CommentListActivity;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.PostDetailsActivity;
import com.caldavo.activities.ViewImageActivity;
import com.caldavo.adapter.CommentListAdapter;
import com.caldavo.adapter.ImageViewPagerAdapter;
import com.caldavo.adapter.PostListAdapter;
import com.caldavo.logger.Logger;
import com.caldavo.model.CommentModel;
import com.caldavo.model.CommentResponse;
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
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One post in PostDetailsActivity's pager (args postData, postPosition, from): its text, images
 * (a tap opens ViewImageActivity) or video, counts, like/flag/share, the latest comments
 * (user/latestcommentlist) and the way to all comments (CommentListActivity). A locked exclusive
 * post shows its price and is bought through the billing library, then user/purchasepost.
 * Changes are made to the feed's own post, so the feed shows them on return.
 */
public class PostDetailsFragment extends Fragment implements RequestListener, CommentListAdapter.OnLikeListener,
        BillingProcessor.IBillingHandler {

    /**
     * Passed as the request tag with every call this fragment sends, and used as the log tag.
     */
    public static final String TAG = PostDetailsFragment.class.getSimpleName();
    /**
     * Request code for CommentListActivity; onActivityResult reads the new comment count only
     * under this code.
     */
    public static final int REQUEST_COMMENTS = 102;

    /**
     * The post shown and changed here. After onCreate it is usually the same object as the feed
     * list's entry, so the setters used below also change what the feed shows.
     */
    private PostListModel mPost;
    /**
     * Index of the post in its feed list, used only to find the feed's own instance.
     */
    private int mPostPosition;
    /**
     * FROM_EXCLUSIVE selects MainActivity.mExclusivePostList; any other value selects
     * MainActivity.mPostList.
     */
    private String mFrom;
    private SharedPreferences prefManager;
    private NetworkManager networkManager;
    /**
     * Created only for a post that is locked at onCreate, so it is null for other posts. It is
     * also set back to null after the server confirms a purchase.
     */
    private BillingProcessor bp;
    /**
     * Set by onBillingInitialized; until then the buy dialog reports billing as unavailable.
     */
    private boolean readyToPurchase = false;
    /**
     * True from a started purchase until the billing library reports back, so onActivityResult
     * passes results to bp only while a purchase is under way.
     */
    private boolean isPurchasing = false;

    private View mHeader;
    private TextView txtTitle, txtTime, txtDesc, txtLike, txtComment, txtShare, txtPrice, txtLatestComments, txtAllComments;
    private ImageView imgFlag, imgPostImage, imgVideoImage;
    private ViewPager mImagePager;
    private ArrayList<CommentModel> mLatestComments = new ArrayList<>();
    private CommentListAdapter mCommentAdapter;

    /**
     * Each holds the last id sent for its kind, or -1 before any is sent. Only reqIdLatestComments
     * goes back to -1 once answered, which is how onStart tells whether a fetch is still running.
     */
    private int reqIdLatestComments = -1, reqIdLike = -1, reqIdFlag = -1, reqIdShare = -1, reqIdPurchase = -1;
    /**
     * Maps a request id to the comment row it was sent for, so several comment likes can be
     * outstanding at once. Each entry is removed when its answer or error arrives.
     */
    private SparseIntArray mCommentLikeRequests = new SparseIntArray();
    private SparseIntArray mCommentFlagRequests = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();
        Bundle args = getArguments();
        // The arguments must hold postData, postPosition and from; without an arguments bundle
        // this line throws.
        mPost = args.getParcelable("postData");
        mPostPosition = args.getInt("postPosition");
        mFrom = args.getString("from");
        // Work on the feed's own post where it is still there.
        ArrayList<PostListModel> feed = ExclusiveFragment.FROM_EXCLUSIVE.equals(mFrom)
                ? MainActivity.mExclusivePostList : MainActivity.mPostList;
        // The feed entry replaces the parcelled copy only when the index is still in range and
        // holds the same post id. For example, if the feed was reloaded and position 3 now holds
        // another post, the parcelled copy is kept and changes made here do not reach the feed.
        if (mPostPosition < feed.size() && feed.get(mPostPosition).getPostID() == mPost.getPostID()) {
            mPost = feed.get(mPostPosition);
        }
        // For posts that are not locked, bp stays null; onDestroy and onActivityResult check for
        // that.
        if (PostActions.isLocked(mPost)) {
            bp = new BillingProcessor(getActivity(), "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a ListView. The post is its non-selectable header and the
        // all-comments link is its footer.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_postdetails, container, false);
        mHeader = inflater.inflate(R.layout.layout_postdetails_header, listView, false);
        txtTitle = (TextView) mHeader.findViewById(R.id.txtTitle);
        txtTime = (TextView) mHeader.findViewById(R.id.txtTime);
        txtDesc = (TextView) mHeader.findViewById(R.id.txtDesc);
        txtLike = (TextView) mHeader.findViewById(R.id.txtLike);
        txtComment = (TextView) mHeader.findViewById(R.id.txtComment);
        txtShare = (TextView) mHeader.findViewById(R.id.txtShare);
        txtPrice = (TextView) mHeader.findViewById(R.id.txtPrice);
        txtLatestComments = (TextView) mHeader.findViewById(R.id.txtLatestComments);
        imgFlag = (ImageView) mHeader.findViewById(R.id.imgFlag);
        imgPostImage = (ImageView) mHeader.findViewById(R.id.imgPostImage);
        imgVideoImage = (ImageView) mHeader.findViewById(R.id.imgVideoImage);
        mImagePager = (ViewPager) mHeader.findViewById(R.id.imagePager);
        View footer = inflater.inflate(R.layout.layout_postdetails_footer, listView, false);
        txtAllComments = (TextView) footer.findViewById(R.id.txtAllComments);
        // Header and footer are added before setAdapter, because older Android versions do not
        // allow a header to be added after the adapter is set.
        listView.addHeaderView(mHeader, null, false);
        listView.addFooterView(footer, null, false);
        // The adapter reads mLatestComments directly, so loads clear and refill this same list
        // rather than replacing it. The signed-in user_id is passed in, or 0 when there is none.
        mCommentAdapter = new CommentListAdapter(getActivity(), mLatestComments, prefManager.getInt("user_id", 0), this);
        listView.setAdapter(mCommentAdapter);

        // One listener serves every header and footer control and dispatches by view id.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txtLike:
                        onLike();
                        break;
                    case R.id.imgFlag:
                        onFlag();
                        break;
                    case R.id.txtShare:
                        // Share shows the progress dialog, unlike like and flag, because the share
                        // sheet opens only after the server answers.
                        networkManager.isProgressVisible(true);
                        reqIdShare = PostActions.sharePost(getActivity(), TAG, mPost);
                        break;
                    case R.id.txtComment:
                    case R.id.txtAllComments:
                        openComments();
                        break;
                    case R.id.imgVideoImage:
                        PostActions.playVideo(getActivity(), mPost);
                        break;
                    case R.id.imgPostImage:
                        // Only an advertisement with a content URL opens it with ACTION_VIEW; on
                        // other posts a tap on this picture does nothing.
                        if (mPost.getIsAdvertisement() != 0 && !Utils.isEmptyString(mPost.getContentUrl()))
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPost.getContentUrl())));
                        break;
                    case R.id.btnBuy:
                        onBuy();
                        break;
                }
            }
        };
        // btnBuy is looked up here because no field keeps it. Every view in this array must exist
        // in the inflated layouts, or this loop throws.
        for (View v : new View[]{txtLike, imgFlag, txtShare, txtComment, imgVideoImage, imgPostImage,
                mHeader.findViewById(R.id.btnBuy), txtAllComments}) {
            v.setOnClickListener(onClick);
        }
        // The image pages are not clickable: a tap (a touch that does not move) opens the viewer.
        mImagePager.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // The image opens only when both the x and the y movement stay under the touch
                    // slop. For example, with a slop of 16 px, a 5 px move opens it and a 40 px
                    // swipe does not.
                    if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) openImage();
                }
                // Returning false leaves the touch to the pager, so swiping between pages still
                // works.
                return false;
            }
        });
        // bindPost needs the views found above, so it runs only after they are all set.
        bindPost();
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        networkManager.addListener(this);
        // Fetches only when no comments are shown and no fetch is running, so coming back from
        // another screen does not reload them. onActivityResult reloads them after the comment
        // list was opened.
        if (reqIdLatestComments == -1 && mLatestComments.isEmpty()) loadLatestComments();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches from NetworkManager while stopped; onStart attaches again.
        networkManager.removeListeners(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bp is null when the post was never locked or has already been bought.
        if (bp != null) bp.release();
    }

    /**
     * Shows the post: a locked one only by its title, cover and price.
     */
    private void bindPost() {
        // Runs after every change to mPost, so each view is set both ways (shown and hidden)
        // rather than only one way.
        boolean locked = PostActions.isLocked(mPost);
        boolean isAd = mPost.getIsAdvertisement() != 0;
        // An advertisement shows its media title instead of the post title. Texts are stored
        // escaped, and unescapeJava turns sequences such as backslash-n back into characters.
        String title = isAd ? mPost.getMediaTitle() : mPost.getPostTitle();
        txtTitle.setText(Utils.isEmptyString(title) ? "" : StringEscapeUtils.unescapeJava(title));
        txtTitle.setVisibility(Utils.isEmptyString(title) ? View.GONE : View.VISIBLE);
        // The date is formatted through PostListAdapter.getDate so it matches the feed; the
        // adapter is built only for this call.
        txtTime.setText(Utils.isEmptyString(mPost.getDateTime()) ? ""
                : new PostListAdapter(getActivity(), null, null).getDate(mPost.getDateTime()));
        txtDesc.setText(locked || Utils.isEmptyString(mPost.getDescription()) ? ""
                : StringEscapeUtils.unescapeJava(mPost.getDescription()));
        txtDesc.setVisibility(locked || isAd ? View.GONE : View.VISIBLE);

        // Images in a pager, a video's picture with a play button, an ad's picture, a lock cover.
        boolean images = !isAd && mPost.getPostType() == 2 && mPost.getPostImage().size() > 0;
        // Post type 2 with at least one image uses the pager, and type 3 is a video; an
        // advertisement is never treated as either.
        boolean video = !isAd && mPost.getPostType() == 3;
        // The media frame is shown for images, video, an ad picture or the lock cover, so a locked
        // post always shows it.
        mHeader.findViewById(R.id.frmMedia).setVisibility(images || video || isAd || locked ? View.VISIBLE : View.GONE);
        mHeader.findViewById(R.id.lnrExclusive).setVisibility(locked ? View.VISIBLE : View.GONE);
        // The price is set for every post but only shows inside lnrExclusive, which is visible
        // only while locked.
        txtPrice.setText(getString(R.string.currency_symbol) + String.valueOf(mPost.getPrice()));
        mImagePager.setVisibility(images && !locked ? View.VISIBLE : View.GONE);
        // The pager adapter is set only once, so later redraws keep the current page. A post
        // bought after the first bind gets its adapter on the next call.
        if (images && !locked && mImagePager.getAdapter() == null) {
            mImagePager.setAdapter(new ImageViewPagerAdapter(getActivity(), mPost.getPostImage(), "POST", false));
        }
        imgPostImage.setVisibility(video || isAd ? View.VISIBLE : View.GONE);
        // An ad shows its thumbnail and a video its video thumbnail. With an empty URL, the view
        // keeps whatever it showed before.
        String picture = isAd ? mPost.getThumbImage() : mPost.getVideoThumbImage();
        if ((video || isAd) && !Utils.isEmptyString(picture)) {
            Picasso.with(getActivity()).load(picture).placeholder(R.drawable.placeholder).into(imgPostImage);
        }
        imgVideoImage.setVisibility(video && !locked ? View.VISIBLE : View.GONE);

        // Actions: none on an ad; on a locked post, none until it is bought.
        int actions = isAd ? View.GONE : View.VISIBLE;
        // Ads hide like, comment and flag. A locked post keeps them visible but disabled below,
        // and share follows its own rule.
        for (View v : new View[]{txtLike, txtComment, imgFlag}) v.setVisibility(actions);
        txtLatestComments.setVisibility(isAd || locked ? View.GONE : View.VISIBLE);
        txtAllComments.setVisibility(isAd || locked ? View.GONE : View.VISIBLE);
        // Share is hidden on ads and on exclusive posts whose enableSharing is not 1, whether
        // locked or not.
        txtShare.setVisibility(isAd || (mPost.getIsExclusive() == 1 && mPost.getEnableSharing() != 1) ? View.GONE : View.VISIBLE);
        for (View v : new View[]{txtLike, txtComment, imgFlag, txtShare}) v.setEnabled(!locked);
        // A positive activity id means the user already liked the post (or, on the next line,
        // flagged it) and selects the pressed icon.
        txtLike.setCompoundDrawablesWithIntrinsicBounds(mPost.getPostLikeActivityID() > 0
                ? R.drawable.ic_like_pressed : R.drawable.ic_like_normal, 0, 0, 0);
        imgFlag.setImageResource(mPost.getPostFlagActivityID() > 0 ? R.drawable.ic_report_pressed : R.drawable.ic_report_normal);
        txtLike.setText(String.valueOf(mPost.getTotalLikes()));
        txtComment.setText(String.valueOf(mPost.getTotalComments()));
        txtShare.setText(String.valueOf(mPost.getTotalShares()));
    }

    /**
     * Fetches without the progress dialog. Nothing is sent for a locked post or an ad, so
     * reqIdLatestComments stays -1 and onStart will try again on its next call.
     */
    private void loadLatestComments() {
        if (PostActions.isLocked(mPost) || mPost.getIsAdvertisement() != 0) return;
        networkManager.isProgressVisible(false);
        // The request carries the artist id, the saved language (english by default), the user
        // type, the profile id (0 when absent) and the post id.
        reqIdLatestComments = networkManager.addRequest(RequestBuilder.getLatestComment(PostActions.ARTIST_ID,
                prefManager.getString("language_param", "english"), PostActions.USER_TYPE,
                prefManager.getInt("profile_id", 0), mPost.getPostID()), getActivity(), TAG, RequestMethod.POST,
                RequestBuilder.METHOD_GET_LATEST_COMMENT);
    }

    /**
     * Only a signed-in user sends a like; onSuccess then copies the new count and like id into
     * mPost.
     */
    private void onLike() {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        reqIdLike = PostActions.likePost(getActivity(), TAG, mPost);
    }

    /**
     * Only a signed-in user sends a flag; onSuccess then copies the new flag id into mPost.
     */
    private void onFlag() {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        reqIdFlag = PostActions.flagPost(getActivity(), TAG, mPost);
    }

    /**
     * Started for a result so onActivityResult can take the new comment count; a locked post never
     * opens the list.
     */
    private void openComments() {
        if (PostActions.isLocked(mPost)) return;
        Intent intent = new Intent(getActivity(), CommentListActivity.class);
        intent.putExtra(CommentListActivity.EXTRA_POST, mPost);
        startActivityForResult(intent, REQUEST_COMMENTS);
    }

    /**
     * Opens the viewer at the pager's current page, and only for an unlocked post with images.
     */
    private void openImage() {
        if (PostActions.isLocked(mPost) || mPost.getPostImage().isEmpty()) return;
        Intent intent = new Intent(getActivity(), ViewImageActivity.class);
        intent.putExtra("FROM", "POST");
        intent.putParcelableArrayListExtra("IMAGES", mPost.getPostImage());
        intent.putExtra("POSITION", mImagePager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * Buying a locked post: signed in, then confirmed, then through the billing library.
     */
    private void onBuy() {
        // Sign-in is checked first, so a guest never sees the purchase dialog.
        if (!PostActions.checkLogin(getActivity())) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.confirm_in_app_purchase);
        builder.setMessage(R.string.in_app_purchase_post_alert);
        builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // One message covers three cases: the billing service is absent, bp has not
                // finished initialising, or purchase() returns false. isPurchasing is set only
                // once the billing flow has started.
                if (!BillingProcessor.isIabServiceAvailable(getActivity()) || !readyToPurchase
                        || !bp.purchase(getActivity(), mPost.getProductID())) {
                    Utils.showMessageDialog(getActivity(), "", getString(R.string.billing_unavailable));
                    return;
                }
                isPurchasing = true;
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Called by the billing library when the store reports a purchase. The receipt is then sent to
     * the server, and the post is marked purchased only after the server accepts it.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        isPurchasing = false;
        // A purchase without details, or for a different product id, is ignored.
        if (details == null || !productId.equals(mPost.getProductID())) return;
        Logger.e(TAG, "orderId: " + details.orderId);
        // jObj holds the SKU and order id at its top level, and repeats them under RECEIPTDATA
        // together with the purchase token and time. The whole object is sent as one string.
        JSONObject jObj = new JSONObject();
        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("SKU", details.productId);
            jObjData.put("TRANSACTIONID", details.orderId);
            jObjData.put("TOKEN", details.purchaseToken);
            jObjData.put("TIME", details.purchaseTime);
            jObj.put("SKU", details.productId);
            jObj.put("TRANSACTIONID", details.orderId);
            jObj.put("RECEIPTDATA", jObjData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkManager.isProgressVisible(true);
        // Shows the progress dialog, since the post unlocks only after this answer arrives.
        reqIdPurchase = networkManager.addRequest(RequestBuilder.purchasePostRequest(PostActions.ARTIST_ID,
                prefManager.getInt("profile_id", 0), mPost.getPostID(), jObj.toString(),
                prefManager.getString("language_param", "english"), 2), getActivity(), TAG, RequestMethod.POST,
                RequestBuilder.METHOD_PURCHASE_POST);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Any billing error ends the purchase state, and no message is shown.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        isPurchasing = false;
    }

    /**
     * Only after this call can the buy dialog start a purchase.
     */
    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While a purchase is running the billing library sees the result first; when it handles
        // it, the comment branch below is skipped.
        if (isPurchasing && bp != null && bp.handleActivityResult(requestCode, resultCode, data)) return;
        if (requestCode == REQUEST_COMMENTS && resultCode == Activity.RESULT_OK && data != null) {
            // The count falls back to the current total when the extra is absent. The latest
            // comments are reloaded because new ones may have been posted.
            mPost.setTotalComments(data.getIntExtra(PostDetailsActivity.TOTAL_COMMENTS_COUNT, mPost.getTotalComments()));
            bindPost();
            loadLatestComments();
        }
    }

    /**
     * The row position is stored under the returned request id so onSuccess updates the right
     * comment.
     */
    @Override
    public void onCommentLike(int position) {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        mCommentLikeRequests.put(PostActions.likeComment(getActivity(), TAG, mPost.getPostID(), mLatestComments.get(position)), position);
    }

    @Override
    public void onCommentFlag(int position) {
        if (!PostActions.checkLogin(getActivity())) return;
        networkManager.isProgressVisible(false);
        mCommentFlagRequests.put(PostActions.flagComment(getActivity(), TAG, mPost.getPostID(), mLatestComments.get(position)), position);
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // Answers are ignored once the fragment is detached or when the body is empty.
        if (getActivity() == null || Utils.isEmptyString(response)) return;
        // Any parse failure is only printed and leaves the views as they were.
        try {
            if (requestId == reqIdLatestComments) {
                // Cleared before parsing, so onStart can fetch again even if this answer is
                // unusable.
                reqIdLatestComments = -1;
                CommentResponse mResponse = new Gson().fromJson(response, CommentResponse.class);
                if (mResponse != null && mResponse.getStatus() == 1) {
                    mLatestComments.clear();
                    mLatestComments.addAll(mResponse.getResult());
                    mCommentAdapter.notifyDataSetChanged();
                    // The server's record count replaces the comment total, so the header count
                    // follows the list.
                    mPost.setTotalComments(mResponse.getRecordCount());
                    bindPost();
                }
            } else if (requestId == reqIdLike) {
                // outcome is null when the server did not accept the action; answered then shows
                // the refusal.
                CommentModel outcome = PostActions.outcome(response);
                if (outcome != null) {
                    mPost.setTotalLikes(outcome.getTotalLikes());
                    mPost.setPostLikeActivityID(outcome.getPostLikeActivityID());
                }
                answered(outcome != null, response);
            } else if (requestId == reqIdFlag) {
                CommentModel outcome = PostActions.outcome(response);
                if (outcome != null) mPost.setPostFlagActivityID(outcome.getPostFlagActivityID());
                answered(outcome != null, response);
            } else if (requestId == reqIdShare) {
                PostListResponse mResponse = new Gson().fromJson(response, PostListResponse.class);
                // A share counts only with status 1 and at least one post in the result, whose
                // share total is copied.
                boolean shared = mResponse != null && mResponse.getStatus() == 1 && mResponse.getResult().size() > 0;
                if (shared) mPost.setTotalShares(mResponse.getResult().get(0).getTotalShares());
                answered(shared, response);
                // The share sheet opens only after the count is stored and the header redrawn.
                if (shared) PostActions.openShareSheet(getActivity(), mPost);
            } else if (requestId == reqIdPurchase) {
                PostListResponse mResponse = new Gson().fromJson(response, PostListResponse.class);
                if (mResponse != null && mResponse.getStatus() == 1) {
                    // On status 1 the post is marked purchased, billing is released and comments
                    // are fetched. The server's message is shown in either case.
                    mPost.setIsPurchased(1);
                    bp.release();
                    bp = null;
                    loadLatestComments();
                }
                Utils.showMessageDialog(getActivity(), "", mResponse == null ? "" : mResponse.getMessage());
                bindPost();
            } else if (mCommentLikeRequests.indexOfKey(requestId) >= 0) {
                // The position was stored when the like was sent. The size check skips a row that
                // no longer exists after the list was reloaded.
                int position = mCommentLikeRequests.get(requestId);
                mCommentLikeRequests.delete(requestId);
                CommentModel outcome = PostActions.outcome(response);
                if (outcome != null && position < mLatestComments.size()) {
                    mLatestComments.get(position).setTotalLikes(outcome.getTotalLikes());
                    mLatestComments.get(position).setPostLikeActivityID(outcome.getPostLikeActivityID());
                }
                // The rows are redrawn whether or not the like was accepted.
                mCommentAdapter.notifyDataSetChanged();
                answered(outcome != null, response);
            } else if (mCommentFlagRequests.indexOfKey(requestId) >= 0) {
                int position = mCommentFlagRequests.get(requestId);
                mCommentFlagRequests.delete(requestId);
                CommentModel outcome = PostActions.outcome(response);
                if (outcome != null && position < mLatestComments.size()) {
                    mLatestComments.get(position).setPostFlagActivityID(outcome.getPostFlagActivityID());
                }
                mCommentAdapter.notifyDataSetChanged();
                answered(outcome != null, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an action's outcome, or the server's refusal.
     */
    private void answered(boolean done, String response) {
        // Every action redraws the header first. A dialog appears only when the action was refused
        // and the response carries a refusal text.
        bindPost();
        if (!done) {
            String refusal = PostActions.refusal(response);
            if (refusal != null) Utils.showMessageDialog(getActivity(), "", refusal);
        }
    }

    @Override
    public void onError(int requestId, String message) {
        if (getActivity() == null) return;
        // An error for an id this fragment did not send is ignored without a dialog.
        boolean mine = requestId == reqIdLatestComments || requestId == reqIdLike || requestId == reqIdFlag || requestId == reqIdShare
                || requestId == reqIdPurchase || mCommentLikeRequests.indexOfKey(requestId) >= 0
                || mCommentFlagRequests.indexOfKey(requestId) >= 0;
        // Clearing the fetch id lets onStart try the comment fetch again.
        if (requestId == reqIdLatestComments) reqIdLatestComments = -1;
        if (mine) {
            // Deleting from both maps covers whichever one held the id.
            mCommentLikeRequests.delete(requestId);
            mCommentFlagRequests.delete(requestId);
            Utils.showMessageDialog(getActivity(), getString(R.string.error), message);
        }
    }
}
