/*
 * Checks how nav, navback, navpeer and navself move between the forms delivered in setUp. a is a
 * minimal form, b adds an options menu, and c takes two arguments into its title. title runs an
 * operation and returns the title of the form it reaches, so each assertion reads where the
 * history leads. The back key and menu items go through the form's own key and menu handling.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import java.util.Arrays;

import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.specs.BaseSpecs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Operations that move between forms, run from content, the back key and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Title of the form reached when nothing is left to go back to or a form file is missing.
     */
    private static final String DEFAULT_TITLE = "MobileOn Default Form";

    /**
     * The start form from setUp, resumed after the back key returns to it.
     */
    private AndroidImageListView start;

    @Before
    public void setUp() throws Exception {
        start = AppHost.start();
        AppHost.deliver("Forms/a.xml", AppHost.form("A", ""));
        // The Visit item passes Bo and home as c's arguments.
        AppHost.deliver("Forms/b.xml", AppHost.form("B", "<menus><menu><menuItem text=\"Visit\" op=\"nav:Forms/c.xml(Bo,home)\"/>"
                + "<menuItem text=\"Back\" op=\"navback\"/></menu></menus>"));
        AppHost.deliver("Forms/c.xml", "<ImageListView><args>$who,$where</args><title>$who at $where</title>"
                + "<item text=\"x\" op=\"navback\"/></ImageListView>");
    }

    /**
     * Sends a full press, down then up.
     */
    private static void pressBack(AndroidForm form) {
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void navPushesTheFormItLeavesAndNavbackAndTheBackKeyReturn() throws Exception {
        assertEquals("A", AppHost.title("nav:Forms/a.xml"));
        assertEquals("B", AppHost.title("nav:Forms/b.xml"));
        // nav remembers the form it leaves, so navback from B returns to A.
        assertEquals("A", AppHost.title("navback"));

        AndroidForm b = AppHost.open("nav:Forms/b.xml", AndroidForm.class);
        pressBack(b);
        assertTrue(b.isFinishing());
        // The back key counts as one step back, so the next navback leaves A for the default form.
        assertEquals(DEFAULT_TITLE, AppHost.title("navback"));

        assertEquals("A", AppHost.title("nav:Forms/a.xml"));
        assertEquals("B", AppHost.title("nav:Forms/b.xml"));
        // Going to A when it is already in the history cuts the history back to it. A single
        // navback then reaches the default form instead of B.
        assertEquals("A", AppHost.title("nav:Forms/a.xml"));
        assertEquals(DEFAULT_TITLE, AppHost.title("navback"));
    }

    @Test
    public void afterTheBackKeyNavRemembersTheFormBackOnScreen() throws Exception {
        AndroidForm a = AppHost.open("nav:Forms/a.xml", AndroidForm.class);
        pressBack(a);
        AppHost.resume(start);

        // nav now starts from the resumed start form, so one navback returns there.
        assertEquals("A", AppHost.title("nav:Forms/a.xml"));
        assertEquals(DEFAULT_TITLE, AppHost.title("navback"));
    }

    @Test
    public void navpeerReplacesTheFormWithoutRememberingIt() throws Exception {
        AppHost.title("nav:Forms/a.xml");
        // navpeer replaces A without remembering it, so navback skips A.
        assertEquals("B", AppHost.title("navpeer:Forms/b.xml"));
        assertEquals(DEFAULT_TITLE, AppHost.title("navback"));
    }

    @Test
    public void navselfReloadsTheCurrentFormsSpecsAndCountsTheView() throws Exception {
        // a.xml changes between opening and navself, so the reload has to read the file again.
        AppHost.deliver("Forms/a.xml", AppHost.form("A", "<item text=\"y\" op=\"navback\"/>"));
        AndroidForm a = AppHost.open("nav:Forms/a.xml", AndroidForm.class);
        AppHost.deliver("Forms/a.xml", AppHost.form("A again", ""));

        // navself starts no activity; it refreshes the open form in place, replacing its title and
        // rows.
        assertNull(AppHost.run("navself"));

        BaseSpecs specs = ((AndroidForm) AppHost.core().getCurrentForm()).getSpecs();
        assertEquals("A again", specs.getTitle());
        assertEquals("A again", a.getTitle().toString());
        assertEquals(Arrays.asList("x"), AppHost.rows(a));
        // The reload counts as a second view of the page.
        assertEquals(2, PageVariableCollection.getInstance().getValue("Forms/a.xml").getViewCount());
    }

    @Test
    public void argumentsOfTheOperationAreBoundToTheArgsNamesInTheTitle() throws Exception {
        // $who and $where in args take the operation's arguments in order.
        assertEquals("Ann at the market", AppHost.title("nav:Forms/c.xml(Ann,the market)"));
    }

    @Test
    public void optionsMenuItemsComeFromTheMenusAndRunTheirOperations() throws Exception {
        AppHost.title("nav:Forms/a.xml");
        AndroidForm b = AppHost.open("nav:Forms/b.xml", AndroidForm.class);

        AppHost.selectMenuItem(b, "Visit");
        assertEquals("Bo at home", AppHost.next(AndroidForm.class).getTitle().toString());

        AppHost.selectMenuItem(b, "Back");
        // The Back item runs navback, which finishes b.
        assertTrue(b.isFinishing());
    }

    @Test
    public void missingFormFileShowsTheDefaultForm() throws Exception {
        // A missing form file falls back to the default form instead of failing.
        assertEquals(DEFAULT_TITLE, AppHost.title("nav:Forms/none.xml"));
    }

    @Test
    public void viewNameWithoutAFormIsRefusedWithoutACrash() throws Exception {
        AppHost.deliver("Forms/ui.xml", "<UIView><title>Ask</title><form><input var=\"q\" label=\"Q\"/></form></UIView>");

        // A UIView with a form section is not opened, so run starts nothing.
        assertNull(AppHost.run("nav:Forms/ui.xml"));

        // Asking the form factory directly shows the refusal is a MobileException that names the
        // view.
        BaseSpecs specs = AppHost.core().getOperationHandler().getSpecs("Forms/ui.xml");
        try {
            AppHost.core().getFormFactory().getForm(specs);
            fail();
        } catch (MobileException e) {
            assertEquals("No archetype form for a view name of: UIView", e.getMessage());
        }
    }
}
