package com.rd.android.appprod;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.android.core.services.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.SincroServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What a device does around the app in tests: permissions, starting the next screen, waiting for background work. */
public class Host {
    private static final Map<Field, Object> pristine = new HashMap<>();
    private static SincroServer server;
    private static Application started;

    /** The company's web service stand-in, started once per test run; the app is pointed at it. */
    public static SincroServer server() throws IOException {
        if (server == null) {
            server = SincroServer.start(0, new File("stubs/server/data"), Files.createTempDirectory("standin").toFile());
            System.setProperty("sincro.url", server.url());
        }
        return server;
    }

    /** The last line of the stand-in's outbox that starts with the given text, less that text. */
    public static String mail(String start) throws IOException {
        String found = null;
        for (String line : Files.readAllLines(server().outbox().toPath()))
            if (line.startsWith(start))
                found = line.substring(start.length()).trim();
        return found;
    }

    /**
     * Puts the app's static state back as a fresh process has it, and the device around it: Robolectric
     * keeps classes loaded between the tests of a class, and gives each test new folders.
     */
    public static void freshProcess() throws Exception {
        boolean tablesCreated = Variables.Creacion_tablas;
        Class<?>[] classes = {Variables.class, com.rd.android.appprod.services.SyncService.class,
                com.rd.android.core.utils.Settings.class, com.rd.android.appprod.ui.Ver_fotos_prod.class};
        for (Class<?> c : classes)
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (!pristine.containsKey(f))
                        pristine.put(f, f.get(null));
                    else
                        f.set(null, pristine.get(f));
                }
        // Crear_dbmaestros.onCreate raises the flag only where the databases are new: at a test's own start
        // they are; a start again within the test finds them there and keeps the flag down.
        Variables.Creacion_tablas = tablesCreated && app() != started;
        started = app();
        // PATH_FOTOS as a new process computes it; TMP_PHOTOS is final, so external storage is put back where
        // it points, emptied, and FileProvider forgets the roots it cached for earlier tests.
        Variables.PATH_FOTOS = app().getFilesDir().getAbsolutePath() + File.separator + "photos" + File.separator;
        File tmp = new File(Variables.TMP_PHOTOS);
        ShadowEnvironment.setExternalStorageDirectory(tmp.getParentFile().toPath());
        File[] left = tmp.listFiles();
        if (left != null)
            for (File file : left)
                file.delete();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // bindService gets LocationService's own binder, as the system gives it (Robolectric hands null).
        LocationService location = Robolectric.setupService(LocationService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationService.class), location.onBind(new Intent(app(), LocationService.class)));
        // The menu's click sound (MediaPlayer.create of R.raw.button_click) plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName()
                + "/" + R.raw.button_click), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts, as the system would, the screen that the app asked for last. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        return launch(expected, intent);
    }

    /** Forgets the screens and services the app asked for so far, so a test sees only what follows. */
    public static void forgetStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        while (shadowOf(app()).getNextStartedService() != null) ;
    }

    /** Whether the app has started that service so far. */
    public static boolean started(Class<?> service) {
        for (Intent intent : shadowOf(app()).getAllStartedServices())
            if (service.getName().equals(intent.getComponent().getClassName()))
                return true;
        return false;
    }

    /** Runs, as the system would, the IntentService the app started last with that class. */
    public static <T extends IntentService> void runService(Class<T> service) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
            if (intent == null)
                throw new AssertionError(service.getSimpleName() + " was not started");
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        idle(Duration.ZERO);
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Lets the AsyncTasks the app has queued finish, results included (they run one after another). */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(60, TimeUnit.SECONDS))
            throw new AssertionError("background work did not end");
        idle(Duration.ZERO);
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog (not a progress one) to show and returns its message. */
    public static String waitDialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && dialog().isShowing());
        TextView message = dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Presses the shown dialog's positive button. */
    public static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
    }

    /** Presses the shown dialog's negative button. */
    public static void no() {
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
    }

    /** The device's Back key. */
    public static void back(Activity screen) {
        screen.onBackPressed();
        idle(Duration.ZERO);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /** Presses the button that shows the given text (for layouts whose buttons have no id). */
    public static void press(Activity screen, String text) {
        Button button = find(screen.findViewById(android.R.id.content), Button.class, b -> b.getText().toString().equals(text));
        if (button == null)
            throw new AssertionError("no button '" + text + "'");
        button.performClick();
        idle(Duration.ZERO);
    }

    /** The first view of that type in the tree, depth first, that passes the test. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view)))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's rows as laid out on the screen. */
    public static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }
}
