package com.rd.android.appprod;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.SincroServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What a device does around the app in tests: permissions, starting the next screen, waiting for background work. */
public class Host {
    private static final Map<Field, Object> pristine = new HashMap<>();
    private static SincroServer server;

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

    /** Puts the app's static state back as a fresh process has it (Robolectric keeps classes loaded between tests). */
    public static void freshProcess() throws Exception {
        Class<?>[] classes = {Variables.class, com.rd.android.appprod.services.SyncService.class,
                com.rd.android.core.utils.Settings.class};
        for (Class<?> c : classes)
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (!pristine.containsKey(f))
                        pristine.put(f, f.get(null));
                    else
                        f.set(null, pristine.get(f));
                }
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
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        return launch(expected, intent);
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

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(Duration.ZERO);
    }
}
