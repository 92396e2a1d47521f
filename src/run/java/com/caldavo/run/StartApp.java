package com.caldavo.run;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;

/**
 * The start command (see README): starts the web-service stand-in, launches the manifest's
 * launcher activity under Robolectric with the app pointed at the stand-in, lets the start-up run
 * until the main screen shows, saves a screenshot under target/ where native graphics is in force
 * (the pom asks for it where Robolectric's native runtime loads) and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity screen = AppHost.startUp(20000);
            // The feed's first page and its images, which Picasso hands on after a delay on the app's clock.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) AppHost.tick();
            String shot = "none (native graphics is not in force)";
            // In any other graphics mode the screenshot is skipped, and the printed message says
            // why.
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                // The file is named after the reached activity, so a run that stops on the splash
                // writes a different file from one that reaches the main screen.
                File png = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
                AppHost.screenshot(screen, png);
                shot = png.getAbsolutePath();
            }
            System.out.println("Reached screen: " + screen.getClass().getName() + " (title \"" + screen.getTitle()
                    + "\"); calls to the stand-in: " + host.backend.calls + "; screenshot: " + shot);
        } finally {
            host.stop();
        }
    }
}
