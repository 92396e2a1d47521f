/*
 * Holds one post as an Android Parcelable so it can be passed between components. Fields start at
 * 0, empty strings and empty lists, so a model built with the no-arg constructor returns no null
 * values until a setter or the Parcel constructor changes them. writeToParcel flattens every field
 * in one fixed order, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must change together. Only the counts, the purchase value,
 * the like and flag activity IDs and the latest comments have setters.
 */
package com.caldavo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostListModel implements Parcelable {

    /**
     * Int fields such as IsExclusive, IsPurchased and EnableSharing are plain ints; nothing here
     * limits their values, so whatever is set or parcelled is kept as is.
     */
    private int ArtistID = 0;
    private int PostID = 0;
    private String PostTitle = "";
    private int PostType = 0;
    private String VideoUrl = "";
    private String ThumbImage = "";
    private String VideoThumbImage = "";
    private String Description = "";
    private int IsExclusive = 0;
    private int IsPurchased = 0;
    private int PostLikeActivityID = 0;
    private int PostFlagActivityID = 0;
    private String DateTime = "";
    private int TotalShares = 0;
    private int TotalComments = 0;
    private int TotalLikes = 0;
    private int EnableSharing = 0;
    private String ProductID="";
    private double Price = 0D;
    private int MemberPostID=0;
    /**
     * PostImage has no setter; the list is replaced only by the Parcel constructor, and callers
     * change it through the list getPostImage returns.
     */
    private ArrayList<ArtistImageModel> PostImage = new ArrayList<>();
    private ArrayList<CommentModel> LatestComments = new ArrayList<>();
    /**
     * CommentsCount is kept apart from TotalComments; each has its own setter and parcel slot, and
     * setting one leaves the other unchanged.
     */
    private int CommentsCount=0;
    private String MediaTitle = "";
    private String ContentUrl = "";
    private int IsAdvertisement = 0;

    public double getPrice() {
        return Price;
    }

    public String getProductID() {
        return ProductID;
    }

    public int getCommentsCount() {
        return CommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        CommentsCount = commentsCount;
    }

    public String getMediaTitle() {
        return MediaTitle;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public int getIsAdvertisement() {
        return IsAdvertisement;
    }

    public int getEnableSharing() {
        return EnableSharing;
    }

    public int getMemberPostID() {
        return MemberPostID;
    }


    public PostListModel() {
    }

    public int getArtistID() {
        return ArtistID;
    }

    public int getPostID() {
        return PostID;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public int getPostType() {
        return PostType;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public String getVideoThumbImage() {
        return VideoThumbImage;
    }

    public String getDescription() {
        return Description;
    }

    public int getIsExclusive() {
        return IsExclusive;
    }

    public int getIsPurchased() {
        return IsPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        IsPurchased = isPurchased;
    }

    public String getDateTime() {
        return DateTime;
    }

    public int getTotalComments() {
        return TotalComments;
    }
    public void setTotalComments(int totalComments) {
        TotalComments = totalComments;
    }

    public int getTotalLikes() {
        return TotalLikes;
    }

    public int getTotalShares() {
        return TotalShares;
    }

    public void setTotalShares(int totalShares) {
        TotalShares = totalShares;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing items changes this post and what
     * writeToParcel later writes.
     */
    public ArrayList<ArtistImageModel> getPostImage() {
        return PostImage;
    }

    public ArrayList<CommentModel> getLatestComments() {
        return LatestComments;
    }

    /**
     * Stores the given reference as is; passing null makes getLatestComments return null, and the
     * list is then written and read back as null.
     */
    public void setLatestComments(ArrayList<CommentModel> latestComments) {
        LatestComments = latestComments;
    }

    public void setTotalLikes(int totalLikes) {
        TotalLikes = totalLikes;
    }

    public int getPostLikeActivityID() {
        return PostLikeActivityID;
    }

    public void setPostLikeActivityID(int postLikeActivityID) {
        PostLikeActivityID = postLikeActivityID;
    }

    public int getPostFlagActivityID() {
        return PostFlagActivityID;
    }

    public void setPostFlagActivityID(int postFlagActivityID) {
        PostFlagActivityID = postFlagActivityID;
    }

    /**
     * Reads all 26 fields in exactly the order writeToParcel writes them; a Parcel has no field
     * names, so each read takes whatever comes next. For example, if a new int were written after
     * TotalLikes but read after EnableSharing, EnableSharing would receive the new value and every
     * later read would shift.
     */
    protected PostListModel(Parcel in) {
        ArtistID = in.readInt();
        PostID = in.readInt();
        PostTitle = in.readString();
        PostType = in.readInt();
        VideoUrl = in.readString();
        ThumbImage = in.readString();
        VideoThumbImage = in.readString();
        Description = in.readString();
        IsExclusive = in.readInt();
        IsPurchased = in.readInt();
        PostLikeActivityID = in.readInt();
        PostFlagActivityID = in.readInt();
        DateTime = in.readString();
        TotalShares = in.readInt();
        TotalComments = in.readInt();
        TotalLikes = in.readInt();
        EnableSharing = in.readInt();
        ProductID = in.readString();
        Price = in.readDouble();
        MemberPostID=in.readInt();
        // createTypedArrayList rebuilds each element through the element type's CREATOR, so
        // ArtistImageModel and CommentModel must read back what their own writeToParcel wrote.
        PostImage = in.createTypedArrayList(ArtistImageModel.CREATOR);
        LatestComments = in.createTypedArrayList(CommentModel.CREATOR);
        CommentsCount=in.readInt();
        MediaTitle = in.readString();
        ContentUrl = in.readString();
        IsAdvertisement = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ArtistID);
        dest.writeInt(PostID);
        dest.writeString(PostTitle);
        dest.writeInt(PostType);
        dest.writeString(VideoUrl);
        dest.writeString(ThumbImage);
        dest.writeString(VideoThumbImage);
        dest.writeString(Description);
        dest.writeInt(IsExclusive);
        dest.writeInt(IsPurchased);
        dest.writeInt(PostLikeActivityID);
        dest.writeInt(PostFlagActivityID);
        dest.writeString(DateTime);
        dest.writeInt(TotalShares);
        dest.writeInt(TotalComments);
        dest.writeInt(TotalLikes);
        dest.writeInt(EnableSharing);
        dest.writeString(ProductID);
        dest.writeDouble(Price);
        dest.writeInt(MemberPostID);
        // writeTypedList writes the list size and then each element through its writeToParcel; a
        // null list is written as -1.
        dest.writeTypedList(PostImage);
        dest.writeTypedList(LatestComments);
        dest.writeInt(CommentsCount);
        dest.writeString(MediaTitle);
        dest.writeString(ContentUrl);
        dest.writeInt(IsAdvertisement);
    }


    /**
     * Android finds this public static CREATOR field to rebuild posts; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<PostListModel> CREATOR = new Creator<PostListModel>() {
        @Override
        public PostListModel createFromParcel(Parcel in) {
            return new PostListModel(in);
        }

        @Override
        public PostListModel[] newArray(int size) {
            return new PostListModel[size];
        }
    };

}
