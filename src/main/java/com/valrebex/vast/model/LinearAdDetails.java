package com.valrebex.vast.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class LinearAdDetails implements Serializable{

    /**
     * A raw List, so its elements carry no compile-time type and callers must cast them.
     */
    List offsetEventList;

    /**
     * Kept as raw text and never parsed here. Callers must turn it into a time themselves.
     */
    String skipOffset;

    /**
     * Each event key maps to a list of URLs, so one event can fire several trackers. The getter
     * returns this same map, not a copy.
     */
    HashMap<String, List<String>> adTrackingEvents;

    /**
     * Kept as raw text, so callers must parse it into a time.
     */
    String duration;

    String adParameters;

    VideoClickEvents videoClickEvents;

    /**
     * Serializing this object also serializes these lists, so their element types must be
     * serializable too.
     */
    List<AdMediaFile> adMediaFiles;

    List<Icon> icons;

    /**
     * @return the offsetEvent
     */
    public List getOffsetEvent() {
        return offsetEventList;
    }

    /**
     * @param offsetEventList the offsetEvent to set
     */
    public void setOffsetEvent(List offsetEventList) {
        this.offsetEventList = offsetEventList;
    }

    /**
     * @return the skipOffset
     */
    public String getSkipOffset() {
        return skipOffset;
    }

    /**
     * @param skipOffset the skipOffset to set
     */
    public void setSkipOffset(String skipOffset) {
        this.skipOffset = skipOffset;
    }

    /**
     * @return the adTrackingEvents
     */
    public HashMap<String, List<String>> getAdTrackingEvents() {
        return adTrackingEvents;
    }

    /**
     * @param adTrackingEvents the adTrackingEvents to set
     */
    public void setAdTrackingEvents(HashMap<String, List<String>> adTrackingEvents) {
        this.adTrackingEvents = adTrackingEvents;
    }

    /**
     * @return the duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * @return the adParameters
     */
    public String getAdParameters() {
        return adParameters;
    }

    /**
     * @param adParameters the adParameters to set
     */
    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    /**
     * @return the videoClickEvents
     */
    public VideoClickEvents getVideoClickEvents() {
        return videoClickEvents;
    }

    /**
     * @param videoClickEvents the videoClickEvents to set
     */
    public void setVideoClickEvents(VideoClickEvents videoClickEvents) {
        this.videoClickEvents = videoClickEvents;
    }

    /**
     * @return the adMediaFiles
     */
    public List<AdMediaFile> getAdMediaFiles() {
        return adMediaFiles;
    }

    /**
     * @param adMediaFiles the adMediaFiles to set
     */
    public void setAdMediaFiles(List<AdMediaFile> adMediaFiles) {
        this.adMediaFiles = adMediaFiles;
    }

    /**
     * @return the icons
     */
    public List<Icon> getIcons() {
        return icons;
    }

    /**
     * @param icons the icons to set
     */
    public void setIcons(List<Icon> icons) {
        this.icons = icons;
    }

}
