/*
 * Runs updates against a local HTTP update server started on a free port over a temporary folder.
 * serve writes files into the served folder, listUpdates writes the update.xml that lists them,
 * and update starts an attempt and waits for its task. Downloads stay staged until finishUpdate
 * makes them live. Reports posted to the server are appended to reports.txt, which the metrics
 * test reads back. Further tests cover failures, the device id, database revisions, the batch
 * store and the update view's progress.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.DBPersistentStorageStrategy;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.services.UpdateService;
import com.renbemex.uniplatform.update.UpdateTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import updateserver.UpdateServer;

/** Updates from the server stand-in in stubs/, started on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Gives each test its own folder, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    private File served;
    private File reports;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        served = tmp.newFolder("served");
        reports = new File(tmp.getRoot(), "reports.txt");
        // Port 0 lets the system choose a free port, which url then reads back from the server.
        server = new UpdateServer(0, served, reports);
        server.start();
        // The update description points at this server's update.xml, so each attempt reads the
        // list that listUpdates wrote.
        AppHost.deliver("Forms/UpdateDescr.xml", "<UpdateView><updateURL>" + url("update.xml") + "</updateURL></UpdateView>");
    }

    @After
    public void tearDown() {
        // Stops the server after each test so its port is freed.
        server.stop();
    }

    private String url(String path) {
        return "http://localhost:" + server.getPort() + "/" + path;
    }

    private void serve(String path, byte[] content) throws Exception {
        File file = new File(served, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private void serve(String path, String content) throws Exception {
        serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    private void listUpdates(String... files) throws Exception {
        // The url attribute is the server root, and each file is listed as an elem with version 1.
        StringBuilder list = new StringBuilder("<update url=\"" + url("") + "\">");
        for (String file : files) {
            list.append("<elem src=\"").append(file).append("\" ver=\"1\"/>");
        }
        serve("update.xml", list.append("</update>").toString());
    }

    /**
     * Starts an update attempt and waits for its task to end before returning it.
     */
    private static UpdateTask update() throws Exception {
        return AppHost.awaitUpdate(UpdateService.INSTANCE.attemptUpdate());
    }

    /**
     * Shared start of the config, left unclosed so tests can append elements before the closing
     * tag. updateExpiration 1d is what keeps a second update from being due right away.
     */
    private static final String CONFIG = "<appConfig><appID>formviewer</appID><updateExpiration>1d</updateExpiration>";

    @Test
    public void listedFormIsDownloadedStagedAndLiveAfterFinishUpdateAndNoUpdateIsDueThen() throws Exception {
        serve("Forms/fresh.xml", AppHost.form("Fresh", ""));
        serve("DataSources/appConfig.xml", CONFIG + "</appConfig>");
        listUpdates("Forms/fresh.xml", "DataSources/appConfig.xml");

        // Downloads are only staged, so the form is absent until finishUpdate.
        UpdateTask task = update();
        assertEquals("Finished updating.", task.getStatus());
        assertNull(AndroidFileSystemService.INSTANCE.getFile("Forms/fresh.xml"));
        // Running the task again ends with the same status.
        task.run();
        assertEquals("Finished updating.", task.getStatus());
        AndroidFileSystemService.INSTANCE.finishUpdate();
        assertEquals("Fresh", AppHost.title("nav:Forms/fresh.xml"));

        String log = new String(AndroidFileSystemService.INSTANCE.getFileBytes("DataSources/updateLog.xml"));
        // The update log holds the update time in milliseconds, which must lie within the last
        // minute.
        long logged = Long.parseLong(log.replaceAll(".*<updateTime>(\\d+)</updateTime>.*", "$1"));
        assertTrue(System.currentTimeMillis() - logged < 60000);
        serve("Forms/fresh.xml", AppHost.form("Fresher", ""));
        // Within the expiration no update starts: the task's status stays empty and nothing is
        // staged for the changed form.
        UpdateTask notStarted = UpdateService.INSTANCE.attemptUpdateIfNeeded();
        Thread.sleep(200);
        assertEquals("", notStarted.getStatus());
        assertEquals(0, AndroidFileSystemService.INSTANCE.getUpdateFileSize("Forms/fresh.xml"));
    }

    @Test
    public void failedDownloadKeepsTheOldContentAndReportsIt() throws Exception {
        AppHost.deliver("Forms/fresh.xml", AppHost.form("Old", ""));
        serve("Forms/fresh.xml", AppHost.form("New", ""));
        // One listed file does not exist on the server, so the attempt fails in part.
        listUpdates("Forms/fresh.xml", "Forms/missing.xml");

        assertEquals("Some of the updates failed, try again later.", update().getStatus());
        AndroidFileSystemService.INSTANCE.finishUpdate();
        // After a failed attempt, the old content stays live even through finishUpdate.
        assertEquals("Old", AppHost.title("nav:Forms/fresh.xml"));

        server.stop();
        // With the server stopped, the status reports that it can't connect.
        assertEquals("Can't connect to server to download updates. Please try again later.", update().getStatus());
    }

    /** Updates the config to report metrics to the URL, then views Forms/a.xml. */
    private void viewFormAWithMetricsReportedTo(String metricsUrl) throws Exception {
        // The config names the metrics URL. It only takes effect after finishUpdate, so that is
        // called before the form view is recorded.
        serve("DataSources/appConfig.xml", CONFIG + "<metricReportURL>" + metricsUrl + "</metricReportURL></appConfig>");
        listUpdates("DataSources/appConfig.xml");
        update();
        AndroidFileSystemService.INSTANCE.finishUpdate();
        AppHost.deliver("Forms/a.xml", AppHost.form("A", ""));
        AppHost.open("nav:Forms/a.xml", AndroidForm.class);
    }

    @Test
    public void recordedPageViewsAndCommandsAreReportedAndThenReset() throws Exception {
        viewFormAWithMetricsReportedTo(url("metrics"));
        AppHost.core().getOperationHandler().processOperation("exe:web(example.com)");
        // base is the collector's start time, which is sent as a field of the report.
        long base = MetricCollector.getInstance().getStartTime();

        // The next update posts the collected metrics as one form-encoded line.
        update();

        List<String> posted = Files.readAllLines(reports.toPath());
        assertEquals(1, posted.size());
        Map<String, String> fields = new HashMap<>();
        // Each name=value pair is split at its first = and URL-decoded.
        for (String pair : posted.get(0).split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        assertEquals("formviewer", fields.get("appId"));
        assertEquals(Long.toString(base), fields.get("base"));
        assertTrue(fields.get("metrics"), fields.get("metrics").contains("\tp-Forms/a.xml\n"));
        // A page view is recorded as p- and the form name. A command run on that page follows the
        // page name as -c-wexample.com.
        assertTrue(fields.get("metrics"), fields.get("metrics").contains("\tp-Forms/a.xml-c-wexample.com\n"));
        // devId is AN- followed by 32 hex digits.
        assertTrue(fields.get("devId"), fields.get("devId").matches("AN-[0-9a-f]{32}"));
        // After a successful report the metrics reset, leaving only the 0 line.
        assertEquals("0\n", MetricCollector.getInstance().getMetrics());
    }

    @Test
    public void metricsThatCouldNotBeSentAreKeptForTheNextUpdate() throws Exception {
        // A second server answers every request with 503 and no body, so the metrics post is
        // rejected.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        viewFormAWithMetricsReportedTo("http://localhost:" + failing.getAddress().getPort() + "/metrics");
        update();
        failing.stop(0);
        // The rejected report keeps the metrics.
        assertTrue(MetricCollector.getInstance().getMetrics().contains("\tp-Forms/a.xml\n"));

        server.stop();
        // The metrics also survive an update that cannot reach the update server.
        update();

        assertTrue(MetricCollector.getInstance().getMetrics().contains("\tp-Forms/a.xml\n"));
    }

    @Test
    public void deviceIdKeepsTheDeviceHashBesideASimSerialWithANegativeHash() {
        // The shadow sets the device id and SIM serial that the core reads.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) AppHost.core().getEngine().getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("355");
        phone.setSimSerialNumber("89014103211118510720");

        // The id's low 64 bits hold the device id's hash in the upper half and the SIM serial's
        // hash in the lower half. The upper half is taken with >>> 32 and the lower half with an
        // int cast, so a negative SIM hash must not spill into the upper half.
        UUID id = UUID.fromString(AppHost.core().getDeviceId());

        assertEquals("355".hashCode(), (int) (id.getLeastSignificantBits() >>> 32));
        assertEquals("89014103211118510720".hashCode(), (int) id.getLeastSignificantBits());
    }

    @Test
    public void listedDatabaseBecomesTheNextRevisionAndTheReplacedFileIsDeleted() throws Exception {
        AppHost.deliverContent("Forms/stock.xml");
        // The stock rows are delivered as SQL, and the app keeps them in a database file whose
        // name replaces the path's slash with an underscore.
        AppHost.deliver("DataSources/stock.sql", BigScrollTest.stock("Apple,Red"));
        assertEquals(Arrays.asList("Name|Colour", "Apple|Red"),
                AppHost.rows(AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class)));
        File replaced = AppHost.app().getDatabasePath("DataSources_stock.sql");
        assertTrue(replaced.exists());

        serve("DataSources/stock.sql", BigScrollTest.stock("Kiwi,Blue", "Lime,Red"));
        listUpdates("DataSources/stock.sql");
        // A listed database is downloaded as the next revision.
        assertEquals("Finished updating.", update().getStatus());

        assertEquals(Arrays.asList("Name|Colour", "Kiwi|Blue", "Lime|Red"),
                AppHost.rows(AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class)));
        // The new revision lives in a file with .REV_1 appended, and the file it replaced is
        // deleted.
        assertTrue(AppHost.app().getDatabasePath("DataSources_stock.sql.REV_1").exists());
        assertFalse(replaced.exists());

        // A .gz file that is not gzip fails the update and leaves revision 1 in use.
        serve("DataSources/stock.sql.gz", "not gzip");
        listUpdates("DataSources/stock.sql.gz");
        assertEquals("Some of the updates failed, try again later.", update().getStatus());
        assertEquals(Arrays.asList("Name|Colour", "Kiwi|Blue", "Lime|Red"),
                AppHost.rows(AppHost.open("nav:Forms/stock.xml", AndroidBSListView.class)));
    }

    @Test
    public void batchStoreStagesEveryFileAndResetEmptiesTheStore() {
        DBPersistentStorageStrategy store = (DBPersistentStorageStrategy) AndroidFileSystemService.INSTANCE.getPersistentStorage();
        Map<String, byte[]> files = new HashMap<>();
        files.put("Forms/a.xml", AppHost.form("A", "").getBytes(StandardCharsets.UTF_8));
        files.put("Forms/b.xml", AppHost.form("B", "").getBytes(StandardCharsets.UTF_8));

        // store stages every file of the batch, each with a nonzero staged size.
        store.store(files);

        assertTrue(store.getUpdateFileSize("Forms/a.xml") > 0);
        assertTrue(store.getUpdateFileSize("Forms/b.xml") > 0);
        AppHost.deliver("Forms/c.xml", AppHost.form("C", ""));
        // reset empties both the staged files and the stored ones, such as c.xml, which was
        // delivered directly.
        store.reset();
        assertEquals(0, store.getUpdateFileSize("Forms/a.xml"));
        assertNull(store.get("Forms/c.xml"));
    }

    @Test
    public void updateViewRunsTheUpdateFromItsUrlAndShowsItsProgress() throws Exception {
        serve("Forms/fresh.xml", AppHost.form("Fresh", ""));
        listUpdates("Forms/fresh.xml");
        AppHost.deliver("Forms/upd.xml", "<UpdateView><title>Update</title><text>Checking...</text><updateURL>"
                + url("update.xml") + "</updateURL></UpdateView>");

        // The test holds UpdateTask's static lock while the form opens, so the first text is read
        // before the update can take the lock and change it.
        Field lock = UpdateTask.class.getDeclaredField("lock");
        lock.setAccessible(true);
        AndroidUpdateView form;
        synchronized (lock.get(null)) {
            form = AppHost.open("nav:Forms/upd.xml", AndroidUpdateView.class);
            assertEquals("Checking...", ((TextView) form.findViewById(R.id.update_text)).getText().toString());
        }
        // Once the update ends, idling the main looper delivers its last progress: the finished
        // text and a full bar of 100.
        AppHost.awaitLaunchUpdate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Finished updating.", ((TextView) form.findViewById(R.id.update_text)).getText().toString());
        assertEquals(100, ((ProgressBar) form.findViewById(R.id.progress_horizontal)).getProgress());
    }
}
