/*
 * Checks that scanning the code on a vehicle's card from the vehicle screen stores it with the
 * open inspection, and that a cancelled scan stores nothing. The test registers a device and fills
 * a new inspection, so Carga_1 is the next screen and its id keys every row read later. It then
 * drives QrActivity twice through scan: first with a cancelled result, then with an OK result
 * carrying the scanned text. On the OK path the text is handed to QRIntentService, which the test
 * runs itself, and the Qr, Carga1 and Input rows of that inspection are then read back.
 */
package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.services.QRIntentService;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.QrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class QrCedulaTest extends AppTest {
    /** The vehicle screen's QR action opens QrActivity, which asks the scanner app for the card's code. */
    private static Intent scan(Carga_1 carga, QrActivity[] qr) {
        shadowOf(carga).clickMenuItem(R.id.action_qr);
        qr[0] = Host.next(QrActivity.class);
        Intent scanner = shadowOf(qr[0]).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        return scanner;
    }

    @Test
    public void theCardsQrIsStoredForTheInspectionAndACancelledScanStoresNothing() throws Exception {
        Capture.fillNew(Flows.register(), "AB123CD", "Juan Perez", "11 4444-5555");
        Carga_1 carga = Host.next(Carga_1.class);
        long id = Variables.getId(carga);
        // A one-slot array lets scan hand back the QrActivity it opened while returning the
        // scanner intent, so the caller can feed the result to that same activity.
        QrActivity[] qr = new QrActivity[1];
        Host.forgetStarted();

        Intent scanner = scan(carga, qr);
        // A cancelled result carries no data, so nothing may reach the service and the Qr table
        // must stay empty.
        shadowOf(qr[0]).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertTrue(qr[0].isFinishing());
        assertNull(shadowOf(Host.app()).getNextStartedService());
        assertEquals(0, Func_db.getInstance().Get_Cant_inspecciones("select * from Qr"));

        scanner = scan(carga, qr);
        shadowOf(qr[0]).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "18437520"));
        assertTrue(qr[0].isFinishing());
        Intent handed = shadowOf(Host.app()).getNextStartedService();
        assertEquals(QRIntentService.class.getName(), handed.getComponent().getClassName());
        // Robolectric only records started services and never runs them, so the test builds
        // QRIntentService from the recorded intent and handles it directly.
        Robolectric.buildIntentService(QRIntentService.class, handed).create().handleIntent();
        // The confirmation dialog is looked for only after this zero-length idle.
        Host.idle(Duration.ZERO);
        assertTrue(Host.next(ActivityDialog.class).getIntent().getStringExtra(ActivityDialog.KEY_CONTENT).startsWith("Se han adquirido los datos."));

        // NRO_CONTROL holds the scanned text and PATENTE the plate typed in fillNew, which ties
        // the card to the vehicle.
        Cursor card = Func_db.getInstance().Get_Datos("select NRO_CONTROL, PATENTE from Qr where ID_INSPEC=" + id);
        assertEquals("18437520", card.getString(0));
        assertEquals("AB123CD", card.getString(1));
        card.close();
        Cursor vehicle = Func_db.getInstance().Get_Datos("select MARCA, VERIFICO, PATENTE from Carga1 where ID_INSPEC=" + id);
        // Besides the Qr row, the scan marks the vehicle row (a marker text in MARCA and "S" in
        // VERIFICO) and the Input row (the upper-case marker in MARCA and MODELO), and both rows
        // keep the plate.
        assertEquals("Qr_scaneado", vehicle.getString(0));
        assertEquals("S", vehicle.getString(1));
        assertEquals("AB123CD", vehicle.getString(2));
        vehicle.close();
        Cursor input = Func_db.getInstance().Get_Datos("select MARCA, MODELO, PATENTE from Input where ID_INSPEC=" + id);
        assertEquals("QR_SCANEADO", input.getString(0));
        assertEquals("QR_SCANEADO", input.getString(1));
        assertEquals("AB123CD", input.getString(2));
        input.close();
    }
}
