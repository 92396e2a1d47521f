/*
 * Holds one comment: the author's name and thumbnail, the text, like, flag and comment counters,
 * user and profile ids, an artist-comment marker, the ids of the comment, like and flag
 * activities, a date string and sticker fields. It is Parcelable, so a comment can travel in an
 * Intent or Bundle, and it also has a no-argument constructor so code can build one and fill it
 * through setters. TotalFlags, ProfileID, IsArtistComment and StickerMediumImage have no setter,
 * so only a Parcel read or reflection-based parsing sets them.
 */
package com.caldavo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentModel implements Parcelable {

    private String MemberName;
    private String Comment;
    private String ProfileThumb;
    private int PostCommentActivityID;
    private int TotalLikes;
    private int TotalFlags;
    private int UserID;
    private int TotalComments;
    private int ProfileID;
    /**
     * An int rather than a boolean, so it is parcelled with writeInt like the counters.
     */
    private int IsArtistComment;
    private int PostFlagActivityID;
    private int PostLikeActivityID;
    /**
     * Kept as the string it was received as; this class does no date parsing or formatting.
     */
    private String CommentedDate;

    /**
     * The four sticker fields sit at the end of the parcel layout, after CommentedDate.
     */
    private int StickerID;
    private String StickerImage;
    private String StickerThumbImage;
    private String StickerMediumImage;

    /**
     * The setters change only this object; data already written to a Parcel keeps its old values.
     */
    public void setPostCommentActivityID(int postCommentActivityID) {
        PostCommentActivityID = postCommentActivityID;
    }

    public int getTotalComments() {
        return TotalComments;
    }

    public void setTotalComments(int totalComments) {
        TotalComments = totalComments;
    }

    public int getUserID() {
        return UserID;
    }

    public int getTotalFlags() {
        return TotalFlags;
    }

    public int getProfileID() {
        return ProfileID;
    }

    public int getIsArtistComment() {
        return IsArtistComment;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getPostCommentActivityID() {
        return PostCommentActivityID;
    }

    public int getTotalLikes() {
        return TotalLikes;
    }

    public int getPostFlagActivityID() {
        return PostFlagActivityID;
    }

    public int getPostLikeActivityID() {
        return PostLikeActivityID;
    }

    public String getCommentedDate() {
        return CommentedDate;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getComment() {
        return Comment;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public void setPostLikeActivityID(int postLikeActivityID) {
        PostLikeActivityID = postLikeActivityID;
    }

    public void setPostFlagActivityID(int postFlagActivityID) {
        PostFlagActivityID = postFlagActivityID;
    }

    public void setTotalLikes(int totalLikes) {
        TotalLikes = totalLikes;
    }

    public void setCommentedDate(String commentedDate) {
        CommentedDate = commentedDate;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setProfileThumb(String profileThumb) {
        ProfileThumb = profileThumb;
    }

    public int getStickerID() {
        return StickerID;
    }

    public void setStickerID(int stickerID) {
        StickerID = stickerID;
    }

    public String getStickerImage() {
        return StickerImage;
    }

    public void setStickerImage(String stickerImage) {
        StickerImage = stickerImage;
    }

    public String getStickerThumbImage() {
        return StickerThumbImage;
    }

    public String getStickerMediumImage() {
        return StickerMediumImage;
    }

    public void setStickerThumbImage(String stickerThumbImage) {
        StickerThumbImage = stickerThumbImage;
    }

    // Parcelling part

    public CommentModel() {
    }

    /**
     * The read order must match writeToParcel field for field. The strings and ints must line up:
     * MemberName, Comment, ProfileThumb, then nine ints, CommentedDate, StickerID and three
     * sticker strings. A new field has to be added at the same position on both sides, or every
     * later value is read into the wrong field.
     */
    public CommentModel(Parcel parcel) {
        this.MemberName = parcel.readString();
        this.Comment = parcel.readString();
        this.ProfileThumb = parcel.readString();
        // The nine ints are read in this fixed order: comment activity id, likes, flags, user id,
        // comments, profile id, artist marker, flag activity id, like activity id.
        this.PostCommentActivityID = parcel.readInt();
        this.TotalLikes = parcel.readInt();
        this.TotalFlags = parcel.readInt();
        this.UserID = parcel.readInt();
        this.TotalComments = parcel.readInt();
        this.ProfileID = parcel.readInt();
        this.IsArtistComment = parcel.readInt();
        this.PostFlagActivityID = parcel.readInt();
        this.PostLikeActivityID = parcel.readInt();
        this.CommentedDate = parcel.readString();

        // The sticker fields are read last, matching their position at the end of writeToParcel.
        this.StickerID=parcel.readInt();
        this.StickerImage=parcel.readString();
        this.StickerThumbImage=parcel.readString();
        this.StickerMediumImage=parcel.readString();

    }


    /**
     * Android finds this field by the name CREATOR; arrays are created empty and each element is
     * filled through the Parcel constructor.
     */
    public static Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the comment holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor; a change to one of them must be made
        // at the same position in the other.
        dest.writeString(this.MemberName);
        dest.writeString(this.Comment);
        dest.writeString(this.ProfileThumb);
        dest.writeInt(this.PostCommentActivityID);
        dest.writeInt(this.TotalLikes);
        dest.writeInt(this.TotalFlags);
        dest.writeInt(this.UserID);
        dest.writeInt(this.TotalComments);
        dest.writeInt(this.ProfileID);
        dest.writeInt(this.IsArtistComment);
        dest.writeInt(this.PostFlagActivityID);
        dest.writeInt(this.PostLikeActivityID);
        dest.writeString(this.CommentedDate);

        // Written after CommentedDate so the sticker group lines up with the reads at the end of
        // the constructor.
        dest.writeInt(this.StickerID);
        dest.writeString(this.StickerImage);
        dest.writeString(this.StickerThumbImage);
        dest.writeString(this.StickerMediumImage);
    }
}
