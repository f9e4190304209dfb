package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.time.Duration;

/** What the device does for the capture screens: its camera and its GPS receiver. */
public class Device {
    public static final int PHOTO_WIDTH = 1200, PHOTO_HEIGHT = 1600;

    /**
     * Answers the camera the screen started last: writes a real PHOTO_WIDTH x PHOTO_HEIGHT JPEG where
     * EXTRA_OUTPUT points (through the content resolver, as a camera app does with the FileProvider uri)
     * and returns RESULT_OK to the screen. Returns the uri written.
     */
    public static Uri takePhoto(Activity screen) throws Exception {
        Intent request = shoot(screen);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
        Host.idle(Duration.ZERO);
        return request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** The camera the screen started last writes its photo, as takePhoto, and has not answered yet: returns its request. */
    public static Intent shoot(Activity screen) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no camera was started", request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(request.intent, shadowOf(Host.app()).getNextStartedActivity());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("no EXTRA_OUTPUT", output);

        Bitmap photo = Bitmap.createBitmap(PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(40, 90, 160));
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(PHOTO_WIDTH / 2f, PHOTO_HEIGHT / 2f, PHOTO_WIDTH / 3f, paint);
        try (OutputStream out = Host.app().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return request.intent;
    }

    /** A camera app the system finds for ACTION_IMAGE_CAPTURE (screens that ask resolveActivity first). */
    public static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    public static LocationManager locationManager() {
        return (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS receiver reports a fix. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        Host.idle(Duration.ZERO);
    }
}
