package com.caldavo.run;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caldavo.network.NetworkManager;
import com.caldavo.stub.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the phone around the app under Robolectric, for the start command and the
 * tests: starts the web-service stand-in and points the app at it, installs the Play services
 * package as a phone has it, runs the services and activities that the app starts, and waits
 * for the app's real threads.
 */
public class AppHost {

    public final Backend backend;

    public AppHost() throws Exception {
        // The app's singletons live for the process; each run starts from a new one.
        String[][] singletons = {{"com.caldavo.utils.PrefManager", "instance"},
                {"com.caldavo.network.NetworkManager", "instance"}, {"com.caldavo.network.VolleyManager", "instance"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.squareup.picasso.Picasso", "singleton"}};
        // Each pair is a class name and one of its static fields, which field.set(null, null)
        // clears. If a listed class or field is missing, construction throws.
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        File s3 = new File("target/s3");
        s3.mkdirs();
        System.setProperty("s3.root", s3.getAbsolutePath());
        backend = Backend.start(s3);
        NetworkManager.BASE_URL = backend.baseUrl();
    }

    public void stop() {
        backend.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the Play services app, whose presence the app checks at start. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Runs every IntentService the app has started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Loops until the queue is empty, so a service started by one that has just run is handled
        // in the same call.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // Started services that are not IntentServices are taken off the queue and not run.
            if (IntentService.class.isAssignableFrom(cls))
                Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent().destroy();
        }
    }

    /** Starts the activity the app last asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity startNextActivity() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An intent with no explicit component, such as an implicit view intent, is consumed and
        // gives null.
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Launches the manifest's launcher activity with Play services present and lets the start-up
     * run (registration service, the splash's 2 s wait, login) until another screen opens or time
     * is up. Returns the screen reached.
     */
    public static Activity startUp(long timeoutMs) throws Exception {
        // Installed before the launcher is built, since the presence check runs during start-up.
        installPlayServices();
        // The launch intent is the manifest's launcher activity for this package.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the services that the launcher's create started before any looper time passes.
        runStartedServices();
        long end = System.currentTimeMillis() + timeoutMs;
        // Each pass moves the app clock 100 ms and spends at least 50 ms of real time. The
        // splash's 2 s wait therefore needs 20 passes, well inside a 15000 ms timeout.
        while (System.currentTimeMillis() < end) {
            tick();
            Activity next = startNextActivity();
            // The first activity started ends the loop. The launcher is returned only when none
            // opens before time is up.
            if (next != null) return next;
        }
        return screen;
    }

    /** Lets the app's clock run on 100 ms, for its delayed steps, and its threads answer. */
    public static void tick() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With a condition that never holds, waitFor idles the looper and sleeps until its 50 ms
        // run out, giving background threads time to post their results.
        waitFor(() -> false, 50);
    }

    /** Runs the main looper, letting the app's threads work, until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles before each check, so results posted by other threads run before the condition
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The condition is tested before the deadline, so even a timeout of 0 idles once and
            // checks once.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and reports false.
                return false;
            }
        }
    }

    /** Saves what the activity's window shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out reports 0, so a 480 by 800 canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getParentFile must not be null here, so the given file needs a directory part.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
