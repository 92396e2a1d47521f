/*
 * Turns VAST ad XML into a VASTModel in one forward pass of an XmlPullParser. The XML comes from
 * the OperationResult given to the constructor, either as a String or inside BusinessRules. When
 * there is no result, a bundled asset is read instead. Start tags capture attributes into local
 * variables and create the object for a Linear, MediaFile or Icon. Text events keep the latest
 * text in mText, and end tags copy that text and the captured attributes into the model objects.
 * Errors, impressions and creatives are written back to the supplied model, and that same model is
 * returned.
 */
package com.valrebex.vast;

import android.content.Context;
import android.text.TextUtils;

import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.util.Util;
import com.valrebex.vast.model.AdMediaFile;
import com.valrebex.vast.model.Icon;
import com.valrebex.vast.model.LinearAdDetails;
import com.valrebex.vast.model.VASTModel;
import com.valrebex.vast.model.VideoClickEvents;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance parses one document at a time. parseVast reads the fields set by the constructor
 * and keeps mText and mOffsetEvents as working state between events, so an instance cannot serve
 * two parses at once.
 */
public class VASTParser {

    /**
     * These are attribute names passed to getAttributeValue. Unlike tag names they are not
     * lowercased, so they must match the document's spelling exactly, for example xPosition.
     */
    public static final String X_POSITION = "xPosition";
    public static final String Y_POSITION = "yPosition";
    public static final String SKIPOFFSET = "skipoffset";

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String TYPE = "type";
    public static final String BITRATE = "bitrate";
    public static final String DELIVERY = "delivery";
    public static final String DURATION = "duration";
    public static final String OFFSET = "offset";
    public static final String API_FRAMEWORK = "apiFramework";
    public static final String PROGRAM = "program";

    // tracking event
    private static final String EVENT = "event";

    /**
     * Holds the latest text read, after Util.extractCDATA. End-tag cases read it, so it belongs to
     * the text that came just before that end tag.
     */
    private String mText;
    private Context mContext;
    private OperationResult mOperationResult;
    private VASTModel mVastModel;
    /**
     * Holds the offset attributes of Tracking elements for the current Linear. It is replaced with
     * a new list each time a Linear starts.
     */
    private List mOffsetEvents;

    /**
     * operationResult may be null, which selects the bundled asset. vastModel must not be null,
     * because parseVast dereferences it before the loop and returns it.
     */
    public VASTParser(Context context, OperationResult operationResult, VASTModel vastModel) {
        this.mContext = context;
        this.mOperationResult = operationResult;
        this.mVastModel = vastModel;
    }

    /**
     * Returns the same model it was given, filled in. XML and stream errors are printed and the
     * partly filled model is still returned. Other exceptions propagate, such as a result that is
     * neither a String nor BusinessRules.
     */
    public VASTModel parseVast() {
        // Attribute values are captured at a start tag and applied at the matching end tag. Each
        // start tag re-reads them, so an absent attribute becomes null and its setter is skipped
        // rather than reusing an older value.
        String event = null;
        String videoBitrate = null;
        String type = null;
        String width = null;
        String height = null;
        String offset = null;
        String delivery = null;
        String skipOffset = null;
        String duration = null;

        // variable for icon
        String program = null;
        String xPosition = null;
        String yPosition = null;
        String apiFramework = null;

        // These are the current objects. Fresh ones are made at the Linear, MediaFile and Icon
        // start tags, and these first instances only collect data seen before any Linear.
        AdMediaFile adMediaFile = null;
        List<Object> linearAds = new ArrayList<>();
        LinearAdDetails linearAdDetails = null;

        VideoClickEvents videoClickEvents = new VideoClickEvents();
        List<AdMediaFile> adMediaFiles = new ArrayList<>();

        List<String> adClickTrackings = new ArrayList<>();
        List<String> adCustomClicks = new ArrayList<>();
        List<Icon> icons = new ArrayList<>();
        Icon icon = new Icon();
        HashMap<String, List<String>> adTrackingEvents = new HashMap<>();
        mOffsetEvents = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser vastParser = factory.newPullParser();

            // the result is either the VAST XML itself or business rules carrying it; without a result the bundled asset is parsed
            if (mOperationResult != null) {
                Object vastXml;
                // Any result that is not a String is cast to BusinessRules. An empty or null XML
                // string still falls back to the asset in readFileFromSource.
                if (!(mOperationResult.getResult() instanceof String)) {
                    BusinessRules businessRules = (BusinessRules) mOperationResult.getResult();
                    vastXml = businessRules.getVastXML();
                } else {
                    vastXml = mOperationResult.getResult();
                }
                vastParser.setInput(readFileFromSource((String) vastXml), "UTF-8");
            } else {
                vastParser.setInput(readFileFromSource(null), "UTF-8");
            }
            List<String> adErrors;
            List<String> impressions;
            HashMap<String, List<Object>> adCreatives;

            // If the model already holds creatives, new errors and impressions are appended to its
            // existing lists. This parse's creative list replaces any earlier entry under the same
            // inline or wrapper key.
            if (mVastModel.getAdCreatives() == null) {
                adCreatives = new HashMap<>();
                adErrors = new ArrayList<>();
                impressions = new ArrayList<>();
            } else {
                adCreatives = mVastModel.getAdCreatives();
                adErrors = mVastModel.getAdError();
                impressions = mVastModel.getAdImpressionUrl();
            }

            int eventType = vastParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = vastParser.getName();
                if (name != null) {
                    // Names are lowercased with Locale.US, so InLine, INLINE and Inline all match
                    // the lowercase TAG constants whatever the device locale is. The tag switches
                    // below rely on getName being non-null, which holds for start and end tags.
                    name = name.toLowerCase(Locale.US);
                }
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags not listed here take no action at their start, and neither do
                        // InLine and Wrapper. Their content is handled at the end tags.
                        switch (name) {
                            case VastConstants.TAG.INLINE:
                            case VastConstants.TAG.WRAPPER:
                                break;

                            case VastConstants.TAG.LINEAR:
                                skipOffset = vastParser.getAttributeValue(null, SKIPOFFSET);
                                linearAdDetails = new LinearAdDetails();
                                // each linear creative keeps its own files, trackers, clicks and icons
                                adMediaFiles = new ArrayList<>();
                                adTrackingEvents = new HashMap<>();
                                mOffsetEvents = new ArrayList<>();
                                videoClickEvents = new VideoClickEvents();
                                adClickTrackings = new ArrayList<>();
                                adCustomClicks = new ArrayList<>();
                                icons = new ArrayList<>();
                                break;

                            // Event and offset are read separately. A Tracking element may carry
                            // either or both, and its end tag files the URL under each one
                            // present.
                            case VastConstants.TAG.TRACKING:
                                event = vastParser.getAttributeValue(null, EVENT);
                                offset = vastParser.getAttributeValue(null, OFFSET);
                                break;

                            case VastConstants.TAG.TRACKINGEVENTS:
                                break;

                            case VastConstants.TAG.MEDIAFILES:
                                break;

                            case VastConstants.TAG.MEDIAFILE:
                                adMediaFile = new AdMediaFile();
                                videoBitrate = vastParser.getAttributeValue(null, BITRATE);
                                type = vastParser.getAttributeValue(null, TYPE);
                                width = vastParser.getAttributeValue(null, WIDTH);
                                height = vastParser.getAttributeValue(null, HEIGHT);
                                delivery = vastParser.getAttributeValue(null, DELIVERY);
                                break;

                            case VastConstants.TAG.VIDEOCLICKS:
                                break;

                            // Icon attributes reuse width, height and offset. MediaFile and
                            // Tracking start tags overwrite these before their own end tags, so
                            // values do not carry over between elements.
                            case VastConstants.TAG.ICON:
                                icon = new Icon();
                                program = vastParser.getAttributeValue(null, PROGRAM);
                                xPosition = vastParser.getAttributeValue(null, X_POSITION);
                                yPosition = vastParser.getAttributeValue(null, Y_POSITION);
                                width = vastParser.getAttributeValue(null, WIDTH);
                                height = vastParser.getAttributeValue(null, HEIGHT);
                                duration = vastParser.getAttributeValue(null, DURATION);
                                offset = vastParser.getAttributeValue(null, OFFSET);
                                apiFramework = vastParser.getAttributeValue(null, API_FRAMEWORK);
                                break;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        mText = vastParser.getText();
                        mText = Util.extractCDATA(mText);
                        break;

                    case XmlPullParser.END_TAG:
                        switch (name) {
                            case VastConstants.TAG.VASTADTAGURI:
                                mVastModel.setAdVASTTagURI(mText);
                                break;
                            case VastConstants.TAG.ADTITLE:
                                mVastModel.setAdTitle(mText);
                                break;
                            case VastConstants.TAG.DESCRIPTION:
                                mVastModel.setAdDescription(mText);
                                break;
                            case VastConstants.TAG.ADSURVEY:
                                mVastModel.setAdSurvey(mText);
                                break;
                            case VastConstants.TAG.ADSYSTEM:
                                mVastModel.setAdSystem(mText);
                                break;
                            case VastConstants.TAG.ADERROR:
                                adErrors.add(mText);
                                break;

                            case VastConstants.TAG.ADIMPRESSION:
                                impressions.add(mText);
                                break;

                            // The InLine and Wrapper keys both receive the same linearAds list.
                            // Linear creatives from the whole document therefore end up under
                            // whichever of these elements closes.
                            case VastConstants.TAG.INLINE:
                                adCreatives.put(VastConstants.TAG.INLINE, linearAds);
                                mVastModel.setAdVASTTagURI(null);                                //an inline ad has no wrapper tag URI
                                break;

                            case VastConstants.TAG.WRAPPER:
                                adCreatives.put(VastConstants.TAG.WRAPPER, linearAds);
                                break;

                            // Duration text goes to the current Linear. A Duration before any
                            // Linear is ignored.
                            case VastConstants.TAG.DURATION:
                                if (linearAdDetails != null)
                                    linearAdDetails.setDuration(mText);
                                break;

                            // A Linear joins linearAds only at its end tag, after its children
                            // have been attached. skipOffset stays unset when the attribute was
                            // absent.
                            case VastConstants.TAG.LINEAR:
                                if (linearAdDetails == null)
                                    break;
                                if (skipOffset != null)
                                    linearAdDetails.setSkipOffset(skipOffset);
                                linearAds.add(linearAdDetails);
                                break;

                            case VastConstants.TAG.TRACKING:
                                // Trackers are grouped by event name. For example, two
                                // event="start" trackers with URLs a and b give the map entry
                                // start → [a, b]. The map is set on the Linear after every
                                // tracker, so it is attached even before the TrackingEvents end
                                // tag.
                                List<String> trackingEvents = null;
                                if (event != null) {
                                    if (adTrackingEvents.containsKey(event))
                                        trackingEvents = adTrackingEvents.get(event);
                                    if (trackingEvents == null)
                                        trackingEvents = new ArrayList<>();
                                    trackingEvents.add(mText);
                                    adTrackingEvents.put(event, trackingEvents);
                                }
                                // Offsets are collected in document order across the whole Linear,
                                // independently of the event name.
                                if (offset != null) {
                                    mOffsetEvents.add(offset);
                                    if (linearAdDetails != null)
                                        linearAdDetails.setOffsetEvent(mOffsetEvents);
                                }
                                if (linearAdDetails != null)
                                    linearAdDetails.setAdTrackingEvents(adTrackingEvents);
                                break;

                            case VastConstants.TAG.TRACKINGEVENTS:
                                if (linearAdDetails != null)
                                    linearAdDetails.setAdTrackingEvents(adTrackingEvents);
                                break;

                            case VastConstants.TAG.MEDIAFILES:
                                if (linearAdDetails != null)
                                    linearAdDetails.setAdMediaFiles(adMediaFiles);
                                break;

                            // A MediaFile end with no earlier start is skipped. Otherwise its text
                            // becomes the media URL and the file joins the Linear's list, which
                            // the MediaFiles end tag then sets on the Linear.
                            case VastConstants.TAG.MEDIAFILE:
                                if (adMediaFile == null)
                                    break;
                                if (videoBitrate != null)
                                    adMediaFile.setBitrate(videoBitrate);
                                if (type != null) {
                                    adMediaFile.setType(type);
                                }
                                if (width != null)
                                    adMediaFile.setWidth(width);
                                if (height != null)
                                    adMediaFile.setHeight(height);
                                if (delivery != null)
                                    adMediaFile.setDelivery(delivery);

                                adMediaFile.setAdMediaUrl(mText);
                                adMediaFiles.add(adMediaFile);
                                break;

                            case VastConstants.TAG.VIDEOCLICKS:
                                if (linearAdDetails != null)
                                    linearAdDetails.setVideoClickEvents(videoClickEvents);
                                break;

                            case VastConstants.TAG.CLICKTHROUGH:
                                videoClickEvents.setAdClickThroughUrl(mText);
                                break;

                            // Click trackings accumulate, and the list is set again after each
                            // add. The VideoClickEvents therefore holds every tracker read so far.
                            case VastConstants.TAG.CLICKTRACKING:
                                adClickTrackings.add(mText);
                                videoClickEvents.setAdClickTrackings(adClickTrackings);
                                break;

                            case VastConstants.TAG.CUSTOMCLICK:
                                adCustomClicks.add(mText);
                                videoClickEvents.setAdCustomClicks(adCustomClicks);
                                break;

                            // The icon's child text (click-through, trackers, resources) was
                            // already set on this icon, because those end tags come before the
                            // Icon end. The finished icon is added and the whole list is set on
                            // the Linear again.
                            case VastConstants.TAG.ICON:
                                if (apiFramework != null) {
                                    icon.setApiFramework(apiFramework);
                                }
                                if (duration != null) {
                                    icon.setDuration(duration);
                                }
                                if (program != null) {
                                    icon.setProgram(program);
                                }
                                if (width != null)
                                    icon.setWidth(width);
                                if (height != null)
                                    icon.setHeight(height);
                                if (offset != null)
                                    icon.setOffset(offset);
                                if (xPosition != null)
                                    icon.setxPosition(xPosition);
                                if (yPosition != null)
                                    icon.setyPosition(yPosition);
                                icons.add(icon);
                                // resources of later elements (a companion's StaticResource) must not land in this icon
                                icon = new Icon();
                                if (linearAdDetails != null)
                                    linearAdDetails.setIcons(icons);
                                break;

                            // These child elements write straight into the current icon. Outside
                            // an Icon they go to an instance that the next Icon start replaces, so
                            // those values are dropped.
                            case VastConstants.TAG.ICONCLICKTHROUGH:
                                icon.setClickThrough(mText);
                                break;

                            case VastConstants.TAG.ICONCLICKTRACKING:
                                icon.setClickTracking(mText);
                                break;

                            case VastConstants.TAG.ICONVIEWTRACKING:
                                icon.setViewTracking(mText);
                                break;
                            case VastConstants.TAG.STATICRESOURCE:
                                icon.setStaticResource(mText);
                                break;
                            case VastConstants.TAG.IFRAMERESOURCE:
                                icon.setiFrameResource(mText);
                                break;
                            case VastConstants.TAG.HTMLRESOURCE:
                                icon.setHtmlResource(mText);
                                break;
                        }
                        break;
                }
                // This write-back runs on every pass, so when an exception ends the loop the model
                // still holds everything parsed up to that point.
                mVastModel.setAdError(adErrors);
                mVastModel.setAdImpressionUrl(impressions);
                mVastModel.setAdCreatives(adCreatives);
                eventType = vastParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return mVastModel;
    }

    /**
     * Returns a stream over the XML string, or over the asset vast_icon.xml when the string is
     * null or empty. If the asset cannot be opened, the error is printed and null is returned.
     */
    public InputStream readFileFromSource(String vastXml) {
        InputStream in = null;
        try {
            if (!TextUtils.isEmpty(vastXml)) {
                in = new ByteArrayInputStream(vastXml.getBytes());
            } else {
                in = new BufferedInputStream(mContext.getAssets().open("vast_icon.xml"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }
}
