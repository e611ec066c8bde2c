package com.landedor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: the app started by its launcher intent against the backend
 * stand-in, followed until it waits for the user; that screen is saved as target/start.png and
 * its texts are printed. Not one of the tests (the name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Host.follow(Host.launchApp());
        File png = Host.screenshot(screen, new File(System.getProperty("user.dir"), "target/start.png"));
        System.out.println("Backend stand-in: " + Host.backend().baseUrl());
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
