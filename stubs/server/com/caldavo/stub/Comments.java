/*
 * Part of the web-service stand-in (see Backend): the comments' endpoints. Comments live in
 * data["comments"], newest last, each shaped as the app's CommentModel; a comment's
 * PostCommentActivityID is the id of its comment activity (see Posts).
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;
import static com.caldavo.stub.Backend.strOf;

class Comments {

    /** How many comments user/latestcommentlist gives. */
    static final int LATEST = 3;

    static void register(Backend b) {
        b.register("user/addcomment", p -> addComment(b, p));
        b.register("user/commentlist", p -> commentList(b, p));
        b.register("user/latestcommentlist", p -> latestCommentList(b, p));
        b.register("user/likecomment", p -> likeComment(b, p));
    }

    static JsonObject comment(Backend b, int commentId) {
        return b.find("comments", "PostCommentActivityID", String.valueOf(commentId));
    }

    /** The post's comments, newest first, as the profile sees them (its own like and flag). */
    static JsonArray ofPost(Backend b, int postId, int profileId) {
        JsonArray list = new JsonArray();
        JsonArray all = b.array("comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (intOf(c, "PostID") != postId) continue;
            JsonObject copy = c.deepCopy();
            int id = intOf(c, "PostCommentActivityID");
            copy.addProperty("PostLikeActivityID", Posts.activityId(b, Posts.LIKE, Posts.REF_COMMENT, id, profileId));
            copy.addProperty("PostFlagActivityID", Posts.activityId(b, Posts.FLAG, Posts.REF_COMMENT, id, profileId));
            list.add(copy);
        }
        return list;
    }

    /** Comments need a signed-in profile and a post it may see in full (not a locked one). */
    static JsonObject refusal(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject post = Posts.post(b, intOf(p, "PostID"));
        if (post == null) return answer(0, "This post no longer exists.");
        if (Posts.isLocked(b, post, profileId)) return answer(0, "Buy this post first.");
        return null;
    }

    /** A text comment, or a sticker the account owns (StickerID > 0, Comment may be empty). */
    static JsonObject addComment(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        JsonObject user = b.profile(profileId);
        if (user == null) return answer(0, "Please log in to continue.");
        JsonObject refused = refusal(b, p);
        if (refused != null) return refused;
        JsonObject post = Posts.post(b, intOf(p, "PostID"));
        String text = strOf(p, "Comment").trim();
        int stickerId = intOf(p, "StickerID");
        JsonObject sticker = null;
        if (stickerId > 0) {
            sticker = b.find("stickers", "StickerID", String.valueOf(stickerId));
            if (sticker == null || !user.has("Stickers") || !user.getAsJsonArray("Stickers").contains(sticker.get("StickerID")))
                return answer(0, "You do not own this sticker.");
        } else if (text.isEmpty()) {
            return answer(0, "Please enter a comment.");
        }
        int postId = intOf(post, "PostID");
        int id = Posts.addActivity(b, Posts.COMMENT, Posts.REF_POST, postId, profileId, postId);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject c = new JsonObject();
        c.addProperty("PostCommentActivityID", id);
        c.addProperty("PostID", postId);
        c.addProperty("ProfileID", profileId);
        c.addProperty("UserID", intOf(user, "UserID"));
        c.addProperty("MemberName", strOf(user, "MemberName"));
        c.addProperty("ProfileThumb", strOf(user, "ProfileThumb"));
        c.addProperty("IsArtistComment", 0);
        c.addProperty("Comment", text);
        c.addProperty("CommentedDate", utc.format(new Date()));
        c.addProperty("TotalLikes", 0);
        c.addProperty("TotalFlags", 0);
        c.addProperty("StickerID", sticker == null ? 0 : stickerId);
        for (String field : new String[]{"StickerImage", "StickerThumbImage", "StickerMediumImage"})
            c.addProperty(field, sticker == null ? "" : strOf(sticker, field));
        b.array("comments").add(c);
        post.addProperty("TotalComments", intOf(post, "TotalComments") + 1);
        JsonObject r = c.deepCopy();
        r.addProperty("TotalComments", intOf(post, "TotalComments"));
        return Posts.outcome("Comment added.", r);
    }

    /** One page of the post's comments (PageIndex from 0, pageSize a page), newest first. */
    static JsonObject commentList(Backend b, JsonObject p) {
        JsonObject refused = refusal(b, p);
        if (refused != null) return refused;
        JsonArray all = ofPost(b, intOf(p, "PostID"), intOf(p, "ProfileID"));
        int size = intOf(b.data, "pageSize");
        int pageIndex = intOf(p, "PageIndex");
        JsonArray page = new JsonArray();
        for (int i = pageIndex * size; i >= 0 && i < all.size() && i < (pageIndex + 1) * size; i++) page.add(all.get(i));
        JsonObject a = page.size() == 0 ? answer(0, "No comments yet.") : answer(1, "Success");
        a.addProperty("RecordCount", all.size());
        a.add("Result", page);
        return a;
    }

    /** The newest few comments of the post and how many it has. */
    static JsonObject latestCommentList(Backend b, JsonObject p) {
        JsonObject refused = refusal(b, p);
        if (refused != null) return refused;
        JsonArray all = ofPost(b, intOf(p, "PostID"), intOf(p, "ProfileID"));
        JsonArray latest = new JsonArray();
        for (JsonElement e : all) if (latest.size() < LATEST) latest.add(e);
        JsonObject a = answer(1, "Success");
        a.addProperty("RecordCount", all.size());
        a.add("Result", latest);
        return a;
    }

    /** Likes a comment (RefTableID: its PostCommentActivityID), or takes the like back. */
    static JsonObject likeComment(Backend b, JsonObject p) {
        int profileId = intOf(p, "ProfileID");
        if (b.profile(profileId) == null) return answer(0, "Please log in to continue.");
        JsonObject refused = refusal(b, p);
        if (refused != null) return refused;
        JsonObject c = comment(b, intOf(p, "RefTableID"));
        if (c == null || intOf(c, "PostID") != intOf(p, "PostID")) return answer(0, "This comment no longer exists.");
        int commentId = intOf(c, "PostCommentActivityID");
        int id = Posts.toggle(b, c, "TotalLikes", Posts.LIKE, Posts.REF_COMMENT, commentId, profileId, intOf(c, "PostID"));
        JsonObject r = new JsonObject();
        r.addProperty("PostLikeActivityID", id);
        r.addProperty("TotalLikes", intOf(c, "TotalLikes"));
        return Posts.outcome(id > 0 ? "Liked." : "Like removed.", r);
    }
}
