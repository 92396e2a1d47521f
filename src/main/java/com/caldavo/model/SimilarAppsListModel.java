/*
 * Holds one app entry as an int ID and four strings, exposed by getters only; nothing here assigns
 * them, so unset strings stay null.
 */
package com.caldavo.model;

import java.io.Serializable;

public class SimilarAppsListModel implements Serializable{
    private int AppID;
    private String ArtistID;
    private String AppIcon;
    private String AppTitle;
    private String AndroidUrl;

    public int getAppID() {
        return AppID;
    }

    public String getArtistID() {
        return ArtistID;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public String getAndroidUrl() {
        return AndroidUrl;
    }
}
