package com.valrebex.framework.common;

/**
 * Values shared across the SDK.
 */
public class Constants {

    /** Campaign request of the ad server (the GetCampaigns request of MRAIDNetworkHandler). */
    public static final String GET_CAMPAIGNS_URL = "http://campaigns.example/MobileWS/GetCampaigns?";

    /**
     * Frequency cap value ("fre") sent with the tracking calls. The player updates it from the
     * campaign when it reports FCAP_FINISH; until then it is "1".
     */
    public static String FRE_VALUE = "1";

    /** Game-credit flag ("GC") of the last FCAP_FINISH report. */
    public static String GC_VALUE = "0";
}
