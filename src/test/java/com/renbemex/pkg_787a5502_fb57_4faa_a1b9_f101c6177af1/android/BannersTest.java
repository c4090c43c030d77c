/*
 * Checks that a form shows its banner and header images and that tapping the tracked header runs
 * its operation and records a click metric. It also checks that a footer with no image of its own
 * shows the ads of an SEQ ad set one after another. The place in that sequence is picked up again
 * after each relaunch over the same storage.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.renbemex.uniplatform.MetricCollector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Header and footer banners, and the ads of the SEQ scheme shown in an untracked banner. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The deals form has a plain banner, a header with tracking id hdr1 whose op opens form A,
        // and an empty footer. Forms a.xml and b.xml give every op a target whose title can be
        // checked.
        AppHost.deliver("Forms/deals.xml", AppHost.form("Deals",
                "<banner>Images/hdr.png</banner>"
                + "<pghdr trackingId=\"hdr1\" op=\"nav:Forms/a.xml\">Images/hdr.png</pghdr><pgftr/>"));
        AppHost.deliver("Forms/a.xml", AppHost.form("A", ""));
        AppHost.deliver("Forms/b.xml", AppHost.form("B", ""));
        AppHost.deliverImage("Images/hdr.png");
    }

    private static ImageView footer(AndroidForm form) {
        return form.findViewById(R.id.footer);
    }

    @Test
    public void bannerAndTrackedHeaderShowTheirImageAndATapRunsTheHeaderOpAndRecordsTheClick() throws Exception {
        AndroidForm deals = AppHost.open("nav:Forms/deals.xml", AndroidForm.class);

        assertNotNull(((ImageView) deals.findViewById(R.id.banner)).getDrawable());
        ImageView header = deals.findViewById(R.id.header);
        assertNotNull(header.getDrawable());
        // Without an ad set configured, the empty footer shows nothing.
        assertNull(footer(deals).getDrawable());
        header.performClick();

        assertEquals("A", AppHost.next(AndroidForm.class).getTitle().toString());
        // The click is recorded as a metric line holding the form path and the header's tracking
        // id.
        assertTrue(MetricCollector.getInstance().getMetrics().contains("\tp-Forms/deals.xml-a-hdr1\n"));
    }

    @Test
    public void untrackedBannerShowsTheAdsInTurnAndTheSequenceOutlivesARestart() throws Exception {
        AppHost.deliver("DataSources/appConfig.xml", "<appConfig><appID>formviewer</appID><adScheme>SEQ</adScheme>"
                + "<adSet>DataSources/ads.xml</adSet></appConfig>");
        AppHost.deliver("DataSources/ads.xml", "<ads>"
                + "<ad adid=\"ad1\" op=\"nav:Forms/a.xml\"><adImg>Images/ad1.png</adImg></ad>"
                + "<ad adid=\"ad2\" op=\"nav:Forms/b.xml\"><adImg>Images/ad2.png</adImg>"
                + "<adTxt fgColor=\"000000\" bgColor=\"ffffff\">Two</adTxt></ad></ads>");
        AppHost.deliverImage("Images/ad1.png");
        AppHost.deliverImage("Images/ad2.png");
        // Relaunching over the same storage starts the app with the new app config and ad set in
        // place.
        AppHost.relaunch();
        AppHost.next(AndroidImageListView.class);
        AppHost.awaitLaunchUpdate();

        AndroidForm first = AppHost.open("nav:Forms/deals.xml", AndroidForm.class);
        assertNotNull(footer(first).getDrawable());
        footer(first).performClick();
        assertEquals("A", AppHost.next(AndroidForm.class).getTitle().toString());
        String metrics = MetricCollector.getInstance().getMetrics();
        assertTrue(metrics, metrics.contains("\ta-ad1\n"));
        // The tap records both the ad's own metric line and a click line that carries the ad id
        // where a header carries its tracking id.
        assertTrue(metrics, metrics.contains("\tp-Forms/deals.xml-a-ad1\n"));

        // Leaving through navexit goes to the home screen. The relaunch that follows shows ad2, so
        // the place in the sequence was kept across the restart.
        assertTrue(AppHost.run("navexit").hasCategory(Intent.CATEGORY_HOME));
        AppHost.relaunch();
        AppHost.next(AndroidImageListView.class);
        AppHost.awaitLaunchUpdate();

        AndroidForm second = AppHost.open("nav:Forms/deals.xml", AndroidForm.class);
        footer(second).performClick();
        assertEquals("B", AppHost.next(AndroidForm.class).getTitle().toString());
        assertTrue(MetricCollector.getInstance().getMetrics().contains("\tp-Forms/deals.xml-a-ad2\n"));

        // The saved sequence points at a second ad; with the set shrunk to one ad, that one shows.
        AppHost.open("nav:Forms/deals.xml", AndroidForm.class);
        AppHost.run("navexit");
        // The set now holds only ad3, whose op opens form A.
        AppHost.deliver("DataSources/ads.xml", "<ads><ad adid=\"ad3\" op=\"nav:Forms/a.xml\"><adImg>Images/ad1.png</adImg></ad></ads>");
        AppHost.relaunch();
        AppHost.next(AndroidImageListView.class);
        AppHost.awaitLaunchUpdate();
        footer(AppHost.open("nav:Forms/deals.xml", AndroidForm.class)).performClick();
        assertEquals("A", AppHost.next(AndroidForm.class).getTitle().toString());
    }
}
