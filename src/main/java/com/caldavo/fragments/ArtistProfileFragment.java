/*
 * Shows an artist profile that is stored as JSON in shared preferences under "ArtistProfile" and
 * parsed into a ProfileModel with Gson. onCreate fetches the preferences first, because
 * onCreateView runs initView, which binds the views and reads the stored profile from them. When a
 * model is parsed, initView tracks an Adjust event, makes the profile block visible and hands the
 * model to displayData. displayData fills the text fields, birth date with age, round thumbnail
 * and image pager, and stores scheme-prefixed social URLs in fields. onClick later opens those
 * URLs with VIEW intents.
 */
package com.caldavo.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.activities.ViewImageActivity;
import com.caldavo.adapter.ImageViewPagerAdapter;
import com.caldavo.model.ProfileModel;
import com.caldavo.pageindicator.CirclePageIndicator;
import com.caldavo.utils.CircleTransformer;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ArtistProfileFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ArtistProfileFragment.class.getSimpleName();
    private TextView txtName, txtBorn, txtNationality, txtResidence, txtWebsite,
            txtYearsActive, txtAboutMe, txtGenre;
    private ImageView imgProfileThumb;
    private View mRootView;
    private ViewPager mPager;
    /**
     * Despite its name this holds the SharedPreferences from PrefManager; it is set in onCreate,
     * so it is ready before initView reads the stored profile.
     */
    private SharedPreferences prefManager = null;
    /**
     * Start empty and are filled only by displayData for links the model has; the all-empty check
     * at the end of displayData and onClick both read these fields.
     */
    private String mYoutubeUrl = "", mInstagramUrl = "", mFacebookUrl = "", mTwitterUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the container's layout params apply, while the
        // fragment manager does the attaching.
        mRootView = inflater.inflate(R.layout.fragment_aboutme, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        txtName = (TextView) mRootView.findViewById(R.id.txtName);
        txtBorn = (TextView) mRootView.findViewById(R.id.txtBorn);
        txtNationality = (TextView) mRootView.findViewById(R.id.txtNationality);
        txtResidence = (TextView) mRootView.findViewById(R.id.txtResidence);
        txtWebsite = (TextView) mRootView.findViewById(R.id.txtWebsite);
        txtYearsActive = (TextView) mRootView.findViewById(R.id.txtYearsActive);
        txtAboutMe = (TextView) mRootView.findViewById(R.id.txtAboutMe);
        txtGenre = (TextView) mRootView.findViewById(R.id.txtGenre);
        imgProfileThumb = (ImageView) mRootView.findViewById(R.id.imgProfile);
        mPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        mRootView.findViewById(R.id.imgYoutube).setOnClickListener(this);
        mRootView.findViewById(R.id.imgInstagram).setOnClickListener(this);
        mRootView.findViewById(R.id.imgFacebook).setOnClickListener(this);
        mRootView.findViewById(R.id.imgTwitter).setOnClickListener(this);

        // Only when this yields a model is the profile block shown, the Adjust event tracked and
        // displayData run; with no model the views keep their layout defaults.
        ProfileModel mProfileModel = new Gson().fromJson(prefManager.getString("ArtistProfile", ""), ProfileModel.class);
        if (mProfileModel != null) {
            // Sends a tracking event with a DeviceType callback parameter each time the view is
            // created with a profile present.
            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_ABOUT_ME");
            event.addCallbackParameter("DeviceType", "Android");
            Adjust.trackEvent(event);

            mRootView.findViewById(R.id.lnrAboutMe).setVisibility(View.VISIBLE);
            displayData(mProfileModel);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.aboutme);
    }

    @SuppressLint("SetTextI18n")
    public void displayData(final ProfileModel model) {
        // Each field below is written only when its model value is non-empty, so a blank value
        // leaves the text the layout already shows.
        if (!Utils.isEmptyString(model.getArtistName())) {
            txtName.setText(model.getArtistName().toUpperCase());
        }
        if (!Utils.isEmptyString(model.getDOB())) {
            try {
                // The stored birth date must be in the day-month-year form, e.g. "05-03-1990"; if
                // it cannot be parsed the ParseException is caught and txtBorn stays unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Date mydate = sdf.parse(model.getDOB());
                // The display pattern comes from a string resource and is applied in the device
                // locale, so the shown date follows the user's language.
                SimpleDateFormat sdf1 = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
                String Converteddate = sdf1.format(mydate);
                Calendar dob = Calendar.getInstance();
                dob.setTime(mydate);
                Calendar today = Calendar.getInstance();
                // Year difference minus one if this year's birthday has not come yet: born
                // 15-08-1990, today 10-08-2024 gives 2024-1990=34, same month and day 10 < 15, so
                // 33.
                int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
                    age--;
                } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                        && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                    age--;
                }
                // Shows the formatted date followed by the age, e.g. "<date> (33 yo)".
                txtBorn.setText(Converteddate + " (" + age + " yo)");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!Utils.isEmptyString(model.getNationality())) {
            txtNationality.setText(model.getNationality());
        }
        if (!Utils.isEmptyString(model.getAddress())) {
            txtResidence.setText(model.getAddress());
        }
        if (!Utils.isEmptyString(model.getProfileThumb())) {
            // Loads the thumbnail asynchronously, cropped to a circle, showing a placeholder until
            // it arrives and scaled to the view's size.
            Picasso.with(getActivity())
                    .load(model.getProfileThumb())
                    .transform(new CircleTransformer())
                    .placeholder(R.drawable.photo_placeholder)
                    .fit()
                    .into(imgProfileThumb);

            imgProfileThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail opens ViewImageActivity with the image URL and "ABOUT"
                    // as the FROM extra.
                    Intent intent = new Intent(getContext(), ViewImageActivity.class);
                    intent.putExtra("IMAGE_URL", model.getProfileThumb());
                    intent.putExtra("FROM", "ABOUT");
                    startActivity(intent);
                }
            });
        }
        if (!Utils.isEmptyString(model.getGenre())) {
            txtGenre.setText(model.getGenre());
        }
        if (!Utils.isEmptyString(model.getWebsite())) {
            txtWebsite.setText(model.getWebsite());
            // The click listener is attached only when a website exists, so an empty website line
            // does not respond to taps.
            txtWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String website = model.getWebsite();
                    // Like the social links, a website without a scheme gets "http://" so the VIEW
                    // intent can resolve it
                    if (!website.startsWith("https://") && !website.startsWith("http://")) {
                        website = "http://" + website;
                    }
                    i.setData(Uri.parse(website));
                    startActivity(i);
                }
            });
        }
        if (!Utils.isEmptyString(model.getYearsActive())) {
            txtYearsActive.setText(model.getYearsActive());
        }
        if (!Utils.isEmptyString(model.getAboutMe())) {
            txtAboutMe.setText(model.getAboutMe());
        }

        // The pager and its page indicator are only set up when there is at least one artist
        // image.
        if (model.getArtistImage().size() > 0) {
            ImageViewPagerAdapter mAdapter = new ImageViewPagerAdapter(getActivity(), model.getArtistImage(),
                    "ABOUT", true);
            mPager.setAdapter(mAdapter);

            CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator);
            mCirclePageIndicator.setViewPager(mPager);
            // With a single image the dots are INVISIBLE rather than GONE, so the indicator keeps
            // its space in the layout.
            if (model.getArtistImage().size() == 1) {
                mCirclePageIndicator.setVisibility(View.INVISIBLE);
            } else {
                mCirclePageIndicator.setVisibility(View.VISIBLE);
            }

            mCirclePageIndicator.setCentered(true);
            // Fill and stroke share one color, so the selected dot and the outlines of the others
            // look alike.
            mCirclePageIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.sidemenu_blue));
            mCirclePageIndicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.sidemenu_blue));
        }
        // Social links without a scheme get "http://" so the VIEW intent can resolve them
        if (!Utils.isEmptyString(model.getYouTubePageURL())) {
            mYoutubeUrl = model.getYouTubePageURL();
            if (!mYoutubeUrl.startsWith("https://") && !mYoutubeUrl.startsWith("http://")) {
                mYoutubeUrl = "http://" + mYoutubeUrl;
            }
        } else {
            // Hiding the icon when there is no URL means onClick is never reached for this
            // platform with an empty URL.
            mRootView.findViewById(R.id.imgYoutube).setVisibility(View.GONE);
        }
        if (!Utils.isEmptyString(model.getInstagramPageURL())) {
            mInstagramUrl = model.getInstagramPageURL();
            if (!mInstagramUrl.startsWith("https://") && !mInstagramUrl.startsWith("http://")) {
                mInstagramUrl = "http://" + mInstagramUrl;
            }
        } else {
            mRootView.findViewById(R.id.imgInstagram).setVisibility(View.GONE);
        }
        if (!Utils.isEmptyString(model.getFacebookPageURL())) {
            mFacebookUrl = model.getFacebookPageURL();
            if (!mFacebookUrl.startsWith("https://") && !mFacebookUrl.startsWith("http://")) {
                mFacebookUrl = "http://" + mFacebookUrl;
            }
        } else {
            mRootView.findViewById(R.id.imgFacebook).setVisibility(View.GONE);
        }
        if (!Utils.isEmptyString(model.getTwitterPageURL())) {
            mTwitterUrl = model.getTwitterPageURL();
            if (!mTwitterUrl.startsWith("https://") && !mTwitterUrl.startsWith("http://")) {
                mTwitterUrl = "http://" + mTwitterUrl;
            }
        } else {
            mRootView.findViewById(R.id.imgTwitter).setVisibility(View.GONE);
        }

        // The whole follow-me row is hidden only when none of the four links was filled in above.
        if (Utils.isEmptyString(mYoutubeUrl) && Utils.isEmptyString(mInstagramUrl)
                && Utils.isEmptyString(mFacebookUrl) && Utils.isEmptyString(mTwitterUrl)) {
            mRootView.findViewById(R.id.llFolowMe).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // initView registers this listener on the four social icons; each case opens the URL that
        // displayData prepared for it.
        switch (v.getId()) {
            case R.id.imgYoutube:
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mYoutubeUrl));
                startActivity(youtubeIntent);
                break;
            case R.id.imgInstagram:
                Intent InstagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInstagramUrl));
                startActivity(InstagramIntent);
                break;
            case R.id.imgFacebook:
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFacebookUrl));
                startActivity(facebookIntent);
                break;
            case R.id.imgTwitter:
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTwitterUrl));
                startActivity(twitterIntent);
                break;
        }
    }
}
