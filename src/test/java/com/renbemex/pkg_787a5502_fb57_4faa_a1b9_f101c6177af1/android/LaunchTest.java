/*
 * Launches the app from a reset host and checks that the launcher ends on the pass-through
 * activity. The form it starts next is the default image list, with the default title and a single
 * Exit row.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void launcherReachesTheDefaultStartFormThroughSplashAndPassThru() throws Exception {
        Activity passThru = AppHost.launch();
        assertEquals(AndroidPassThru.class, passThru.getClass());

        AndroidImageListView form = AppHost.next(AndroidImageListView.class);
        assertEquals("MobileOn Default Form", form.getTitle().toString());
        assertEquals(Arrays.asList("Exit"), AppHost.rows(form));
    }
}
