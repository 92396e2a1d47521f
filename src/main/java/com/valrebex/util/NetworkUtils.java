/*
 * Builds the Apache name-value pairs that tracking requests begin with. vpid is always present,
 * and business-rule fields are added only when rules are given. The video and offer-list lists
 * differ in which campaign fields they carry.
 */
package com.valrebex.util;

import com.valrebex.handler.BusinessRules;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters every tracking call starts with. Each call returns a new list, to which the
 * caller adds its own parameters.
 */
public class NetworkUtils {

  /**
   * The video campaign's tracking parameters: vpid and the campaign's ids.
   */
  public static ArrayList<BasicNameValuePair> getBaseNameValuePairs(BusinessRules businessRules, String vpid) {
    ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
    // vpid is added whatever its value, so the list always has at least one entry.
    alBasicNameValuePair.add(new BasicNameValuePair("vpid", vpid));
    // With null rules the list holds only vpid. The three campaign fields are added together or
    // not at all.
    if (businessRules != null) {
      alBasicNameValuePair.add(new BasicNameValuePair("VideoCampaignId", businessRules.getVideoCampaignId()));
      alBasicNameValuePair.add(new BasicNameValuePair("sourceID", businessRules.getSourceID()));
      alBasicNameValuePair.add(new BasicNameValuePair("PCGUID", businessRules.getPCGUID()));
    }
    return alBasicNameValuePair;
  }

  /**
   * The offer list's tracking parameters: the publisher guid, vpid and the campaign's source.
   */
  public static ArrayList<BasicNameValuePair> getOfferListBaseNameValuePairs(String guid, String vpid,
                                                                             BusinessRules businessRules) {
    ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
    // The publisher guid goes first under the key boomguid, then vpid. With null rules these two
    // are the whole list.
    alBasicNameValuePair.add(new BasicNameValuePair("boomguid", guid));
    alBasicNameValuePair.add(new BasicNameValuePair("vpid", vpid));
    if (businessRules != null) {
      // Only the source id is taken from the rules here, whereas the video list also adds the
      // campaign id and PCGUID.
      alBasicNameValuePair.add(new BasicNameValuePair("sourceID", businessRules.getSourceID()));
    }
    return alBasicNameValuePair;
  }
}
