/*
 * Edits the signed-in member's profile: the form is filled from a profile cached as JSON in shared
 * preferences, and the user can change text fields, gender, birth date, notifications and the
 * photo. A new photo is taken with the camera or picked from the gallery, turned upright by
 * RotationTask, then uploaded to Amazon S3 under mImageName; only after that upload completes is
 * the edit request sent. A successful edit triggers a profile fetch, which shows the server's
 * message, refills the form and rewrites the cache. The picked-image fields mOutputFilePath,
 * mImageName, mFileUri and isCamera are shared across these callbacks and survive recreation
 * through the saved-instance bundle.
 */
package com.caldavo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.base.BaseFragment;
import com.caldavo.logger.Logger;
import com.caldavo.model.LoginResponse;
import com.caldavo.model.ProfileModel;
import com.caldavo.model.ProfileResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.CircleTransformer;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles its own clicks for the photo and the update button, and receives the network manager's
 * callbacks, telling its requests apart by the ids stored in reqIdProfile and reqIdSendProfile.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, RequestListener {

    /**
     * Used both as the log tag and as the tag passed with each request to the network manager.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Request codes that onActivityResult switches on to tell a camera capture from a gallery
     * pick.
     */
    private static final int INTENT_CAMERA = 1;
    private static final int INTENT_GALLERY = 2;
    /**
     * A fixed name, so every capture reuses one temp file; getOutputMediaFileUri deletes the old
     * one before each new capture.
     */
    private static final String TEMP_FILE_NAME = "img_temp.png";
    /**
     * Every rotated gallery pick is written to this one cache file, overwriting the previous copy.
     */
    private static final String ROTATED_FILE_NAME = "img_rotated.jpg";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    public static final String PARAM_PATH = "path";
    public static final String PARAM_URI = "uri";
    public static final String PARAM_IMAGE_NAME = "imagename";
    public static final String PARAM_CAMERA = "camera";
    private View mRootView;
    private EditText edtName;
    private EditText edtPassword;
    private EditText edtConfirmPassword;
    private EditText edtUserName;
    private EditText edtEmail;
    private EditText edtBirthdate;
    private EditText edtZipcode;
    private ImageView imgProfile;
    private CheckBox mChkShowNotifications;
    private String mGender = ""; // "1"-male "2"-female "3"-none
    /**
     * Local path of the picked or captured image; a non-empty value makes uploadImage go through
     * S3 before sending the edit request.
     */
    private String mOutputFilePath = "";
    /**
     * Object key for the S3 upload and the image name sent in the edit request; once set, from the
     * profile or a first pick, later picks keep reusing it.
     */
    private String mImageName = "";
    /**
     * Always kept as yyyy-MM-dd for the API, whatever format the birth date field shows.
     */
    private String mDob = "";
    /**
     * Output URI handed to the camera app; it is saved in the bundle because onActivityResult
     * needs it to find the captured file.
     */
    private Uri mFileUri = null;
    /**
     * Both ids stay -1 until the matching request is queued, so a response can only match after
     * its request was made.
     */
    private int reqIdProfile = -1;
    private int reqIdSendProfile = -1;
    private SharedPreferences prefManager = null;
    private NetworkManager networkManager = null;
    /**
     * Tells RotationTask whether to read the path straight from the URI (camera) or resolve it
     * through the media store (gallery).
     */
    private boolean isCamera = false;
    /**
     * 1 or 0, mirrored from the notifications checkbox and sent with every edit request.
     */
    public int mPushEnable = 1;
    /**
     * Filled from a successful edit response and shown only once the follow-up profile fetch also
     * succeeds.
     */
    private String mUpdateProfileMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both references must be set here, before onStart registers the listener and before
        // initView reads the cached profile.
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();
        // Restores the in-progress image pick, so a result that arrives after the fragment was
        // recreated still finds the camera URI, path and name.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(PARAM_PATH))
                mOutputFilePath = savedInstanceState.getString(PARAM_PATH);
            if (savedInstanceState.containsKey(PARAM_URI))
                mFileUri = Uri.parse(savedInstanceState.getString(PARAM_URI));
            if (savedInstanceState.containsKey(PARAM_IMAGE_NAME))
                mImageName = savedInstanceState.getString(PARAM_IMAGE_NAME);
            if (savedInstanceState.containsKey(PARAM_CAMERA))
                isCamera = savedInstanceState.getBoolean(PARAM_CAMERA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are stored, so the containsKey checks in onCreate leave the
        // defaults in place for the rest.
        if (!Utils.isEmptyString(mOutputFilePath))
            outState.putString(PARAM_PATH, mOutputFilePath);
        if (mFileUri != null)
            outState.putString(PARAM_URI, mFileUri.toString());
        if (!Utils.isEmptyString(mImageName))
            outState.putString(PARAM_IMAGE_NAME, mImageName);
        outState.putBoolean(PARAM_CAMERA, isCamera);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the removal in onStop, so the manager holds this fragment as a listener only
        // while it is started.
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView must be set before initView, which looks up every view through it.
        mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
        initView();
        return mRootView;
    }

    /**
     * Initialise views
     */
    private void initView() {
        edtName = (EditText) mRootView.findViewById(R.id.edtName);
        // Makes the first letter of the name upper case as the user types.
        setCapitalizeTextWatcher(edtName);
        edtUserName = (EditText) mRootView.findViewById(R.id.edtUserName);
        edtEmail = (EditText) mRootView.findViewById(R.id.edtEmail);
        edtBirthdate = (EditText) mRootView.findViewById(R.id.edtBirthdate);
        edtZipcode = (EditText) mRootView.findViewById(R.id.edtZipcode);
        edtPassword = (EditText) mRootView.findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) mRootView.findViewById(R.id.edtConfirmPassword);
        imgProfile = (ImageView) mRootView.findViewById(R.id.imgProfile);
        mChkShowNotifications = (CheckBox) mRootView.findViewById(R.id.chkNotification);
        RadioGroup radioGroup = (RadioGroup) mRootView.findViewById(R.id.rgGender);

        // Keeps mPushEnable in step with the box; displayData sets the box and the field together,
        // so both agree after loading.
        mChkShowNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mPushEnable = 1;
                else
                    mPushEnable = 0;
            }
        });

        // Maps the selection to a gender code, paints the chosen label white and the other one in
        // the hint colour; any other id, such as a cleared group, counts as "3".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbMale) {
                    mGender = "1";
                    ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(Color.WHITE);
                    ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                } else if (checkedId == R.id.rbFemale) {
                    ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(Color.WHITE);
                    ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                    mGender = "2";
                } else {
                    mGender = "3";
                    ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                    ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                }
                Logger.e("", "gender:: " + mGender);
            }
        });

        // Shared by the picker and its listener: the first dialog opens on today, and later ones
        // open on the last picked date.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.YEAR, year);

                try {
                    // Two formats from one date: picking 5 March 1990 stores "1990-03-05" in mDob,
                    // while the field shows the pattern from the date_format resource in the
                    // device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    mDob = sdf.format(myCalendar.getTime());

                    SimpleDateFormat sdf1 = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
                    edtBirthdate.setText(sdf1.format(myCalendar.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        edtBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar and DatePicker both count months from zero, so the month passes through
                // unchanged.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so no future birth date can be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });

        // Gson returns null for an empty string, so with no cached profile displayData is skipped
        // and the form stays blank.
        Logger.e(TAG, "mProfileModel:: " + prefManager.getString("MemberProfile", ""));
        ProfileModel mProfileModel = new Gson().fromJson(prefManager.getString("MemberProfile", ""), ProfileModel.class);
        if (mProfileModel != null) {
            // Records the tracking event each time the view is built from a cached profile.
            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_PROFILE");
            event.addCallbackParameter("DeviceType", "Android");
            Adjust.trackEvent(event);
            displayData(mProfileModel);
        }

        // Both clicks are routed to onClick, which switches on the view id.
        mRootView.findViewById(R.id.imgProfile).setOnClickListener(this);
        mRootView.findViewById(R.id.btnUpdate).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.settings);
    }

    /**
     * Call API to get profile data
     */
    private void getProfile() {
        // Missing preferences fall back to -1 for the user id, 0 for the profile id and "english"
        // for the language.
        networkManager.isProgressVisible(true);
        reqIdProfile = networkManager.addRequest(RequestBuilder.getProfileRequest(prefManager.getInt("user_id", -1), PostActions.USER_TYPE, prefManager.getInt("profile_id", 0), prefManager.getString("language_param", "english")), getActivity(),
                TAG, RequestMethod.POST, RequestBuilder.METHOD_GET_PROFILE);
    }

    /**
     * Call API to edit profile
     */
    private void editProfile() {
        // The edit always goes through uploadImage, which decides whether a photo upload has to
        // come first.
        uploadImage();
    }

    /**
     * Dispatches on the request id. In this class a profile fetch is made only after a successful
     * edit, so its success shows the message saved from that edit. Any parse error or exception is
     * printed and otherwise ignored.
     */
    @Override
    public void onSuccess(int id, String response) {
        try {
            if (!Utils.isEmptyString(response)) {
                if (id == reqIdProfile) { // get Profile
                    ProfileResponse mProfileModel = new Gson().fromJson(response, ProfileResponse.class);
                    if (mProfileModel != null && mProfileModel.getStatus() == 1) {
                        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_PROFILE");
                        event.addCallbackParameter("DeviceType", "Android");
                        Adjust.trackEvent(event);
                        showMessageDialog(mUpdateProfileMessage);
                        // With an empty result list the success message still appears, but the
                        // form and the cache stay as they were.
                        if (mProfileModel.getResult().size() > 0) {
                            displayData(mProfileModel.getResult().get(0));

                            // Rewrites the cached copy that initView reads, so the next time this
                            // screen opens it shows the saved values.
                            String MemberProfile = new Gson().toJson(mProfileModel.getResult().get(0));
                            prefManager.edit().putString("MemberProfile", MemberProfile).apply();
                        }
                    }
                } else if (id == reqIdSendProfile) {  // edit profile
                    LoginResponse loginModel = new Gson().fromJson(response, LoginResponse.class);
                    // Status 1 chains into getProfile; status 4 shows the server's message; any
                    // other status does nothing visible.
                    if (loginModel.getStatus() == 1) {
                        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_EDIT_PROFILE");
                        event.addCallbackParameter("DeviceType", "Android");
                        Adjust.trackEvent(event);
                        mUpdateProfileMessage = loginModel.getMessage();
                        getProfile();
                    } else if (loginModel.getStatus() == 4) {
                        Utils.showMessageDialog(getActivity(), "", loginModel.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a local image the edit request is sent from the upload's completion callback, so the
     * server never receives an image name whose file has not arrived yet; without one it is sent
     * straight away.
     */
    public void uploadImage() {
        if (!Utils.isEmptyString(mOutputFilePath)) {  // send to amazon
            showProgressDialog();
            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider sCredProvider = new CognitoCachingCredentialsProvider(
                    getActivity().getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.AP_NORTHEAST_1 // Region
            );

            // The client is shut down in both the completion and the error callbacks, which ends
            // its use after a single upload.
            final AmazonS3Client s3Client = new AmazonS3Client(sCredProvider);
            s3Client.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1));

            TransferUtility transferManager = new TransferUtility(s3Client, getActivity());

            // Uploads the file at mOutputFilePath under the key mImageName into that bucket path,
            // so reusing a name replaces the earlier object.
            TransferObserver observer = transferManager.upload("example-bucket/uploads/profileimages", mImageName, new File(mOutputFilePath));

            // sets listener to observe the status of the file transfer
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED is acted on; other states such as in-progress or paused
                    // change nothing here.
                    if (state.equals(TransferState.COMPLETED)) {
                        s3Client.shutdown();
                        dismissProgressDialog();
                        Logger.e(TAG, "Success amazon");
                        networkManager.isProgressVisible(true);
                        // Sends the same fields as the branch without an upload; the password goes
                        // trimmed and may be empty when the password rows are hidden.
                        reqIdSendProfile = networkManager.addRequest(RequestBuilder.getEditProfileRequest(prefManager.getInt("profile_id", 0), prefManager.getInt("user_id", -1), PostActions.ARTIST_ID, edtName.getText().toString().trim(), edtEmail.getText().toString().trim(),
                                mDob, mGender, edtZipcode.getText().toString().trim(), "", edtPassword.getText().toString().trim(), mImageName, prefManager.getString("language_param", "english"), mPushEnable), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_EDIT_PROFILE);
                    }
                }

                @Override
                public void onProgressChanged(int id, long currentBytes, long totalBytes) {

                }

                // On a failed upload the edit request is never sent, so no profile field changes
                // on the server.
                public void onError(int id, Exception ex) {
                    s3Client.shutdown();
                    dismissProgressDialog();
                    Utils.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.upload_failed));
                }

            });
        } else {  // call without amazon
            // Sends the current mImageName unchanged: the name from the profile, or an empty
            // string after the user chose delete.
            networkManager.isProgressVisible(true);
            reqIdSendProfile = networkManager.addRequest(RequestBuilder.getEditProfileRequest(prefManager.getInt("profile_id", 0), prefManager.getInt("user_id", -1), PostActions.ARTIST_ID, edtName.getText().toString().trim(), edtEmail.getText().toString().trim(),
                    mDob, mGender, edtZipcode.getText().toString().trim(), "", edtPassword.getText().toString().trim(), mImageName, prefManager.getString("language_param", "english"), mPushEnable), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_EDIT_PROFILE);
        }
    }

    /**
     * Show the common message dialog
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        // Not cancelable, so only the OK button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.success));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onError(int id, String message) {
        // Only edit-request errors reach the user; a failed profile fetch is silent.
        if (id == reqIdSendProfile) {
            Utils.showMessageDialog(getActivity(), getString(R.string.error), message);
        }
    }

    /**
     * set data in fields
     *
     * @param model
     */
    public void displayData(ProfileModel model) {
        // Each field is overwritten only when the model holds a non-empty value, so blanks from
        // the server keep whatever is already shown.
        if (!Utils.isEmptyString(model.getMemberName()))
            edtName.setText(model.getMemberName());

        if (!Utils.isEmptyString(model.getProfileThumb())) {
            // Crops to a circle at a square size from profile_image_width and skips Picasso's
            // memory and disk caches, so a replaced photo at the same URL is fetched again.
            Picasso.with(getActivity())
                    .load(model.getProfileThumb())
                    .transform(new CircleTransformer())
                    .resize((int) getActivity().getResources().getDimension(R.dimen.profile_image_width), (int) getActivity().getResources().getDimension(R.dimen.profile_image_width))
                    .transform(new CircleTransformer())
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_STORE)
                    .placeholder(R.drawable.photo_placeholder)
                    .error(R.drawable.photo_placeholder)
                    .into(imgProfile);
        }
        // Keeping the server's image name means an edit without a new photo resends it, and a new
        // photo is uploaded under the same key.
        if (!Utils.isEmptyString(model.getImageName()))
            mImageName = model.getImageName();
        // Login type 1 shows the username and password rows; any other type hides them, and
        // onClick also validates only for type 1.
        if (prefManager.getInt("login_type", 0) == 1) {
            mRootView.findViewById(R.id.lnrUserName).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lnrPassword).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lnrConfirmPassword).setVisibility(View.VISIBLE);

            if (!Utils.isEmptyString(model.getUserName()))
                edtUserName.setText(model.getUserName());
        } else {
            mRootView.findViewById(R.id.lnrUserName).setVisibility(View.GONE);
            mRootView.findViewById(R.id.lnrPassword).setVisibility(View.GONE);
            mRootView.findViewById(R.id.line).setVisibility(View.GONE);
            mRootView.findViewById(R.id.lnrConfirmPassword).setVisibility(View.GONE);
        }

        if (!Utils.isEmptyString(model.getEmail()))
            edtEmail.setText(model.getEmail());

        // The server sends dd-MM-yyyy: "05-03-1990" becomes mDob "1990-03-05" and the localized
        // text in the field. On a parse failure both keep their old values.
        if (!Utils.isEmptyString(model.getDOB())) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Date dob = sdf.parse(model.getDOB());

                SimpleDateFormat sdf1 = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
                mDob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dob);
                edtBirthdate.setText(sdf1.format(dob));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!Utils.isEmptyString(model.getGender())) {
            // Mirrors the radio listener's colours; for "3" both buttons are unchecked and shown
            // in the hint colour.
            if (model.getGender().equalsIgnoreCase("1")) {
                ((RadioButton) mRootView.findViewById(R.id.rbMale)).setChecked(true);
                ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(Color.WHITE);
                ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
            } else if (model.getGender().equalsIgnoreCase("2")) {
                ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setChecked(true);
                ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(Color.WHITE);
                ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
            } else if (model.getGender().equalsIgnoreCase("3")) {
                ((RadioButton) mRootView.findViewById(R.id.rbMale)).setChecked(false);
                ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setChecked(false);
                ((RadioButton) mRootView.findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                ((RadioButton) mRootView.findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
            }
        }

        if (!Utils.isEmptyString(model.getZipCode()))
            edtZipcode.setText(model.getZipCode());

        // Any value other than 1 is treated as notifications off.
        if (model.getShowNotification() == 1) {
            mChkShowNotifications.setChecked(true);
            mPushEnable = 1;
        } else {
            mChkShowNotifications.setChecked(false);
            mPushEnable = 0;
        }

    }


    @Override
    public void onClick(View v) {
        // Tapping the photo opens the picker dialog; the update button runs checkValidations first
        // only for login type 1.
        switch (v.getId()) {
            case R.id.imgProfile:
                takePic();
                break;
            case R.id.btnUpdate:
                if (prefManager.getInt("login_type", 0) == 1) {
                    if (checkValidations())
                        editProfile();
                } else {
                    editProfile();
                }
                break;
        }
    }

    private void takePic() {
        // A full-screen translucent dialog that can't be cancelled, so it closes only through one
        // of its four buttons.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_pickimage);
        dialog.setCancelable(false);
        Button btnGallery = (Button) dialog.findViewById(R.id.btnGallery);
        Button btnCamera = (Button) dialog.findViewById(R.id.btnCamera);
        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isCamera = false;
                // From API 19 the document picker returns document URIs, which getPath resolves
                // through the document id; older versions pick straight from the media store.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, INTENT_GALLERY);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, INTENT_GALLERY);
                }
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Set before launching so RotationTask, and any recreated fragment through the
                // bundle, knows the result came from the camera.
                isCamera = true;
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh temp URI; any earlier capture at that path is deleted first.
                mFileUri = getOutputMediaFileUri();

                if (mFileUri != null) {
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT, mFileUri);

                }
                // Starts the camera only if some app can handle the capture intent; otherwise the
                // tap just closes the dialog.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivityForResult(intent, INTENT_CAMERA);
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgProfile.setImageResource(R.drawable.photo_placeholder);
                // Clearing the name and a picked file's path makes the next edit send an empty
                // image name without an upload. The preview shows the placeholder straight away.
                mImageName = "";
                mOutputFilePath = "";
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @return Returns the temporary file to store capture/selected image
     */
    private Uri getOutputMediaFileUri() {
        // Prefers the external storage root when it is mounted, otherwise the app's files
        // directory, and falls back to the data directory if that throws; the result is never
        // null.
        File mediaFile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mediaFile = new File(Environment
                        .getExternalStorageDirectory(), TEMP_FILE_NAME);
            } else {
                mediaFile = new File(getActivity().getFilesDir(), TEMP_FILE_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaFile == null) {
            mediaFile = new File(Environment.getDataDirectory(), TEMP_FILE_NAME);
        }

        // Deleting the previous capture makes sure the file read after RESULT_OK holds only the
        // new photo.
        if (mediaFile.exists()) {
            boolean isDeleted = false;
            try {
                isDeleted = mediaFile.delete();
                Logger.i(TAG, "Is temp file deleted = " + isDeleted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(mediaFile);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_CAMERA:
                // Needs both the saved output URI and a successful result; a cancelled capture
                // keeps the previous image state.
                if (mFileUri != null && resultCode == Activity.RESULT_OK) {
                    mOutputFilePath = mFileUri.getPath();
                    // The extension is the text after the last dot: ".../img_temp.png" gives "png"
                    // and, for user id 42, a name like "profile_42_<millis>.png". With no dot,
                    // lastIndexOf gives -1 and the whole path is taken.
                    int dot = mOutputFilePath.lastIndexOf(".");
                    String pext = mOutputFilePath.substring(dot + 1);
                    Logger.i("Path ext:: ", pext);
                    // A name is generated only when none exists yet, so an existing profile image
                    // name is kept.
                    if (Utils.isEmptyString(mImageName))
                        mImageName = "profile_" + prefManager.getInt("user_id", -1) + "_" + System.currentTimeMillis() + "." + pext;
                    Logger.e("", "Path Name:: " + mImageName);
                    RotationTask task = new RotationTask();
                    task.execute(mFileUri);
                }
                break;
            case INTENT_GALLERY:
                // Any failure while resolving the path, including a null path from getPath, is
                // caught and printed, and the rotation task is not started.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImageUri = data.getData();
                        mOutputFilePath = getPath(selectedImageUri);
                        int dot = mOutputFilePath.lastIndexOf(".");
                        String pext = mOutputFilePath.substring(dot + 1);
                        Logger.i("Path ext:: ", pext);
                        if (Utils.isEmptyString(mImageName))
                            mImageName = "profile_" + prefManager.getInt("user_id", -1) + "_" + System.currentTimeMillis() + "." + pext;
                        Logger.e("", "Path Name:: " + mImageName);
                        Logger.e(TAG, "selectedImageUri - > " + selectedImageUri);
                        if (selectedImageUri != null) {
                            RotationTask task = new RotationTask();
                            task.execute(selectedImageUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * get path from Uri
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        String path = "";
        if (Build.VERSION.SDK_INT >= 19) {
            // A media document id has the form type:id, so "image:37" yields "37", which is then
            // matched against the media store's _ID column.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getActivity().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            String filePath = "";
            int columnIndex = cursor.getColumnIndex(column[0]);
            // When no row matches, the empty filePath is returned.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
            path = filePath;
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Before API 19 the picked URI itself is queried for the file path column; a null
            // cursor gives a null path.
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index
                        = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else
                path = null;
        }

        return path;
    }

    /**
     * Every check runs even after one fails, so all error labels are updated at once; the result
     * is false if any check failed.
     */
    private boolean checkValidations() {
        boolean flag = true;
        if (Utils.isEmptyString(edtName.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorName).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txtErrorName)).setText(getResources().getString(R.string.enter_name));
        } else
            mRootView.findViewById(R.id.txtErrorName).setVisibility(View.GONE);

        if (Utils.isEmptyString(edtUserName.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorUserName).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txtErrorUserName)).setText(getResources().getString(R.string.enter_username));
        } else
            mRootView.findViewById(R.id.txtErrorUserName).setVisibility(View.GONE);

        if (Utils.isEmptyString(edtEmail.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorEmail).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txtErrorEmail)).setText(getResources().getString(R.string.enter_email));
        } else if (!Utils.isEmailValid(edtEmail.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorEmail).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txtErrorEmail)).setText(getResources().getString(R.string.invalid_email));
        } else
            mRootView.findViewById(R.id.txtErrorEmail).setVisibility(View.GONE);

        if (edtPassword.getVisibility() == View.VISIBLE) {
            // An empty password passes; one of 1 to 7 characters fails, so "abc1234" is rejected
            // and "abc12345" accepted.
            if (!Utils.isEmptyString(edtPassword.getText().toString()) && edtPassword.getText().toString().length() <= 7) {
                flag = false;
                mRootView.findViewById(R.id.txtErrorPassword).setVisibility(View.VISIBLE);
                ((TextView) mRootView.findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd_limit));
            } else {
                mRootView.findViewById(R.id.txtErrorPassword).setVisibility(View.GONE);
            }
        }

        if (edtConfirmPassword.getVisibility() == View.VISIBLE) {
            // The two entries are compared ignoring case, so "Secret1" and "secret1" count as
            // matching.
            if (!edtConfirmPassword.getText().toString().equalsIgnoreCase(edtPassword.getText().toString())) {
                flag = false;
                mRootView.findViewById(R.id.txtErrorConfirmPassword).setVisibility(View.VISIBLE);
                ((TextView) mRootView.findViewById(R.id.txtErrorConfirmPassword)).setText(getResources().getString(R.string.check_confirmpswd));
            } else {
                mRootView.findViewById(R.id.txtErrorConfirmPassword).setVisibility(View.GONE);
            }
        }
        return flag;
    }

    /**
     * Decodes twice: once for bounds only, to size the image without allocating pixels, then for
     * real with the computed sample size.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The decode returns null if the file can't be read.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the largest power of two that still leaves both sides at least the requested size.
     * For 4000x3000 and 200x200 the halves are 2000x1500; the size grows 1, 2, 4, 8, and stops at
     * 8 because 1500/8 = 187 is not above 200, so the image decodes at 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Corrects the picture's orientation before it is shown and uploaded. If EXIF reports no
     * rotation, the file is left untouched. Otherwise a downsampled copy is rotated and written as
     * JPEG at quality 70: back over the camera temp file, or for a gallery pick to a file in the
     * app's cache, which then becomes the path that is shown and uploaded.
     */
    private class RotationTask extends AsyncTask<Uri, Void, String> {

        /**
         * Computed on the main thread in onPreExecute and read in doInBackground; 0 means the file
         * is used as is.
         */
        int requiredRotation = 0;

        protected void onPreExecute() {
            try {
                // Reads EXIF from the path onActivityResult set just before execute; if the file
                // can't be read the rotation stays 0.
                ExifInterface exif = new ExifInterface(mOutputFilePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        requiredRotation = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        requiredRotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        requiredRotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        requiredRotation = 0;
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        requiredRotation = 0;
                        break;
                    default:
                        requiredRotation = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                requiredRotation = 0;
            }
        }

        @Override
        protected String doInBackground(Uri... params) {
            // With no rotation the original full-size file is uploaded unchanged; only its path is
            // resolved again from the URI.
            if (requiredRotation == 0) {
                if (isCamera) {
                    mOutputFilePath = params[0].getPath();
                } else {
                    mOutputFilePath = getPath(params[0]);
                }
                Logger.e(TAG, "mOutputFilePath - > " + mOutputFilePath);
                return mOutputFilePath;
            }
            Matrix matrix = new Matrix();
            matrix.preRotate(requiredRotation);

            try {
                if (isCamera) {
                    mOutputFilePath = params[0].getPath();
                } else {
                    mOutputFilePath = getPath(params[0]);
                }
                // Downsampling to the profile image width first keeps the rotated copy small, so
                // the uploaded file is only about that size.
                Bitmap bitmap = decodeSampledBitmapFromPath(mOutputFilePath, (int) getResources().getDimension(R.dimen.profile_image_width), (int) getResources().getDimension(R.dimen.profile_image_width));


                // Builds a new bitmap with the rotation matrix applied and filtering turned on.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                FileOutputStream out = null;
                try {
                    // The camera temp file is the app's own and is overwritten. A gallery item is
                    // the user's file, so the turned copy goes to the app's cache and is uploaded
                    // instead.
                    String target = isCamera ? mOutputFilePath : new File(getActivity().getCacheDir(), ROTATED_FILE_NAME).getPath();
                    // Writes to the camera temp file itself, or to the cache file for a gallery
                    // pick.
                    out = new FileOutputStream(target);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    // The path moves to the new file only after the JPEG was written; if writing
                    // throws, the source path stays in place.
                    mOutputFilePath = target;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.e(TAG, "mOutputFilePath - > " + mOutputFilePath);
            return mOutputFilePath;
        }

        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            Logger.e(TAG, "path - > " + path);
            // An empty path leaves the current preview as it is.
            if (!Utils.isEmptyString(path)) {
                Picasso.with(getActivity())
                        .load(new File(path))
                        .transform(new CircleTransformer())
                        .placeholder(R.drawable.photo_placeholder)
                        .into(imgProfile);
            }
        }

    }

    /**
     * Adds a watcher that keeps the first character upper case. When a change is needed it
     * installs a one-shot cursor watcher before calling setText; because the replaced text then
     * already equals its capitalized form, the outer watcher does not loop.
     */
    public void setCapitalizeTextWatcher(final EditText editText) {
        TextWatcher textWatcher = new TextWatcher() {
            // Updated on every change; during setText the outer watcher runs first and sets it to
            // the new length, so typing "a" into an empty field gives "A" with the cursor after
            // it.
            int mStart = 0;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mStart = start + count;
            }

            public void afterTextChanged(Editable s) {
                String input = s.toString();
                String capitalizedText = "";
                // Empty text is left as it is, because substring(0, 1) would throw on it.
                if (input.length() < 1)
                    capitalizedText = input;
                else
                    capitalizedText = input.substring(0, 1).toUpperCase() + input.substring(1);

                // The comparison stops recursion: the setText below triggers this watcher again,
                // but the text then already matches.
                if (!capitalizedText.equals(editText.getText().toString())) {
                    // One-shot watcher restores the cursor position after the text is replaced
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            editText.setSelection(mStart);
                            // Removes itself after one use, so later ordinary edits do not move
                            // the cursor.
                            editText.removeTextChangedListener(this);
                        }
                    });
                    editText.setText(capitalizedText);
                }
            }
        };

        editText.addTextChangedListener(textWatcher);
    }

}
