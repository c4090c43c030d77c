/*
 * Checks the data the app keeps per form name, and how navexit saves it. Each navigation to a form
 * adds to that page's view count. switch sections in a form choose their items by whether a page
 * was viewed. navexit starts the home screen and clears the history, and fresh singletons later
 * read back the counts and metrics it saved.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.navigation.PageData;
import com.renbemex.uniplatform.navigation.PageVariableCollection;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app remembers of the pages it showed, and exiting, which saves it. */
@RunWith(RobolectricTestRunner.class)
public class PageStateTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.deliver("Forms/intro.xml", AppHost.form("Intro", ""));
    }

    /**
     * Reads the stored data for one form name from the shared page collection.
     */
    private static PageData page(String name) {
        return PageVariableCollection.getInstance().getValue(name);
    }

    @Test
    public void navigationCountsViewsAndSwitchSectionsFollowWhetherAPageWasViewed() throws Exception {
        // As the two row checks show, the first switch's item appears while intro has not been
        // viewed and the second's once it has. Always sits outside any switch and appears both
        // times.
        AppHost.deliver("Forms/home.xml", "<ImageListView><title>Home</title>"
                + "<switch page=\"!intro.xml-0\"><case var=\"vs\" op=\"eq\">"
                + "<item text=\"Start here\" op=\"nav:Forms/intro.xml\"/></case></switch>"
                + "<switch page=\"!Forms/intro.xml-1\"><case var=\"vs\" op=\"eq\">"
                + "<item text=\"Welcome back\" op=\"nav:Forms/intro.xml\"/></case></switch>"
                + "<item text=\"Always\" op=\"navback\"/></ImageListView>");

        assertEquals(Arrays.asList("Start here", "Always"), AppHost.rows(AppHost.open("nav:Forms/home.xml", AndroidForm.class)));
        assertFalse(page("Forms/intro.xml").isViewed());

        AppHost.open("nav:Forms/intro.xml", AndroidForm.class);
        AppHost.open("navback", AndroidForm.class);
        AppHost.open("nav:Forms/intro.xml", AndroidForm.class);
        // Opening intro, going back and opening it again counts two views.
        assertEquals(2, page("Forms/intro.xml").getViewCount());
        assertTrue(page("Forms/intro.xml").isViewed());

        assertEquals(Arrays.asList("Welcome back", "Always"), AppHost.rows(AppHost.open("nav:Forms/home.xml", AndroidForm.class)));
    }

    @Test
    public void navexitSavesTheStateClearsTheHistoryAndGoesHome() throws Exception {
        AppHost.open("nav:Forms/none.xml", AndroidForm.class);
        AppHost.open("nav:Forms/intro.xml", AndroidForm.class);
        AppHost.open("nav:Forms/intro.xml", AndroidForm.class);

        Intent home = AppHost.run("navexit");
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The history is cleared, so navback has nowhere to go and starts nothing.
        assertNull(AppHost.run("navback"));

        // Both singletons are cleared so that fresh instances load, and the counts and metrics
        // below can only come from what navexit saved.
        AppHost.setStatic(PageVariableCollection.class, "instance", null);
        AppHost.setStatic(MetricCollector.class, "instance", null);
        assertEquals(2, page("Forms/intro.xml").getViewCount());
        assertEquals(2, page("").getViewCount());
        assertTrue(MetricCollector.getInstance().getMetrics().contains("\tp-Forms/intro.xml\n"));
    }

    @Test
    public void menuItemNavexitGoesHome() throws Exception {
        AppHost.deliver("Forms/menu.xml", AppHost.form("M", "<menus><menu><menuItem text=\"Leave\" op=\"navexit\"/></menu></menus>"));
        AndroidForm menu = AppHost.open("nav:Forms/menu.xml", AndroidForm.class);

        // selectMenuItem reports the item as handled, and the intent it started is for the home
        // screen.
        assertTrue(AppHost.selectMenuItem(menu, "Leave"));
        Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
