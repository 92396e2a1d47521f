package com.caldavo.run;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the web-service stand-in, launches the manifest's
 * launcher activity under Robolectric with the app pointed at the stand-in, lets the start-up run
 * until the main screen shows, saves a screenshot under target/ and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity screen = AppHost.startUp(20000);
            // The feed's first page and its images.
            AppHost.waitFor(() -> false, 3000);
            File png = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
            AppHost.screenshot(screen, png);
            System.out.println("Reached screen: " + screen.getClass().getName() + " (title \"" + screen.getTitle()
                    + "\"); calls to the stand-in: " + host.backend.calls + "; screenshot: " + png.getAbsolutePath());
        } finally {
            host.stop();
        }
    }
}
