/*
 * Drives post details and the comment list on top of the home feed set up through FeedsTestBase,
 * along with the sticker picker, the image viewer and the push dialogs. Robolectric only records
 * the intents that taps start. Each next screen is therefore built by hand from nextStarted(), and
 * results go back through receiveResult, which makes every hop between activities explicit.
 * Comments are listed newest first and loaded in pages; likes, flags and stickers need a signed-in
 * user. Further tests cover CommentModel parceling, a CommentResponse with no message,
 * NetworkManager listeners that remove themselves during a dispatch, and ViewImageActivity started
 * without its extras.
 */
package com.caldavo.feeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.CommentListActivity;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.PostDetailsActivity;
import com.caldavo.activities.StickersListActivity;
import com.caldavo.activities.TermsActivity;
import com.caldavo.activities.ViewImageActivity;
import com.caldavo.model.CommentModel;
import com.caldavo.model.CommentResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.run.AppHost;
import com.caldavo.services.GcmPushReceiver;
import com.caldavo.views.TouchImageView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post details with its latest comments, the comment list, the sticker picker and the image
 * viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends FeedsTestBase {

    /** The details of the home feed's post at the position, opened from its row. */
    private PostDetailsActivity openDetails(int position) {
        ListView list = feed(startMain());
        list.performItemClick(row(list, position), position, position);
        // The row click only records the details intent, so the activity is built here from that
        // intent.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, nextStarted()).setup().get();
        AppHost.waitFor(() -> true, 300);
        return details;
    }

    private static CommentListActivity openComments(View page) {
        tap(page.findViewById(R.id.txtAllComments));
        Intent request = nextStarted();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, request).setup().get();
        AppHost.waitFor(() -> true, 300);
        return comments;
    }

    private static ListView comments(Activity screen) {
        return (ListView) screen.findViewById(R.id.lstComments);
    }

    private void send(CommentListActivity screen, String text) {
        // The count is taken before sending, so the wait below looks for exactly one more
        // addcomment call.
        int before = host.backend.count("user/addcomment");
        ((EditText) screen.findViewById(R.id.edtComment)).setText(text);
        tap(screen.findViewById(R.id.btnSend));
        waitForCalls("user/addcomment", before + 1);
        // A send counts as done when the input is cleared and the first row shows this text. New
        // comments go to the top of the list.
        AppHost.waitFor(() -> text(screen, R.id.edtComment).isEmpty() && comments(screen).getAdapter().getCount() > 0
                && text.equals(text(row(comments(screen), 0), R.id.txtDesc)), 10000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void commentWithTextAndStickerThenLikeAndFlag() throws Exception {
        signIn(1, 101);
        PostDetailsActivity details = openDetails(1);
        View page = HomeFeedTest.currentPage(details);
        // Opening the details asks the server for the latest comments once.
        assertTrue(waitForCalls("user/latestcommentlist", 1));

        CommentListActivity screen = openComments(page);
        assertEquals("Comments", screen.getTitle());
        // The post has no comments yet, so the no-data line shows before the first send.
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.txtNodatafound).getVisibility() == View.VISIBLE, 10000));
        send(screen, "Great show! \\o/");
        ListView list = comments(screen);
        assertEquals("Great show! \\o/", text(row(list, 0), R.id.txtDesc));
        assertEquals("Ana Fan", text(row(list, 0), R.id.txtName));
        // The flag icon is hidden on the commenter's own comment. Later in this test another
        // account flags it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgFlag).getVisibility());

        // A sticker comment: picked in the sticker picker, which lists fan's own stickers (the free 1, taken earlier).
        host.backend.find("users", "UserName", "fan").getAsJsonArray("Stickers").add(1);
        tap(screen.findViewById(R.id.btnSticker));
        Intent pick = nextStarted();
        StickersListActivity picker = Robolectric.buildActivity(StickersListActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.lstStickersList);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        // The picker's request asks for stickers with StickerType 3.
        assertTrue(host.backend.calls.toString().contains("\"StickerType\":3"));
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgSticker));
        // Picking a sticker finishes the picker. Its result intent is handed to the comment screen
        // by hand, and that screen then sends a sticker comment.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        // The newest comment, at row 0, is the sticker comment carrying sticker 1.
        assertEquals(1, ((CommentModel) list.getAdapter().getItem(0)).getStickerID());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgSticker).getVisibility());

        // The like goes on the older text comment, now at row 1, and its like count becomes 1.
        tap(row(list, 1).findViewById(R.id.txtLike));
        assertTrue(AppHost.waitFor(() -> "1".equals(text(row(list, 1), R.id.txtLike)), 10000));

        // Back in the details: the count and the latest comments follow.
        screen.onBackPressed();
        // The comment screen's result is passed back to the details by hand. The details then
        // reload to 4 rows, the page shows 2 comments, and the shared MainActivity.mPostList entry
        // for the post is updated too.
        shadowOf(details).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(AppHost.waitFor(() -> comments(details).getAdapter().getCount() == 4, 10000));
        assertEquals("2", text(page, R.id.txtComment));
        assertEquals(2, MainActivity.mPostList.get(1).getTotalComments());

        // Another fan may flag fan's comment.
        signIn(2, 102);
        // A fresh comment screen is built from the same intent for the second account, so it lists
        // the same two comments.
        CommentListActivity other = Robolectric.buildActivity(CommentListActivity.class, screen.getIntent()).setup().get();
        ListView otherList = comments(other);
        assertTrue(AppHost.waitFor(() -> otherList.getAdapter().getCount() == 2, 10000));
        tap(row(otherList, 1).findViewById(R.id.imgFlag));
        // Flagging sets a positive flag activity id on that comment, and the last request carries
        // RefTable 2.
        assertTrue(AppHost.waitFor(() -> ((CommentModel) otherList.getAdapter().getItem(1)).getPostFlagActivityID() > 0, 10000));
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).contains("\"RefTable\":2"));
    }

    @Test
    public void commentsComeInPagesAndGuestsMaySignInToComment() {
        signIn(1, 101);
        PostDetailsActivity details = openDetails(0);
        CommentListActivity screen = openComments(HomeFeedTest.currentPage(details));
        // Each send waits for its own reply, so the six comments arrive in order and "comment 6"
        // is the newest.
        for (int i = 1; i <= 6; i++) send(screen, "comment " + i);

        // The screen is reopened so the list comes from the server's pages, not from comments
        // added locally.
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, screen.getIntent()).setup().get();
        ListView list = comments(again);
        // At least the first page of 5 arrives, newest first.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() >= 5, 10000));
        assertEquals("comment 6", text(row(list, 0), R.id.txtDesc));
        // One more, then scrolled to the end: each of the server's 7 comments is listed once.
        send(again, "comment 7");
        // Each poll moves the selection to the last row, so the list keeps asking for the next
        // page until all 7 are in.
        assertTrue(AppHost.waitFor(() -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            return list.getAdapter().getCount() >= 7;
        }, 10000));
        // A full 500 ms with no condition gives any repeated page time to land. The count must
        // then be exactly 7, with each comment listed once.
        AppHost.waitFor(() -> false, 500);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("comment 7", text(row(list, 0), R.id.txtDesc));
        assertEquals("comment 1", text(row(list, 6), R.id.txtDesc));

        // Only prefs are changed, so the open screen now treats the user as a guest.
        prefs.edit().putBoolean("isLogin", false).putInt("profile_id", 0).putInt("user_id", 0).apply();
        tap(again.findViewById(R.id.btnSticker));
        // A guest who taps the sticker button gets the login alert. A guest's like sends nothing,
        // so the counts stay at 7 comments and 0 likes.
        assertEquals(AppHost.app().getString(R.string.login_alert), message(dialog()));
        tap(row(list, 0).findViewById(R.id.txtLike));
        assertEquals(7, host.backend.count("user/addcomment"));
        assertEquals(0, host.backend.count("user/likecomment"));
    }

    @Test
    public void postImagesOpenInTheZoomViewer() {
        PostDetailsActivity details = openDetails(1);
        ViewPager pager = (ViewPager) HomeFeedTest.currentPage(details).findViewById(R.id.imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart that move 1 px count as a tap on the pager. The tap opens
        // the zoom viewer.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 21, 20, 0));
        Intent intent = nextStarted();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        // The viewer receives both of the post's images, and each page uses a TouchImageView for
        // zooming.
        assertEquals(2, viewer.mViewPager.getAdapter().getCount());
        assertTrue(viewer.mViewPager.getChildAt(0).findViewById(R.id.img) instanceof TouchImageView);
    }

    @Test
    public void commentTimesAfterNoonKeepTheirHour() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is pinned to UTC so the stored time is shown unchanged. The finally block
        // restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            signIn(1, 101);
            CommentListActivity screen = openComments(HomeFeedTest.currentPage(openDetails(0)));
            send(screen, "After lunch");
            // The date of the comment just sent is rewritten to 12:30. The 12-hour display must
            // then read 12:30 PM.
            host.backend.array("comments").get(0).getAsJsonObject().addProperty("CommentedDate", "2024-05-01 12:30:00");
            CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, screen.getIntent()).setup().get();
            assertTrue(AppHost.waitFor(() -> comments(again).getAdapter().getCount() == 1, 10000));
            assertEquals("01 May 2024, 12:30 PM", text(row(comments(again), 0), R.id.txtTime));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postImageWithoutAddressShowsThePlaceholder() {
        // This empties the address of the first image of the post with PostID 2. The pager still
        // has two pages, and that page's progress bar is GONE.
        host.backend.find("posts", "PostID", "2").getAsJsonArray("PostImage").get(0).getAsJsonObject().addProperty("Image", "");
        ViewPager pager = (ViewPager) HomeFeedTest.currentPage(openDetails(1)).findViewById(R.id.imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aCommentPassedThroughAParcelKeepsItsCommentCount() {
        CommentModel comment = new Gson().fromJson("{\"TotalComments\":3,\"ProfileID\":101,\"StickerID\":1}", CommentModel.class);
        Parcel parcel = Parcel.obtain();
        comment.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before reading, or createFromParcel reads from
        // its end.
        parcel.setDataPosition(0);
        CommentModel back = CommentModel.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.getTotalComments());
        assertEquals(101, back.getProfileID());
        assertEquals(1, back.getStickerID());
    }

    @Test
    public void aReplyWithoutAMessageReadsAsNoMessage() {
        // A reply whose JSON has no Message gives null, not an empty string.
        assertNull(new Gson().fromJson("{\"Status\":1,\"Result\":[]}", CommentResponse.class).getMessage());
    }

    @Test
    public void aListenerThatLeavesWhileHandlingAResultDoesNotCutOffTheOthers() {
        NetworkManager manager = NetworkManager.getInstance();
        List<String> heard = new ArrayList<>();
        RequestListener leaving = new RequestListener() {
            // The listener removes itself from inside the callback, while the manager is still
            // delivering the same result.
            @Override public void onSuccess(int id, String response) { manager.removeListeners(this); }
            @Override public void onError(int id, String response) { manager.removeListeners(this); }
        };
        RequestListener staying = new RequestListener() {
            @Override public void onSuccess(int id, String response) { heard.add(response); }
            @Override public void onError(int id, String response) { heard.add(response); }
        };
        // leaving is added before staying, so staying's turn comes after a removal made during the
        // same dispatch.
        manager.addListener(leaving);
        manager.addListener(staying);
        manager.onSuccess(1, "done");
        // leaving has already removed itself. staying is taken out here so both can be added again
        // in the same order for the error dispatch.
        manager.removeListeners(staying);
        manager.addListener(leaving);
        manager.addListener(staying);
        manager.onError(2, "failed");
        manager.removeListeners(staying);
        // Both messages arrive, so a removal during a dispatch skipped neither the success nor the
        // error for the listener after it.
        assertEquals(Arrays.asList("done", "failed"), heard);
    }

    @Test
    public void pushDialogsOnDetailsStickersAndTermsComeOnlyFromTheAppsOwnPushes() {
        openDetails(1);
        Robolectric.buildActivity(StickersListActivity.class).setup();
        Robolectric.buildActivity(TermsActivity.class).setup();
        // The push carries a notification type, a title and the message the dialog should show.
        Intent push = new Intent("com.boom.lex.GCM_PUSH").putExtra("NotificationType", "global")
                .putExtra("title", "News").putExtra("message", "New song out");

        // A plain broadcast of this action shows no dialog. Only delivery through GcmPushReceiver
        // shows one.
        AppHost.app().sendBroadcast(push);
        assertNull(dialog());
        new GcmPushReceiver().onReceive(AppHost.app(), push);
        assertEquals("New song out", message(dialog()));
    }

    @Test
    public void zoomViewerStartedWithoutExtrasOrWithoutFromOpensWithNoPages() {
        // Started with no extras the viewer has zero pages, and with POSITION but no "from" it
        // also has zero.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class).setup().get();
        assertEquals(0, viewer.mViewPager.getAdapter().getCount());
        Intent noFrom = new Intent().putExtra("POSITION", 0);
        viewer = Robolectric.buildActivity(ViewImageActivity.class, noFrom).setup().get();
        assertEquals(0, viewer.mViewPager.getAdapter().getCount());
    }
}
