/*
 * Drives the settings screen as a signed-in user. setUp stores the user's record from host.backend
 * as MemberProfile, registers a media provider that holds one gallery picture, opens MainActivity
 * and taps Settings until SettingsFragment shows. Each test then works the form, the photo dialog
 * (gallery, camera or delete) and the Update button. It checks what reached host.backend, the
 * files under the s3.root directory, the saved MemberProfile preference and the alert shown. The
 * app works on its own threads and through Picasso, so every check that depends on them polls
 * through waitFor, which advances AppHost's clock between tries.
 */
package com.caldavo.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.fragments.SettingsFragment;
import com.caldavo.run.AppHost;
import com.caldavo.utils.PrefManager;
import com.caldavo.views.MyProgressDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings / edit profile, opened from the menu by a signed-in user (fan), against the backend
 * and S3 stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;
    private SharedPreferences prefs;
    private MainActivity activity;
    /**
     * The SettingsFragment's view; text(), photo() and every form lookup go through it rather than
     * through the activity.
     */
    private View root;

    /** The phone's media store: one picture, the one the gallery returns. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. setUp assigns photo,
         * and call() leaves in scanned the file the camera tests then write into.
         */
        static File photo, scanned;

        @Override public boolean onCreate() { return true; }
        /**
         * Only selection argument "7" matches, answering one DATA column with the photo's path;
         * any other id yields an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if ("7".equals(args[0])) cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }
        /** The platform scans the camera's output file and hands the camera a media uri for it. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The argument is taken as a file path and kept, so the test can later play the camera
            // by writing to that file.
            scanned = new File(arg);
            Bundle out = new Bundle();
            // Every call answers with the same media uri, id 8, which query does not recognise.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Picasso's singleton from an earlier test is bound to that test's app.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        prefs = PrefManager.getInstance(AppHost.app()).getPrefs();
        // The user's record is passed through withUrls and stored as MemberProfile, so the screen
        // starts from that profile.
        JsonObject fan = host.backend.withUrls(host.backend.find("users", "UserName", "fan")).getAsJsonObject();
        // These keys mark the session as signed in; they must be written before MainActivity is
        // built below.
        prefs.edit().putString("user_name", "fan").putString("password", "password1").putInt("login_type", 1)
                .putInt("user_id", 1).putInt("profile_id", 101).putBoolean("isLogin", true)
                .putString("MemberProfile", fan.toString()).apply();
        // Registers PhoneMedia under the "media" authority, so the app's media store queries reach
        // it.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        // Each test gets a fresh temporary copy, because some tests overwrite or delete
        // PhoneMedia.photo; the checked-in image is never touched.
        PhoneMedia.photo = File.createTempFile("gallery", ".png");
        Files.copy(new File("stubs/server/data/files/artist_photo.png").toPath(), PhoneMedia.photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtSettings).performClick();
        // The fragment may not be in place right after the click, hence the poll of up to 5
        // seconds before root is read.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof SettingsFragment, 5000);
        root = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsTheStoredProfile() {
        assertEquals("Settings", activity.getTitle().toString());
        assertEquals("Ana Fan", text(R.id.edtName));
        assertEquals("fan", text(R.id.edtUserName));
        assertEquals("ana@example.com", text(R.id.edtEmail));
        // The stored birthdate is shown as day, short month, year; the update test shows it is
        // sent back as 1990-08-15.
        assertEquals("15 Aug 1990", text(R.id.edtBirthdate));
        assertEquals("28001", text(R.id.edtZipcode));
        assertTrue(((RadioButton) root.findViewById(R.id.rbFemale)).isChecked());
        assertTrue(((CheckBox) root.findViewById(R.id.chkNotification)).isChecked());
        // The photo loads through Picasso, so its drawable becomes a BitmapDrawable only after
        // waitFor has let the clock run.
        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));

        root.findViewById(R.id.edtBirthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's upper bound is no later than now, so no future birthdate can be chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }

    @Test
    public void updateUploadsTheGalleryPhotoThenSavesAndShowsTheProfile() throws Exception {
        pickFromGallery();
        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));
        ((EditText) root.findViewById(R.id.edtZipcode)).setText("28002");

        root.findViewById(R.id.btnUpdate).performClick();

        // Waiting for both the getprofile call and a showing alert ensures the whole update has
        // finished before anything is read.
        assertTrue(waitFor(() -> host.backend.count("user/getprofile") == 1 && dialogShowing()));
        JsonObject edit = lastCall("user/editprofile");
        // The shown "15 Aug 1990" is sent as year-month-day.
        assertEquals("1990-08-15", edit.get("Birthdate").getAsString());
        // Image holds the key of the uploaded file; the bytes stored under s3.root at that key
        // must equal the picked photo byte for byte.
        String key = edit.get("Image").getAsString();
        File stored = new File(System.getProperty("s3.root"), "example-bucket/uploads/profileimages/" + key);
        assertArrayEquals(Files.readAllBytes(PhoneMedia.photo.toPath()), Files.readAllBytes(stored.toPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Success", shadowOf(dialog).getTitle().toString());
        assertEquals("Your profile has been updated successfully.", shadowOf(dialog).getMessage().toString());
        // The saved profile's ProfileThumb must end with the same key, and fetching that url must
        // return the same bytes.
        String thumb = JsonParser.parseString(prefs.getString("MemberProfile", "")).getAsJsonObject().get("ProfileThumb").getAsString();
        assertTrue(thumb.endsWith("/s3/example-bucket/uploads/profileimages/" + key));
        try (InputStream in = new URL(thumb).openStream()) {
            assertArrayEquals(Files.readAllBytes(PhoneMedia.photo.toPath()), in.readAllBytes());
        }
        assertEquals("28002", text(R.id.edtZipcode));
    }

    @Test
    public void cameraPhotoIsTurnedUpright() throws Exception {
        Intent camera = openCamera();
        // The test acts as the camera: it writes a 60x30 JPEG to the recorded path and tags it as
        // rotated 90 degrees.
        File shot = PhoneMedia.scanned;
        Bitmap landscape = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            landscape.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The result carries no data, so the app has to read the picture from the file it named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getPath(), bounds);
        // Reading only the bounds shows the file is now 30 wide and 60 tall: the 90 degree tag was
        // applied to the pixels, swapping width and height.
        assertEquals(30, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
    }

    @Test
    public void turnedGalleryPhotoIsUploadedUprightAndTheUsersFileStaysAsItWas() throws Exception {
        // The user's own gallery file gets the same 60x30 picture tagged as rotated 90 degrees;
        // unlike the camera shot, it must stay byte for byte as it was.
        try (FileOutputStream out = new FileOutputStream(PhoneMedia.photo)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(PhoneMedia.photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] original = Files.readAllBytes(PhoneMedia.photo.toPath());
        pickFromGallery();
        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));

        root.findViewById(R.id.btnUpdate).performClick();

        assertTrue(waitFor(() -> host.backend.count("user/getprofile") == 1 && dialogShowing()));
        // The user's file is unchanged, while the copy stored at the uploaded key decodes as
        // 30x60, turned upright.
        assertArrayEquals(original, Files.readAllBytes(PhoneMedia.photo.toPath()));
        String key = lastCall("user/editprofile").get("Image").getAsString();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(System.getProperty("s3.root") + "/example-bucket/uploads/profileimages/" + key, bounds);
        assertEquals(30, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
    }

    @Test
    public void deletedPhotoIsRemovedFromTheProfile() {
        // A photo the app stored earlier: the profile names its key. A new one is picked, then both go.
        host.backend.find("users", "UserName", "fan").addProperty("ImageName", "fan_photo.png");
        pickFromGallery();
        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));
        root.findViewById(R.id.imgProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Delete clears the image view at once, before anything is sent.
        assertFalse(photo().getDrawable() instanceof BitmapDrawable);

        root.findViewById(R.id.btnUpdate).performClick();

        assertTrue(waitFor(() -> host.backend.count("user/getprofile") == 1 && dialogShowing()));
        // The edit is sent with an empty Image, and the profile saved afterwards has an empty
        // ProfileThumb.
        assertEquals("", lastCall("user/editprofile").get("Image").getAsString());
        assertTrue(prefs.getString("MemberProfile", "").contains("\"ProfileThumb\":\"\""));
    }

    @Test
    public void invalidFieldsAreNotSent() {
        ((EditText) root.findViewById(R.id.edtName)).setText("");
        ((EditText) root.findViewById(R.id.edtEmail)).setText("ana@");
        ((EditText) root.findViewById(R.id.edtPassword)).setText("short");
        ((EditText) root.findViewById(R.id.edtConfirmPassword)).setText("other");

        root.findViewById(R.id.btnUpdate).performClick();
        // A condition of false never holds, so this simply runs the clock for 300 ms; any request
        // the click could start would have been counted by then.
        waitFor(() -> false, 300);

        assertEquals(View.VISIBLE, root.findViewById(R.id.txtErrorName).getVisibility());
        // The user name was left as loaded, so its error stays hidden while each of the four
        // changed fields shows one.
        assertEquals(View.GONE, root.findViewById(R.id.txtErrorUserName).getVisibility());
        assertEquals(activity.getString(R.string.invalid_email), text(R.id.txtErrorEmail));
        assertEquals(activity.getString(R.string.enter_pswd_limit), text(R.id.txtErrorPassword));
        assertEquals(View.VISIBLE, root.findViewById(R.id.txtErrorConfirmPassword).getVisibility());
        assertEquals(0, host.backend.count("user/editprofile"));
    }

    @Test
    public void emailOfAnotherAccountShowsTheServersMessage() {
        ((EditText) root.findViewById(R.id.edtEmail)).setText("mike@example.com");

        root.findViewById(R.id.btnUpdate).performClick();

        // The address belongs to another account in host.backend; the alert shows the server's
        // message word for word, and no profile reload follows.
        assertTrue(waitFor(this::dialogShowing));
        assertEquals("This email is already registered with another account.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, host.backend.count("user/getprofile"));
    }

    @Test
    public void failedUploadClosesTheSpinnerAndSaysSo() {
        pickFromGallery();
        assertTrue(waitFor(() -> photo().getDrawable() instanceof BitmapDrawable));
        // The file is deleted after the photo is shown but before Update, so the upload cannot
        // read it.
        assertTrue(PhoneMedia.photo.delete());

        root.findViewById(R.id.btnUpdate).performClick();

        assertTrue(waitFor(this::dialogShowing));
        assertEquals(activity.getString(R.string.upload_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Besides the failure alert, no MyProgressDialog may still be showing, and editprofile is
        // never called.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof MyProgressDialog && d.isShowing());
        assertEquals(0, host.backend.count("user/editprofile"));
    }

    @Test
    public void cancelledCameraSavesWithoutAnUpload() throws Exception {
        // A cancelled capture leaves no new photo, so the later save is sent with an empty Image.
        shadowOf(activity).receiveResult(openCamera(), Activity.RESULT_CANCELED, null);
        waitFor(() -> false, 300);

        root.findViewById(R.id.btnUpdate).performClick();

        assertTrue(waitFor(() -> host.backend.count("user/getprofile") == 1 && dialogShowing()));
        assertEquals("", lastCall("user/editprofile").get("Image").getAsString());
    }

    @Test
    public void unreachableServiceShowsTheError() {
        // With host.backend marked down, the update fails and an alert titled Error is shown.
        host.backend.down = true;

        root.findViewById(R.id.btnUpdate).performClick();

        assertTrue(waitFor(this::dialogShowing));
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- the phone around the app ----

    private void pickFromGallery() {
        root.findViewById(R.id.imgProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        // Answers with the media document image:7; PhoneMedia.query only answers the id "7", which
        // resolves to PhoneMedia.photo.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Installs a camera app, taps Camera and returns the camera's intent. */
    private Intent openCamera() throws Exception {
        // A camera activity with an IMAGE_CAPTURE filter in the default category is registered, so
        // the capture intent has an activity to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        root.findViewById(R.id.imgProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        return asked;
    }

    /** Lets the app's clock run on (Picasso batches its results) and its threads answer. */
    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) {
        // The condition is tested before every tick, so one that already holds returns at once
        // without moving the clock. Past the deadline it returns false rather than failing, so
        // callers either assert on it or use it as a plain delay.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) return false;
            AppHost.tick();
        }
        return true;
    }

    private boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private JsonObject lastCall(String path) {
        String last = null;
        // Calls are logged as the path, a space, then the JSON body. The loop keeps the last match
        // and parses what follows the prefix; with no match, last stays null and substring throws.
        for (String call : host.backend.calls) if (call.startsWith(path + " ")) last = call;
        return JsonParser.parseString(last.substring(path.length() + 1)).getAsJsonObject();
    }

    private ImageView photo() {
        return (ImageView) root.findViewById(R.id.imgProfile);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
