/*
 * Drives list forms backed by an SQLite file that stock() builds: a table list with text search
 * and a category filter, a single row shown as name and value pairs, and scrolling over large
 * tables. It also covers direct paging through SQLDataSourceParser, creating and removing a
 * database through the SQL service, and a gzipped database that is unzipped once. Each test starts
 * a fresh app and delivers the stock and item form specs from the content folder. It then stores a
 * database under DataSources.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidCompressService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidSQLLiteService;
import com.renbemex.uniplatform.parsers.SQLDataSourceParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lists read from an SQLite database file: BSView and BSColView. */
@RunWith(RobolectricTestRunner.class)
public class BigScrollTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.deliverContent("Forms/stock.xml");
        AppHost.deliverContent("Forms/item.xml");
    }

    /** The stock table with its metadata and a colour category (10 Red, 11 Blue); a row without a colour has NULL. */
    static byte[] stock(String... rows) throws Exception {
        // METADATA marks only col_name as searchable, so text search matches names and never
        // colours.
        List<String> sql = new ArrayList<>(Arrays.asList(
                "CREATE TABLE stock (row_id INTEGER, row_name TEXT, col_name TEXT, col_colour TEXT)",
                "CREATE TABLE METADATA (tablename TEXT, colname TEXT, coltype TEXT, searchable TEXT)",
                "INSERT INTO METADATA VALUES ('stock', 'col_name', 'TEXT', '1'), ('stock', 'col_colour', 'TEXT', '0')",
                "CREATE TABLE category (cat_id INTEGER, name TEXT)",
                "INSERT INTO category VALUES (1, 'colour')",
                "CREATE TABLE category_item (cat_item_id INTEGER, cat_id INTEGER, value TEXT)",
                "INSERT INTO category_item VALUES (10, 1, 'Red'), (11, 1, 'Blue')",
                "CREATE TABLE vw_data_category (row_id INTEGER, cat_item_id INTEGER)"));
        for (int i = 0; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            // The name goes into col_name as given and into row_name in lower case; e.g.
            // "Apple,Red" at index 0 becomes (0, 'apple', 'Apple', 'Red'), and "Kiwi" gets NULL
            // for its colour.
            sql.add("INSERT INTO stock VALUES (" + i + ", '" + cells[0].toLowerCase() + "', '" + cells[0]
                    + "', " + (cells.length > 1 ? "'" + cells[1] + "'" : "NULL") + ")");
            // A row is linked to category item 10 (Red) only when it ends in ",Red". Every other
            // row, including one without a colour, is linked to 11 (Blue).
            sql.add("INSERT INTO vw_data_category VALUES (" + i + ", " + (rows[i].endsWith(",Red") ? 10 : 11) + ")");
        }
        return AppHost.database(sql.toArray(new String[0]));
    }

    /** Rows Item000,Blue to Item(n-1),Blue. */
    private static String[] items(int n) {
        String[] items = new String[n];
        for (int i = 0; i < n; i++) {
            // Zero-padded to three digits, e.g. i=7 gives "Item007,Blue", so the search "Item01"
            // matches exactly Item010 to Item019.
            items[i] = String.format("Item%03d,Blue", i);
        }
        return items;
    }

    private static final String[] FRUIT = {"Apple,Red", "Plum,Blue", "Cherry,Red", "Pineapple,Blue"};

    @Test
    public void bsViewListsTheTableAndNarrowsItBySearchAndCategory() throws Exception {
        AppHost.deliver("DataSources/stock.sql", stock(FRUIT));

        AndroidBSListView form = AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        // Adapter position 0 is the column header, so data rows start at position 1.
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red", "Plum|Blue", "Cherry|Red", "Pineapple|Blue"),
                AppHost.rows(form));

        EditText search = form.findViewById(R.id.list_search_bar);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("apple");
        // The search "apple" also matches "Apple", so case does not matter.
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red", "Pineapple|Blue"), AppHost.rows(form));

        assertTrue(AppHost.selectMenuItem(form, "Categories"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner colour = dialog.findViewById(R.id.categoryItems);
        // The colour spinner holds three entries. Index 1 narrows the list to Red rows, as the
        // rows after OK show.
        assertEquals(3, colour.getAdapter().getCount());
        colour.setSelection(1);
        dialog.findViewById(R.id.buttonOk).performClick();
        // Search and category combine: only Apple both matches "apple" and is Red.
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red"), AppHost.rows(form));

        search.setText("");
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red", "Cherry|Red"), AppHost.rows(form));
        AppHost.tap(form, 2);
        // Position 2 is Cherry, after the header and Apple. The opened form's title uses the
        // lower-case row_name.
        assertEquals("Item cherry", AppHost.next(AndroidBSListView.class).getTitle().toString());
    }

    @Test
    public void bsViewSlidesItsWindowOfRowsToThePositionShownAndTapped() throws Exception {
        AppHost.deliver("DataSources/stock.sql", stock(items(400)));

        AndroidBSListView form = AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        ListView list = AppHost.list(form);
        assertEquals(401, list.getAdapter().getCount());
        // 400 rows plus the header make 401. Index 351 holds Item350 because of the header offset.
        // Reading it, and tapping 300, checks that rows far from the top are read and map to the
        // right row.
        assertEquals("Item350|Blue", AppHost.rows(form).get(351));
        AppHost.tap(form, 300);
        assertEquals("Item item299", AppHost.next(AndroidBSListView.class).getTitle().toString());
    }

    @Test
    public void bsViewShowsASearchAfterScrollingFromTheTopAndTheLastRowAgain() throws Exception {
        AppHost.deliver("DataSources/stock.sql", stock(items(320)));
        AndroidBSListView form = AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        EditText search = form.findViewById(R.id.list_search_bar);

        // The search is typed while the list is scrolled to row 200, far from the top.
        AppHost.list(form).setSelection(200);
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("Item01");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = AppHost.rows(form);
        // Ten matches, Item010 to Item019, plus the header.
        assertEquals(11, rows.size());
        assertEquals("Item010|Blue", rows.get(1));
        assertEquals("Item019|Blue", rows.get(10));

        search.setText("");
        // After clearing, all 320 rows are back and the last one sits at position 320.
        assertEquals("Item319|Blue", AppHost.rows(form).get(320));
        AppHost.row(form, 319);
        AppHost.tap(form, 320);
        assertEquals("Item item319", AppHost.next(AndroidBSListView.class).getTitle().toString());
    }

    @Test
    public void bsColViewShowsOneRowByNameAsKeyValueRows() throws Exception {
        AppHost.deliver("DataSources/stock.sql", stock("Apple,Red", "Kiwi", "Plum,Blue"));

        // The argument in brackets selects the row whose row_name is plum, and each column becomes
        // a label and value row.
        AndroidBSListView form = AppHost.open("nav:Forms/item.xml(plum)", AndroidBSListView.class);

        assertEquals("Item plum", form.getTitle().toString());
        assertEquals(Arrays.asList("Name|Plum", "Colour|Blue"), AppHost.rows(form));
        // Kiwi's NULL colour gives no Colour row.
        assertEquals(Arrays.asList("Name|Kiwi"), AppHost.rows(AppHost.open("nav:Forms/item.xml(kiwi)", AndroidBSListView.class)));
        // In the table list, Kiwi's empty colour cell is dropped from the joined row text.
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red", "Kiwi", "Plum|Blue"),
                AppHost.rows(AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class)));
    }

    @Test
    public void sqlSourcePagesOnAfterAShortLastPageWithFullPages() throws Exception {
        AppHost.deliver("DataSources/stock.sql", stock(FRUIT));
        // The form is opened first so the app has handled the delivered database before the parser
        // reads it as DataSources_stock.sql.
        AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        SQLDataSourceParser source = new SQLDataSourceParser(AppHost.core().getSQLLiteService());
        source.setContext("DataSources_stock.sql", "stock", false, false);

        // Pages of three over four rows give 3, then a short page of 1, then a full page of 3
        // again rather than an empty page.
        assertEquals(3, source.getRows(null, 0, 3).size());
        assertEquals(1, source.getNextRows().size());
        assertEquals(3, source.getNextRows().size());
    }

    @Test
    public void sqlServiceRunsAStatementOnTheNamedDatabaseAndRemovesIt() {
        AndroidSQLLiteService sql = new AndroidSQLLiteService(AppHost.app());
        sql.executeSQL("notes.db", "CREATE TABLE note (row_id INTEGER)");

        assertTrue(AppHost.app().getDatabasePath("notes.db").exists());
        assertTrue(sql.removeDB("notes.db"));
        assertFalse(AppHost.app().getDatabasePath("notes.db").exists());
    }

    @Test
    public void gzippedDatabaseIsUnzippedOnceAndKeptForLaterOpens() throws Exception {
        // The stock form spec is rewritten to point at stock.sql.gz instead of stock.sql.
        AppHost.deliver("Forms/stock.xml", new String(AppHost.class.getResourceAsStream(
                "/content/Forms/stock.xml").readAllBytes()).replace("stock.sql", "stock.sql.gz"));
        byte[] db = stock(FRUIT);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(db);
        }
        AppHost.deliver("DataSources/stock.sql.gz", gz.toByteArray());
        // The buffer is exactly the unzipped size, so the round trip checks that GUnzip fills it
        // with the original bytes.
        byte[] unzipped = new byte[db.length];
        AndroidCompressService.INSTANCE.GUnzip(unzipped, new ByteArrayInputStream(gz.toByteArray()));
        assertArrayEquals(db, unzipped);

        AndroidBSListView first = AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        assertEquals(5, AppHost.rows(first).size());
        // zipfiles.dat records the file, with its slash written as an underscore, as already
        // unzipped.
        assertTrue(new String(AndroidFileSystemService.INSTANCE.getFileBytes("DataSources/zipfiles.dat"))
                .contains("DataSources_stock.sql.gz=true"));

        // Replacing the gz file with bytes that are not gzip still leaves five rows on the next
        // open. The database unzipped earlier is therefore reused, not unzipped again.
        AppHost.deliver("DataSources/stock.sql.gz", "not gzip".getBytes());
        AndroidBSListView again = AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class);
        assertEquals(5, AppHost.rows(again).size());
        // The second open started no other activity.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
