/*
 * Holds one icon's attributes and resources as plain text: placement, size and timing, a
 * click-through target, one click and one view tracking URL, and static, iframe or HTML resource
 * content. Nothing is parsed or checked here, and each setter simply replaces the previous value.
 */
package com.valrebex.vast.model;

import java.io.Serializable;

/**
 * One &lt;Icon&gt; of a linear ad (for example the industry icon), with its resources and trackers.
 */
public class Icon implements Serializable {

    private static final long serialVersionUID = 1L;

    String apiFramework;

    /**
     * Duration and offset keep the document's time text as given; no conversion to seconds happens
     * in this class.
     */
    String duration;

    String program;

    String width;

    String height;

    String offset;

    /**
     * Both position fields are strings, so whatever the document gave, numbers or words, is kept
     * as written.
     */
    String xPosition;

    String yPosition;

    String clickThrough;

    /**
     * A single slot: setting a second click tracker replaces the first one instead of adding to
     * it.
     */
    String clickTracking;

    /**
     * Like the click tracker, this holds one URL, and the last value set wins.
     */
    String viewTracking;

    /**
     * The three resource fields are independent, and setting one does not clear the others, so an
     * icon can carry more than one kind.
     */
    String staticResource;

    String iFrameResource;

    String htmlResource;

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setxPosition(String xPosition) {
        this.xPosition = xPosition;
    }

    public void setyPosition(String yPosition) {
        this.yPosition = yPosition;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public String getViewTracking() {
        return viewTracking;
    }

    public void setViewTracking(String viewTracking) {
        this.viewTracking = viewTracking;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public void setiFrameResource(String iFrameResource) {
        this.iFrameResource = iFrameResource;
    }

    public void setHtmlResource(String htmlResource) {
        this.htmlResource = htmlResource;
    }
}
