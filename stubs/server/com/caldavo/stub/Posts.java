/*
 * Part of the web-service stand-in (see Backend): the posts' endpoints. What a profile does to a
 * post (like, comment, share, flag) is kept in data["activities"] as
 * {ActivityID, ActivityTypeID, RefTable, RefTableID, ProfileID}; a purchase adds the PostID to the
 * account's PurchasedPosts. ActivityTypeID: 1 like, 2 comment, 3 share, 4 flag; RefTable: 1 post,
 * 2 comment (RefTableID is then the comment's PostCommentActivityID).
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;

class Posts {

    static final int LIKE = 1, COMMENT = 2, SHARE = 3, FLAG = 4;
    static final int REF_POST = 1, REF_COMMENT = 2;

    static void register(Backend b) {
        b.register("user/postlist", p -> postList(b, p));
        b.register("user/likepost", p -> likePost(b, p));
        b.register("user/flag", p -> flag(b, p));
        b.register("user/share", p -> share(b, p));
        b.register("user/purchasepost", p -> purchasePost(b, p));
        Comments.register(b);
    }

    /** One page of the feed (IsExclusive 1: the exclusive posts only), newest first. */
    static JsonObject postList(Backend b, JsonObject p) {
        int exclusive = intOf(p, "IsExclusive");
        JsonArray page = page(b, intOf(p, "ProfileID"), exclusive, intOf(p, "PageIndex"));
        if (page.size() == 0) {
            JsonObject a = answer(0, "No more posts.");
            a.add("Result", page);
            return a;
        }
        JsonObject a = answer(1, "Success");
        a.addProperty("RecordCount", visible(b, exclusive).size());
        a.add("Result", page);
        return a;
    }

    static JsonArray visible(Backend b, int exclusive) {
        JsonArray posts = new JsonArray();
        for (JsonElement e : b.array("posts"))
            if (exclusive == 0 || intOf(e.getAsJsonObject(), "IsExclusive") == 1) posts.add(e);
        return posts;
    }

    static JsonArray page(Backend b, int profileId, int exclusive, int pageIndex) {
        JsonArray all = visible(b, exclusive);
        int size = intOf(b.data, "pageSize");
        JsonArray page = new JsonArray();
        for (int i = pageIndex * size; i >= 0 && i < all.size() && i < (pageIndex + 1) * size; i++)
            page.add(forProfile(b, all.get(i).getAsJsonObject(), profileId));
        return page;
    }

    /** The post as a profile sees it: its own like, flag and purchase state. */
    static JsonObject forProfile(Backend b, JsonObject post, int profileId) {
        JsonObject copy = post.deepCopy();
        int postId = intOf(post, "PostID");
        copy.addProperty("IsPurchased", isPurchased(b, post, profileId) ? 1 : 0);
        copy.addProperty("PostLikeActivityID", activityId(b, LIKE, REF_POST, postId, profileId));
        copy.addProperty("PostFlagActivityID", activityId(b, FLAG, REF_POST, postId, profileId));
        return copy;
    }

    static boolean isPurchased(Backend b, JsonObject post, int profileId) {
        JsonObject user = b.profile(profileId);
        return user != null && user.has("PurchasedPosts")
                && user.getAsJsonArray("PurchasedPosts").contains(post.get("PostID"));
    }

    /** A locked post: exclusive and not bought by the profile. */
    static boolean isLocked(Backend b, JsonObject post, int profileId) {
        return intOf(post, "IsExclusive") == 1 && !isPurchased(b, post, profileId);
    }

    static JsonObject post(Backend b, int postId) {
        return b.find("posts", "PostID", String.valueOf(postId));
    }

    /** The id of the profile's activity of that type on that row, 0 if none. */
    static int activityId(Backend b, int type, int refTable, int refId, int profileId) {
        if (profileId == 0) return 0;
        for (JsonElement e : b.array("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (intOf(a, "ActivityTypeID") == type && intOf(a, "RefTable") == refTable
                    && intOf(a, "RefTableID") == refId && intOf(a, "ProfileID") == profileId)
                return intOf(a, "ActivityID");
        }
        return 0;
    }

    /** Records an activity and returns its new id. */
    static int addActivity(Backend b, int type, int refTable, int refId, int profileId, int postId) {
        int id = intOf(b.data, "nextActivityID");
        if (id == 0) id = 1001;
        b.data.addProperty("nextActivityID", id + 1);
        JsonObject a = new JsonObject();
        a.addProperty("ActivityID", id);
        a.addProperty("ActivityTypeID", type);
        a.addProperty("RefTable", refTable);
        a.addProperty("RefTableID", refId);
        a.addProperty("ProfileID", profileId);
        a.addProperty("PostID", postId);
        b.array("activities").add(a);
        return id;
    }

    static void removeActivity(Backend b, int activityId) {
        for (Iterator<JsonElement> it = b.array("activities").iterator(); it.hasNext(); )
            if (intOf(it.next().getAsJsonObject(), "ActivityID") == activityId) it.remove();
    }

    /**
     * Turns the profile's like or flag of a row on or off, keeping the row's total (a count field
     * of post or comment) in step. Returns the activity id now in force (0: off).
     */
    static int toggle(Backend b, JsonObject row, String countField, int type, int refTable, int refId, int profileId, int postId) {
        int id = activityId(b, type, refTable, refId, profileId);
        if (id > 0) {
            removeActivity(b, id);
            row.addProperty(countField, Math.max(0, intOf(row, countField) - 1));
            return 0;
        }
        row.addProperty(countField, intOf(row, countField) + 1);
        return addActivity(b, type, refTable, refId, profileId, postId);
    }

    /** The answer of an action: Status 1 and one CommentModel-shaped outcome. */
    static JsonObject outcome(String message, JsonObject result) {
        JsonObject a = answer(1, message);
        JsonArray array = new JsonArray();
        array.add(result);
        a.add("Result", array);
        return a;
    }

    /** Checks shared by the actions on a post: a signed-in profile, a post it may see in full. */
    static JsonObject refusal(Backend b, JsonObject post, int profileId) {
        if (b.profile(profileId) == null) return answer(0, "Please log in to continue.");
        if (post == null) return answer(0, "This post no longer exists.");
        if (isLocked(b, post, profileId)) return answer(0, "Buy this post first.");
        return null;
    }

    /** Likes the post, or takes the like back. */
    static JsonObject likePost(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject post = post(b, intOf(p, "PostID"));
        JsonObject refused = refusal(b, post, profileId);
        if (refused != null) return refused;
        int postId = intOf(post, "PostID");
        int id = toggle(b, post, "TotalLikes", LIKE, REF_POST, postId, profileId, postId);
        JsonObject r = new JsonObject();
        r.addProperty("PostLikeActivityID", id);
        r.addProperty("TotalLikes", intOf(post, "TotalLikes"));
        return outcome(id > 0 ? "Liked." : "Like removed.", r);
    }

    /** Flags a post (RefTable 1) or a comment (RefTable 2, not one's own), or takes the flag back. */
    static JsonObject flag(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject post = post(b, intOf(p, "PostID"));
        JsonObject refused = refusal(b, post, profileId);
        if (refused != null) return refused;
        int postId = intOf(post, "PostID");
        JsonObject row = post;
        int refTable = intOf(p, "RefTable") == REF_COMMENT ? REF_COMMENT : REF_POST;
        int refId = postId;
        if (refTable == REF_COMMENT) {
            row = Comments.comment(b, intOf(p, "RefTableID"));
            if (row == null || intOf(row, "PostID") != postId) return answer(0, "This comment no longer exists.");
            if (intOf(row, "ProfileID") == profileId) return answer(0, "You cannot report your own comment.");
            refId = intOf(row, "PostCommentActivityID");
        }
        int id = toggle(b, row, "TotalFlags", FLAG, refTable, refId, profileId, postId);
        JsonObject r = new JsonObject();
        r.addProperty("PostFlagActivityID", id);
        r.addProperty("TotalFlags", intOf(row, "TotalFlags"));
        return outcome(id > 0 ? "Reported." : "Report withdrawn.", r);
    }

    /** Counts a share (guests may share too) and answers with the post as the profile sees it. */
    static JsonObject share(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject post = post(b, intOf(p, "PostID"));
        if (post == null) return answer(0, "This post no longer exists.");
        if (isLocked(b, post, profileId)) return answer(0, "Buy this post first.");
        if (intOf(post, "IsExclusive") == 1 && intOf(post, "EnableSharing") != 1)
            return answer(0, "This post cannot be shared.");
        post.addProperty("TotalShares", intOf(post, "TotalShares") + 1);
        addActivity(b, SHARE, REF_POST, intOf(post, "PostID"), profileId, intOf(post, "PostID"));
        return outcome("Shared.", forProfile(b, post, profileId));
    }

    /**
     * Records the purchase of an exclusive post for the profile, if the receipt in ProductSKUDetails
     * (its RECEIPTDATA) names the post's ProductID.
     */
    static JsonObject purchasePost(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject user = b.profile(profileId);
        JsonObject post = post(b, intOf(p, "PostID"));
        if (user == null) return answer(0, "Please log in to continue.");
        if (post == null || intOf(post, "IsExclusive") != 1) return answer(0, "This post is not for sale.");
        if (!receiptNames(Backend.strOf(p, "ProductSKUDetails"), Backend.strOf(post, "ProductID")))
            return answer(0, "The receipt is not for this post.");
        if (!user.has("PurchasedPosts")) user.add("PurchasedPosts", new JsonArray());
        if (!isPurchased(b, post, profileId)) user.getAsJsonArray("PurchasedPosts").add(new JsonPrimitive(intOf(post, "PostID")));
        return outcome("Purchase successful.", forProfile(b, post, profileId));
    }

    static boolean receiptNames(String skuDetails, String productId) {
        try {
            JsonObject receipt = JsonParser.parseString(skuDetails).getAsJsonObject().getAsJsonObject("RECEIPTDATA");
            return receipt != null && productId.equals(Backend.strOf(receipt, "SKU"));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
