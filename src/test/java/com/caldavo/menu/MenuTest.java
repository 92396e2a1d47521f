/*
 * Tests of the left menu's screens after a full app start through AppHost.startUp. Backend data,
 * flags and prefs are set before start so that start-up reads them. Each test opens a screen by
 * tapping its menu entry and idling the main looper, then reads the fragment in fragmentContainer.
 * call() picks out the last request sent to a path, so tests can check request bodies such as the
 * artist id and the language. The language tests check the stored prefs, the text of the restarted
 * activity and the requests it sends.
 */
package com.caldavo.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.fragments.HomeFragment;
import com.caldavo.run.AppHost;
import com.caldavo.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The left menu's screens, each opened from the running app's menu after the real start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private AppHost host;
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = PrefManager.getInstance(AppHost.app()).getPrefs();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void start() throws Exception {
        // Waits up to 15 s for start-up to finish and keeps the activity it ends on as the main
        // screen.
        main = (MainActivity) AppHost.startUp(15000);
    }

    private void signIn() throws Exception {
        // Stores credentials rather than session flags, so start-up itself has to sign the user
        // in.
        prefs.edit().putString("user_name", "fan").putString("password", "password1").putInt("login_type", 1).apply();
        start();
    }

    private View menu(int id) {
        return main.findViewById(R.id.menuContainer).findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        // Idling the main looper lets the click's posted work, such as fragment changes, finish
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    private Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** The last call made to the path. */
    private String call(String path) {
        String last = "";
        // Calls are recorded as the path, a space, then the body; the trailing space stops a
        // longer path with the same start from matching. The last match wins, and "" means no
        // call.
        for (String call : host.backend.calls) if (call.startsWith(path + " ")) last = call;
        return last;
    }

    private AlertDialog dialog() {
        // Returns the latest dialog without checking that it is still showing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutMeShowsTheArtistProfileStoredAtLogin() throws Exception {
        start();
        tap(menu(R.id.txtAboutMe));

        View about = screen();
        assertEquals("About me", main.getTitle().toString());
        assertEquals("LENA VALE", ((TextView) about.findViewById(R.id.txtName)).getText().toString());
        // The age in brackets depends on the current date, so only its digits are matched.
        assertTrue(((TextView) about.findViewById(R.id.txtBorn)).getText().toString().matches("21 Mar 1992 \\(\\d+ yo\\)"));
        assertEquals("Madrid, Spain", ((TextView) about.findViewById(R.id.txtResidence)).getText().toString());
        assertEquals(2, ((ViewPager) about.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, about.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.imgFacebook).getVisibility());
        // Each social link's word goes with its image: three words show, Facebook's takes no room.
        ViewGroup facebook = (ViewGroup) about.findViewById(R.id.imgFacebook).getParent();
        ViewGroup youtube = (ViewGroup) about.findViewById(R.id.imgYoutube).getParent();
        // A zero width for both the word and its container shows the hidden link takes no room.
        assertEquals(0, facebook.getChildAt(1).getWidth() + facebook.getWidth());
        assertEquals("YouTube", ((TextView) youtube.getChildAt(1)).getText().toString());
        assertTrue(youtube.getChildAt(1).getHeight() > 0);
        ImageView photo = (ImageView) about.findViewById(R.id.imgProfile);
        // fit() waits for a drawn frame: let the app's clock run.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof BitmapDrawable); i++) AppHost.tick();
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        tap(photo);
        Intent full = nextStarted();
        assertEquals("com.caldavo.activities.ViewImageActivity", full.getComponent().getClassName());
        assertEquals("ABOUT", full.getStringExtra("FROM"));
        assertTrue(full.getStringExtra("IMAGE_URL").endsWith("/files/artist_photo.png"));
        tap(about.findViewById(R.id.imgYoutube));
        // The YouTube image opens that profile's web address.
        assertEquals("http://www.example.com/youtube/lenavale", nextStarted().getDataString());
    }

    @Test
    public void aboutMeWebsiteWithoutASchemeOpensAsAWebAddress() throws Exception {
        start();
        tap(menu(R.id.txtAboutMe));

        tap(screen().findViewById(R.id.txtWebsite));
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/lenavale", web.getDataString());
    }

    @Test
    public void myMusicListsTheTracksAndListensInSpotify() throws Exception {
        start();
        tap(menu(R.id.txtMymusic));

        RecyclerView list = (RecyclerView) screen().findViewById(R.id.lstMusicApps);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 2, 10000));
        // The first page of tracks is asked for with the artist id 10, page 0 and the current
        // language.
        assertEquals("user/mymusic {\"ArtistID\":10,\"PageIndex\":0,\"Language\":\"english\"}", call("user/mymusic"));
        assertEquals("First Light", ((TextView) list.getChildAt(0).findViewById(R.id.txtTrackTitle)).getText().toString());

        tap(list.getChildAt(0).findViewById(R.id.imgListen));
        assertEquals(AppHost.app().getString(R.string.spotify_not_installed), shadowOf(dialog()).getMessage().toString());

        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        // Once the package is registered, the same tap opens the track instead of the
        // not-installed dialog.
        shadowOf(AppHost.app().getPackageManager()).installPackage(spotify);
        tap(list.getChildAt(0).findViewById(R.id.imgListen));
        Intent listen = nextStarted();
        assertEquals(Intent.ACTION_VIEW, listen.getAction());
        assertEquals("spotify:track:4uLU6hMCjMI75M1A2tKUQC", listen.getDataString());
        assertEquals("com.spotify.music", listen.getComponent().getPackageName());
    }

    @Test
    public void similarAppsListsTheStoredAppsOrTheEmptyText() throws Exception {
        start();
        tap(menu(R.id.txtSimilarapps));

        RecyclerView list = (RecyclerView) screen().findViewById(R.id.lstSimilarapps);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 2, 5000));
        assertEquals(View.GONE, screen().findViewById(R.id.txtNodatafound).getVisibility());
        tap(list.getChildAt(1).findViewById(R.id.imgDownload));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.radio", nextStarted().getDataString());

        // An empty stored list shows the no-data text on the next open, so the screen reads this
        // pref each time it opens.
        prefs.edit().putString("SimilarApp", "[]").apply();
        tap(menu(R.id.txtSimilarapps));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.txtNodatafound).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.lstSimilarapps).getVisibility());
    }

    @Test
    public void changeLanguageRestartsTheAppInTheChosenLanguage() throws Exception {
        start();
        tap(menu(R.id.txtChangeLanguage));
        assertTrue(((RadioButton) screen().findViewById(R.id.rbEnglish)).isChecked());

        tap(screen().findViewById(R.id.rbSpanish));
        assertEquals(AppHost.app().getString(R.string.language_alert), shadowOf(dialog()).getMessage().toString());
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // The code and the English name are stored together: the code selects the strings and the
        // name is sent in requests.
        assertEquals("es", prefs.getString("language", ""));
        assertEquals("spanish", prefs.getString("language_param", ""));
        assertTrue(main.isFinishing());
        // The old main activity finishes, and the activity started after it is taken as the new
        // main screen.
        main = (MainActivity) AppHost.startNextActivity();
        assertEquals("Sobre mí", ((TextView) menu(R.id.txtAboutMe)).getText().toString());
        tap(menu(R.id.txtMymusic));
        assertEquals("Mi música", main.getTitle().toString());
        // This is the only mymusic call in the test, so exactly one is expected, and it carries
        // the new language.
        assertTrue(AppHost.waitFor(() -> host.backend.count("user/mymusic") == 1, 10000));
        assertTrue(call("user/mymusic").contains("\"Language\":\"spanish\""));
    }

    @Test
    public void inviteOpensTheMailChooserWithTheInviteText() throws Exception {
        start();
        tap(menu(R.id.txtInvite));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Caldavo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        CharSequence text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(text.toString().contains("Download the Caldavo app."));
        URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://play.google.com/store/apps/details?id=com.caldavo", links[0].getURL());
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheGuestMenuAndHome() throws Exception {
        signIn();
        assertEquals(View.VISIBLE, menu(R.id.lnrSettings).getVisibility());
        // About me is opened first, so the logout has to bring the home screen back in its place.
        tap(menu(R.id.txtAboutMe));

        tap(menu(R.id.txtLogout));
        assertEquals(AppHost.app().getString(R.string.logout_alert), shadowOf(dialog()).getMessage().toString());
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // The defaults differ from the expected values, so each check shows the value was written,
        // not just removed.
        assertFalse(prefs.getBoolean("isLogin", true));
        assertEquals("", prefs.getString("user_name", null));
        assertEquals(0, prefs.getInt("profile_id", -1));
        assertEquals(View.GONE, menu(R.id.lnrSettings).getVisibility());
        assertEquals(View.GONE, menu(R.id.txtLogout).getVisibility());
        assertEquals(View.VISIBLE, menu(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, menu(R.id.lnrMymusic).getVisibility());
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(content instanceof HomeFragment);
    }

    @Test
    public void menuRowsFollowTheSignInAndTheLoginFlags() throws Exception {
        // A zero MymusicStatus before start hides the My music row.
        host.backend.data.getAsJsonObject("flags").addProperty("MymusicStatus", 0);
        start();
        assertEquals(View.GONE, menu(R.id.lnrSettings).getVisibility());
        assertEquals(View.GONE, menu(R.id.txtLogout).getVisibility());
        assertEquals(View.VISIBLE, menu(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, menu(R.id.lnrMymusic).getVisibility());
        assertEquals(View.VISIBLE, menu(R.id.lnrSimilarapps).getVisibility());
        // The first main screen is finished before the second start-up, so menu() reads the new
        // one.
        main.finish();

        // A zero SimilarappStatus hides the Similar apps row for the signed-in start.
        host.backend.data.getAsJsonObject("flags").addProperty("SimilarappStatus", 0);
        signIn();
        assertEquals(View.VISIBLE, menu(R.id.lnrSettings).getVisibility());
        assertEquals(View.VISIBLE, menu(R.id.txtLogout).getVisibility());
        assertEquals(View.GONE, menu(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, menu(R.id.lnrSimilarapps).getVisibility());
    }

    @Test
    public void theChosenLanguageIsKeptWhenTheAppStartsAgain() throws Exception {
        // A language stored before start-up is applied to the menu, the title, the login request
        // and date formats.
        prefs.edit().putString("language", "ja").putString("language_param", "japanese").apply();
        start();

        assertEquals("ホーム", main.getTitle().toString());
        assertEquals("プロフィール", ((TextView) menu(R.id.txtAboutMe)).getText().toString());
        assertTrue(call("user/login").contains("\"Language\":\"japanese\""));
        tap(menu(R.id.txtAboutMe));
        // Only the date part, before the first space, is compared, since the age that follows
        // depends on today's date.
        assertEquals("1992年3月21日", ((TextView) screen().findViewById(R.id.txtBorn)).getText().toString().split(" ")[0]);
    }

    @Test
    @Config(qualifiers = "es")
    public void firstVisitStoresTheDeviceLanguageByItsEnglishName() throws Exception {
        start();
        tap(menu(R.id.txtChangeLanguage));

        assertTrue(((RadioButton) screen().findViewById(R.id.rbSpanish)).isChecked());
        assertEquals("es", prefs.getString("language", ""));
        assertEquals("spanish", prefs.getString("language_param", ""));
    }
}
