/*
 * Holds one campaign's settings, as read from JSON by Gson or restored through Java serialization,
 * and exposes them through plain getters and setters. With a default Gson instance, fields without
 * @SerializedName match JSON keys by their exact field name, so renaming a field changes the key
 * it reads. Several fields have two accessor pairs that read and write the same field, and setGuid
 * also writes the boomguid field, so a value set through one name shows through the other. The
 * nested Survey class and the CAMPAIGN_TYPE enum are read the same way as part of this object.
 */
package com.valrebex.handler;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This holds all the information regarding Target Parameters;
 *
 */
public class BusinessRules implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -1451127762775802703L;
	/**
	 * Stays 0 when the JSON has no id key, since primitive fields keep their default.
	 */
	private int id;
	/**
	 * Capitalised names such as Title and Description are the exact JSON keys Gson matches, so
	 * their case must be kept.
	 */
	private String Title;
	private String guid;
	private String Description;
	private String currency;
	private String sponsor;

	private String OptionId;
	private String Option;
	private int BrandLiftId;
	private String BrandLiftQuestion;
	/**
	 * Null when the JSON has no BrandLiftAnswers key; there is no setter, so only deserialization
	 * fills it.
	 */
	private List<String> BrandLiftAnswers;
	private String VideoCampaignId;
	private String gamecampaigid;
	private String GameCampaignGUID;
	private String ImgThumbnail;


	/**
	 * Field and type share the name Survey; the field holds the nested Survey class, which must
	 * stay Serializable for this class to serialize.
	 */
	private Survey Survey;

	private int width;
	private int height;

	// Card fields
	private String YoutubeId;
	private String YoutubeLink;
	private String TrackingPixel;
	private String CompletedTrackingPixel;
	/**
	 * Works with skiptime: skip says whether a video may be skipped, skiptime after how many
	 * seconds.
	 */
	private boolean skip;
	private double skiptime;
	private int callbackfiretime;
	private String callbackurl;
	private boolean reward;
	private int value;
	private String privatekey;
	private boolean preroll;
	private String PlayerLink;

	// NonVideoCampaign Fields
	private String NonVideoCampaign_Name;
	private String NonVideoCampaign_Description;
	private String NonVideoCampaign_IOSUrl;
	private String NonVideoCampaign_WebSiteUrl;
	private String NonVideoCampaign_AndroidUrl;
	private String NonVideoCampaign_Type;
	private String NonVideoCampaign_ImgThumbnail;
	private String NonVideoCampaignId;

	/**
	 * Starts as true; Gson builds objects through the no-argument constructor, so this default
	 * stays when the JSON has no SocialSharing key.
	 */
	private boolean SocialSharing = true;

	// slideshare card Annotation
	private String AnnotationTitle;
	private String AnnotationLink;
	private float AnnotationStartTime;
	private float AnnotationFinishTime;
	private String Question;
	private int QuestionId;

	/**
	 * The public m-prefixed fields read shorter JSON keys, for example sponsorname, and each is
	 * reached through two accessor pairs below.
	 */
	@SerializedName("sponsorname")
	public String mSponsorname;
	@SerializedName("sponsorlink")
	public String mSponsorlink;
	public String mThumbnaillink;
	@SerializedName("PCGUID")
	public String mPCGUID;
	@SerializedName("VPID")
	public String mVPID;
	@SerializedName("sourceID")
	public String mSourceID;
	@SerializedName("boomguid")
	public String mBoomguid;
	/**
	 * Boxed Boolean, so it stays null when the key is absent; unboxing getIsVast() in that case
	 * throws a NullPointerException.
	 */
	private Boolean IsVast;
	/**
	 * Only read by getWrapperLevels; deserialization from the WrapperLevels key is the one way to
	 * fill it.
	 */
	@SerializedName("WrapperLevels")
	private int mWrapperLevels;

	/**
	 * Gson uses this no-argument constructor, which lets field initialisers such as SocialSharing
	 * = true run.
	 */
	public BusinessRules() {
	}

	/**
	 * The string is not read, so the object matches one built with no arguments.
	 */
	public BusinessRules(String string) {
	}
	
	/**
	 * Reads the same field as getSponsorname, so the two names always agree.
	 */
	public String getmSponsorname() {
		return mSponsorname;
	}
	public void setmSponsorname(String mSponsorname) {
		this.mSponsorname = mSponsorname;
	}

	public String getmSponsorlink() {
		return mSponsorlink;
	}
	public void setmSponsorlink(String mSponsorlink) {
		this.mSponsorlink = mSponsorlink;
	}

	public String getmVPID() {
		return mVPID;
	}
	public void setmVPID(String mVPID) {
		this.mVPID = mVPID;
	}

	public String getmSourceID() {
		return mSourceID;
	}
	public void setmSourceID(String mSourceID) {
		this.mSourceID = mSourceID;
	}

	public String getmPCGUID() {
		return mPCGUID;
	}
	public void setmPCGUID(String mPCGUID) {
		this.mPCGUID = mPCGUID;
	}

	public String getmBoomguid() {
		return mBoomguid;
	}
	public void setmBoomguid(String mBoomguid) {
		this.mBoomguid = mBoomguid;
	}
	public String getmThumbnaillink() {
		return mThumbnaillink;
	}
	public void setmThumbnaillink(String mThumbnaillink) {
		this.mThumbnaillink = mThumbnaillink;
	}

	/**
	 * Returns mSponsorlink, the same value as getmSponsorlink and getSponsorlink.
	 */
	public String getsponsorlink(){
		return mSponsorlink;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public float getAnnotationFinishTime() {
		return AnnotationFinishTime;
	}

	public void setAnnotationFinishTime(float annotationFinishTime) {
		AnnotationFinishTime = annotationFinishTime;
	}

	public float getAnnotationStartTime() {
		return AnnotationStartTime;
	}

	public void setAnnotationStartTime(float annotationStartTime) {
		AnnotationStartTime = annotationStartTime;
	}

	public String getAnnotationTitle() {
		return AnnotationTitle;
	}

	public void setAnnotationTitle(String annotationTitle) {
		AnnotationTitle = annotationTitle;
	}

	public String getCompletedTrackingPixel() {
		return CompletedTrackingPixel;
	}

	public void setCompletedTrackingPixel(String completedTrackingPixel) {
		CompletedTrackingPixel = completedTrackingPixel;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getGameCampaignGUID() {
		return GameCampaignGUID;
	}

	public void setGameCampaignGUID(String gameCampaignGUID) {
		GameCampaignGUID = gameCampaignGUID;
	}

	public String getImgThumbnail() {
		return ImgThumbnail;
	}

	public void setImgThumbnail(String imgThumbnail) {
		ImgThumbnail = imgThumbnail;
	}
	/**
	 * MobileDescription is a public field declared just below and maps to the JSON key
	 * MobileDescription.
	 */
	public String getMobileDescription() {
		return MobileDescription;
	}

	public void setMobileDescription(String MobileDescription) {
		this.MobileDescription = MobileDescription;
	}

	public String MobileDescription ;

	/**
	 * Name is declared further down; Java lets methods use fields before their textual
	 * declaration.
	 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNonVideoCampaign_AndroidUrl() {
		return NonVideoCampaign_AndroidUrl;
	}

	public void setNonVideoCampaign_AndroidUrl(String nonVideoCampaign_AndroidUrl) {
		NonVideoCampaign_AndroidUrl = nonVideoCampaign_AndroidUrl;
	}

	public String getNonVideoCampaign_Description() {
		return NonVideoCampaign_Description;
	}

	public void setNonVideoCampaign_Description(String nonVideoCampaign_Description) {
		NonVideoCampaign_Description = nonVideoCampaign_Description;
	}

	public String getNonVideoCampaign_IOSUrl() {
		return NonVideoCampaign_IOSUrl;
	}

	public void setNonVideoCampaign_IOSUrl(String nonVideoCampaign_IOSUrl) {
		NonVideoCampaign_IOSUrl = nonVideoCampaign_IOSUrl;
	}

	public String getNonVideoCampaign_ImgThumbnail() {
		return NonVideoCampaign_ImgThumbnail;
	}

	public void setNonVideoCampaign_ImgThumbnail(
			String nonVideoCampaign_ImgThumbnail) {
		NonVideoCampaign_ImgThumbnail = nonVideoCampaign_ImgThumbnail;
	}

	public String getNonVideoCampaign_Name() {
		return NonVideoCampaign_Name;
	}

	public void setNonVideoCampaign_Name(String nonVideoCampaign_Name) {
		NonVideoCampaign_Name = nonVideoCampaign_Name;
	}

	public String getNonVideoCampaign_Type() {
		return NonVideoCampaign_Type;
	}

	public void setNonVideoCampaign_Type(String nonVideoCampaign_Type) {
		NonVideoCampaign_Type = nonVideoCampaign_Type;
	}

	public String getNonVideoCampaign_WebSiteUrl() {
		return NonVideoCampaign_WebSiteUrl;
	}

	public void setNonVideoCampaign_WebSiteUrl(
			String nonVideoCampaign_WebSiteUrl) {
		NonVideoCampaign_WebSiteUrl = nonVideoCampaign_WebSiteUrl;
	}

	public String getPlayerLink() {
		return PlayerLink;
	}

	public void setPlayerLink(String playerLink) {
		PlayerLink = playerLink;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTrackingPixel() {
		return TrackingPixel;
	}

	public void setTrackingPixel(String trackingPixel) {
		TrackingPixel = trackingPixel;
	}

	public String getYoutubeId() {
		return YoutubeId;
	}

	public void setYoutubeId(String youtubeId) {
		YoutubeId = youtubeId;
	}

	public String getYoutubeLink() {
		return YoutubeLink;
	}

	public void setYoutubeLink(String youtubeLink) {
		YoutubeLink = youtubeLink;
	}

	public int getCallbackfiretime() {
		return callbackfiretime;
	}

	public void setCallbackfiretime(int callbackfiretime) {
		this.callbackfiretime = callbackfiretime;
	}

	/**
	 * PackageListener sends this URL with the install event, replacing null with an empty string.
	 */
	public String getCallbackurl() {
		return callbackurl;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}

	/**
	 * PackageListener passes this number to setPoints on the result it builds after an install is
	 * tracked.
	 */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param skip
	 *            : indicates skip option for a particular video. true if skip is
	 *            enabled other wise false
	 */
	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	/**
	 * @return : True if skip option is allowed. otherwise false
	 */
	public boolean isSkip() {
		return skip;
	}

	/**
	 * @param skiptime
	 *            : after how many seconds you can skip a particular response.
	 */
	public void setSkiptime(double skiptime) {
		this.skiptime = skiptime;
	}

	/**
	 * @return how many seconds needs to be pass before you can click skip
	 *         option.1.e after how much time skip video will appear.
	 */
	public double getSkiptime() {
		return skiptime;
	}

	/***
	 * @param preroll
	 *            : true if response needs to be play as preroll video
	 */
	public void setPreroll(boolean preroll) {
		this.preroll = preroll;
	}

	/**
	 * @return true if respose needs to played as preroll video.otherwise play on
	 *         swipe
	 */
	public boolean isPreroll() {
		return preroll;
	}

	/**
	 * @return : the private key
	 */
	public String getPrivatekey() {
		return privatekey;
	}

	/**
	 * @param : the private key
	 */
	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public void setReward(boolean reward) {
		this.reward = reward;
	}

	/**
	 * @return true if you will provide a reward to user if target parameter
	 *         matched.
	 */
	public boolean isReward() {
		return reward;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getGamecampaigid() {
		return gamecampaigid;
	}

	public void setGamecampaigid(String gamecampaigid) {
		this.gamecampaigid = gamecampaigid;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	private String Name;
	private Map<String, String> valueMap;
	/**
	 * getPCGUID and setPCGUID share mPCGUID with getmPCGUID and setmPCGUID, as the VPID, SourceID,
	 * Boomguid, Sponsorname, Sponsorlink and Thumbnaillink pairs below do with theirs.
	 */
	public String getPCGUID() {
		return mPCGUID;
	}

	public void setPCGUID(String pCGUID) {
		mPCGUID = pCGUID;
	}


	public String getVPID() {
		return mVPID;
	}

	public void setVPID(String vPID) {
		mVPID = vPID;
	}

	public String getSourceID() {
		return mSourceID;
	}

	public void setSourceID(String sourceID) {
		mSourceID = sourceID;
	}

	public String getBoomguid() {
		return mBoomguid;
	}

	public void setBoomguid(String boomguid) {
		mBoomguid = boomguid;
	}

	public String getSponsorname() {
		return mSponsorname;
	}

	public void setSponsorname(String sponsorname) {
		mSponsorname = sponsorname;
	}

	public String getSponsorlink() {
		return mSponsorlink;
	}

	public void setSponsorlink(String sponsorlink) {
		mSponsorlink = sponsorlink;
	}

	public String getThumbnaillink() {
		return mThumbnaillink;
	}

	public void setThumbnaillink(String thumbnaillink) {
		mThumbnaillink = thumbnaillink;
	}

	public String getAnnotationLink() {
		return AnnotationLink;
	}

	public void setAnnotationLink(String annotationLink) {
		AnnotationLink = annotationLink;
	}

	/**
	 * Gson maps this enum from a JSON string equal to the constant name, such as INSTALL, so
	 * renaming a constant changes the string it accepts.
	 */
	public enum CAMPAIGN_TYPE {
		INSTALL, SURVEY, PURCHASE, SIGN_UP, SLIDE_SHARE, BLOG, INSTAGRAM, YOUTUBE, NON_YOUTUBE
	};

	/**
	 * Read from the key campaignType; with Gson's default enum handling an unknown string leaves
	 * it null.
	 */
	private CAMPAIGN_TYPE campaignType;

	public CAMPAIGN_TYPE getCampaignType() {
		return campaignType;
	}

	public void setCampaignType(CAMPAIGN_TYPE campaignType) {
		this.campaignType = campaignType;
	}

	public boolean isSocialSharing() {
		return SocialSharing;
	}

	public void setSocialSharing(boolean socialSharing) {
		SocialSharing = socialSharing;
	}

	public String getOptionId() {
		return OptionId;
	}

	public void setOptionId(String optionId) {
		OptionId = optionId;
	}

	/**
	 * Returns null when IsVast was never set or absent from the JSON.
	 */
	public Boolean getIsVast() {
		return IsVast;
	}

	public void setIsVast(Boolean isVast) {
		IsVast = isVast;
	}

	public boolean isMraid() {
		return Mraid;
	}

	public void setMraid(boolean mraid) {
		Mraid = mraid;
	}

	/**
	 * VastXML has no setter; it is filled only by deserialization from the VastXML key.
	 */
	public String getVastXML() {
		return VastXML;
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * Also copies the value into mBoomguid, so getmBoomguid returns it; Gson sets fields directly
	 * without calling setters, so the JSON keys guid and boomguid are read separately.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
		mBoomguid=guid;
	}

	public Survey getSurvey() {
		return Survey;
	}

	public void setSurvey(Survey survey) {
		Survey = survey;
	}

	/**
	 * Separate from the outer QuestionId field; its own QuestionId is filled only from the nested
	 * Survey JSON object and is 0 when absent.
	 */
	public static class Survey implements Serializable{
		private static final long serialVersionUID = -8500669734770776781L;
		private int QuestionId;

		public int getQuestionId() {
			return QuestionId;
		}
	}

	public String getOption() {
		return Option;
	}

	public int getBrandLiftId() {
		return BrandLiftId;
	}

	public String getBrandLiftQuestion() {
		return BrandLiftQuestion;
	}

	public List<String> getBrandLiftAnswers() {
		return BrandLiftAnswers;
	}

	public String getVideoCampaignId() {
		return VideoCampaignId;
	}

	public void setVideoCampaignId(String videoCampaignId) {
		VideoCampaignId = videoCampaignId;
	}

	/**
	 * The annotation values equal the field names, so renaming one of these Java fields keeps its
	 * JSON key.
	 */
	@SerializedName("Mraid")
	private boolean Mraid;
	@SerializedName("HTMLPageUrl")
	private String HTMLPageUrl;
	@SerializedName("Mraid_Type")
	private String Mraid_Type;
	@SerializedName("Mraid_URL")
	private String Mraid_URL;
	@SerializedName("Mraid_Dimension")
	private String Mraid_Dimension;

	public String getMraid_Dimension() {
		return Mraid_Dimension;
	}

	public void setMraid_Dimension(String mraid_Dimension) {
		Mraid_Dimension = mraid_Dimension;
	}

	public String getMraid_Type() {
		return Mraid_Type;
	}

	public void setMraid_Type(String mraid_Type) {
		Mraid_Type = mraid_Type;
	}


	public String getMraid_URL() {
		return Mraid_URL;
	}

	public void setMraid_URL(String mraid_URL) {
		Mraid_URL = mraid_URL;
	}

	private String VastXML;

	public void setNonVideoCampaignId(String nonVideoCampaignId) {
		NonVideoCampaignId = nonVideoCampaignId;
	}

	public String getNonVideoCampaignId() {
		return NonVideoCampaignId;
	}

	/**
	 * Frequency cap values are kept as raw strings; nothing in this class parses them.
	 */
	@SerializedName("FreqCapValue")
	private String FreqCapValue;

	public String getFreqCapValue() {
		return FreqCapValue;
	}

	public void setFreqCapValue(String freqCapValue) {
		FreqCapValue = freqCapValue;
	}

	public String getFreqCap() {
		return FreqCap;
	}

	public void setFreqCap(String freqCap) {
		FreqCap = freqCap;
	}

	/**
	 * Declared after its accessors and read from the JSON key FreqCap.
	 */
	@SerializedName("FreqCap")
	private String FreqCap;


	public String getHTMLPageUrl() {
		return HTMLPageUrl;
	}

	public void setHTMLPageUrl(String HTMLPageUrl) {
		this.HTMLPageUrl = HTMLPageUrl;
	}
	 
	/**
	 * Returns 0 when WrapperLevels was absent from the JSON.
	 */
	public int getWrapperLevels() {
		return mWrapperLevels;
	}

}
