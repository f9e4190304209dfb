/*
 * Drives finished inspections through sending and checks every side of it: what reached the server
 * run by Host.server() under its work folder, what was cleared from the database and
 * Variables.PATH_FOTOS, and what Menu_inicio and Principal show afterwards. runSync takes the
 * SyncService start the app queued and runs it through Robolectric, waiting on
 * SyncService.isRunning. runSyncUnreachable does the same with the sincro.url system property
 * pointed at a closed port. alarm() finds the retry (AlarmReceiver) and reminder
 * (AlertSyncReceiver) alarms by receiver class, so the tests can fire them and check their times
 * with assertAbout's tolerance.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Datos.count;
import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.receivers.AlarmReceiver;
import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mostrar_id_asegurado;
import com.rd.android.appprod.ui.Principal;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.receivers.AlertSyncReceiver;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** Sending finished inspections: SyncService against the web service, its retry alarm and reminder, Principal's lists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvioTest extends AppTest {
    @Test
    public void aFinishedInspectionIsSentWithItsPhotosAndTheMenuCountsItAsSent() throws Exception {
        // The receipt number shown here is what received() later matches against Enviadas.IP_RD to
        // find the server folder.
        Mostrar_id_asegurado receipt = Capture.finish(Capture.toDamageChart());
        String number = text(receipt, R.id.txt_nro_inspeccion);
        click(receipt, R.id.btn_OK);
        click(Host.next(Principal.class), R.id.btn_inicio);
        Menu_inicio menu = Host.next(Menu_inicio.class);
        // Before sending, the unsent counter reads "1"; the sent counter is kept so the check
        // after the sync can expect exactly one more.
        assertEquals("1", text(menu, R.id.txt_s_enviar));
        int sent = Integer.parseInt(text(menu, R.id.txt_realizadas));
        // Get_Datos leaves the cursor on its first row, as getString(0) needs; the expected JSON
        // is built from that same value, so the check doesn't depend on the capture date.
        Cursor date = Func_db.getInstance().Get_Datos("Select Fecha_INF from Input where PATENTE='AB123CD'");
        assertEquals("[{\"Fecha_INF\":\"" + date.getString(0) + "\"}]", Funciones.jsonConvertsCursor(date, "Input", "Datos"));
        date.close();

        runSync();

        // The folder is named by the inspection's id on the server, so the first sorted photo is
        // "<id>_01.jpg"; 8 photos are expected.
        File folder = received(number);
        String[] photos = new File(folder, "fotos").list();
        Arrays.sort(photos);
        assertEquals(8, photos.length);
        assertEquals(folder.getName() + "_01.jpg", photos[0]);
        JSONArray input = new JSONArray(Files.readString(new File(folder, "Input.json").toPath()));
        assertEquals("AB123CD", input.getJSONObject(0).getString("PATENTE"));
        assertEquals(2128, input.getJSONObject(0).getInt("ESTADO"));
        assertEquals("FIAT", new JSONArray(Files.readString(new File(folder, "Carga1.json").toPath())).getJSONObject(0).getString("MARCA"));

        // A successful send empties Input for the plate, all eight capture tables and the photos
        // folder, and the menu's counters change without relaunching it.
        assertEquals(0, count("Select * from Input where PATENTE='AB123CD'"));
        for (String table : new String[] {"Carga1", "Accesorios_1", "Accesorios_2", "CartaDanios", "Luces", "Neumaticos", "Antifraude", "Estado_General"})
            assertEquals(table, 0, count("Select * from " + table));
        assertEquals(0, new File(Variables.PATH_FOTOS).list().length);
        // With nothing left to send, the counter shows an empty string rather than "0".
        assertEquals("", text(menu, R.id.txt_s_enviar));
        assertEquals(String.valueOf(sent + 1), text(menu, R.id.txt_realizadas));
    }

    @Test
    public void withTheServiceUnreachableARetryAlarmSendsLaterAndAPostponableReminderShows() throws Exception {
        Mostrar_id_asegurado receipt = Capture.finish(Capture.toDamageChart());
        long id = Variables.getId(Host.app());
        String number = text(receipt, R.id.txt_nro_inspeccion);
        click(receipt, R.id.btn_OK);
        Host.next(Principal.class);
        // Taken before the failing sync, so the alarm times below are measured from the moment of
        // failure.
        long failed = System.currentTimeMillis();
        runSyncUnreachable();
        assertEquals(1, count("Select * from Input where ESTADO=2128 and ID_INSPEC=" + id));
        assertEquals(8, new File(Variables.PATH_FOTOS).list().length);
        // The retry comes about 60,000 ms after the failure and the reminder about 600,000 ms
        // after it.
        assertAbout(failed + 60_000, alarm(AlarmReceiver.class).triggerAtTime);
        assertAbout(failed + 600_000, alarm(AlertSyncReceiver.class).triggerAtTime);
        // The failed send also opens a dialog right away, which is closed here without postponing.
        ActivityDialog shown = Host.next(ActivityDialog.class);
        assertEquals("Inspecciones sin enviar", text(shown, R.id.tv_title));
        click(shown, R.id.btn_close);

        // the reminder's alarm shows it again; postponed, it is set 3 hours on and a retry failing meanwhile shows nothing
        alarms().fireAlarm(alarm(AlertSyncReceiver.class));
        Host.idle(Duration.ZERO);
        ActivityDialog reminder = Host.next(ActivityDialog.class);
        assertEquals("Tiene inspecciones finalizadas que aún no se enviaron. Conéctese a internet para enviarlas.",
                text(reminder, R.id.tv_content));
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.chk_postpone).getVisibility());
        ((CheckBox) reminder.findViewById(R.id.chk_postpone)).setChecked(true);
        click(reminder, R.id.btn_close);
        assertTrue(reminder.isFinishing());
        assertAbout(System.currentTimeMillis() + 3 * 3600_000, alarm(AlertSyncReceiver.class).triggerAtTime);
        // Firing the retry alarm queues SyncService again; failing again re-arms the retry a
        // minute on, while the postponed reminder opens no activity.
        alarms().fireAlarm(alarm(AlarmReceiver.class));
        Host.idle(Duration.ZERO);
        runSyncUnreachable();
        assertAbout(System.currentTimeMillis() + 60_000, alarm(AlarmReceiver.class).triggerAtTime);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // reachable again, the next retry sends it and clears both alarms
        alarms().fireAlarm(alarm(AlarmReceiver.class));
        Host.idle(Duration.ZERO);
        runSync();
        assertEquals(0, count("Select * from Input where ESTADO=2128"));
        assertEquals(8, new File(received(number), "fotos").list().length);
        // Success cancels both the retry and reminder alarms, leaving none scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAssignedInspectionMovesFromPendingToNotSentAndOnceSentToTheSentList() throws Exception {
        // The server gives this producer two pending assigned inspections; the row at position 1
        // is the one captured.
        click(Flows.register(), R.id.btn_asignadas);
        Principal principal = Host.next(Principal.class);
        assertEquals("Inspec. Pendientes (2)", text(principal, R.id.txttitulo));
        ListView list = principal.findViewById(R.id.listView1);
        assertEquals("Roberto Sánchez", text(Host.row(list, 1), R.id.txt_aseg));
        shadowOf(list).performItemClick(1);
        Mostrar_id_asegurado receipt = Capture.finish(Capture.toDamageChart(Host.next(Carga_1.class)));
        click(receipt, R.id.btn_OK);

        principal = Host.next(Principal.class);
        assertEquals("Inspec. Pendientes (1)", text(principal, R.id.txttitulo));
        // btn_S_enviar switches the same list to unsent inspections; the assigned one moves there
        // once finished.
        click(principal, R.id.btn_S_enviar);
        assertEquals("Inspec. aún No enviadas (1)", text(principal, R.id.txttitulo));
        list = principal.findViewById(R.id.listView1);
        assertEquals("Roberto Sánchez", text(Host.row(list, 0), R.id.txt_aseg));
        assertEquals("AC345KD", text(Host.row(list, 0), R.id.txtpatente));

        click(principal, R.id.btn_rea);
        // The sent list's size before the sync, so its title can be expected to grow by one.
        int sent = ((ListView) principal.findViewById(R.id.listView1)).getCount();
        runSync();
        // The assigned inspection arrives under the folder 500101 for producer PGOMEZ.
        assertTrue(new File(Host.server().workDir(), "inspecciones/PGOMEZ/500101/Input.json").isFile());
        click(principal, R.id.btn_S_enviar);
        assertEquals("Inspec. aún No enviadas (0)", text(principal, R.id.txttitulo));
        click(principal, R.id.btn_rea);
        assertEquals("Inspec. Enviadas (" + (sent + 1) + ")", text(principal, R.id.txttitulo));
        list = principal.findViewById(R.id.listView1);
        assertEquals("Roberto Sánchez", text(Host.row(list, 0), R.id.txt_aseg));
        // The sent list shows today's date as dd/MM/yy; opening the row shows the receipt with its
        // plate.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(Host.row(list, 0), R.id.txt_fecha));
        shadowOf(list).performItemClick(0);
        assertEquals("AC345KD", text(Host.next(Mostrar_id_asegurado.class), R.id.txt_patente));
    }

    /** The stand-in's folder of the inspection that Enviadas holds with that receipt number, under its definitive id. */
    private static File received(String receiptNumber) throws Exception {
        // Exactly one Enviadas row must carry the receipt number; its ID_INSPEC names the folder
        // under inspecciones/PGOMEZ.
        Cursor enviada = Func_db.getInstance().Get_Datos("Select ID_INSPEC from Enviadas where IP_RD='" + receiptNumber + "'");
        assertEquals(1, enviada.getCount());
        File folder = new File(Host.server().workDir(), "inspecciones/PGOMEZ/" + enviada.getLong(0));
        enviada.close();
        return folder;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set for that receiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        // Returns the first scheduled alarm whose PendingIntent targets the receiver's class, and
        // fails the test when none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** The alarm time a step set, allowing for the time the test's own steps take. */
    private static void assertAbout(long expected, long actual) {
        // Allows up to 5,000 ms either way; e.g. expected 100,000 and actual 104,999 passes,
        // 105,000 fails.
        assertTrue("alarm at " + actual + ", expected about " + expected, Math.abs(expected - actual) < 5_000);
    }

    /** runSync with the web service out of reach: the app pointed at an address where nothing listens. */
    private static void runSyncUnreachable() throws Exception {
        String closed;
        // Port 0 lets the system pick a free port; the socket closes at the end of the block,
        // leaving no listener there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/Sincro.asmx";
        }
        System.setProperty("sincro.url", closed);
        try {
            runSync();
        } finally {
            System.setProperty("sincro.url", Host.server().url());
        }
    }

    /** Runs, as the system would, the next SyncService start the app asked for, and waits for its worker thread. */
    private static void runSync() throws InterruptedException {
        Intent intent;
        // Other services the app started are skipped until a SyncService intent turns up; an empty
        // queue fails the test.
        do {
            intent = shadowOf(Host.app()).getNextStartedService();
            if (intent == null)
                throw new AssertionError("SyncService was not started");
        } while (!SyncService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        // The send runs on a worker thread, so the test waits for its static isRunning flag to
        // drop, then idles the main looper for the UI work it posted.
        Host.waitUntil(() -> !SyncService.isRunning);
        Host.idle(Duration.ZERO);
    }
}
