/*
 * Static helpers that the screens call for post and comment actions: the login gate, the lock
 * test, and request senders. Each sender reads profile_id and language_param from PrefManager's
 * preferences, queues a POST through NetworkManager and returns its request id, so the caller can
 * match the answer under its tag. outcome and refusal then parse that answer with Gson into
 * CommentPostResponse. openShareSheet and playVideo hand the post to other apps through intents.
 */
package com.caldavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.caldavo.R;
import com.caldavo.activities.LoginActivity;
import com.caldavo.model.CommentModel;
import com.caldavo.model.CommentPostResponse;
import com.caldavo.model.PostListModel;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.google.gson.Gson;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The actions on a post or a comment that the feeds, the post details and the comment list share:
 * like, flag, share and play. user/flag and user/likecomment have no builder of their own and go
 * out with the like builder, whose ActivityTypeID, RefTable and RefTableID tell what is liked or
 * flagged; ActivityID is the activity in force (0: none), which the server then takes back.
 */
public class PostActions {

    public static final int ARTIST_ID = 10;
    public static final int USER_TYPE = 3;

    /**
     * ActivityTypeID values. Likes and flags of posts and comments differ only in this value and
     * in the RefTable value below.
     */
    public static final int ACTIVITY_LIKE = 1;
    public static final int ACTIVITY_COMMENT = 2;
    public static final int ACTIVITY_SHARE = 3;
    public static final int ACTIVITY_FLAG = 4;

    /**
     * RefTable values. With REF_POST the RefTableID is the post id; with REF_COMMENT it is the
     * comment's PostCommentActivityID.
     */
    public static final int REF_POST = 1;
    public static final int REF_COMMENT = 2;

    public static boolean isLoggedIn(Context context) {
        // Gives false when the flag was never written, so a fresh install counts as a guest.
        return PrefManager.getInstance(context).getPrefs().getBoolean("isLogin", false);
    }

    /**
     * A guest is asked to sign in first. Returns true when signed in.
     */
    public static boolean checkLogin(final Activity activity) {
        // The dialog does not block: false comes back at once, before the user answers, and Sign
        // in only opens LoginActivity.
        if (isLoggedIn(activity)) return true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.login_alert);
        builder.setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
        return false;
    }

    /**
     * A locked post is exclusive and not bought yet: only its cover and price are shown.
     */
    public static boolean isLocked(PostListModel post) {
        // Both flags are compared with 1 exactly, so any other value counts as not exclusive or
        // not purchased.
        return post.getIsExclusive() == 1 && post.getIsPurchased() != 1;
    }

    private static SharedPreferences prefs(Context context) {
        return PrefManager.getInstance(context).getPrefs();
    }

    private static String language(Context context) {
        // Falls back to english when no language was stored.
        return prefs(context).getString("language_param", "english");
    }

    /**
     * Likes the post (or takes the like back). Returns the request id.
     */
    public static int likePost(Context context, String tag, PostListModel post) {
        // The post id goes in twice, as the post and as RefTableID. getPostLikeActivityID is the
        // ActivityID, so 0 adds a like and a non-zero id takes that like back.
        return NetworkManager.getInstance().addRequest(RequestBuilder.getLikePostRequest(post.getPostID(), ARTIST_ID,
                prefs(context).getInt("profile_id", 0), ACTIVITY_LIKE, REF_POST, post.getPostID(), "",
                post.getPostLikeActivityID(), USER_TYPE, language(context)), context, tag, RequestMethod.POST,
                RequestBuilder.METHOD_LIKE_POST);
    }

    /**
     * Flags the post (or takes the flag back). Returns the request id.
     */
    public static int flagPost(Context context, String tag, PostListModel post) {
        // Same request as likePost, but with ACTIVITY_FLAG and the flag's activity id. It is
        // queued under METHOD_FLAG_POST, so its answer can be told apart from a like's.
        return NetworkManager.getInstance().addRequest(RequestBuilder.getLikePostRequest(post.getPostID(), ARTIST_ID,
                prefs(context).getInt("profile_id", 0), ACTIVITY_FLAG, REF_POST, post.getPostID(), "",
                post.getPostFlagActivityID(), USER_TYPE, language(context)), context, tag, RequestMethod.POST,
                RequestBuilder.METHOD_FLAG_POST);
    }

    /**
     * Counts a share of the post. Returns the request id; openShareSheet follows its answer.
     */
    public static int sharePost(Context context, String tag, PostListModel post) {
        // The share builder takes no ActivityID, so unlike a like or a flag there is nothing to
        // take back.
        return NetworkManager.getInstance().addRequest(RequestBuilder.sharePostRequest(post.getPostID(), ARTIST_ID,
                prefs(context).getInt("profile_id", 0), ACTIVITY_SHARE, USER_TYPE, language(context)), context, tag,
                RequestMethod.POST, RequestBuilder.METHOD_SHARE_POST);
    }

    /**
     * Likes a comment of the post (or takes the like back). Returns the request id.
     */
    public static int likeComment(Context context, String tag, int postId, CommentModel comment) {
        // The post id stays the post, RefTableID is the comment's PostCommentActivityID and
        // ActivityID is the comment's like id, so the same add-or-take-back rule applies to each
        // comment.
        return NetworkManager.getInstance().addRequest(RequestBuilder.getLikePostRequest(postId, ARTIST_ID,
                prefs(context).getInt("profile_id", 0), ACTIVITY_LIKE, REF_COMMENT, comment.getPostCommentActivityID(),
                "", comment.getPostLikeActivityID(), USER_TYPE, language(context)), context, tag, RequestMethod.POST,
                RequestBuilder.METHOD_LIKE_COMMENT);
    }

    /**
     * Flags a comment of the post (or takes the flag back). Returns the request id.
     */
    public static int flagComment(Context context, String tag, int postId, CommentModel comment) {
        // Queued under the same METHOD_FLAG_POST as a post flag, so a screen that sends both must
        // tell them apart by request id or tag.
        return NetworkManager.getInstance().addRequest(RequestBuilder.getLikePostRequest(postId, ARTIST_ID,
                prefs(context).getInt("profile_id", 0), ACTIVITY_FLAG, REF_COMMENT, comment.getPostCommentActivityID(),
                "", comment.getPostFlagActivityID(), USER_TYPE, language(context)), context, tag, RequestMethod.POST,
                RequestBuilder.METHOD_FLAG_POST);
    }

    /**
     * The outcome of a like, flag or comment: the first Result of a Status 1 answer, else null.
     */
    public static CommentModel outcome(String response) {
        try {
            // Any parse error, including malformed JSON, is caught and gives null, the same as a
            // refused answer.
            CommentPostResponse mResponse = new Gson().fromJson(response, CommentPostResponse.class);
            // A null Result list throws here; that is caught below and also ends in null.
            if (mResponse != null && mResponse.getStatus() == 1 && mResponse.getResult().size() > 0) {
                return mResponse.getResult().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The refusal text of an answer whose Status is not 1, else null.
     */
    public static String refusal(String response) {
        try {
            CommentPostResponse mResponse = new Gson().fromJson(response, CommentPostResponse.class);
            // A Status 1 answer gives null here, so callers can try outcome first and refusal
            // second. A refused answer without a message also gives null.
            if (mResponse != null && mResponse.getStatus() != 1) return mResponse.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The share sheet: the post's title and text, and its picture or video link.
     */
    public static void openShareSheet(Activity activity, PostListModel post) {
        StringBuilder text = new StringBuilder();
        // unescapeJava turns Java escape sequences in the text, such as backslash-n, back into
        // real characters.
        if (!Utils.isEmptyString(post.getPostTitle())) text.append(StringEscapeUtils.unescapeJava(post.getPostTitle())).append("\n");
        if (!Utils.isEmptyString(post.getDescription())) text.append(StringEscapeUtils.unescapeJava(post.getDescription()));
        // Post type 3 shares the video URL; every other type shares its first picture. No link is
        // added when the list is empty or the chosen link is blank.
        String link = post.getPostType() == 3 ? post.getVideoUrl()
                : post.getPostImage().size() > 0 ? post.getPostImage().get(0).getImage() : null;
        if (!Utils.isEmptyString(link)) text.append("\n").append(link);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // trim drops the trailing newline left when there is a title but no description and no
        // link.
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        // createChooser shows the app picker every time instead of a remembered default.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_post)));
    }

    /**
     * Plays the post's video in the phone's video player.
     */
    public static void playVideo(Activity activity, PostListModel post) {
        // Without a URL nothing happens, not even a message.
        if (Utils.isEmptyString(post.getVideoUrl())) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(post.getVideoUrl()), "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showMessageDialog(activity, "", activity.getString(R.string.no_video_player));
        }
    }
}
