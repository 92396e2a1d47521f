/*
 * Lets the user choose the app language from five radio buttons and saves the choice in shared
 * preferences as a "language" code and a lowercase English "language_param" name. initView
 * preselects the button matching the saved code, or on a first visit saves the device language and
 * preselects from it. It records that button in selectedId and only then attaches the change
 * listener. Picking another button opens a non-cancelable confirmation dialog: Yes saves the new
 * code and name, applies it through Utils.setLocale and restarts the host MainActivity, and No
 * re-checks the previous button.
 */
package com.caldavo.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.logger.Logger;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

import java.util.Locale;

public class ChangeLanguageFragment extends Fragment {
    public static final String TAG = ChangeLanguageFragment.class.getSimpleName();
    private View mRootView;
    public RadioGroup rgLanguage;
    private SharedPreferences prefManager = null;
    /**
     * Id of the button that matches the saved language; the listener compares new selections
     * against it and the No button re-checks it.
     */
    private int selectedId;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, hence the lint suppression.
        mRootView = inflater.inflate(R.layout.fragment_change_language, null);
        // Preferences are fetched before initView, which reads and may write the saved language.
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, once the host activity exists.
        getActivity().setTitle(getActivity().getResources().getString(R.string.change_language));
    }

    private void initView() {
        rgLanguage = (RadioGroup) mRootView.findViewById(R.id.rg_Language);

        if (Utils.isEmptyString(prefManager.getString("language", ""))) {
            // The first visit stores the device language code even when it is not offered (e.g.
            // "fr"), and the switches below then show it as English. "language_param" takes the
            // language's English name, the same form an explicit choice stores (e.g. "spanish").
            prefManager.edit().putString("language", Locale.getDefault().getLanguage()).apply();
            prefManager.edit().putString("language_param", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).toLowerCase()).apply();
            // No saved language yet: preselect the device language
            switch (Locale.getDefault().getLanguage()) {
                case "es":
                    ((RadioButton) mRootView.findViewById(R.id.rbSpanish)).setChecked(true);
                    selectedId = R.id.rbSpanish;
                    break;
                case "ja":
                    ((RadioButton) mRootView.findViewById(R.id.rbJapanese)).setChecked(true);
                    selectedId = R.id.rbJapanese;
                    break;
                case "ko":
                    ((RadioButton) mRootView.findViewById(R.id.rbKorean)).setChecked(true);
                    selectedId = R.id.rbKorean;
                    break;
                case "zh":
                    ((RadioButton) mRootView.findViewById(R.id.rbChinese)).setChecked(true);
                    selectedId = R.id.rbChinese;
                    break;
                default:
                    ((RadioButton) mRootView.findViewById(R.id.rbEnglish)).setChecked(true);
                    selectedId = R.id.rbEnglish;
                    break;
            }
        } else {
            // The saved code is non-empty on this branch; the mapping matches the first-visit
            // switch and the dialog's Yes handler, so a language added to one must be added to all
            // three.
            switch (prefManager.getString("language", "en")) {
                case "es":
                    ((RadioButton) mRootView.findViewById(R.id.rbSpanish)).setChecked(true);
                    selectedId = R.id.rbSpanish;
                    break;
                case "ja":
                    ((RadioButton) mRootView.findViewById(R.id.rbJapanese)).setChecked(true);
                    selectedId = R.id.rbJapanese;
                    break;
                case "ko":
                    ((RadioButton) mRootView.findViewById(R.id.rbKorean)).setChecked(true);
                    selectedId = R.id.rbKorean;
                    break;
                case "zh":
                    ((RadioButton) mRootView.findViewById(R.id.rbChinese)).setChecked(true);
                    selectedId = R.id.rbChinese;
                    break;
                default:
                    ((RadioButton) mRootView.findViewById(R.id.rbEnglish)).setChecked(true);
                    selectedId = R.id.rbEnglish;
                    break;
            }
        }

        // Attached only after the preselection above, so checking the saved button during setup
        // does not open the dialog.
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-checking the saved button also calls back here: with Spanish saved, tapping
                // Korean opens the dialog, and pressing No re-checks Spanish, whose id equals
                // selectedId, so no second dialog appears.
                if (checkedId != selectedId) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so the dialog cannot be dismissed without Yes or No, which
                    // would leave the new button checked but unsaved.
                    builder.setCancelable(false);
                    builder.setMessage(R.string.language_alert);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Sends a tracking event for the change, with a DeviceType callback
                            // parameter.
                            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_CHANGE_LANGUAGE");
                            event.addCallbackParameter("DeviceType", "Android");
                            Adjust.trackEvent(event);

                            // Each branch saves the code the switches in initView expect and its
                            // English name, then applies the locale; any id not listed, including
                            // English, saves "en".
                            if (checkedId == R.id.rbSpanish) {
                                prefManager.edit().putString("language", "es").apply();
                                prefManager.edit().putString("language_param", "spanish").apply();
                                Utils.setLocale(getActivity(), "es");
                            } else if (checkedId == R.id.rbJapanese) {
                                prefManager.edit().putString("language", "ja").apply();
                                prefManager.edit().putString("language_param", "japanese").apply();
                                Utils.setLocale(getActivity(), "ja");
                            } else if (checkedId == R.id.rbKorean) {
                                prefManager.edit().putString("language", "ko").apply();
                                prefManager.edit().putString("language_param", "korean").apply();
                                Utils.setLocale(getActivity(), "ko");
                            } else if (checkedId == R.id.rbChinese) {
                                prefManager.edit().putString("language", "zh").apply();
                                prefManager.edit().putString("language_param", "chinese").apply();
                                Utils.setLocale(getActivity(), "zh");
                            } else {
                                prefManager.edit().putString("language", "en").apply();
                                prefManager.edit().putString("language_param", "english").apply();
                                Utils.setLocale(getActivity(), "en");
                            }

                            // Logs the saved code, then restarts the host; the cast requires the
                            // host activity to be a MainActivity.
                            Logger.e(TAG, "Language:: " + prefManager.getString("language", "en"));
                            ((MainActivity) getActivity()).restartActivity();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((RadioButton) mRootView.findViewById(selectedId)).setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // Requested before show, since window features must be set before the dialog
                    // builds its content.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                }
            }
        });
    }
}
