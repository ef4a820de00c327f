package com.zw.renqin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): brings up the server stand-in, launches the app's launcher under
 * Robolectric, lets the splash finish and prints the screen it reached with its texts.
 * Excluded from the test run; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(AppRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = AppHost.launch();
        System.out.println("=== 人情宝 started: " + screen.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.texts(screen));
        System.out.println("===");
    }
}
