/*
 * Robolectric tests that open the exclusive feed from the main screen's menu, open a locked post's
 * details and run its purchase. openExclusive() brings up the feed. Each test builds
 * PostDetailsActivity from the intent the list click started, then checks the page, the static
 * MainActivity.mExclusivePostList and the calls recorded by host.backend. The purchase test calls
 * onProductPurchased directly with receipts, then hands the details result back to the main
 * activity so the feed row can be checked.
 */
package com.caldavo.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.PostDetailsActivity;
import com.caldavo.fragments.ExclusiveFragment;
import com.caldavo.fragments.PostDetailsFragment;
import com.caldavo.run.AppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exclusive feed from the menu, and buying a locked post in its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveFeedTest extends FeedsTestBase {

    /**
     * Taps the menu's exclusive entry after startMain() has already waited for five home rows,
     * then waits up to 10 s for the exclusive list.
     */
    private MainActivity openExclusive() {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.menuContainer).findViewById(R.id.txtExclusive));
        // Both the fragment type and the count of 2 are required, since the home feed's list uses
        // the same id in the same container and is already loaded when the wait starts.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof ExclusiveFragment && feed(main).getAdapter().getCount() == 2, 10000);
        assertEquals("Exclusive", main.getTitle());
        return main;
    }

    @Test
    public void lockedPostStaysLockedUntilItIsPaidFor() throws Exception {
        // Profile 101 is signed in before the main screen starts; the guest test at the end covers
        // the unsigned branch of the buy button.
        signIn(1, 101);
        MainActivity main = openExclusive();
        ListView list = feed(main);
        // The first exclusive row is post 4, the same post the home feed later lists at position
        // 3.
        assertEquals(4, post(list, 0).getPostID());
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnrExclusive).getVisibility());
        // The like is disabled on a locked row; after the purchase the same check finds it
        // enabled.
        assertFalse(row.findViewById(R.id.txtLike).isEnabled());

        list.performItemClick(row, 0, 0);
        // The started intent is kept: it is reused as the request when the details result is
        // handed back to main.
        Intent request = nextStarted();
        assertEquals("EXCLUSIVE", request.getStringExtra("from"));
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, request).setup().get();
        AppHost.waitFor(() -> true, 300);
        View page = HomeFeedTest.currentPage(details);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnrExclusive).getVisibility());
        assertEquals("$0.99", text(page, R.id.txtPrice));
        // The description stays hidden while locked and shows its text once the post is unlocked.
        assertEquals(View.GONE, page.findViewById(R.id.txtDesc).getVisibility());

        // No Play Store here: the library cannot sell, the post stays locked.
        tap(page.findViewById(R.id.btnBuy));
        // The positive button of the confirmation dialog starts the purchase, which ends in the
        // billing-unavailable message instead.
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(AppHost.app().getString(R.string.billing_unavailable), message(dialog()));
        // A condition that never holds makes waitFor spend its full 300 ms, so a late purchase
        // call would be counted before the zero is asserted.
        AppHost.waitFor(() -> false, 300);
        assertEquals(0, host.backend.count("user/purchasepost"));
        assertEquals(0, MainActivity.mExclusivePostList.get(0).getIsPurchased());

        // Only a purchase the library reports unlocks it.
        PostDetailsFragment fragment = (PostDetailsFragment) details.getSupportFragmentManager().getFragments().get(0);
        // This receipt's productId is exclusive_post_6 while the call is for exclusive_post_4, so
        // it must be refused with a message and leave isPurchased at 0.
        fragment.onProductPurchased("exclusive_post_4", new TransactionDetails(new PurchaseInfo(
                "{\"orderId\":\"GPA.0\",\"productId\":\"exclusive_post_6\",\"purchaseTime\":1,\"purchaseToken\":\"t\"}", "sig")));
        assertTrue(AppHost.waitFor(() -> "The receipt is not for this post.".equals(message(dialog())), 10000));
        assertEquals(0, MainActivity.mExclusivePostList.get(0).getIsPurchased());
        // A receipt whose productId matches the requested product is what flips isPurchased to 1.
        fragment.onProductPurchased("exclusive_post_4", new TransactionDetails(new PurchaseInfo(
                "{\"orderId\":\"GPA.1\",\"productId\":\"exclusive_post_4\",\"purchaseTime\":1700000000000,"
                        + "\"purchaseToken\":\"tok\"}", "sig")));
        assertTrue(AppHost.waitFor(() -> MainActivity.mExclusivePostList.get(0).getIsPurchased() == 1, 10000));
        // The backend's recorded calls must include one carrying the product id.
        assertTrue(host.backend.calls.toString().contains("exclusive_post_4"));
        assertEquals(View.GONE, page.findViewById(R.id.lnrExclusive).getVisibility());
        assertEquals("Only for my closest fans.", text(page, R.id.txtDesc));
        // Once unlocked, the page loads its comments, so at least one latestcommentlist call must
        // follow.
        assertTrue(waitForCalls("user/latestcommentlist", 1));

        details.onBackPressed();
        // The details and main activities are built separately, so the details' result intent is
        // passed to main by hand with RESULT_OK.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                shadowOf(details).getResultIntent());
        AppHost.waitFor(() -> true, 0);
        // row() binds a fresh view, so this checks the adapter's post itself was updated by the
        // result, not just a view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lnrExclusive).getVisibility());
        assertTrue(row(list, 0).findViewById(R.id.txtLike).isEnabled());

        // The stand-in keeps the purchase: the home feed shows it bought, and the like now goes through.
        ListView home = feed(startMain());
        // A new main screen rereads the home feed from host.backend; post 4 is at position 3 there
        // and comes back marked bought.
        assertEquals(1, post(home, 3).getIsPurchased());
        tap(row(home, 3).findViewById(R.id.txtLike));
        assertTrue(AppHost.waitFor(() -> post(home, 3).getTotalLikes() == 9, 10000));
    }

    @Test
    public void recycledRowClearsAnImagePostsEmptyTexts() {
        // Post 6 is changed in the backend's data before the feed loads: an image post (type 2)
        // with empty description, empty date and no images.
        JsonObject post = host.backend.find("posts", "PostID", "6");
        post.addProperty("PostType", 2);
        post.addProperty("Description", "");
        post.addProperty("DateTime", "");
        post.add("PostImage", new JsonArray());
        ListView list = feed(openExclusive());
        // Position 1 is bound into the view made for position 0, so any of row 0's texts would
        // remain if the adapter skipped setting empty values.
        View recycled = list.getAdapter().getView(1, row(list, 0), list);
        assertEquals("", text(recycled, R.id.txtDesc));
        assertEquals("", text(recycled, R.id.txtTitle));
        assertEquals("", text(recycled, R.id.txtTime));
    }

    @Test
    public void guestIsAskedToSignInToBuy() {
        // setUp cleared the prefs and nothing signs in, so this runs as a guest.
        MainActivity main = openExclusive();
        ListView list = feed(main);
        list.performItemClick(row(list, 1), 1, 1);
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, nextStarted()).setup().get();
        AppHost.waitFor(() -> true, 300);
        assertEquals("Status", details.getTitle());
        tap(HomeFeedTest.currentPage(details).findViewById(R.id.btnBuy));
        // A guest gets the login alert where a signed-in user gets the purchase confirmation.
        assertEquals(AppHost.app().getString(R.string.login_alert), message(dialog()));
    }
}
