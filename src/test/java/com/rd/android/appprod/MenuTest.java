/*
 * Exercises the main menu's buttons and the screens they lead to, with each test starting from
 * Flows.register and Host starting each queued intent as the system would. Assertions read the
 * laid-out views, the local database through Func_db and stored preferences through Variables.
 * Server data is changed through Empresa before the step that fetches it. Background work is
 * settled with Host.drain or Host.waitDialog before its effect is checked.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.row;
import static com.rd.android.appprod.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Centros_datos;
import com.rd.android.appprod.ui.Listado_centros;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Principal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main menu's own jobs: counters and lists, new inspections, full sync, centres, sound, plate search, exit. */
public class MenuTest extends AppTest {
    @Test
    public void countersOpenTheirListsWhereAPendingOneIsSortedDeletedAndOpened() throws Exception {
        Menu_inicio menu = Flows.register();
        assertEquals("2", text(menu, R.id.txt_asignadas));
        // An empty count text goes with the cicle_0 circle drawable, checked next by the resource
        // it was created from.
        assertEquals("", text(menu, R.id.txt_s_enviar));
        assertEquals(R.drawable.cicle_0, shadowOf(((ImageView) menu.findViewById(R.id.circulo_s_enviar)).getDrawable()).getCreatedFromResId());
        assertEquals("2", text(menu, R.id.txt_realizadas));
        assertEquals("4", text(menu, R.id.txt_cip));

        click(menu, R.id.btn_realizadas);
        Principal enviadas = Host.next(Principal.class);
        assertEquals("Inspec. Enviadas (2)", text(enviadas, R.id.txttitulo));
        ListView list = enviadas.findViewById(R.id.listView1);
        assertEquals("Diego Paz", text(row(list, 0), R.id.txt_aseg));
        assertEquals("05/06/24", text(row(list, 0), R.id.txt_fecha));
        // Rows of sent inspections hide the delete icon; deleting is done on pending rows below.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_icon).getVisibility());
        click(enviadas, R.id.btn_inicio);

        menu = Host.next(Menu_inicio.class);
        click(menu, R.id.btn_asignadas);
        Principal pendientes = Host.next(Principal.class);
        list = pendientes.findViewById(R.id.listView1);
        assertEquals("Graciela Benítez", text(row(list, 0), R.id.txt_aseg));
        // Sorting by date puts Roberto Sánchez first, moving Graciela Benítez (AB901TR) to the
        // second row, which is then deleted.
        shadowOf(pendientes).clickMenuItem(R.id.ord_fecha);
        list = pendientes.findViewById(R.id.listView1);
        assertEquals("Roberto Sánchez", text(row(list, 0), R.id.txt_aseg));
        assertEquals("AB901TR", text(row(list, 1), R.id.txtpatente));

        row(list, 1).findViewById(R.id.delete_icon).performClick();
        assertTrue(Host.waitDialog().startsWith("Ud. esta por eliminar la inspección de Graciela Benítez patente: AB901TR"));
        Host.ok();
        assertEquals("Inspec. Pendientes (1)", text(pendientes, R.id.txttitulo));
        // The delete removes the inspection from the Input table as well as from the list and
        // title count, here ID 500102.
        assertEquals(0, Func_db.getInstance().Get_Cant_inspecciones("Select * from Input where ID_INSPEC=500102"));

        shadowOf((ListView) pendientes.findViewById(R.id.listView1)).performItemClick(0);
        assertEquals(Carga_1.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // Opening the remaining row stores its ID, 500101, where Variables.getId reads it.
        assertEquals(500101, Variables.getId(Host.app()));
    }

    @Test
    public void aDeleteReloadsThePendingListShown() throws Exception {
        Flows.register();
        // opened with no filter, as the receipt's OK opens it
        Principal pendientes = Host.launch(Principal.class);
        row((ListView) pendientes.findViewById(R.id.listView1), 0).findViewById(R.id.delete_icon).performClick();
        Host.waitDialog();
        Host.ok();
        // The title goes from 2 to 1, so a list opened without extras reloads its pending rows
        // after a delete.
        assertEquals("Inspec. Pendientes (1)", text(pendientes, R.id.txttitulo));

        // opened on the sent ones, then switched to the pending ones
        click(pendientes, R.id.btn_inicio);
        click(Host.next(Menu_inicio.class), R.id.btn_realizadas);
        Principal lista = Host.next(Principal.class);
        click(lista, R.id.btn_pendientes);
        row((ListView) lista.findViewById(R.id.listView1), 0).findViewById(R.id.delete_icon).performClick();
        Host.waitDialog();
        Host.ok();
        // After the switch, deleting the last pending row shows 0, so the reload follows the list
        // shown and not the one the screen was opened on.
        assertEquals("Inspec. Pendientes (0)", text(lista, R.id.txttitulo));
    }

    @Test
    public void theSentListFiltersByDate() throws Exception {
        Flows.register();
        // The extras ESTADO 1000 and FECHA 9 open the sent list with a date filter, and both sent
        // inspections still pass it.
        Principal enviadas = Host.launch(Principal.class, new Intent(Host.app(), Principal.class).putExtra("ESTADO", 1000).putExtra("FECHA", 9));
        assertEquals("Inspec. Enviadas (2)", text(enviadas, R.id.txttitulo));
        assertEquals("Diego Paz", text(row((ListView) enviadas.findViewById(R.id.listView1), 0), R.id.txt_aseg));
    }

    @Test
    public void fetchesNewlyAssignedInspectionsAndSaysWhenNoneAreLeft() throws Exception {
        Menu_inicio menu = Flows.register();
        // Copies the first assigned inspection with a new ID, plate and name, so the server holds
        // one more than the device; the apostrophe checks that the name is stored and listed
        // intact.
        JSONObject asignadas = new JSONObject(Files.readString(new File("stubs/server/data/inspecciones_asignadas.json").toPath()));
        asignadas.getJSONArray("PGOMEZ").put(new JSONObject(asignadas.getJSONArray("PGOMEZ").getJSONObject(0).toString())
                .put("ID_INSPEC", 500103).put("PATENTE", "AF250QR").put("ASEGURADO", "Julia O'Neill"));
        Empresa.write("inspecciones_asignadas.json", asignadas.toString());

        click(menu, R.id.btn_sinc_nuevas);
        assertEquals("Las Inspecciones nuevas han sido incorporadas exitosamente.", Host.waitDialog());
        // The counter already reads 3 while the success dialog is up; its OK then opens the
        // pending list.
        assertEquals("3", text(menu, R.id.txt_asignadas));
        Host.ok();
        Principal pendientes = Host.next(Principal.class);
        assertEquals("Inspec. Pendientes (3)", text(pendientes, R.id.txttitulo));
        assertEquals("Julia O'Neill", text(row((ListView) pendientes.findViewById(R.id.listView1), 1), R.id.txt_aseg));

        Empresa.write("inspecciones_asignadas.json", "{}");
        click(pendientes, R.id.btn_inicio);
        menu = Host.next(Menu_inicio.class);
        click(menu, R.id.btn_sinc_nuevas);
        // With the server returning an empty object, the error names the reason and the counter
        // keeps 3.
        assertEquals("Las nuevas inspecciones no fueron adquiridas por: No hay inspecciones", Host.waitDialog());
        assertEquals("3", text(menu, R.id.txt_asignadas));
    }

    @Test
    public void fullSyncRunsEveryStepAndReportsEach() throws Exception {
        Menu_inicio menu = Flows.register();
        // drain first, so register's background work has ended before the full sync starts.
        Host.drain();
        Empresa.write("inspecciones_asignadas.json", "{}");
        Empresa.professional("PGOMEZ", true);

        click(menu, R.id.btn_sinc_total);
        // The dialog reports each step on its own line: sending, new inspections and tables.
        assertEquals("-Sus inspecciones fueron enviadas correctamente\n-No hay nuevas inspecciones\n- Las tablas se actualizaron correctamente",
                Host.waitDialog());
        // With the server list empty, the sync clears the local pending ones: the counter is empty
        // and Input has no rows, while the tables step brings in the professional flag.
        assertEquals("", text(menu, R.id.txt_asignadas));
        assertEquals(0, Func_db.getInstance().Get_Cant_inspecciones("Select * from Input"));
        Cursor log = Func_db.getInstance().Get_Datos("Select isProfesional from Log");
        assertEquals("1", log.getString(0));
        log.close();
        assertTrue(Variables.get_isProfesional(Host.app()));
    }

    @Test
    public void aNewStartWithinThreeHoursDoesNotFetchTheCompanysMessageAgain() throws Exception {
        Flows.register();
        Host.drain();
        Empresa.write("mensaje.txt", "Feriado\nLas oficinas cierran el lunes.");
        // Without Flows.minutesLater this login falls within the three hours, so the changed
        // mensaje.txt is not fetched and the stored title stays the first one.
        Flows.login(Flows.PASSWORD);
        Host.drain();
        assertEquals("Nuevas fotos obligatorias", Func_db.getInstance().Get_Mensaje()[1]);
    }

    @Test
    public void listsTheInspectionCentresAndBrowsesOne() throws Exception {
        Menu_inicio menu = Flows.register();
        click(menu, R.id.btn_cip);
        Listado_centros listado = Host.next(Listado_centros.class);
        ListView list = listado.findViewById(R.id.listView_centro);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Centro Inspecciones del Plata", text(row(list, 0), R.id.txt_nombre_centro));
        assertEquals("Buenos Aires", text(row(list, 0), R.id.txt_provincia));

        // Item 1 opens the second centre; icon_next and icon_prev then change the shown centre in
        // place, without starting a new screen.
        shadowOf(list).performItemClick(1);
        Centros_datos centro = Host.next(Centros_datos.class);
        assertEquals("Verificaciones Mediterránea", text(centro, R.id.txt_nombre));
        assertEquals("Av. Colón 2450", text(centro, R.id.txt_direccion));
        assertEquals("Lunes a viernes de 9 a 17 hs, sábados de 9 a 12 hs", text(centro, R.id.txt_horario));
        click(centro, R.id.icon_next);
        assertEquals("Santa Fe", text(centro, R.id.txt_provincia));
        click(centro, R.id.icon_next);
        assertEquals("Centro Inspecciones Del Plata", text(centro, R.id.txt_nombre));
        click(centro, R.id.icon_prev);
        assertEquals("Rosario", text(centro, R.id.txt_localidad));
    }

    @Test
    public void soundTurnsOffAndOnAndStaysSo() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects a shadow for every MediaPlayer the app creates, so the click sound
        // played after the toggle can be found.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Menu_inicio menu = Flows.register();
        Button sound = menu.findViewById(R.id.btn_sound);
        // The sound icon is the bottom compound drawable, index 3 of getCompoundDrawables.
        assertEquals(R.drawable.sound_on, shadowOf(sound.getCompoundDrawables()[3]).getCreatedFromResId());

        click(menu, R.id.btn_sound);
        assertEquals(R.drawable.sound_off, shadowOf(sound.getCompoundDrawables()[3]).getCreatedFromResId());
        assertFalse(Variables.getSound(Host.app()));
        // The off state survives a new login, and the rebuilt menu shows sound_off again.
        menu = Flows.login(Flows.PASSWORD);
        sound = menu.findViewById(R.id.btn_sound);
        assertEquals(R.drawable.sound_off, shadowOf(sound.getCompoundDrawables()[3]).getCreatedFromResId());

        int before = players.size();
        click(menu, R.id.btn_sound);
        assertEquals(R.drawable.sound_on, shadowOf(sound.getCompoundDrawables()[3]).getCreatedFromResId());
        // Only players created after the toggle count: the click sound reaching STARTED shows that
        // turning sound on plays it.
        Host.waitUntil(() -> players.stream().skip(before).anyMatch(p -> p.getSourceResId() == R.raw.button_click
                && p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void findsAnInspectionByPlateAndOpensItsCaptureScreen() throws Exception {
        Menu_inicio menu = Flows.register();
        click(menu, R.id.btn_buscar);
        AlertDialog buscar = Host.dialog();
        ((EditText) shadowOf(buscar).getView()).setText("ab 123 cd");
        buscar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
        assertTrue(Host.waitDialog().startsWith("La pantente no ha sido encontrada."));
        Host.ok();

        click(menu, R.id.btn_buscar);
        buscar = Host.dialog();
        ((EditText) shadowOf(buscar).getView()).setText(" ac 345kd");
        buscar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Carga_1.class.getName(), started.getComponent().getClassName());
        assertEquals(500101, Variables.getId(Host.app()));
        // A found plate queues the capture screen and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndNoStays() throws Exception {
        Menu_inicio menu = Flows.register();
        menu.onBackPressed();
        // Back only asks; its positive button reads "Si", and the negative one dismisses the
        // dialog and leaves the menu running.
        assertEquals("Esta por salir del sistema. Desea realmente salir?", Host.waitDialog());
        assertEquals("Si", Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Host.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(Duration.ZERO);
        assertFalse(Host.dialog().isShowing());
        assertFalse(menu.isFinishing());
    }
}
