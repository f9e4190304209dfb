package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mensaje;
import com.rd.android.appprod.ui.NUEVA;
import com.rd.android.appprod.ui.Ver_Fotos;
import com.rd.android.core.services.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The device around the capture screens (location service binding, GPS, camera) and the producer's steps on them. */
public class Capture {

    /** Lets bindService reach the app's own LocationService, as the system does (Robolectric hands a null binder otherwise). */
    public static void bindableLocationService() {
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), LocationService.class), service.onBind(null));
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

    /** Main menu → NUEVA with plate, insured's name and phone → Aceptar; the app then asks for the vehicle screen. */
    public static void newInspection(Menu_inicio menu, String plate) throws InterruptedException {
        // The menu fetches the company's message in the background and shows it: the producer reads it first.
        Host.waitUntil(() -> {
            Intent last = shadowOf(Host.app()).peekNextStartedActivity();
            return last != null && Mensaje.class.getName().equals(last.getComponent().getClassName());
        });
        forgetStarted();
        click(menu, R.id.btn_nueva);
        NUEVA nueva = Host.next(NUEVA.class);
        type(nueva, R.id.Patente, plate);
        type(nueva, R.id.Nombre_text, "Juan Perez");
        type(nueva, R.id.Telefono_text, "11 4444-5555");
        click(nueva, R.id.Aceptar);
    }

    /** Fills the plain vehicle screen by keyboard and goes on to the damage chart menu. */
    public static Carta_danos_menu fillVehicle(Carga_1 carga) {
        click(carga, R.id.image_new);
        type(carga, R.id.Marca, "FORD");
        type(carga, R.id.Modelo, "FIESTA");
        type(carga, R.id.ANO, "2015");
        type(carga, R.id.KM, "45000");
        type(carga, R.id.Chasis, "9BFZF54P0F8123456");
        type(carga, R.id.Motor, "CJJA123456");
        for (int id : new int[]{R.id.c_Tipo_Vehiculo, R.id.c_Color, R.id.c_Tipo_Combustible, R.id.c_Asientos})
            ((Spinner) carga.findViewById(id)).setSelection(3);
        Host.idle(Duration.ZERO);
        shadowOf(carga).clickMenuItem(R.id.action_next);
        return Host.next(Carta_danos_menu.class);
    }

    /**
     * Variables.TMP_PHOTOS is a static final, fixed in the external storage of the test that first loaded Variables:
     * external storage is put back there, as one process has it, and FileProvider forgets roots cached by other tests.
     */
    private static void processExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(Variables.TMP_PHOTOS).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Takes a photo on each placeholder cell, answering the camera with a real JPEG where it was asked to write. */
    public static void takePhotos(Ver_Fotos fotos) throws Exception {
        processExternalStorage();
        GridView grid = fotos.findViewById(R.id.grid_fotos);
        int placeholders = grid.getAdapter().getCount() - 1;
        for (int i = 0; i < placeholders; i++) {
            grid.performItemClick(null, i, 0);
            Intent camera = shadowOf(fotos).getNextStartedActivityForResult().intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The FileProvider's "tmp_photos" root is external storage's .tmp_SURA/ (res/xml/provider_paths.xml).
            File file = new File(Environment.getExternalStorageDirectory(), ".tmp_SURA/" + output.getLastPathSegment());
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(fotos).receiveResult(camera, Activity.RESULT_OK, null);
        }
    }

    /** Forgets the screens and services the app asked for so far, so a test sees only what follows. */
    public static void forgetStarted() {
        while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
        while (shadowOf(Host.app()).getNextStartedService() != null) ;
    }

    /** Presses the button that shows the given text (for layouts whose buttons have no id). */
    public static void press(Activity screen, String text) {
        press((ViewGroup) screen.findViewById(android.R.id.content), text);
    }

    private static void press(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                child.performClick();
                Host.idle(Duration.ZERO);
                return;
            }
            if (child instanceof ViewGroup)
                press((ViewGroup) child, text);
        }
    }
}
