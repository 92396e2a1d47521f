/*
 * Tests of the home feed's rows for signed-in and guest sessions: like, flag, share, video
 * playback, opening details, exclusive prices in recycled rows and page loading. Actions are
 * tapped on freshly bound rows and checked on the adapter's PostListModel, on the backend's
 * recorded calls and on the intents the app started. A second startMain() rereads the backend to
 * show what it kept. currentPage() is also used by ExclusiveFeedTest to find the details page on
 * screen.
 */
package com.caldavo.feeds;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.LoginActivity;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.PostDetailsActivity;
import com.caldavo.run.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed's row actions, next pages and the details screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends FeedsTestBase {

    @Test
    public void likeFlagShareAndPlayFromTheRows() throws Exception {
        signIn(1, 101);
        ListView list = feed(startMain());
        assertEquals("Last night", post(list, 1).getPostTitle());

        // A like gives the post a like activity id and raises the row's count to 41; the unlike
        // further down brings it back to 40.
        tap(row(list, 1).findViewById(R.id.txtLike));
        assertTrue(AppHost.waitFor(() -> post(list, 1).getPostLikeActivityID() > 0, 10000));
        assertEquals("41", text(row(list, 1), R.id.txtLike));

        tap(row(list, 1).findViewById(R.id.imgFlag));
        assertTrue(AppHost.waitFor(() -> post(list, 1).getPostFlagActivityID() > 0, 10000));

        tap(row(list, 1).findViewById(R.id.txtShare));
        // The share is counted through the backend, taking the total to 6, and also starts a
        // chooser.
        assertTrue(AppHost.waitFor(() -> post(list, 1).getTotalShares() == 6, 10000));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the post title, a newline, then the post text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Last night\nThank you Madrid"));

        // Row 2 is a video; its image opens the file under the backend's host with ACTION_VIEW.
        tap(row(list, 2).findViewById(R.id.imgVideoImage));
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(host.backend.host() + "/files/rehearsal.mp4", play.getDataString());

        // The stand-in keeps what was done: a new feed shows the like and the flag.
        ListView again = feed(startMain());
        assertEquals(41, post(again, 1).getTotalLikes());
        assertTrue(post(again, 1).getPostLikeActivityID() > 0 && post(again, 1).getPostFlagActivityID() > 0);

        // A second tap takes the like back.
        tap(row(again, 1).findViewById(R.id.txtLike));
        // Tapping the like again clears the activity id and gives 41 - 1 = 40 likes.
        assertTrue(AppHost.waitFor(() -> post(again, 1).getPostLikeActivityID() == 0, 10000));
        assertEquals(40, post(again, 1).getTotalLikes());
    }

    @Test
    public void rowOpensDetailsAndTheirResultShowsInTheRow() throws Exception {
        signIn(1, 101);
        MainActivity main = startMain();
        ListView list = feed(main);
        list.performItemClick(row(list, 0), 0, 0);
        Intent request = nextStarted();
        assertEquals(PostDetailsActivity.class.getName(), request.getComponent().getClassName());
        // Position 0 and the "HOME" source tell the details screen which list and which post to
        // show.
        assertEquals(0, request.getIntExtra("position", -1));
        assertEquals("HOME", request.getStringExtra("from"));

        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, request).setup().get();
        AppHost.waitFor(() -> true, 500);
        // The title is read from the action bar's custom TextView, which is where the details
        // screen shows it.
        assertEquals("Status", ((TextView) details.getSupportActionBar().getCustomView()).getText());
        // The title follows the page (BaseAppCompatActivity.onTitleChanged).
        details.mViewPager.setCurrentItem(1);
        AppHost.waitFor(() -> true, 200);
        assertEquals("Image details", ((TextView) details.getSupportActionBar().getCustomView()).getText());
        details.mViewPager.setCurrentItem(0);
        AppHost.waitFor(() -> true, 200);

        // Liked in the details: the feed's post itself changes.
        tap(currentPage(details).findViewById(R.id.txtLike));
        // The like made in the details screen is read from the static MainActivity.mPostList,
        // which the feed also uses.
        assertTrue(AppHost.waitFor(() -> MainActivity.mPostList.get(0).getPostLikeActivityID() > 0, 10000));
        details.onBackPressed();
        // Robolectric does not pass results between separately built activities, so the details'
        // own result code and intent are handed to main here.
        shadowOf(main).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        AppHost.waitFor(() -> true, 0);
        // A freshly bound row 0 shows 13 likes after the result has been handed back.
        assertEquals("13", text(row(list, 0), R.id.txtLike));
    }

    /** The details page now shown. */
    static View currentPage(PostDetailsActivity details) {
        // Matches each fragment's postPosition argument to the pager's current item; get() throws
        // if that page's fragment has not been created yet.
        return details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("postPosition") == details.mViewPager.getCurrentItem())
                .findFirst().get().getView();
    }

    @Test
    public void exclusivePriceShowsAgainInARecycledRow() {
        // As a guest, post 3 is exclusive, while the row built for position 1 has its price
        // hidden.
        ListView list = feed(startMain());
        assertEquals(1, post(list, 3).getIsExclusive());
        View recycled = row(list, 1);
        assertEquals(View.GONE, recycled.findViewById(R.id.txtPrice).getVisibility());
        // Binding exclusive position 3 into that recycled view must show the price again, with its
        // $0.99 text.
        View exclusive = list.getAdapter().getView(3, recycled, list);
        assertEquals(View.VISIBLE, exclusive.findViewById(R.id.txtPrice).getVisibility());
        assertEquals("$0.99", text(exclusive, R.id.txtPrice));
    }

    @Test
    public void exclusiveStatusAndVideoPricesShowAgainInRecycledRows() {
        for (String id : new String[]{"1", "3"}) {
            // Posts 1 and 3 are made exclusive at 0.49 before the feed loads: the status post
            // shows txtStatusPrice and the video shows txtPrice.
            host.backend.find("posts", "PostID", id).addProperty("IsExclusive", 1);
            host.backend.find("posts", "PostID", id).addProperty("Price", 0.49);
        }
        ListView list = feed(startMain());
        // Each exclusive row is bound into a view made for another row, so the price must be set
        // visible again rather than left hidden.
        View status = list.getAdapter().getView(0, row(list, 4), list);
        assertEquals(View.VISIBLE, status.findViewById(R.id.txtStatusPrice).getVisibility());
        View video = list.getAdapter().getView(2, row(list, 1), list);
        assertEquals(View.VISIBLE, video.findViewById(R.id.txtPrice).getVisibility());
    }

    @Test
    public void boughtExclusiveVideoPlaysFromItsRow() {
        host.backend.find("posts", "PostID", "3").addProperty("IsExclusive", 1);
        // The signed-in user's PurchasedPosts gets post 3 before start, so the exclusive video row
        // is already bought and its image still starts playback.
        host.backend.find("users", "UserName", "fan").getAsJsonArray("PurchasedPosts").add(3);
        signIn(1, 101);
        ListView list = feed(startMain());
        tap(row(list, 2).findViewById(R.id.imgVideoImage));
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(host.backend.host() + "/files/rehearsal.mp4", play.getDataString());
    }

    @Test
    public void nextPagesLoadUntilAllPostsAreShown() {
        MainActivity main = startMain();
        ListView list = feed(main);
        // 8 posts, 5 a page: the end of the first page asks for the second, and no more.
        list.setSelection(4);
        // The second page adds 3 posts, giving 8 in total.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 8, 10000));
        list.setSelection(7);
        // A condition that never holds spends the full 300 ms, so a third postlist request would
        // be counted.
        AppHost.waitFor(() -> false, 300);
        assertEquals(2, host.backend.count("user/postlist"));
        // The second recorded call is the page request with PageIndex 1.
        assertTrue(host.backend.calls.get(1).contains("\"PageIndex\":1"));
    }

    @Test
    public void guestIsAskedToSignInToLikeOrFlag() {
        ListView list = feed(startMain());
        tap(row(list, 0).findViewById(R.id.txtLike));
        assertEquals(AppHost.app().getString(R.string.login_alert), message(dialog()));
        // The alert's positive button sends the guest to LoginActivity.
        tap(dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(row(list, 0).findViewById(R.id.imgFlag));
        assertNotNull(dialog());
        // Neither the like nor the flag reached the backend.
        assertEquals(0, host.backend.count("user/likepost") + host.backend.count("user/flag"));
        // Guests may share.
        tap(row(list, 0).findViewById(R.id.txtShare));
        assertTrue(waitForCalls("user/share", 1));
        // A guest's share still goes through, and the reply raises the count to 4.
        assertTrue(AppHost.waitFor(() -> post(list, 0).getTotalShares() == 4, 10000));
    }
}
