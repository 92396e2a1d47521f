/*
 * Holds the string keys the VAST code matches against: element names for the parser and tracking
 * event names.
 */
package com.valrebex.vast;

public class VastConstants {

    public static final String VAST_MODEL = "vast_model";

    /**
     * Values are all lowercase because VASTParser lowercases element names before comparing them.
     * A constant's name does not always match its value, for example ADSURVEY is survey and
     * ADERROR is error.
     */
    public interface TAG {
        String VASTADTAGURI = "vastadtaguri";
        String ADSYSTEM = "adsystem";
        String ADTITLE = "adtitle";
        String DESCRIPTION = "description";
        String ADSURVEY = "survey";
        String ADIMPRESSION = "impression";
        String ADERROR = "error";

        String WRAPPER = "wrapper";
        String INLINE = "inline";

        String LINEAR = "linear";
        String TRACKINGEVENTS = "trackingevents";
        String TRACKING = "tracking";
        String MEDIAFILES = "mediafiles";
        String MEDIAFILE = "mediafile";
        String VIDEOCLICKS = "videoclicks";
        String CLICKTHROUGH = "clickthrough";
        String CLICKTRACKING = "clicktracking";
        String CUSTOMCLICK = "customclick";

        String ICON = "icon";
        String ICONCLICKTHROUGH = "iconclickthrough";
        String ICONCLICKTRACKING = "iconclicktracking";
        String ICONVIEWTRACKING = "iconviewtracking";
        String STATICRESOURCE = "staticresource";
        String IFRAMERESOURCE = "iframeresource";
        String HTMLRESOURCE = "htmlresource";

        String DURATION = "duration";


    }

    /**
     * These are kept in camelCase. VASTParser stores the event attribute unchanged as its tracking
     * map key, so these match only when the document uses the same spelling.
     */
    public interface TRACKING_EVENTS_TYPE {
        String START = "start";
        String CREATIVE_VIEW = "creativeView";
        String PROGRESS_OFFSET = "progress";
        String FIRSTQUARTILE = "firstQuartile";
        String MIDPOINT = "midpoint";
        String THIRDQUARTILE = "thirdQuartile";
        String COMPLETE = "complete";
        String MUTE = "mute";
        String UNMUTE = "unmute";
        String PAUSE = "pause";
        String RESUME = "resume";
        String SKIP = "skip";
    }
}
