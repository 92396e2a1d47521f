/*
 * Holds one row of the music list: ids, playlist id and name, track id and title, an int duration,
 * a URI and a thumbnail string. MyMusicFragment uses URI as the track id it opens and treats an
 * empty URI as not playable.
 */
package com.caldavo.model;

import java.io.Serializable;

public class MyMusicModel implements Serializable {
    private int ID;
    private int ArtistID;
    private String PlaylistID;
    private String PlaylistName;
    private String TrackID;
    private String TrackTitle;
    private int Duration;
    private String URI;
    private String ThumbImage;

    public int getID() {
        return ID;
    }

    public int getArtistID() {
        return ArtistID;
    }

    public String getPlaylistID() {
        return PlaylistID;
    }

    public String getPlaylistName() {
        return PlaylistName;
    }

    public String getTrackID() {
        return TrackID;
    }

    public String getTrackTitle() {
        return TrackTitle;
    }

    public int getDuration() {
        return Duration;
    }

    public String getURI() {
        return URI;
    }

    public String getThumbImage() {
        return ThumbImage;
    }
}
