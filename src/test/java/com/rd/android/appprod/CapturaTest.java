/*
 * Drives the plain producer's inspection screens under Robolectric, one user action at a time, and
 * then checks both what the screens show and what the SQLite tables hold. Each test first creates
 * an inspection through the Capture helpers. It then taps and types through Host, and reads rows
 * back with Datos.row, count and join, keyed by the current inspection's id(). Photo tests share
 * the static Variables.PATH_FOTOS folder, and some tests point it at a fresh temporary folder
 * first. Native graphics mode lets the photo tests decode real bitmaps to check their sizes.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Datos.count;
import static com.rd.android.appprod.Datos.id;
import static com.rd.android.appprod.Datos.join;
import static com.rd.android.appprod.Datos.row;
import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carta_Danos1;
import com.rd.android.appprod.ui.Carta_Danos2;
import com.rd.android.appprod.ui.Carta_Danos3;
import com.rd.android.appprod.ui.Carta_Danos4;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Cubiertas;
import com.rd.android.appprod.ui.Estado_General;
import com.rd.android.appprod.ui.Func_Foto;
import com.rd.android.appprod.ui.Mostrar_id_asegurado;
import com.rd.android.appprod.ui.NUEVA;
import com.rd.android.appprod.ui.Principal;
import com.rd.android.appprod.ui.Ver_Fotos;
import com.rd.android.appprod.ui.Ver_FotosOLD;
import com.rd.android.appprod.ui.Ver_fotos_prod;
import com.rd.android.core.utils.Functions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** A new inspection on the plain producer's screens: NUEVA, vehicle data, damage chart, tyres, general state, photos, receipt. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturaTest extends AppTest {
    @Test
    public void nuevaCreatesAPendingInspectionAndOpensItsVehicleData() throws Exception {
        Carga_1 carga = Capture.newInspection(Flows.register(), "ab-123 cd", "Juan Pérez", "(011) 4567-8901");

        // The typed values come back normalized: "ab-123 cd" is uppercased with its space and dash
        // removed, giving AB123CD, and "(011) 4567-8901" keeps only its digits, giving
        // 01145678901.
        Cursor input = row("Select ESTADO, NUEVA, PATENTE, ASEGURADO, TELEFONO1, COMPANIA from Input where ID_INSPEC=" + id());
        assertEquals(2032, input.getInt(0));
        assertEquals("S", input.getString(1));
        assertEquals("AB123CD", input.getString(2));
        // The accented letter in the insured's name is stored without its accent, and the title at
        // 74 shows that same stored form.
        assertEquals("Juan Perez", input.getString(3));
        assertEquals("01145678901", input.getString(4));
        assertEquals("ROY", input.getString(5));
        assertEquals("AB123CD", Host.text(carga, R.id.Patente));
        assertEquals("Aseg: Juan Perez", Host.text(carga, R.id.txt_app_name));
    }

    @Test
    public void nuevaRefusesAShortPlateOrMissingDataAndResumesAPlateAlreadyPending() throws Exception {
        NUEVA nueva = Capture.fillNew(Flows.register(), "ab12", "Juan Pérez", "4567-8901");
        // "ab12" has 4 characters, under the 6 required, so the plate is refused before the name
        // or phone is looked at.
        assertEquals("La patente ingresada tiene menos de 6 dígitos. Intentelo nuevamente", Host.waitDialog());
        Host.ok();
        type(nueva, R.id.Patente, "AB123CD");
        // A name made only of spaces counts as missing, so the typed text is trimmed before it is
        // checked.
        type(nueva, R.id.Nombre_text, "  ");
        click(nueva, R.id.Aceptar);
        assertEquals("Debe Ingresar el nombre del Asegurado. Intentelo nuevamente", Host.waitDialog());
        Host.ok();
        type(nueva, R.id.Nombre_text, "Juan Pérez");
        // A phone with no digits in it is refused, which matches the digits-only form stored at
        // 71.
        type(nueva, R.id.Telefono_text, "no tiene");
        click(nueva, R.id.Aceptar);
        assertEquals("Debe Ingresar telefono del Asegurado. Intentelo nuevamente", Host.waitDialog());
        Host.ok();
        // After three refused submissions, NUEVA is still open and keeps its typed fields for the
        // next try.
        assertFalse(nueva.isFinishing());

        // AC345KD is the company's inspection 500101, assigned to this producer and still pending
        type(nueva, R.id.Patente, "ac 345-kd");
        type(nueva, R.id.Telefono_text, "4567-8901");
        click(nueva, R.id.Aceptar);
        // "ac 345-kd" normalizes to AC345KD, a plate that already has an inspection, so only the
        // start of the dialog's text is compared.
        assertEquals("LA PATENTE QUE UD. ESTA INTENTANDO AGREGAR, YA  SE ENCUENTRA EN ", Host.waitDialog());
        Carga_1 carga = Host.next(Carga_1.class);
        // id() now points at the existing inspection, not at a new one, so the screen resumes that
        // inspection's stored vehicle data.
        assertEquals(500101, id());
        assertEquals("AC345KD", Host.text(carga, R.id.Patente));
        assertEquals("FIAT", Host.text(carga, R.id.Marca));
        // Resuming inserts no Input row marked NUEVA='S'; only a brand-new plate creates one.
        assertEquals(0, count("Select * from Input where NUEVA='S'"));
    }

    @Test
    public void vehicleDataFromTheListsIsSavedAndOpensTheDamageChart() throws Exception {
        Carga_1 carga = Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        Capture.vehicle(carga, "Nafta");
        // The year is taken from today's date so that it is present in the VTV year list, and it
        // is stored as month/year, for example "05/" plus the year.
        String vtvYear = String.valueOf(LocalDate.now().getYear());
        Capture.pick(carga, R.id.c_VTV_MES, "05");
        Capture.pick(carga, R.id.c_VTV_ANO, vtvYear);
        ((CheckBox) carga.findViewById(R.id.CH_Verif_Doc)).setChecked(true);
        // The chassis-location hint is looked up from the make and model picked in the lists, so
        // it needs Capture.vehicle to have run first.
        click(carga, R.id.btn_ubicacion_chasis);
        assertEquals("Piso, debajo del asiento del acompañante", Host.waitDialog());
        Host.ok();

        Capture.menu(carga, R.id.action_next);
        Host.next(Carta_danos_menu.class);
        Cursor carga1 = row("Select MARCA, MODELO, ANIO, TIPOVEHICULO, COLOR, COMBUSTIBLE, KILOMETROS, ASIENTOS, VTV_VTO, "
                + "CHASIS, MOTOR, VERIFICO, PATENTE from Carga1 where ID_INSPEC=" + id());
        // join puts a pipe between the columns; the list choices are stored as their codes, and
        // VERIFICO is "S" because the document checkbox was ticked.
        assertEquals("FIAT|CRONOS 1.3 DRIVE PRECISION|2020|1|3|1|45000|5|05/" + vtvYear + "|9BD358A4NKY654321|55282399|S|AB123CD", join(carga1));
        // Going on also copies the make, model and year into the Input row, next to the plate.
        assertEquals("FIAT|CRONOS 1.3 DRIVE PRECISION|2020|AB123CD",
                join(row("Select MARCA, MODELO, ANIO, PATENTE from Input where ID_INSPEC=" + id())));
    }

    @Test
    public void vehicleDataIsCheckedAndCanBeTypedWhenNotListed() throws Exception {
        Carga_1 carga = Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        Capture.menu(carga, R.id.action_next);
        // With nothing filled in, the make is the first field checked, so its message is the one
        // that appears.
        assertEquals("Falta Cargar la Marca del vehiculo.", Host.waitDialog());
        Host.ok();

        click(carga, R.id.image_new);
        // The new-vehicle button hides the make list, and the make and model are then typed as
        // free text.
        assertEquals(View.GONE, carga.findViewById(R.id.c_Marca).getVisibility());
        // The trailing space and the lowercase letters do not stop the lookup: the hint still
        // appears.
        type(carga, R.id.Marca, "fiat ");
        type(carga, R.id.Modelo, "Cronos 1.3 Drive");
        click(carga, R.id.btn_ubicacion_chasis);
        assertEquals("Piso, debajo del asiento del acompañante", Host.waitDialog());
        Host.ok();
        type(carga, R.id.Marca, "Citroën");
        type(carga, R.id.Modelo, "C3 1.2");
        click(carga, R.id.btn_ubicacion_chasis);
        // An unknown typed make only brings up this warning at the chassis button; it does not
        // block going on, and it is stored later at 173.
        assertEquals("No se puede encontran la marca ingresada. Verique que la marca del vehiculo este correctamente escrita.", Host.waitDialog());
        Host.ok();
        Capture.menu(carga, R.id.action_next);
        assertEquals("Falta el año del vehículo.", Host.waitDialog());
        Host.ok();
        type(carga, R.id.ANO, "2019");
        Capture.pick(carga, R.id.c_Tipo_Vehiculo, "Hatchback");
        Capture.pick(carga, R.id.c_Color, "Rojo");
        Capture.pick(carga, R.id.c_Tipo_Combustible, "Diesel");
        type(carga, R.id.KM, "120000");
        // This chassis has 13 characters, fewer than 17, which brings up the second warning below.
        type(carga, R.id.Chasis, "9BD358A4NKY65");

        // seats left at 0, a short chassis and no engine number are only warnings, each to be accepted
        Capture.menu(carga, R.id.action_next);
        assertEquals("No ha seleccionado la cantidad de asientos. ¿Desea continuar?", Host.waitDialog());
        Host.ok();
        assertEquals("El NRO de chasis tiene menos de 17 caracteres. Desea continuar igualmente?", Host.waitDialog());
        Host.ok();
        assertEquals("No se ha ingresado el nro de motor. ¿Desea continuar?", Host.waitDialog());
        // Declining any one of the warnings cancels the save, so no Carga1 row exists yet and the
        // screen stays open.
        Host.no();
        assertFalse(carga.isFinishing());
        assertEquals(0, count("Select * from Carga1"));

        Capture.menu(carga, R.id.action_next);
        // The same three warnings come back in the same order (seats, chassis, engine), and this
        // time all are accepted.
        for (int i = 0; i < 3; i++) {
            Host.waitDialog();
            Host.ok();
        }
        Host.next(Carta_danos_menu.class);
        // The typed make is stored uppercased with its diaeresis removed, the seats as 0, and the
        // engine number empty, which is why the row ends in "|".
        assertEquals("CITROEN|C3 1.2|2019|2|4|2|0|9BD358A4NKY65|",
                join(row("Select MARCA, MODELO, ANIO, TIPOVEHICULO, COLOR, COMBUSTIBLE, ASIENTOS, CHASIS, MOTOR from Carga1 where ID_INSPEC=" + id())));
    }

    @Test
    public void damageChartSavesEachPartsDamageAndSize() throws Exception {
        Carta_danos_menu menu = Capture.toDamageChart();
        click(menu, R.id.btn_del);
        Carta_Danos1 front = Host.next(Carta_Danos1.class);
        // The damage comes from the part's context menu and its size from the sub-menu that
        // follows, both picked through Capture.choose.
        Capture.damage(front, R.id.btn_1, "Ray", "30%");
        Capture.damage(front, R.id.btn_10, "Roto", "SI");
        // The part's label joins the damage and the size and ends with a period.
        assertEquals("Ray 30%.", Host.text(front, R.id.txt_1));
        Capture.menu(front, R.id.action_next);
        Carta_Danos2 left = Host.next(Carta_Danos2.class);
        Capture.damage(left, R.id.btn_2, "Abol", "50%");
        Capture.menu(left, R.id.action_next);
        Carta_Danos3 rear = Host.next(Carta_Danos3.class);
        Capture.damage(rear, R.id.btn_4, "Pic", "20%");
        Capture.menu(rear, R.id.action_next);
        Carta_Danos4 right = Host.next(Carta_Danos4.class);
        Capture.damage(right, R.id.btn_1, "Falta", "SI");
        Capture.menu(right, R.id.action_next);
        Cubiertas tyres = Host.next(Cubiertas.class);

        Cursor chart = row("Select PARAGOLPE_DEL, PARABRISAS, PUERTA_DEL_IZQ, TAPA_BAUL, GUARDABARROS_TRAS_DER, CAPOT from CartaDanios where ID_INSPEC=" + id());
        // As one example, field(3, " 30%") gives 12 spaces, then " 30%", then 28 spaces: 44
        // characters, the fourth of eleven 4-character slots.
        assertEquals(field(3, " 30%"), chart.getString(0));
        // A size with no percentage is padded to 4 characters as "  SI".
        assertEquals(field(8, "  SI"), chart.getString(1));
        assertEquals(field(1, " 50%"), chart.getString(2));
        assertEquals(field(2, " 20%"), chart.getString(3));
        assertEquals(field(7, "  SI"), chart.getString(4));
        // A part that was never tapped keeps an empty column, not a run of blanks.
        assertEquals("", chart.getString(5));

        // Going back to the menu from the tyres and reopening the front chart reloads the labels
        // from CartaDanios; they are not kept on screen.
        Capture.menu(tyres, R.id.action_menu);
        click(Host.next(Carta_danos_menu.class), R.id.btn_del);
        front = Host.next(Carta_Danos1.class);
        assertEquals("Ray 30%.", Host.text(front, R.id.txt_1));
        assertEquals("Roto  SI.", Host.text(front, R.id.txt_10));
    }

    @Test
    public void tyresAreSavedPerWheelAndCheckedAgainstTheMaximumDepth() throws Exception {
        click(Capture.toDamageChart(), R.id.btn_cub);
        Cubiertas tyres = Host.next(Cubiertas.class);
        // The tyre screen opens with a default wheel-count choice checked, which hides the sixth
        // wheel's button.
        assertTrue(((CompoundButton) tyres.findViewById(R.id.Cub_5)).isChecked());
        assertEquals("Delantera izquierda (1)", Host.text(tyres, R.id.btn_cub1));
        assertEquals(View.GONE, tyres.findViewById(R.id.btn_cub6).getVisibility());

        click(tyres, R.id.btn_cub1);
        Capture.pick(tyres, R.id.Marca_Cubiertas, "Pirelli");
        type(tyres, R.id.Mod_Cub, "P400");
        type(tyres, R.id.Medida_Cub, "175/70 R13");
        Capture.pick(tyres, R.id.Milimetros, "9");
        Capture.pick(tyres, R.id.Llanta, "Aleación");
        // Saving a wheel ticks that wheel's checkbox; the maximum-depth check runs only when going
        // on.
        click(tyres, R.id.btn_grabar);
        assertTrue(((CheckBox) tyres.findViewById(R.id.chk_cub1)).isChecked());

        Capture.menu(tyres, R.id.action_next);
        // The check compares each saved wheel's millimetres with the chosen maximum: here 9 is
        // more than 8, so going on is blocked.
        assertEquals("Los milimetros de la cubierta Delantera izquierda (1) con valor de (9 mm) es mayor a los milimetros máximos (8mm)",
                Host.waitDialog());
        Host.ok();
        // Raising the maximum to 10 lets the same 9 mm wheel pass.
        Capture.pick(tyres, R.id.Max_mm, "10");
        Capture.menu(tyres, R.id.action_next);
        Host.next(Estado_General.class);

        // The filter keeps codes below 3 and codes whose last two digits are under 3, for example
        // 1101 and 1102; values are shown as stored, with "." where a wheel was left empty.
        assertEquals("1=1|2=10|1101=6|1102=37|2101=9|2102=0|3101=175/70 R13|3102=.|4101=1|4102=2|5101=P400|5102=.",
                join(row("Select group_concat(COD_DATO || '=' || VALOR, '|') from Neumaticos where ID_INSPEC=" + id()
                        + " and (COD_DATO < 3 or COD_DATO % 100 < 3)")));
        // Every wheel-and-field code gets a row, whether it was filled or not.
        assertEquals(27, count("Select * from Neumaticos where ID_INSPEC=" + id()));
    }

    @Test
    public void generalStateIsSavedAndOpensThePhotosToFinalize() throws Exception {
        click(Capture.toDamageChart(), R.id.btn_estado);
        Estado_General state = Host.next(Estado_General.class);
        Capture.pick(state, R.id.CB_CR, "Bueno");
        Capture.pick(state, R.id.CB_SE, "Regular");
        Capture.pick(state, R.id.CB_PI, "Bueno");
        Capture.pick(state, R.id.CB_CA, "Malo");
        Capture.pick(state, R.id.CB_TA, "Regular");
        Capture.pick(state, R.id.C_Tapizados, "Cuero");
        Capture.pick(state, R.id.C_Usos, "Taxi o remis");
        ((CheckBox) state.findViewById(R.id.CH_Garage)).setChecked(true);
        type(state, R.id.OBS, "Paragolpe rayado");
        Capture.menu(state, R.id.action_next);

        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        // Arriving from the general-state screen marks the photo screen as the finalizing step,
        // and that is what makes the end item appear.
        assertTrue(photos.getIntent().getBooleanExtra(Ver_Fotos.KEY_FINALIZE, false));
        assertTrue(Capture.shows(photos, R.id.action_end));
        // Like the vehicle data, the list choices are stored as codes, and the garage checkbox is
        // stored as 1.
        assertEquals("1|1|2|1|3|2|3|Paragolpe rayado|2", join(row("Select GARAGE, ESTADOCRISTALES, ESTADOELECTRICO, ESTADOCROMADO, "
                + "ESTADOCARROCERIA, TAPIZADO, USO, OBSERVACIONES, ESTADOTAPIZADO from Estado_General where ID_INSPEC=" + id())));
    }

    @Test
    public void aSavedCodeIsLookedUpInAnEmptyListWithoutFailing() {
        // A spinner bound to a cursor with no rows.
        Spinner spinner = new Spinner(Host.app());
        spinner.setAdapter(new SimpleCursorAdapter(Host.app(), android.R.layout.simple_spinner_item,
                new MatrixCursor(new String[] {"_id"}), new String[] {"_id"}, new int[] {android.R.id.text1}, 0));
        // A code that is not in the list gives -1 rather than an exception, so the screens can
        // restore saved codes against empty lists.
        assertEquals(-1, Functions.GetPositionSpinner(5, spinner));
    }

    @Test
    public void notesAndPicturesFromTheActionBar() throws Exception {
        Carga_1 carga = Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        Capture.vehicle(carga, "Nafta");
        Capture.menu(carga, R.id.action_notes);
        // The note is entered from the action bar before the vehicle data is saved, and going on
        // still saves the vehicle data.
        Capture.note("Golpe en la puerta");
        Capture.menu(carga, R.id.action_next);
        Carta_danos_menu menu = Host.next(Carta_danos_menu.class);
        assertEquals("CRONOS 1.3 DRIVE PRECISION", row("Select MODELO from Carga1 where ID_INSPEC=" + id()).getString(0));

        Capture.menu(menu, R.id.action_pictures);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        // Opened from the action bar instead of from the general state, the photo screen hides the
        // end item.
        assertFalse(Capture.shows(photos, R.id.action_end));
        Capture.tapPhoto(photos, 2);
        Device.takePhoto(photos);
        // Grid cell 2 holds photo number 3, so the file is the id followed by "_03.jpg".
        assertTrue(new File(Variables.PATH_FOTOS, id() + "_03.jpg").exists());
        Capture.menu(photos, R.id.action_previo);
        // Going back from the photos closes only that screen and leaves the damage chart menu open
        // underneath.
        assertTrue(photos.isFinishing());
        assertFalse(menu.isFinishing());

        click(menu, R.id.btn_estado);
        Estado_General state = Host.next(Estado_General.class);
        // The note taken on the vehicle screen shows up in the general-state observations with a
        // period added.
        assertEquals("Golpe en la puerta.", Host.text(state, R.id.OBS));
    }

    @Test
    public void photosAreTakenWithTheCameraResizedAndFinalizeOnlyWhenAllAreTaken() throws Exception {
        Carta_danos_menu menu = Capture.toDamageChart();
        // A file of another kind in the photo folder is left out.
        assertTrue(new File(Variables.PATH_FOTOS, "LEAME").createNewFile());
        Capture.menu(menu, R.id.action_next);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        GridView grid = photos.findViewById(R.id.grid_fotos);
        assertEquals("Aviso: Recuerde fotografiar el odómetro", Host.text(photos, R.id.tv_aviso));
        // The folder's extra file adds no cell, so the grid has its 9 cells.
        assertEquals(9, grid.getCount());

        Capture.tapPhoto(photos, 0);
        Uri output = Device.takePhoto(photos);
        // The camera is given a content Uri under the app's own provider authority, not a file
        // path.
        assertEquals("com.rd.android.appprod.provider", output.getAuthority());
        File photo = new File(Variables.PATH_FOTOS, id() + "_01.jpg");
        // The stored photo is resized, and the temporary file the camera wrote is removed at 314.
        assertEquals("480x640", size(photo));
        assertFalse(new File(Variables.TMP_PHOTOS, photo.getName()).exists());
        // The grid picks up the new photo only after some time, so the test waits until cell 0
        // holds the stored file's path.
        Host.waitUntil(() -> photo.getPath().equals(grid.getAdapter().getItem(0)));
        assertEquals("App Productores (1)", photos.getSupportActionBar().getTitle().toString());
        Capture.tapPhoto(photos, 0);
        ShadowActivity.IntentForResult last = shadowOf(photos).peekNextStartedActivityForResult();
        // Tapping a cell that already has a photo must not start another capture intent; the next
        // started activity is either none or a different one.
        assertTrue("retaken", last == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(last.intent.getAction()));

        Capture.menu(photos, R.id.action_end);
        assertEquals("Esta seguro que desea Finalizar?", Host.waitDialog());
        Host.ok();
        // The count in the message is the number of photos taken so far, here 1.
        assertEquals("Ud. a tomado solo 1 fotografia.Deberá tomar todas las fotografías para poder finalizar. Gracias", Host.waitDialog());
        Host.no();
        assertFalse(photos.isFinishing());
        // Refusing to finish leaves the inspection's state code unchanged.
        assertEquals(2032, row("Select ESTADO from Input where ID_INSPEC=" + id()).getInt(0));

        // Cells 1 to 7 complete the 8 photos, together with cell 0.
        Capture.takePhotos(photos, 1, 8);
        Capture.menu(photos, R.id.action_end);
        Host.waitDialog();
        Host.ok();
        Mostrar_id_asegurado receipt = Host.next(Mostrar_id_asegurado.class);
        assertTrue(receipt.getIntent().getBooleanExtra("desdeFinalizarInspeccion", false));
        // The folder holds 9 entries: the 8 photos plus the extra file created at 302.
        assertEquals(9, new File(Variables.PATH_FOTOS).list().length);
        Cursor input = row("Select ESTADO, IP_RD, Fecha_INF from Input where ID_INSPEC=" + id());
        // Finishing changes the state code and writes an inspection number and a report date.
        assertEquals(2128, input.getInt(0));
        assertTrue(input.getString(1).startsWith("IPP-00421-"));
        assertTrue(input.getString(2) != null);
        // Finishing also fills rows in these five tables, which none of the screens in this test
        // wrote.
        for (String table : new String[] {"Accesorios_1", "Accesorios_2", "Antifraude", "Luces", "Neumaticos"})
            assertTrue(table, count("Select * from " + table + " where ID_INSPEC=" + id()) > 0);
        // Finishing replaces the observations with a fixed text that names the registered producer
        // and its code.
        assertEquals("Inspeccion AppProd realizada por Pablo Gomez Codigo de productor:" + Flows.COD_PROD,
                row("Select OBSERVACIONES from Estado_General where ID_INSPEC=" + id()).getString(0));
    }

    @Test
    public void funcFotoTakesTheNextNumberedPhotoForTheOlderPhotoScreen() throws Exception {
        Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        // nothing in the app opens Ver_FotosOLD; it is started here as the system would
        ActivityController<Ver_FotosOLD> controller = Robolectric.buildActivity(Ver_FotosOLD.class).setup();
        Ver_FotosOLD old = controller.get();
        GridView grid = old.findViewById(R.id.grid_fotos);
        // With no photo taken yet, the old photo screen's grid is empty.
        assertEquals(0, grid.getAdapter().getCount());

        click(old, R.id.btn_photo);
        Func_Foto camera = Host.next(Func_Foto.class);
        Device.takePhoto(camera);
        // Func_Foto closes itself once the camera has answered.
        assertTrue(camera.isFinishing());
        assertEquals("480x640", size(new File(Variables.PATH_FOTOS, id() + "_01.jpg")));
        // The next photo number goes up to 2 after photo _01 is stored.
        assertEquals(2, Variables.get_nro_foto(Host.app()));
        // The grid is refilled only on resume, so pausing and resuming the screen is what shows
        // the new photo.
        controller.pause().resume();
        assertEquals(1, ((GridView) old.findViewById(R.id.grid_fotos)).getAdapter().getCount());

        click(old, R.id.btn_photo);
        Device.takePhoto(Host.next(Func_Foto.class));
        // The second capture uses the next number, _02.
        assertTrue(new File(Variables.PATH_FOTOS, id() + "_02.jpg").exists());
    }

    @Test
    public void anInspectionGoesFromNuevaToTheReceiptAndOkStartsTheSending() throws Exception {
        Carta_danos_menu menu = Capture.toDamageChart();
        click(menu, R.id.btn_del);
        Carta_Danos1 front = Host.next(Carta_Danos1.class);
        // Only one damage is entered; the other charts and the tyres are passed with nothing
        // filled in.
        Capture.damage(front, R.id.btn_8, "Abol", "10%");
        Capture.menu(front, R.id.action_next);
        Capture.menu(Host.next(Carta_Danos2.class), R.id.action_next);
        Capture.menu(Host.next(Carta_Danos3.class), R.id.action_next);
        Capture.menu(Host.next(Carta_Danos4.class), R.id.action_next);
        Cubiertas tyres = Host.next(Cubiertas.class);
        Capture.menu(tyres, R.id.action_next);
        Estado_General state = Host.next(Estado_General.class);
        type(state, R.id.OBS, "Sin observaciones");
        Capture.menu(state, R.id.action_next);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        Capture.takePhotos(photos, 0, 8);
        Capture.menu(photos, R.id.action_end);
        Host.waitDialog();
        Host.ok();

        Mostrar_id_asegurado receipt = Host.next(Mostrar_id_asegurado.class);
        // The receipt shows the same inspection number that finishing stored in Input.
        assertEquals(row("Select IP_RD from Input where ID_INSPEC=" + id()).getString(0), Host.text(receipt, R.id.txt_nro_inspeccion));
        assertEquals("AB123CD", Host.text(receipt, R.id.txt_patente));
        click(receipt, R.id.btn_OK);
        assertTrue(receipt.isFinishing());
        // OK on the receipt starts the sync service and then goes back to the main screen.
        assertTrue("SyncService not started", Host.started(SyncService.class));
        Host.next(Principal.class);
    }

    @Test
    public void typedVehicleDataStaysWhenTheProducerSwitchesAppsAndComesBack() throws Exception {
        Capture.fillNew(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        // Carga_1 is built from the intent NUEVA started, so that the test holds its controller
        // and can drive its lifecycle.
        ActivityController<Carga_1> screen = Robolectric.buildActivity(Carga_1.class, shadowOf(Host.app()).getNextStartedActivity()).setup();
        Carga_1 carga = screen.get();
        Capture.vehicle(carga, "Nafta");
        Capture.menu(carga, R.id.action_notes);
        Capture.note("Golpe en la puerta");
        type(carga, R.id.KM, "46000");
        // The typed kilometres survive being sent to the background and brought back.
        screen.pause().stop().restart().resume();
        assertEquals("46000", Host.text(carga, R.id.KM));
    }

    @Test
    public void finalizingAfterASkippedPhotoKeepsThePhotosInTheirOrder() throws Exception {
        Carta_danos_menu menu = Capture.toDamageChart();
        Capture.menu(menu, R.id.action_next);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        Capture.takePhotos(photos, 0, 7);
        // Cell 7 is skipped, so photo number 8 is missing and the taken numbers are 1 to 7 and 9.
        Capture.takePhotos(photos, 8, 9);
        // each photo is marked by its number in its time, which a rename keeps
        int[] taken = {1, 2, 3, 4, 5, 6, 7, 9};
        for (int number : taken)
            assertTrue(photo(number).setLastModified(number * 1_000_000L));
        Capture.menu(photos, R.id.action_end);
        Host.waitDialog();
        Host.ok();
        Host.next(Mostrar_id_asegurado.class);
        // After finishing, the photos are renumbered 1 to 8 in their order; for example photo 8
        // must carry the time of the old photo 9, 9_000_000.
        for (int i = 0; i < taken.length; i++)
            assertEquals(taken[i] * 1_000_000L, photo(i + 1).lastModified());
    }

    // nothing in the app opens Ver_fotos_prod; it is started here as the system would
    @Test
    public void producerPhotoScreenOpensWithNoPhotoFolder() throws Exception {
        Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        // The photo folder is deleted before the screen opens; the screen still opens.
        assertTrue(new File(Variables.PATH_FOTOS).delete());
        Ver_fotos_prod prod = Robolectric.buildActivity(Ver_fotos_prod.class).setup().get();
        // Even with no folder, the grid shows its 7 drawing cells.
        assertEquals(7, ((GridView) prod.findViewById(R.id.grid_fotos)).getCount());
    }

    @Test
    public void producerPhotoScreenShowsTheCameraForAMissingNumberPastTheSevenDrawings() throws Exception {
        // The temporary folder is set before the inspection starts, so every photo is written into
        // it.
        devicePhotoFolder();
        Carta_danos_menu menu = Capture.toDamageChart();
        Capture.menu(menu, R.id.action_next);
        Capture.takePhotos(Host.next(Ver_Fotos.class), 8, 9);
        GridView grid = Robolectric.buildActivity(Ver_fotos_prod.class).setup().get().findViewById(R.id.grid_fotos);
        // Photo 9, taken from cell 8, extends the grid past its 7 drawings to 9 cells.
        assertEquals(9, grid.getCount());
        ImageView eighth = (ImageView) grid.getAdapter().getView(7, null, grid);
        // The eighth cell (index 7) has no photo, so it shows the camera drawable.
        assertEquals(R.drawable.camera, shadowOf(eighth.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void producerPhotoScreenKeepsAPhotoTakenWhileTheSystemEndedTheApp() throws Exception {
        Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        String folder = devicePhotoFolder();
        // This test takes the photo through the camera app instead of answering the capture
        // directly.
        Device.cameraApp();
        ActivityController<Ver_fotos_prod> screen = Robolectric.buildActivity(Ver_fotos_prod.class).setup();
        click(screen.get(), R.id.btn_photo);
        Bundle saved = new Bundle();
        // The screen's state is saved into a Bundle, just as the system saves it before ending a
        // stopped app.
        screen.pause().stop().saveInstanceState(saved);

        // the camera app takes the photo while the system ends the app's process
        Host.freshProcess();
        Device.shoot(screen.get());
        // The folder path is set again before the screen is rebuilt, so the photo is looked for in
        // the same folder that 468 checks.
        Variables.PATH_FOTOS = folder;
        Ver_fotos_prod again = Robolectric.buildActivity(Ver_fotos_prod.class).setup(saved).get();
        // The rebuilt screen gets the camera's result as request 1 with an empty intent, and must
        // still store the photo as number 8, the one after the 7 drawings.
        shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        assertTrue(new File(folder, id() + "_08.jpg").exists());
    }

    /** A photo folder whose path has no '_', as a device's has: Ver_fotos_prod reads a photo's number after its path's first '_'. */
    private static String devicePhotoFolder() throws Exception {
        // createTempDirectory gives a Path; appending the separator lets the screens build a file
        // path by adding a name directly.
        Variables.PATH_FOTOS = Files.createTempDirectory("fotos") + File.separator;
        return Variables.PATH_FOTOS;
    }

    private static File photo(int number) {
        // The name format is the id, then an underscore, then the number padded to two digits, for
        // example 500101_03.jpg for inspection 500101.
        return new File(Variables.PATH_FOTOS, String.format("%d_%02d.jpg", id(), number));
    }

    /** CartaDanios' stored form: 11 four-character fields, one per damage type, the given one filled. */
    private static String field(int index, String value) {
        // The padding on both sides always adds up to 40 blanks, so a 4-character value gives 44
        // characters whatever the index.
        return " ".repeat(4 * index) + value + " ".repeat(4 * (10 - index));
    }

    private static String size(File photo) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image's width and height and
        // builds no bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // The result reads width then height, for example "480x640".
        return bounds.outWidth + "x" + bounds.outHeight;
    }
}
