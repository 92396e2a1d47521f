/*
 * Carries one companion ad's attributes as a Serializable bean: strings for id, sizes, framework,
 * click-through, alternative text and resources, plus a map of tracking events. Each getter and
 * setter reads or writes its field directly, with no checks, conversion or copying, so the bean
 * holds whatever the caller supplies.
 */
package com.valrebex.vast.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class to store fields for Companion Ad details.
 * 
 * @Class Name : (@link CompanionAdDetails)
 * 
 */
public class CompanionAdDetails implements Serializable {

    /**
     * Every field is package-private with no initializer, so it stays null until its setter runs
     * or same-package code assigns it.
     */
    String adId;

    /**
     * Sizes are kept as the text they were given; nothing here parses them, so a non-numeric value
     * passes through unchanged.
     */
    String adWidth;

    String adHeight;

    String adExpandedWidth;

    String adExpandedHeight;

    String adApiFramework;

    String adClickThrough;

    String alternativeText;

    String iFrameResource;

    String staticResource;

    /**
     * With string keys and values, a key holds one value; a second put for the same key replaces
     * the first.
     */
    HashMap<String, String> adTrackingEvents;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public String getAdExpandedWidth() {
        return adExpandedWidth;
    }

    public void setAdExpandedWidth(String adExpandedWidth) {
        this.adExpandedWidth = adExpandedWidth;
    }

    public String getAdExpandedHeight() {
        return adExpandedHeight;
    }

    public void setAdExpandedHeight(String adExpandedHeight) {
        this.adExpandedHeight = adExpandedHeight;
    }

    public String getAdApiFramework() {
        return adApiFramework;
    }

    public void setAdApiFramework(String adApiFramework) {
        this.adApiFramework = adApiFramework;
    }

    public String getAdClickThrough() {
        return adClickThrough;
    }

    public void setAdClickThrough(String adClickThrough) {
        this.adClickThrough = adClickThrough;
    }

    public String getAlternativeText() {
        return alternativeText;
    }

    public void setAlternativeText(String alternativeText) {
        this.alternativeText = alternativeText;
    }

    public String getiFrameResource() {
        return iFrameResource;
    }

    public void setiFrameResource(String iFrameResource) {
        this.iFrameResource = iFrameResource;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show through this object too.
     */
    public HashMap<String, String> getAdTrackingEvents() {
        return adTrackingEvents;
    }

    /**
     * Keeps the caller's map by reference; null is accepted and is then what the getter returns.
     */
    public void setAdTrackingEvents(HashMap<String, String> adTrackingEvents) {
        this.adTrackingEvents = adTrackingEvents;
    }

}
