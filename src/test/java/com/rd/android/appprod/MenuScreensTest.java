package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static com.rd.android.appprod.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.services.CheckAppVersionService;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carga_1_Pro;
import com.rd.android.appprod.ui.Change_pass;
import com.rd.android.appprod.ui.Contacto_rd;
import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mensaje;
import com.rd.android.appprod.ui.Principal;
import com.rd.android.core.ActivityDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The screens and checks the main menu runs against the web service: message, professional flag, version, password, contact. */
public class MenuScreensTest extends AppTest {
    @Test
    public void showsTheCompanysMessageOnceAndAgainWhenItChanges() throws Exception {
        // The message screen is started by background work after registration, so the test runs
        // the main looper until an activity intent is queued instead of taking it at once.
        Flows.registerDevice(Flows.CUIT, Flows.COD_PROD);
        Host.waitUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Mensaje mensaje = Host.next(Mensaje.class);
        assertEquals("Nuevas fotos obligatorias", text(mensaje, R.id.txt_tit_mensaje));
        assertTrue(text(mensaje, R.id.txt_mensaje).startsWith("Desde el 1 de julio la compania pide una foto del frente"));
        // The title is also stored locally at index 1 of Get_Mensaje, which is how a later fetch
        // of a changed message can be told apart.
        assertEquals("Nuevas fotos obligatorias", Func_db.getInstance().Get_Mensaje()[1]);
        click(mensaje, R.id.btn_msj);
        assertTrue(mensaje.isFinishing());
        // Pressing the button both finishes the screen and clears the unread flag, which is why
        // the unchanged message is not shown again below.
        assertFalse(Variables.getLeer_new_msj(Host.app()));

        // 181 minutes is past three hours, so this login fetches the message again; with the text
        // unchanged and already read, no Mensaje is queued.
        Flows.minutesLater(181);
        Flows.login(Flows.PASSWORD);
        // drain waits until the queued AsyncTasks and their main-thread results have run, so the
        // null check sees the outcome instead of racing it.
        Host.drain();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        Empresa.write("mensaje.txt", "Cambio de horario\nEn enero los centros atienden de 8 a 14 hs.\n");
        Flows.minutesLater(181);
        Flows.login(Flows.PASSWORD);
        Host.drain();
        mensaje = Host.next(Mensaje.class);
        assertEquals("Cambio de horario", text(mensaje, R.id.txt_tit_mensaje));
        assertEquals("En enero los centros atienden de 8 a 14 hs.", text(mensaje, R.id.txt_mensaje));
    }

    @Test
    public void theCompanysProfessionalFlagPicksTheCaptureScreens() throws Exception {
        Menu_inicio menu = Flows.register();
        Host.drain();
        // With the professional flag off, the first pending inspection opens the standard capture
        // screen.
        assertEquals(Carga_1.class.getName(), openFirstPending(menu));

        Empresa.professional("PGOMEZ", true);
        // After 61 minutes the login takes the flag from the server; drain lets that fetch store
        // it both in preferences and in the Log table before the checks.
        Flows.minutesLater(61);
        menu = Flows.login(Flows.PASSWORD);
        Host.drain();
        assertTrue(Variables.get_isProfesional(Host.app()));
        Cursor log = Func_db.getInstance().Get_Datos("Select isProfesional from Log");
        // The Log table keeps the flag as the text "1".
        assertEquals("1", log.getString(0));
        log.close();
        assertEquals(Carga_1_Pro.class.getName(), openFirstPending(menu));
    }

    /**
     * Opens the pending list from the menu and taps its first row, returning the class name of the
     * screen the tap queued without starting it; Host.next consumes the Principal intent first, so
     * only the tap's intent is left.
     */
    private static String openFirstPending(Menu_inicio menu) {
        click(menu, R.id.btn_asignadas);
        Principal pendientes = Host.next(Principal.class);
        shadowOf((ListView) pendientes.findViewById(R.id.listView1)).performItemClick(0);
        return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewerVersionWithHoursLeftWarnsAndTheMenuGoesOn() throws Exception {
        // With version=91 and horas=12 the warning title carries the hours left, as "Update en 12
        // hs".
        Empresa.write("version.properties", "version=91\nhoras=12\n");
        Menu_inicio menu = Flows.register();
        // The version check is an IntentService that Robolectric does not run by itself;
        // runService runs the one that register started.
        Host.runService(CheckAppVersionService.class);
        ActivityDialog aviso = Host.next(ActivityDialog.class);
        assertEquals("Update en 12 hs", text(aviso, R.id.tv_title));
        assertEquals(Host.app().getString(R.string.app_need_update), text(aviso, R.id.tv_content));
        assertEquals("Descargar la versión nueva", text(aviso, R.id.tv_link));
        click(aviso, R.id.btn_close);
        assertTrue(aviso.isFinishing());
        // With hours left, closing the notice only finishes the notice; the menu stays open.
        assertFalse(menu.isFinishing());

        // A new login shows the same warning again, so it is not a one-time notice.
        menu = Flows.login(Flows.PASSWORD);
        assertEquals("Update en 12 hs", text(Host.next(ActivityDialog.class), R.id.tv_title));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void aNewerVersionWithNoHoursLeftBlocksTheMenu() throws Exception {
        Empresa.write("version.properties", "version=91\nhoras=0\n");
        Flows.register();
        Host.runService(CheckAppVersionService.class);
        Intent bloqueo = shadowOf(Host.app()).getNextStartedActivity();
        // KEY_EXIT set to true is what marks the blocking dialog; the intent is launched by hand
        // to read its texts.
        assertTrue(bloqueo.getBooleanExtra(ActivityDialog.KEY_EXIT, false));
        ActivityDialog dialogo = Host.launch(ActivityDialog.class, bloqueo);
        assertEquals("Update", text(dialogo, R.id.tv_title));
        assertEquals(Host.app().getString(R.string.app_blocked), text(dialogo, R.id.tv_content));
        assertEquals("Descargar la versión nueva", text(dialogo, R.id.tv_link));

        // Once blocked, the menu finishes at start and queues the blocking dialog, and the loop
        // checks that no started service is the version check again.
        Menu_inicio menu = Flows.login(Flows.PASSWORD);
        assertTrue(menu.isFinishing());
        bloqueo = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ActivityDialog.class.getName(), bloqueo.getComponent().getClassName());
        assertTrue(bloqueo.getBooleanExtra(ActivityDialog.KEY_EXIT, false));
        for (Intent s; (s = shadowOf(Host.app()).getNextStartedService()) != null; )
            assertFalse(s.getComponent().getClassName().equals(CheckAppVersionService.class.getName()));
    }

    @Test
    public void changesThePasswordForTheServiceAndTheNextLogin() throws Exception {
        Menu_inicio menu = Flows.register();
        click(menu, R.id.btn_change_pass);
        Change_pass cambio = Host.next(Change_pass.class);
        // A wrong old password is refused first; later the uppercase form of the real one passes,
        // so the old-password check ignores case.
        type(cambio, R.id.txt_old_pass, "otra1");
        type(cambio, R.id.txt_pass1, "nueva1");
        type(cambio, R.id.txt_pass2, "nueva1");
        click(cambio, R.id.btn_ingresar);
        assertEquals("La contraseña antigua es incorrecta. Intentelo nuevamente", Host.waitDialog());
        Host.ok();
        type(cambio, R.id.txt_old_pass, Flows.PASSWORD.toUpperCase());
        // txt_pass2 still holds "nueva1", yet the error is about length, so a four-character new
        // password fails the five-character minimum before any match check.
        type(cambio, R.id.txt_pass1, "nue1");
        click(cambio, R.id.btn_ingresar);
        assertEquals("La contraseña(1) no puede estar vacia o tener menos de 5 caracteres. Intentelo nuevamente", Host.waitDialog());
        Host.ok();

        type(cambio, R.id.txt_pass1, "nueva1");
        click(cambio, R.id.btn_ingresar);
        assertEquals("Su contraseña ha sido cambiada", Host.waitDialog());
        Host.ok();
        Host.next(Menu_inicio.class);
        JSONObject cuentas = new JSONObject(read(new File(Host.server().workDir(), "cuentas.json")));
        assertEquals("nueva1", cuentas.getJSONObject("cuentas").getJSONObject("PGOMEZ").getString("pass"));

        // freshProcess resets static state as a new process has it, so this login checks against
        // what was stored: the old password is refused and the new one accepted.
        Host.freshProcess();
        Inicio inicio = Host.launch(Inicio.class);
        type(inicio, R.id.txt_pass, Flows.PASSWORD);
        click(inicio, R.id.btn_ingresar);
        assertEquals("La contraseña es incorrecta. Intentelo nuevamente, gracias", Host.waitDialog());
        Host.ok();
        type(inicio, R.id.txt_pass, "nueva1");
        click(inicio, R.id.btn_ingresar);
        Host.next(Menu_inicio.class);
    }

    @Test
    public void sendsAMessageToTheCompany() throws Exception {
        Menu_inicio menu = Flows.register();
        click(menu, R.id.btn_contactese);
        Contacto_rd contacto = Host.next(Contacto_rd.class);
        // Sending with the message field empty shows the empty-message dialog and sends nothing.
        click(contacto, R.id.btn_enviar);
        assertEquals("No ha escrito ningún mensaje. Intentelo nuevamente", Host.waitDialog());
        Host.ok();

        type(contacto, R.id.txt_mensaje, "¿La foto del equipo (GNC) va siempre?");
        click(contacto, R.id.btn_enviar);
        assertEquals("Su mensaje a sido enviado correctamente. A la brevedad será respondido a su dirección de email",
                Host.waitDialog());
        Host.ok();
        Host.next(Menu_inicio.class);
        // The received file is split on "----" lines and the last block is taken as this message.
        String[] recibidos = read(new File(Host.server().workDir(), "mensajes_recibidos.txt")).split("----\n");
        String ultimo = recibidos[recibidos.length - 1];
        assertTrue(ultimo, ultimo.contains("De: PGOMEZ ("));
        assertTrue(ultimo, ultimo.contains("\nLa foto del equipo GNC va siempre?\n"));
    }

    private static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }
}
