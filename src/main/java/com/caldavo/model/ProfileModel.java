/*
 * Holds one member or artist profile as a Serializable value with read-only getters. No method
 * here assigns a field. Every field except ArtistImage lacks an initializer, so until values are
 * filled in, each string getter returns null and each int getter returns 0.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileModel implements Serializable {
    /**
     * MemberID, ArtistID and UserID are separate ints, each 0 until set; the class never derives
     * one from another.
     */
    private int MemberID;
    private String MemberName;
    private String UserName;
    private String ProfileThumb;
    private String ImageName;
    private String Email;
    /**
     * Date-like values such as DOB, Created and Updated are kept as strings and never parsed here,
     * so their format is whatever was stored.
     */
    private String DOB;
    private String ZipCode;
    private String MobileNo;
    private String Gender;
    private int UnReadBadgeCount;
    private int ArtistID;
    private int UserID;
    private String ArtistName;
    private String Nationality;
    private String Address;
    private String Website;
    private String YoutubeChannelName;
    private String YearsActive;
    private String Genre;
    private String AboutMe;
    private String YouTubePageURL;
    private String InstagramPageURL;
    private String TwitterPageURL;
    private String FacebookPageURL;
    private String CreatedBy;
    private String UpdatedBy;
    private String Created;
    private String Updated;
    private int ShowNotification;
    /**
     * ArtistImage is the only field given a value at declaration, so it starts as an empty list
     * rather than null.
     */
    private ArrayList<ArtistImageModel> ArtistImage = new ArrayList<>();

    public int getMemberID() {
        return MemberID;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getUserName() {
        return UserName;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getEmail() {
        return Email;
    }

    public String getDOB() {
        return DOB;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getGender() {
        return Gender;
    }

    public int getUnReadBadgeCount() {
        return UnReadBadgeCount;
    }

    public int getArtistID() {
        return ArtistID;
    }

    public int getUserID() {
        return UserID;
    }

    public String getArtistName() {
        return ArtistName;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getAddress() {
        return Address;
    }

    public String getWebsite() {
        return Website;
    }

    public String getYoutubeChannelName() {
        return YoutubeChannelName;
    }

    public String getYearsActive() {
        return YearsActive;
    }

    public String getGenre() {
        return Genre;
    }

    public String getAboutMe() {
        return AboutMe;
    }

    public String getYouTubePageURL() {
        return YouTubePageURL;
    }

    public String getInstagramPageURL() {
        return InstagramPageURL;
    }

    public String getTwitterPageURL() {
        return TwitterPageURL;
    }

    public String getFacebookPageURL() {
        return FacebookPageURL;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public String getCreated() {
        return Created;
    }

    public String getUpdated() {
        return Updated;
    }

    public int getShowNotification() {
        return ShowNotification;
    }

    /**
     * Returns the live list, so changes made by callers stay in this profile.
     */
    public ArrayList<ArtistImageModel> getArtistImage() {
        return ArtistImage;
    }
}
