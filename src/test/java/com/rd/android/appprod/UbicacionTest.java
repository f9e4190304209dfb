/*
 * Checks location handling around the vehicle screen. A fix delivered while Carga_1 is open is
 * kept for the inspection and written into its Input row when the inspection is finalized. With
 * location turned off, the settings dialog shows when the screen first opens but not when it comes
 * back. A pending request to LocationService stops listening once the service is destroyed.
 */
package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.ILocationService;
import com.rd.android.core.services.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class UbicacionTest extends AppTest {
    @Test
    public void theVehicleScreenGetsAFixThatFinalizingWritesIntoTheInspection() throws Exception {
        Capture.fillNew(Flows.register(), "AB123CD", "Juan Perez", "11 4444-5555");
        Carga_1 carga = Host.next(Carga_1.class);
        Device.fix(-34.6037, -58.3816);
        // A delta of 0 means the fix must arrive as exactly the float nearest the given double,
        // with no further rounding.
        assertEquals(-34.6037f, Variables.getgpslat(carga), 0f);
        assertEquals(-58.3816f, Variables.getgpslong(carga), 0f);

        Capture.finish(Capture.toDamageChart(carga));

        Cursor input = Func_db.getInstance().Get_Datos("select gps_LAT, gps_LONG from Input where PATENTE='AB123CD'");
        // The finalized row stores the coordinates as text, with the same four decimals the fix
        // had.
        assertEquals("-34.6037", input.getString(0));
        assertEquals("-58.3816", input.getString(1));
        input.close();
    }

    @Test
    public void withLocationOffTheSettingsDialogShowsOnlyWhenNotAskedToAvoidIt() throws Exception {
        Capture.fillNew(Flows.register(), "AB123CD", "Juan Perez", "11 4444-5555");
        shadowOf(Device.locationManager()).setLocationEnabled(false);
        // The screen is built by hand from the intent fillNew started, after location is switched
        // off, so its first start already sees location disabled.
        ActivityController<Carga_1> carga = Robolectric.buildActivity(Carga_1.class, shadowOf(Host.app()).getNextStartedActivity()).setup();
        Host.idle(Duration.ZERO);

        ActivityDialog dialog = Host.next(ActivityDialog.class);
        assertEquals("Ubicación desactivada", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_settings).getVisibility());

        // Back on the vehicle screen it asks again, now avoiding the dialog.
        Host.forgetStarted();
        // Pause, stop, restart and resume replay a return to the screen without creating it again.
        carga.pause().stop().restart().resume();
        Host.idle(Duration.ZERO);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void aFixStillAwaitedStopsListeningWhenTheServiceIsDestroyed() throws Exception {
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        ILocationService.Stub.asInterface(service.get().onBind(new Intent())).requestLocation(true);
        // The listener is not registered yet when requestLocation returns, so the test waits until
        // the shadow location manager holds one.
        Host.waitUntil(() -> !shadowOf(Device.locationManager()).getLocationUpdateListeners().isEmpty());

        service.destroy();
        assertTrue(shadowOf(Device.locationManager()).getLocationUpdateListeners().isEmpty());
    }
}
