package com.valrebex.vast.model;

import java.io.Serializable;
import java.util.List;

public class VideoClickEvents implements Serializable {

    /**
     * There is a single click-through URL, but clicks can fire any number of tracking and custom
     * URLs.
     */
    String adClickThroughUrl;

    /**
     * The getters return these same lists, so changes made by a caller show up here.
     */
    List<String> adClickTrackings;

    List<String> adCustomClicks;

    /**
     * @return the adClickThroughUrl
     */
    public String getAdClickThroughUrl() {
        return adClickThroughUrl;
    }

    /**
     * @param adClickThroughUrl the adClickThroughUrl to set
     */
    public void setAdClickThroughUrl(String adClickThroughUrl) {
        this.adClickThroughUrl = adClickThroughUrl;
    }

    /**
     * @return the adClickTrackings
     */
    public List<String> getAdClickTrackings() {
        return adClickTrackings;
    }

    /**
     * @param adClickTrackings the adClickTrackings to set
     */
    public void setAdClickTrackings(List<String> adClickTrackings) {
        this.adClickTrackings = adClickTrackings;
    }

    /**
     * @return the adCustomClicks
     */
    public List<String> getAdCustomClicks() {
        return adCustomClicks;
    }

    /**
     * @param adCustomClicks the adCustomClicks to set
     */
    public void setAdCustomClicks(List<String> adCustomClicks) {
        this.adCustomClicks = adCustomClicks;
    }

}
