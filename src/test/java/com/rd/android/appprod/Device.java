package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.rd.android.core.services.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

/** What the device does for the capture screens: its camera, its storage and the app's bound services. */
public class Device {
    public static final int PHOTO_WIDTH = 1200, PHOTO_HEIGHT = 1600;

    /**
     * Call in @Before, after Host.freshProcess(). Robolectric keeps classes loaded between tests, so
     * Variables' paths still name the folders of the test that loaded it first. PATH_FOTOS is put back to
     * this device's files folder, as a new process computes it; TMP_PHOTOS is final, so this device's
     * external storage is pointed at the storage it names, emptied of earlier photos. Binding LocationService
     * gets the service's own binder, as the system gives it (Robolectric hands a null binder otherwise).
     */
    public static void start() {
        Variables.PATH_FOTOS = Host.app().getFilesDir().getAbsolutePath() + File.separator + "photos" + File.separator;
        File tmp = new File(Variables.TMP_PHOTOS);
        ShadowEnvironment.setExternalStorageDirectory(tmp.getParentFile().toPath());
        File[] left = tmp.listFiles();
        if (left != null)
            for (File file : left)
                file.delete();
        LocationService location = Robolectric.setupService(LocationService.class);
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Host.app(), LocationService.class), location.onBind(new Intent(Host.app(), LocationService.class)));
    }

    /**
     * Answers the camera the screen started last: writes a real PHOTO_WIDTH x PHOTO_HEIGHT JPEG where
     * EXTRA_OUTPUT points (through the content resolver, as a camera app does with the FileProvider uri)
     * and returns RESULT_OK to the screen. Returns the uri written.
     */
    public static Uri takePhoto(Activity screen) throws Exception {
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
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Host.idle(Duration.ZERO);
        return output;
    }
}
