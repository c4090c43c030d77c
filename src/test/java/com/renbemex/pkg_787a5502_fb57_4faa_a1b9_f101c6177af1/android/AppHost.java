package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.services.UpdateService;
import com.renbemex.uniplatform.update.UpdateTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * Plays the host's part in tests: starts the app the way Android does, follows the activities it
 * starts, and feeds content through the app's own file system service.
 */
public class AppHost {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** The singletons outlive a test; each test starts them afresh, as a new process would. */
    public static void reset() throws Exception {
        UpdateTask running = (UpdateTask) updateTaskField().get(UpdateService.INSTANCE);
        if (running != null) {
            awaitUpdate(running);
        }
        CONTROLLERS.clear();
        setStatic(AndroidFileSystemService.class, "initialized", false);
        AndroidFileSystemService.INSTANCE.setPersistentStorage(null);
        setStatic(PageVariableCollection.class, "instance", null);
        setStatic(MetricCollector.class, "instance", null);
        updateTaskField().set(UpdateService.INSTANCE, null);
    }

    private static Field updateTaskField() throws NoSuchFieldException {
        Field task = UpdateService.class.getDeclaredField("updateTask");
        task.setAccessible(true);
        return task;
    }

    /** Waits for the update that the launch starts on its timer, and for its end. */
    public static UpdateTask awaitLaunchUpdate() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (updateTaskField().get(UpdateService.INSTANCE) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return awaitUpdate((UpdateTask) updateTaskField().get(UpdateService.INSTANCE));
    }

    /** Waits until the task has run to its end. */
    public static UpdateTask awaitUpdate(UpdateTask task) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while ((task.getStatus().isEmpty() || task.isUpdateRunning()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(false, task.isUpdateRunning());
        return task;
    }

    /** Sets a private static field, such as a singleton's instance. */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static AndroidApplication app() {
        return (AndroidApplication) RuntimeEnvironment.getApplication();
    }

    public static AndroidApplicationCore core() {
        return app().getApplicationCore();
    }

    /** Starts the launcher activity and returns the activity the splash hands on to. */
    public static Activity launch() throws InterruptedException {
        topActivity(new ComponentName(app(), AndroidEngine.class));
        Robolectric.buildActivity(AndroidEngine.class).setup();
        AndroidSplashForm splash = next(AndroidSplashForm.class);
        long now = SystemClock.uptimeMillis();
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return next(Activity.class);
    }

    /** A fresh app started up to its default start form, once the update it starts on launch is done. */
    public static AndroidImageListView start() throws Exception {
        reset();
        launch();
        AndroidImageListView form = next(AndroidImageListView.class);
        awaitLaunchUpdate();
        return form;
    }

    /** Starts the app again over the same storage, as a new process would. */
    public static Activity relaunch() throws Exception {
        reset();
        app().setApplicationCore(null);
        return launch();
    }

    /** Builds the next activity the app started, waiting for one started off the main thread. */
    public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        Intent intent = null;
        long end = System.currentTimeMillis() + 5000;
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("no activity was started", intent);
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        assertEquals(true, expected.isAssignableFrom(type));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return expected.cast(controller.get());
    }

    /** Sends an activity that the app started through pause and stop, as leaving it does. */
    public static void stop(Activity activity) {
        CONTROLLERS.get(activity).pause().stop();
    }

    /** Brings an activity that the app started back to the front, as closing the one above it does. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** The activity a device reports on top of the running task, which the forms check on stop. */
    public static void topActivity(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Stores a file the way an update or the app itself does. */
    public static void deliver(String path, byte[] content) {
        AndroidFileSystemService.INSTANCE.saveFileImmediate(path, content);
    }

    public static void deliver(String path, String content) {
        deliver(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a file of the tests' content folder under the same path. */
    public static void deliverContent(String path) throws IOException {
        try (InputStream in = AppHost.class.getResourceAsStream("/content/" + path)) {
            deliver(path, in.readAllBytes());
        }
    }

    /** Stores a small PNG image under the path. */
    public static void deliverImage(String path) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        deliver(path, png.toByteArray());
    }

    /** The bytes of an SQLite database file made by the statements. */
    public static byte[] database(String... statements) throws IOException {
        File file = File.createTempFile("content", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** Picks the options-menu item with the given title, as a user does. */
    public static boolean selectMenuItem(Activity activity, String title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                return activity.onOptionsItemSelected(item);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** A one-item ImageListView form with the title, and extra elements after the item. */
    public static String form(String title, String extra) {
        return "<ImageListView><title>" + title + "</title><item text=\"x\" op=\"navback\"/>" + extra
                + "</ImageListView>";
    }

    /** Runs an operation as a tap would and returns the intent of the activity it started, or null. */
    public static Intent run(String operation) {
        core().getOperationHandler().processOperation(operation);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs an operation that opens a form and returns the form's title. */
    public static String title(String operation) throws InterruptedException {
        return open(operation, AndroidForm.class).getTitle().toString();
    }

    /** The list in the form's content, or null. */
    public static ListView list(Activity form) {
        return find(form.findViewById(R.id.content_frame), ListView.class);
    }

    /** The view of a row in the list of the form's content. */
    public static View row(Activity form, int position) {
        ListView list = list(form);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row in the list of the form's content. */
    public static void tap(Activity form, int position) {
        list(form).performItemClick(row(form, position), position, position);
    }

    /** Runs an operation as a tap would and builds the form activity it starts. */
    public static <T extends Activity> T open(String operation, Class<T> expected) throws InterruptedException {
        core().getOperationHandler().processOperation(operation);
        return next(expected);
    }

    /** The first view of the given type under root, depth first, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of each row the form's list shows, cells joined by "|"; none without a list. */
    public static List<String> rows(Activity form) {
        ListView list = list(form);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(row(form, i)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    out.append(out.length() > 0 ? "|" : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
