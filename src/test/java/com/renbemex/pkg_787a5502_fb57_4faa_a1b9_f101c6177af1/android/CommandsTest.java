/*
 * Runs each exe: operation through the host and checks what the operation produces: the intent it
 * starts, the row it inserts or the screen it opens. setUp starts the host before each test. run
 * hands back the intent the operation started, or null when it started none. The other checks read
 * Robolectric shadows of the application, content resolver, toasts and web view. The map test also
 * calls the engine and the command service directly, to show they build the same map addresses as
 * the operation.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Device commands run from form operations: the host's other apps get the intents they start. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void dialStartsACallToTheNumber() {
        // The argument inside the parentheses becomes the tel: data, so 5551234 gives tel:5551234.
        Intent call = AppHost.run("exe:dial(5551234)");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }

    @Test
    public void emailStartsASendWithAddressSubjectAndText() {
        // The three comma-separated arguments fill, in order, the address list, the subject and
        // the text. The address list holds two entries, the second one empty.
        Intent send = AppHost.run("exe:email(ann@example.com,Hello,See you)");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertArrayEquals(new String[] {"ann@example.com", ""}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webOpensTheAddressAddingHttpWhenItHasNoScheme() {
        assertEquals("http://example.com/page", AppHost.run("exe:web(example.com/page)").getDataString());
        Intent secure = AppHost.run("exe:web(https://example.org)");
        assertEquals(Intent.ACTION_VIEW, secure.getAction());
        assertEquals("https://example.org", secure.getDataString());
    }

    @Test
    public void mapShowsCoordinatesOrSearchesForAPlace() {
        // Arguments prefixed lat: and long: give a geo: address, with the third argument as the z
        // value. Any other argument is searched as a place, with its spaces turned into plus
        // signs.
        assertEquals("geo:45.5,-73.6?z=12", AppHost.run("exe:map(lat:45.5,long:-73.6,12)").getDataString());
        Intent search = AppHost.run("exe:map(10 Main St)");
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("http://maps.google.com/maps?q=10+Main+St", search.getDataString());

        // The search text is form-encoded: & becomes %26, # becomes %23, + becomes %2B and a space
        // becomes +.
        AndroidEngine engine = AppHost.core().getEngine();
        engine.showMap(45.5, -73.6, 12);
        assertEquals("geo:45.5,-73.6?z=12", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        engine.showMap("A&B #1+2");
        assertEquals("http://maps.google.com/maps?q=A%26B+%231%2B2", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        AppHost.core().getCommandService().showMap("A&B #1+2");
        assertEquals("http://maps.google.com/maps?q=A%26B+%231%2B2", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void addrOpensTheContactEditorWithThePostalTextOfItsAddressLines() {
        // Fields are name::value pairs. fn and ln join into the name with a space, p1 is the phone
        // and em the email.
        Intent contact = AppHost.run("exe:addr(fn::Ann::ln::Lee::a1::1 Main St::ct::Springfield::st::IL::zp::62701"
                + "::co::USA::p1::5550100::em::ann@example.com)");
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("vnd.android.cursor.item/person", contact.getType());
        assertEquals("Ann Lee", contact.getStringExtra("name"));
        assertEquals("5550100", contact.getStringExtra("phone"));
        assertEquals("ann@example.com", contact.getStringExtra("email"));
        // The postal text puts a1 on the first line, then ct and st joined by a comma and a space,
        // then a space and zp, then co, each on its own line.
        assertEquals("1 Main St\nSpringfield, IL\n 62701\nUSA", contact.getStringExtra("postal"));

        Intent twoLines = AppHost.run("exe:addr(fn::Bo::a1::1 Main St::a2::Suite 5::ct::Springfield)");
        // Each absent field shows as a single space. With no st, zp or co, the city line ends in a
        // comma and two spaces, the zp line is two spaces and the co line is one. a2, when given,
        // gets its own line after a1.
        assertEquals("1 Main St\nSuite 5\nSpringfield,  \n  \n ", twoLines.getStringExtra("postal"));
    }

    @Test
    public void calInsertsTheEventWithItsTitlePlaceAndTimes() {
        // The resolver is taken before the operation runs, so the inserts it records can be read
        // afterwards.
        ShadowContentResolver resolver = shadowOf(AppHost.core().getEngine().getContentResolver());

        // sb, lo and bd become the title, location and description. st and et are seconds and are
        // stored as milliseconds, so 1767268800 becomes dtstart 1767268800000.
        AppHost.run("exe:cal(sb::Market day::lo::Town square::bd::Bring bags::st::1767268800::et::1767272400)");

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Exactly one row is inserted, and a toast confirms it.
        assertEquals(1, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("Market day", event.getAsString("title"));
        assertEquals("Town square", event.getAsString("eventLocation"));
        assertEquals("Bring bags", event.getAsString("description"));
        assertEquals(Long.valueOf(1767268800000L), event.getAsLong("dtstart"));
        assertEquals(Long.valueOf(1767272400000L), event.getAsLong("dtend"));
        assertEquals("Added event to calendar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verShowsTheAboutMessageWithTheEngineVersions() throws Exception {
        // The argument 1.2 is shown first, followed by two more lines joined with <br/>. The
        // message is read from the data last loaded into the msgview web view.
        SimpleMsgView about = AppHost.open("exe:ver(1.2)", SimpleMsgView.class);
        assertEquals("About", about.getTitle().toString());
        WebView message = about.findViewById(R.id.msgview);
        assertEquals("1.2<br/>CE 2.5.0<br/>Engine: 1", shadowOf(message).getLastLoadData().data);
    }

    @Test
    public void unknownCommandStartsNothing() {
        // An unrecognised command name starts no activity, so run gives null instead of failing.
        assertNull(AppHost.run("exe:teleport(home)"));
    }
}
