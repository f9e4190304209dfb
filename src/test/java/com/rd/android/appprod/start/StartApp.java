/*
 * Starts a SincroServer with port 0 over the data in stubs/server/data and points the app at its
 * URL through the sincro.url property. It then grants permissions and launches the activity the
 * manifest names as launcher. After the splash delay it launches the activity the splash started,
 * prints the visible texts of its view tree and draws its window into a PNG. Native graphics mode
 * is what lets the decor view be drawn into a real bitmap.
 */
package com.rd.android.appprod.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rd.android.appprod.Host;

import org.junit.Test;
import standin.SincroServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host as a device would: the launcher activity of the manifest, the splash
 * time, then what the screen shows (its texts, and a screenshot in target/screen.png).
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SincroServer server = SincroServer.start(0, new File("stubs/server/data"), new File("target/standin"));
        System.setProperty("sincro.url", server.url());
        System.out.println("Web service stand-in: " + server.url() + "   outbox: " + server.outbox());
        Host.grantPermissions();
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // The class comes from the launch intent, so the run follows whatever the manifest
        // declares instead of naming the splash itself.
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Host.launch(splash, launcher);
        Host.idle(Duration.ofSeconds(6));
        // Robolectric only records the activity the splash starts, so the test launches it from
        // the recorded intent.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        Activity screen = Host.launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        Host.idle(Duration.ofSeconds(1));

        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        View root = screen.getWindow().getDecorView();
        print(root);
        // The decor view's laid-out width and height size the bitmap; if either were zero,
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth first and prints each visible WebView's URL and each non-empty
     * TextView, including buttons and edit texts as TextView subclasses. A view that is not
     * VISIBLE is skipped along with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView)
            System.out.println("WebView: " + ((WebView) view).getUrl());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
