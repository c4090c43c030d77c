/*
 * Checks each form kind as written in the delivered content files: an operation opens an activity
 * of the expected class, and its title, rows, images, colours and taps are then read back. Each
 * test delivers the forms, data sources and images a form refers to before opening it. Rows are
 * compared as text, with a row's cells shown joined by a bar, as in Item|Price. A tap followed by
 * next checks which form the row's operation starts. The snippet test also filters its list, and
 * the image scroll test follows the copied image file through the form's stop.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each form type as a content author writes it, opened by its operation and read back. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Reads the colour the row's text element is drawn in. The selection test compares it before
     * and after rows are selected.
     */
    private static int textColour(View row) {
        return ((TextView) row.findViewById(R.id.textelement)).getCurrentTextColor();
    }

    @Test
    public void imageListShowsItemsWithIconsColoursAndTopImageAndTapsRunTheItemOp() throws Exception {
        // Everything the menu refers to is delivered first: the form its About item opens, and the
        // top and icon images.
        AppHost.deliverContent("Forms/menu.xml");
        AppHost.deliverContent("Forms/about.xml");
        AppHost.deliverImage("Images/top.png");
        AppHost.deliverImage("Images/icon.png");

        AndroidImageListView form = AppHost.open("nav:Forms/menu.xml", AndroidImageListView.class);

        assertEquals("Main menu", form.getTitle().toString());
        assertEquals(Arrays.asList("Prices", "About"), AppHost.rows(form));
        ViewGroup content = form.findViewById(R.id.content_frame);
        // The top image is the first child of the content frame.
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        View prices = AppHost.row(form, 0);
        // Prices has its own text colour and a bitmap icon. About has no icon, so its icon view is
        // GONE.
        assertEquals(0xFF003366, textColour(prices));
        assertTrue(((ImageView) prices.findViewById(R.id.iconelement)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, AppHost.row(form, 1).findViewById(R.id.iconelement).getVisibility());

        // Tapping the second row runs its operation, which opens the about form as a text view.
        AppHost.tap(form, 1);
        assertEquals("About", AppHost.next(AndroidTextView.class).getTitle().toString());
    }

    @Test
    public void imageListGivesTheSelectedRowTheSelectedColourAndTheRowLeftItsColourBack() throws Exception {
        AppHost.deliverContent("Forms/menu.xml");
        AndroidImageListView form = AppHost.open("nav:Forms/menu.xml", AndroidImageListView.class);
        ListView list = AppHost.list(form);
        View prices = AppHost.row(form, 0);
        View about = AppHost.row(form, 1);

        // The listener is called directly, as a selection would call it. The selected row takes
        // the selected colour, the row left behind gets its item colour back, and clearing the
        // selection restores the last row too.
        list.getOnItemSelectedListener().onItemSelected(list, prices, 0, 0);
        assertEquals(0xFFCC0000, textColour(prices));
        list.getOnItemSelectedListener().onItemSelected(list, about, 1, 1);
        assertEquals(0xFF003366, textColour(prices));
        assertEquals(0xFFCC0000, textColour(about));
        list.getOnItemSelectedListener().onNothingSelected(list);
        assertEquals(0xFF003366, textColour(about));
    }

    @Test
    public void listViewShowsDataSourceRowsUnderHeadingsAndTapsOpenTheRowWithItsKey() throws Exception {
        AppHost.deliverContent("Forms/prices.xml");
        AppHost.deliverContent("Forms/product.xml");
        AppHost.deliverContent("DataSources/products.xml");

        AndroidListView form = AppHost.open("nav:Forms/prices.xml", AndroidListView.class);

        // The first row is the heading row from the form. The others come from the products data
        // source.
        assertEquals(Arrays.asList("Item|Price", "Tea|2.50", "Coffee|3.10"), AppHost.rows(form));
        AppHost.tap(form, 0);
        // Tapping the heading row starts nothing. Tapping a data row opens the product form, whose
        // title shows the row's key, coffee.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.tap(form, 2);
        assertEquals("Product coffee", AppHost.next(AndroidListView.class).getTitle().toString());
    }

    @Test
    public void colListViewShowsOneNodeAsKeyValueRowsWithItsImageAndTapsRunTheRowOp() throws Exception {
        AppHost.deliverContent("Forms/product.xml");
        AppHost.deliverContent("Forms/about.xml");
        AppHost.deliverContent("DataSources/products.xml");
        AppHost.deliverImage("Images/tea.png");

        // The argument tea picks the one node whose fields become label|value rows.
        AndroidListView form = AppHost.open("nav:Forms/product.xml(tea)", AndroidListView.class);

        // A row with no label shows only its value, as with 2.50.
        assertEquals(Arrays.asList("Name|Tea", "Notes|Green\nand black", "2.50"), AppHost.rows(form));
        ViewGroup container = form.findViewById(R.id.container);
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
        TextView notes = (TextView) ((ViewGroup) AppHost.row(form, 1)).getChildAt(1);
        // The notes cell may wrap to any number of lines, while the price cell is held to one.
        assertEquals(Integer.MAX_VALUE, notes.getMaxLines());
        TextView price = (TextView) ((ViewGroup) AppHost.row(form, 2)).getChildAt(0);
        assertEquals(1, price.getMaxLines());

        AppHost.tap(form, 0);
        // The tapped row's operation receives the node's values, Tea and 2.50, as its arguments.
        assertEquals("Forms/about.xml(Tea,2.50)", AppHost.next(AndroidTextView.class).getDescriptor());
    }

    /**
     * Finds the web view inside the form's content frame and returns the HTML last loaded into it.
     */
    private static String webText(AndroidForm form) {
        WebView web = AppHost.find(form.findViewById(R.id.content_frame), WebView.class);
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void textViewShowsItsBodyWithLineBreaksAndTextFromTheDataSource() throws Exception {
        AppHost.deliverContent("Forms/about.xml");
        AppHost.deliverContent("Forms/story.xml");
        AppHost.deliverContent("DataSources/news.xml");

        String about = webText(AppHost.open("nav:Forms/about.xml", AndroidTextView.class));
        // Line breaks in the body become <br /> tags, inside a full HTML document.
        assertTrue(about, about.contains("Prices of the day.<br />Updated daily."));
        assertTrue(about, about.startsWith("<html>"));

        // The argument s1 picks the story node whose text is shown.
        String story = webText(AppHost.open("nav:Forms/story.xml(s1)", AndroidTextView.class));
        assertTrue(story, story.contains("The market opens at six."));

        // Delivering under the same name replaces the form. A text attribute starting with @ names
        // another attribute, whose value, Welcome, is shown as it stands.
        AppHost.deliver("Forms/note.xml", "<TextView><title>Note</title><datasrc>DataSources/news.xml</datasrc>"
                + "<text text=\"@greeting\" greeting=\"Welcome\"/></TextView>");
        assertTrue(webText(AppHost.open("nav:Forms/note.xml", AndroidTextView.class)).contains("Welcome"));
        // Without @, text names a field of the node that key and id select; here that is the body
        // of story s2.
        AppHost.deliver("Forms/note.xml", "<TextView><title>Note</title><datasrc>DataSources/news.xml</datasrc>"
                + "<text text=\"body\" key=\"Story\" id=\"s2\"/></TextView>");
        assertTrue(webText(AppHost.open("nav:Forms/note.xml", AndroidTextView.class)).contains("Rain from noon."));
    }

    @Test
    public void snippetViewShowsTitleAndBriefAndTapsOpenTheItemDetail() throws Exception {
        AppHost.deliverContent("Forms/news.xml");
        AppHost.deliverContent("Forms/story.xml");
        AppHost.deliverContent("DataSources/news.xml");

        AndroidSnippetView form = AppHost.open("nav:Forms/news.xml", AndroidSnippetView.class);

        assertEquals(Arrays.asList("Market opens|Stalls open at six.", "Rain expected|Bring a coat."),
                AppHost.rows(form));
        AppHost.tap(form, 1);
        AndroidTextView story = AppHost.next(AndroidTextView.class);
        assertEquals("Story s2", story.getTitle().toString());
        assertTrue(webText(story).contains("Rain from noon."));

        ListView list = AppHost.list(form);
        // Android list filtering is asynchronous. The loop therefore idles the main looper every
        // 20 ms, for at most 100 rounds, until only one row is left.
        list.setFilterText("bring");
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Rain expected|Bring a coat."), AppHost.rows(form));
        // After filtering, row 0 is the remaining item and still opens story s2, so taps follow
        // the filtered rows.
        AppHost.tap(form, 0);
        assertEquals("Story s2", AppHost.next(AndroidTextView.class).getTitle().toString());
    }

    @Test
    public void imageScrollViewLoadsACopyOfTheImageAndRemovesItWhenStopped() throws Exception {
        AppHost.deliverContent("Forms/map.xml");
        // The image is delivered with an upper-case .PNG extension.
        AppHost.deliverImage("Images/map.PNG");

        AndroidImageScrollView form = AppHost.open("nav:Forms/map.xml", AndroidImageScrollView.class);

        WebView web = AppHost.find(form.findViewById(R.id.content_frame), WebView.class);
        // The path of the URL the web view loaded names the copy, which ends in lower-case .png.
        File copy = new File(android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        assertTrue(copy.getName(), copy.getName().endsWith(".png"));
        assertTrue(copy.exists());
        // Stopping the form deletes the copy.
        AppHost.stop(form);
        assertFalse(copy.exists());
    }
}
