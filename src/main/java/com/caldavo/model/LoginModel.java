/*
 * Holds one user record: user and profile ids, name and thumbnail, a user type string, the linked
 * artist's id, name and user id, and two status ints. The fields are private and have no setters,
 * so only reflection-based parsing fills them. ArtistID is a String, while ArtistUserID is an int.
 */
package com.caldavo.model;

import java.io.Serializable;

public class LoginModel implements Serializable {
    private int UserID;
    private String MemberName;
    private String ProfileThumb;
    private String UserType;
    private int ProfileID;
    private String ArtistID;
    private String ArtistName;
    private int ArtistUserID;
    /**
     * Both status ints are returned unchanged; this class gives their values no meaning.
     */
    private int MymusicStatus;
    private int SimilarappStatus;

    public int getUserID() {
        return UserID;
    }

    public String getArtistID() {
        return ArtistID;
    }

    public String getUserType() {
        return UserType;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public int getProfileID() {
        return ProfileID;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getArtistName() {
        return ArtistName;
    }

    public int getArtistUserID() {
        return ArtistUserID;
    }

    public int getMymusicStatus() {
        return MymusicStatus;
    }

    public int getSimilarappStatus() {
        return SimilarappStatus;
    }
}
