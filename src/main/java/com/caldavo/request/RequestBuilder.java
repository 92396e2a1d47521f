/*
 * Turns each web-service call's arguments into the map that NetworkManager.addRequest takes as its
 * request body. Every builder puts its arguments into a new JSONObject under fixed key names,
 * serialises it, and stores that text as the only entry, under the key params. Each builder then
 * logs the JSON it built. The login, signup and edit-profile builders remove the password from the
 * JSONObject only after the map already holds the full text, so the password is sent but not
 * logged. All members are static and no state is kept between calls.
 */
package com.caldavo.request;

import com.caldavo.logger.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    private static final String TAG = RequestBuilder.class.getSimpleName();

    /**
     * The only key in every returned map; its value is the whole JSON text, e.g. params mapped to
     * {"ArtistID":5,"Language":"en"}.
     */
    public static final String PARAMS = "params";

    /**
     * Exact JSON key names; JSON keys are case-sensitive, so changing any spelling here changes
     * what is sent.
     */
    private static final String PARAM_LOGINTYPE = "LoginType";
    private static final String PARAM_MEMBERNAME = "MemberName";
    private static final String PARAM_EMAIL = "Email";
    private static final String PARAM_LANGUAGE = "Language";
    private static final String PARAM_NAME = "Name";
    private static final String PARAM_USERNAME = "Username";
    private static final String PARAM_BIRTHDATE = "Birthdate";
    private static final String PARAM_GENDER = "Gender";
    private static final String PARAM_ZIPCODE = "Zipcode";
    private static final String PARAM_MOBILE = "Mobile";
    private static final String PARAM_PASSWORD = "Password";
    private static final String PARAM_IMAGE = "Image";
    private static final String PARAM_DEVICETYPE = "DeviceType";
    private static final String PARAM_DEVICETOKEN = "DeviceToken";
    private static final String PARAM_USERTYPE = "UserType";
    private static final String PARAM_ARTISTID = "ArtistID";
    private static final String PARAM_USERID = "UserID";
    private static final String PARAM_PROFILEID = "ProfileID";
    private static final String PARAM_PAGEINDEX = "PageIndex";
    private static final String PARAM_EXCLUSIVE = "IsExclusive";
    private static final String PARAM_STICKERTYPE = "StickerType";
    private static final String PARAM_ACTIVITY_TYPE_ID = "ActivityTypeID";
    private static final String PARAM_POSTID = "PostID";
    private static final String PARAM_REF_TABLE = "RefTable";
    private static final String PARAM_REF_TABLE_ID = "RefTableID";
    private static final String PARAM_COMMENT = "Comment";
    private static final String PARAM_ACTIVITY_ID = "ActivityID";
    private static final String PARAM_APP_NAME = "AppName";
    private static final String PARAM_PURCHASE_SKU_DETAILS = "ProductSKUDetails";
    private static final String PARAM_MAIL_SUBJECT = "MailSubject";
    private static final String PARAM_PUSH = "ShowNotification";
    private static final String PARAM_POST_STICKERID = "StickerID";

    /**
     * Relative paths without a leading slash; joined to a base that ends in a slash, as addRequest
     * does with BASE_URL, METHOD_LOGIN gives BASE_URL followed by user/login.
     */
    public static final String METHOD_LOGIN = "user/login";
    public static final String METHOD_SIGNUP = "user/signup";
    public static final String METHOD_CHECK_USERNAME = "user/checkusername";
    public static final String METHOD_FORGOTPASSWORD = "user/forgotpassword";
    public static final String METHOD_POSTLIST = "user/postlist";
    public static final String METHOD_GET_PROFILE = "user/getprofile";
    public static final String METHOD_EDIT_PROFILE = "user/editprofile";
    public static final String METHOD_STICKERS = "user/stickers";
    public static final String METHOD_LIKE_POST = "user/likepost";
    public static final String METHOD_ADD_COMMENT = "user/addcomment";
    public static final String METHOD_COMMENTLIST = "user/commentlist";
    public static final String METHOD_GET_LATEST_COMMENT = "user/latestcommentlist";
    public static final String METHOD_SIMILAR_APPS = "user/applist";
    public static final String METHOD_PURCHASE_POST = "user/purchasepost";
    public static final String METHOD_PURCHASE_STICKERS = "user/purchasesticker";
    public static final String METHOD_SHARE_POST = "user/share";
    public static final String METHOD_MY_MUSIC = "user/mymusic";
    public static final String METHOD_LIKE_COMMENT = "user/likecomment";
    public static final String METHOD_FLAG_POST = "user/flag";

    /**
     * Ints go out as JSON numbers and Strings as JSON strings; put with a null String removes that
     * key, so a call with null memberName and email sends neither MemberName nor Email.
     */
    public static HashMap<String,String> getLoginRequest(String username,String password,int deviceType,
                                                     String deviceToken,int userType,int artistID,int loginType,String memberName,String email,String language){

        // A fresh object on every call, so no keys carry over from one request to the next.
        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_USERNAME, username);
            jObjReq.put(PARAM_PASSWORD, password);
            jObjReq.put(PARAM_DEVICETYPE, deviceType);
            jObjReq.put(PARAM_DEVICETOKEN, deviceToken);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_LOGINTYPE, loginType);
            jObjReq.put(PARAM_MEMBERNAME, memberName);
            jObjReq.put(PARAM_EMAIL, email);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            // The exception is only printed; keys added before the failing put are still sent,
            // because the map is built after this block.
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        // toString copies the JSON text into the map at this point, before the password is removed
        // below; swapping these steps would send a body with no Password key.
        parameters.put(PARAMS, jObjReq.toString());
        // the password is left out of the log
        jObjReq.remove(PARAM_PASSWORD);
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Same pattern as login with the full set of profile fields; dob, gender, zipcode and phoneNo
     * are passed through exactly as given, with no formatting or checks, and any of them that is
     * null is left out of the body.
     */
    public static HashMap<String,String> getSignUpRequest(int artistId, String name, String username, String email, String dob, String gender,
                                                          String zipcode, String phoneNo, String password, String imagePath, int deviceType, String language, String MailSubject){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_NAME, name);
            jObjReq.put(PARAM_USERNAME, username);
            jObjReq.put(PARAM_EMAIL, email);
            jObjReq.put(PARAM_BIRTHDATE, dob);
            jObjReq.put(PARAM_GENDER, gender);
            jObjReq.put(PARAM_ZIPCODE, zipcode);
            jObjReq.put(PARAM_MOBILE, phoneNo);
            jObjReq.put(PARAM_PASSWORD, password);
            // imagePath is sent as a plain string value; no file contents are read or attached
            // here.
            jObjReq.put(PARAM_IMAGE, imagePath);
            jObjReq.put(PARAM_DEVICETYPE, deviceType);
            jObjReq.put(PARAM_LANGUAGE, language);
            jObjReq.put(PARAM_MAIL_SUBJECT, MailSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        // The map is filled before the password is stripped, as in getLoginRequest.
        parameters.put(PARAMS, jObjReq.toString());
        // the password is left out of the log
        jObjReq.remove(PARAM_PASSWORD);
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    public static HashMap<String,String> checkUserNameRequest(String username,int artistId, int userType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            // The literal key UserName, with a capital N, differs from the Username key in
            // PARAM_USERNAME that the other builders send; JSON keys are case-sensitive, so the
            // two are distinct keys.
            jObjReq.put("UserName", username);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        // Nothing is removed before logging here, so the logged text equals the text sent.
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Sends the same Username key as login, plus user type, artist, language and mail subject; no
     * password is involved, so the whole body is logged.
     */
    public static HashMap<String,String> getForgotPasswordRequest(int userType, String username, int artistId, String language, String MailSubject){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_USERNAME, username);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_LANGUAGE, language);
            jObjReq.put(PARAM_MAIL_SUBJECT, MailSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * PageIndex is passed through unchanged, so the caller sets the page numbering; IsExclusive is
     * an int and goes out as a JSON number, so 1 is sent as 1, not true.
     */
    public static HashMap<String,String> getPostListRequest(int artistId, int userId, int profileId, int isExclusive, int pageIndex, int userType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_USERID, userId);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_EXCLUSIVE, isExclusive);
            jObjReq.put(PARAM_PAGEINDEX, pageIndex);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * UserID and ProfileID are sent as two separate numbers, and the caller supplies both.
     */
    public static HashMap<String,String> getProfileRequest(int userId, int userType, int profileId, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_USERID, userId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Builds the whole profile in one body, including Password and the push int under the
     * ShowNotification key; a null password String leaves the Password key out instead of sending
     * an empty value.
     */
    public static HashMap<String,String> getEditProfileRequest(int profileID, int userId, int artistID, String name,
                                                               String email, String dob, String gender,
                                                               String zipcode, String phoneNo, String password, String imagePath, String language, int push){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_PROFILEID, profileID);
            jObjReq.put(PARAM_USERID, userId);
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_NAME, name);
            jObjReq.put(PARAM_EMAIL, email);
            jObjReq.put(PARAM_BIRTHDATE, dob);
            jObjReq.put(PARAM_GENDER, gender);
            jObjReq.put(PARAM_ZIPCODE, zipcode);
            jObjReq.put(PARAM_MOBILE, phoneNo);
            jObjReq.put(PARAM_PASSWORD, password);
            jObjReq.put(PARAM_IMAGE, imagePath);
            jObjReq.put(PARAM_LANGUAGE, language);
            jObjReq.put(PARAM_PUSH, push);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        // Copied before the password is removed, as in getLoginRequest, so the edit is sent with
        // it.
        parameters.put(PARAMS, jObjReq.toString());
        // the password is left out of the log
        jObjReq.remove(PARAM_PASSWORD);
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * StickerType and DeviceType go out as JSON numbers exactly as given; no mapping or range
     * check is applied.
     */
    public static HashMap<String,String> getStickersListRequest(int artistID, int profileID, int stickerType, int deviceType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_PROFILEID, profileID);
            jObjReq.put(PARAM_STICKERTYPE, stickerType);
            jObjReq.put(PARAM_DEVICETYPE, deviceType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Uses the same keys as addCommentRequest except StickerID; reftable and reftableId are ints
     * under RefTable and RefTableID, and a null comment leaves the Comment key out.
     */
    public static HashMap<String,String> getLikePostRequest(int postId, int artistId, int profileId, int activityTypeId,
                                                            int reftable, int reftableId, String comment, int activityId, int userType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_POSTID, postId);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_ACTIVITY_TYPE_ID, activityTypeId);
            jObjReq.put(PARAM_REF_TABLE, reftable);
            jObjReq.put(PARAM_REF_TABLE_ID, reftableId);
            jObjReq.put(PARAM_COMMENT, comment);
            jObjReq.put(PARAM_ACTIVITY_ID, activityId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Same body as getLikePostRequest with StickerID added; purchaseStickersRequest uses the same
     * StickerID key.
     */
    public static HashMap<String,String> addCommentRequest(int postId, int artistId, int profileId, int activityTypeId,
                                                           int reftable, int reftableId, String comment, int activityId, int userType, int stickerId, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_POSTID, postId);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_ACTIVITY_TYPE_ID, activityTypeId);
            jObjReq.put(PARAM_REF_TABLE, reftable);
            jObjReq.put(PARAM_REF_TABLE_ID, reftableId);
            jObjReq.put(PARAM_COMMENT, comment);
            jObjReq.put(PARAM_ACTIVITY_ID, activityId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_POST_STICKERID, stickerId);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * The smallest body here, holding only ArtistID and Language.
     */
    public static HashMap<String,String> getSimilarAppsListRequest(int artistID, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Paged by PageIndex as in getPostListRequest, and scoped to a single post by PostID.
     */
    public static HashMap<String,String> getCommentListRequest(int postId, int artistId, int profileId, int userType, int pageIndex, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_POSTID, postId);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_PAGEINDEX, pageIndex);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * skuDetails is put as a JSON string, so JSON text passed in is escaped and nested as a quoted
     * string, not as an object; e.g. {"a":1} is sent as "{\"a\":1}". The whole body, purchase
     * details included, is logged.
     */
    public static HashMap<String,String> purchasePostRequest(int artistID, int profileID, int postId, String skuDetails, String language, int deviceType){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_PROFILEID, profileID);
            jObjReq.put(PARAM_POSTID, postId);
            jObjReq.put(PARAM_PURCHASE_SKU_DETAILS, skuDetails);
            jObjReq.put(PARAM_LANGUAGE, language);
            jObjReq.put(PARAM_DEVICETYPE, deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Names the sticker through the StickerID key, the same key addCommentRequest sends.
     */
    public static HashMap<String,String> purchaseStickersRequest(int profileID, int stickerID, int deviceType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_PROFILEID, profileID);
            jObjReq.put(PARAM_POST_STICKERID, stickerID);
            jObjReq.put(PARAM_DEVICETYPE, deviceType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * The keys of getLikePostRequest without RefTable, RefTableID, Comment and ActivityID.
     */
    public static HashMap<String,String> sharePostRequest(int postId, int artistId, int profileId, int activityTypeId, int userType, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_POSTID, postId);
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_ACTIVITY_TYPE_ID, activityTypeId);
            jObjReq.put(PARAM_USERTYPE, userType);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Paged by PageIndex; sends no ProfileID or UserType.
     */
    public static HashMap<String,String> getMyMusicRequest(int artistId, int pageIndex, String language){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistId);
            jObjReq.put(PARAM_PAGEINDEX, pageIndex);
            jObjReq.put(PARAM_LANGUAGE, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }

    /**
     * Sends the same five keys as other post-scoped bodies, but the parameters come in a different
     * order (language second, usertype third), so positional arguments must follow this signature
     * rather than getCommentListRequest's.
     */
    public static HashMap<String,String> getLatestComment(int artistID, String language, int usertype, int profileId, int postId){

        JSONObject jObjReq = new JSONObject();

        try {
            jObjReq.put(PARAM_ARTISTID, artistID);
            jObjReq.put(PARAM_LANGUAGE, language);
            jObjReq.put(PARAM_USERTYPE, usertype);
            jObjReq.put(PARAM_PROFILEID, profileId);
            jObjReq.put(PARAM_POSTID, postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> parameters = new HashMap<>();
        parameters.put(PARAMS, jObjReq.toString());
        Logger.i(TAG, jObjReq.toString());
        return parameters;
    }


}
