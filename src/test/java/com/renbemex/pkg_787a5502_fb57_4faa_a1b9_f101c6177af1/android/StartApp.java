package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host and prints the first screen and how the update on
 * start ended. Not part of the test run: start it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity first = AppHost.launch();
        if (first instanceof AndroidPasswordForm) {
            System.out.println("== The app asks for its password.");
            return;
        }
        AndroidForm form = AppHost.next(AndroidForm.class);
        System.out.println("== " + form.getClass().getSimpleName() + ": " + form.getTitle());
        for (String row : AppHost.rows(form)) {
            System.out.println("==   " + row);
        }
        System.out.println("== Update on start: " + AppHost.awaitLaunchUpdate().getStatus());
    }
}
