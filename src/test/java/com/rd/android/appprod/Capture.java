package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mostrar_id_asegurado;
import com.rd.android.appprod.ui.NUEVA;
import com.rd.android.appprod.ui.Ver_Fotos;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A producer's steps on the inspection screens, done as a person would. */
public class Capture {

    /** From the main menu's "Nueva" button: fills plate, insured and phone and accepts; returns NUEVA. */
    public static NUEVA fillNew(Menu_inicio menu, String plate, String insured, String phone) {
        click(menu, R.id.btn_nueva);
        NUEVA nueva = Host.next(NUEVA.class);
        type(nueva, R.id.Patente, plate);
        type(nueva, R.id.Nombre_text, insured);
        type(nueva, R.id.Telefono_text, phone);
        click(nueva, R.id.Aceptar);
        return nueva;
    }

    /** Creates a new inspection from the main menu and opens its vehicle data screen (plain producer). */
    public static Carga_1 newInspection(Menu_inicio menu, String plate, String insured, String phone) {
        fillNew(menu, plate, insured, phone);
        return Host.next(Carga_1.class);
    }

    /**
     * Fills Carga_1 or Carga_1_Pro with a vehicle from the master tables (FIAT, CRONOS, sub-model
     * "1.3 Drive Precision", 2020, Sedán, Gris plata, the fuel, 45000 km, 5 seats, a 17-character chassis, an engine number),
     * without going on.
     */
    public static void vehicle(Activity carga, String fuel) {
        pick(carga, R.id.c_Marca, "FIAT");
        pick(carga, R.id.c_Modelo, "CRONOS");
        type(carga, R.id.Modelo, "1.3 Drive Precision");
        type(carga, R.id.ANO, "2020");
        pick(carga, R.id.c_Tipo_Vehiculo, "Sedán");
        pick(carga, R.id.c_Color, "Gris plata");
        pick(carga, R.id.c_Tipo_Combustible, fuel);
        type(carga, R.id.KM, "45000");
        pick(carga, R.id.c_Asientos, "5");
        type(carga, R.id.Chasis, "9BD358A4NKY654321");
        type(carga, R.id.Motor, "55282399");
    }

    /** Registers the plain producer, creates a new inspection (plate AB123CD) and fills its vehicle data, up to the damage chart menu. */
    public static Carta_danos_menu toDamageChart() throws Exception {
        return toDamageChart(newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901"));
    }

    /** Fills the vehicle data and goes on to the damage chart menu. */
    public static Carta_danos_menu toDamageChart(Carga_1 carga) {
        vehicle(carga, "Nafta");
        menu(carga, R.id.action_next);
        return Host.next(Carta_danos_menu.class);
    }

    /** From the damage chart menu on to the photos, takes the 8 required ones and finalizes: returns the receipt. */
    public static Mostrar_id_asegurado finish(Carta_danos_menu chart) throws Exception {
        menu(chart, R.id.action_next);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        takePhotos(photos, 0, 8);
        menu(photos, R.id.action_end);
        Host.waitDialog();
        Host.ok();
        return Host.next(Mostrar_id_asegurado.class);
    }

    /** The screen's options menu (action bar) as the screen builds it. */
    private static MenuBuilder optionsMenu(Activity screen) {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Whether the screen's options menu shows that item. */
    public static boolean shows(Activity screen, int itemId) {
        MenuItem item = optionsMenu(screen).findItem(itemId);
        return item != null && item.isVisible();
    }

    /** Chooses an item of the screen's options menu; it must be shown. */
    public static void menu(Activity screen, int itemId) {
        MenuItem item = optionsMenu(screen).findItem(itemId);
        assertNotNull("not in the menu: " + screen.getResources().getResourceEntryName(itemId), item);
        assertTrue("hidden in the menu: " + item.getTitle(), item.isVisible());
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        Host.idle(Duration.ZERO);
    }

    /** Selects the spinner's entry showing that text (column 1 of a cursor row, or the item itself). */
    public static void pick(Activity screen, int spinnerId, String text) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            String shown = item instanceof Cursor ? ((Cursor) item).getString(1) : item.toString();
            if (text.equals(shown)) {
                spinner.setSelection(i);
                Host.idle(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError("no '" + text + "' in " + screen.getResources().getResourceEntryName(spinnerId));
    }

    /** Taps a part on a damage chart screen and picks the damage, then its size, from the part's context menu. */
    public static void damage(Activity chart, int partButton, String damage, String size) {
        click(chart, partButton);
        choose(damage);
        choose(size);
    }

    /** In the list dialog on screen (a context menu or its sub-menu), taps the entry with that title. */
    public static void choose(String title) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.isShowing())
                dialog = shown;
        assertNotNull("no menu shown", dialog);
        ListView list = Host.find(dialog.getWindow().getDecorView(), ListView.class, l -> true);
        assertNotNull("the dialog shown has no list", list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String shown = item instanceof MenuItem ? ((MenuItem) item).getTitle().toString() : String.valueOf(item);
            if (title.equals(shown)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                Host.idle(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError("no '" + title + "' in the menu shown");
    }

    /** Taps a cell of the photo grid. */
    public static void tapPhoto(Ver_Fotos photos, int cell) {
        GridView grid = photos.findViewById(R.id.grid_fotos);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
    }

    /** Takes the photos of the grid's cells from first up to (not including) end, answering the camera as the device does. */
    public static void takePhotos(Ver_Fotos photos, int first, int end) throws Exception {
        for (int cell = first; cell < end; cell++) {
            tapPhoto(photos, cell);
            Device.takePhoto(photos);
        }
    }

    /** Types a note in the notes dialog on screen and accepts it. */
    public static void note(String text) throws InterruptedException {
        Host.waitDialog();
        Host.find(Host.dialog().getWindow().getDecorView(), EditText.class, e -> true).setText(text);
        Host.ok();
    }
}
