package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mensaje;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Steps around the main menu that several tests share. */
public class MenuFlows {
    /** The device plays the menu's click sound (MediaPlayer.create of R.raw.button_click). */
    public static void deviceSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + Host.app().getPackageName()
                + "/" + R.raw.button_click), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Registers PGOMEZ and reads the company's message the menu opens on its first start. */
    public static Menu_inicio register() throws Exception {
        Menu_inicio menu = Flows.register();
        readMessage();
        return menu;
    }

    /** Waits for the message screen the menu opens, checks it is there and closes it as the producer would. */
    public static Mensaje readMessage() throws Exception {
        Host.waitUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Mensaje mensaje = Host.next(Mensaje.class);
        click(mensaje, R.id.btn_msj);
        return mensaje;
    }

    /** A new start of the app by a registered producer: the password on Inicio, up to the menu. */
    public static Menu_inicio login(String password) throws Exception {
        Host.freshProcess();
        Inicio inicio = Host.launch(Inicio.class);
        type(inicio, R.id.txt_pass, password);
        click(inicio, R.id.btn_ingresar);
        return Host.next(Menu_inicio.class);
    }

    /** Lets the AsyncTasks the app has queued finish, results included (they run one after another). */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(60, TimeUnit.SECONDS))
            throw new AssertionError("background work did not end");
        Host.idle(Duration.ZERO);
    }

    /** Runs, as the system would, the IntentService the app started last with that class. */
    public static <T extends IntentService> void runService(Class<T> service) {
        Intent intent;
        do {
            intent = shadowOf(Host.app()).getNextStartedService();
            if (intent == null)
                throw new AssertionError(service.getSimpleName() + " was not started");
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        Host.idle(Duration.ZERO);
    }

    /** The list's rows as laid out on the screen. */
    public static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
