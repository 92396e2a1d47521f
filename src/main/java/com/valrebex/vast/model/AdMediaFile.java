/*
 * Holds one media file's attributes as the strings read from the document. It implements
 * Serializable with a fixed version id, so instances can be serialized with the rest of a parsed
 * ad.
 */
package com.valrebex.vast.model;

import java.io.Serializable;

/**
 * One &lt;MediaFile&gt; of a linear ad. Width and height stay text, as in the document.
 */
public class AdMediaFile implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    String bitrate;

    String type;

    String width;

    String height;

    String delivery;

    String adMediaUrl;

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returned unparsed, so a width of 640 comes back as the text "640", or as null if it was
     * never set.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getAdMediaUrl() {
        return adMediaUrl;
    }

    public void setAdMediaUrl(String adMediaUrl) {
        this.adMediaUrl = adMediaUrl;
    }
}
