/*
 * Drives the professional producer's inspection screens in order under Robolectric. Each test
 * starts a new inspection and walks forward through private helpers, each of which fills one
 * screen with known values and presses Siguiente. The helpers nest: toPhotos calls toGeneralState,
 * which calls toTyres, and so on back to newInspection, so every later test depends on the earlier
 * screens accepting these values. Assertions read the dialogs shown and the rows saved in the data
 * database, with columns joined by '|'. The last test walks back from the photos, checking that
 * each screen reloads what was saved.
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
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.ui.Accesorios_1_Pro;
import com.rd.android.appprod.ui.Accesorios_2_Pro;
import com.rd.android.appprod.ui.Antifraude_pro;
import com.rd.android.appprod.ui.Carga_1_Pro;
import com.rd.android.appprod.ui.Carta_Danos4;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Cubiertas_Pro;
import com.rd.android.appprod.ui.Estado_General_Pro;
import com.rd.android.appprod.ui.GNC_2_pro;
import com.rd.android.appprod.ui.GNC_pro;
import com.rd.android.appprod.ui.Luces_Pro;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mostrar_id_asegurado;
import com.rd.android.appprod.ui.Principal;
import com.rd.android.appprod.ui.Ver_Fotos;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.LocalDate;

/**
 * A new inspection on the professional producer's screens (LFERRARI): Carga_1_Pro, GNC, accessories, damage chart,
 * lights, tyres, anti-fraud checks, general state, photos, receipt; and back along them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturaProTest extends AppTest {
    /**
     * Taken from the clock, so the year-range and expiry checks hold in any year; YEAR + 1 is
     * refused as a future model year.
     */
    private static final int YEAR = LocalDate.now().getYear();
    /**
     * Indexed by wheel number minus one, so wheel 1 maps to btn_cub1; the order must match chk.
     */
    private static final int[] WHEELS = {R.id.btn_cub1, R.id.btn_cub2, R.id.btn_cub3, R.id.btn_cub4, R.id.btn_cub5};

    @Test
    public void vehicleDataChecksTheYearRangeAndAGncFuelOpensTheGncScreens() throws Exception {
        Carga_1_Pro carga = newInspection();
        Capture.vehicle(carga, "Nafta y GNC");
        // Both ends of the year range are probed: next year here, 1899 below, and neither may
        // write a Carga1 row.
        type(carga, R.id.ANO, String.valueOf(YEAR + 1));
        Capture.menu(carga, R.id.action_next);
        assertEquals("El dato de años es incorrecto.", Host.waitDialog());
        Host.ok();
        type(carga, R.id.ANO, "1899");
        Capture.menu(carga, R.id.action_next);
        assertEquals("El dato de años es incorrecto.", Host.waitDialog());
        Host.ok();
        // Nothing is saved while validation fails, so Carga1 is still empty after the two rejected
        // attempts.
        assertEquals(0, count("Select * from Carga1"));

        type(carga, R.id.ANO, "2020");
        Capture.menu(carga, R.id.action_next);
        Host.next(GNC_pro.class);
        // The expected row fixes every vehicle column at once, so a change to any spinner's saved
        // value breaks this assertion.
        assertEquals("FIAT|CRONOS 1.3 DRIVE PRECISION|2020|1|3|3|45000|5|9BD358A4NKY654321|AB123CD", join(row(
                "Select MARCA, MODELO, ANIO, TIPOVEHICULO, COLOR, COMBUSTIBLE, KILOMETROS, ASIENTOS, CHASIS, PATENTE from Carga1 where ID_INSPEC=" + id())));
        // Model, year and plate reach the Input row as well, not only Carga1.
        assertEquals("FIAT|CRONOS 1.3 DRIVE PRECISION|2020", join(row("Select MARCA, MODELO, ANIO from Input where ID_INSPEC=" + id())));
    }

    @Test
    public void aNoteTakenOnTheVehicleDataKeepsTheSubModelAsTyped() throws Exception {
        Carga_1_Pro carga = newInspection();
        Capture.vehicle(carga, "Nafta y GNC");
        Capture.menu(carga, R.id.action_notes);
        Capture.note("Golpe en la puerta");
        // After the note, the sub-model field must still show the mixed-case text as typed, while
        // Carga1 stores the combined model upper-cased.
        assertEquals("1.3 Drive Precision", Host.text(carga, R.id.Modelo));
        Capture.menu(carga, R.id.action_next);
        Host.next(GNC_pro.class);
        assertEquals("CRONOS 1.3 DRIVE PRECISION", row("Select MODELO from Carga1 where ID_INSPEC=" + id()).getString(0));
    }

    @Test
    public void theGasKitAndItsCylindersAreSavedInGnc() throws Exception {
        GNC_pro gnc = toGnc();
        // Only the wafer year is picked at first, so the missing-month error must appear before
        // gasKit fills both spinners.
        Capture.pick(gnc, R.id.c_Oblea_ANIO, String.valueOf(YEAR));
        Capture.menu(gnc, R.id.action_next);
        assertEquals("Debe ingresar el Mes de Vencimiento, ya que ha ingresado solo el Año.", Host.waitDialog());
        Host.ok();
        gasKit(gnc);
        Capture.menu(gnc, R.id.action_next);

        GNC_2_pro cylinders = Host.next(GNC_2_pro.class);
        // The same partial-date rule holds for cylinder 2: a month without a year is refused.
        Capture.pick(cylinders, R.id.c_CIL2_MES, "09");
        Capture.menu(cylinders, R.id.action_next);
        assertEquals("Debe ingresar el Año de Vencimiento del Cilindro 2, ya que ha ingresado solo el Mes.", Host.waitDialog());
        Host.ok();
        cylinders(cylinders);
        Capture.menu(cylinders, R.id.action_next);
        Host.next(Accesorios_1_Pro.class);

        // Expiry dates are expected as MM/YYYY, built from the month and year spinners picked in
        // gasKit and cylinders.
        assertEquals("S|OB-1234|01/" + YEAR + "|Tomasetto|RT-5566|GNC Sur|M-778|Faber|C1-1001|06/" + (YEAR + 2) + "|60|Inflex|C2-2002|09/"
                + (YEAR + 3) + "|40", join(row("Select GNC_AMARILLA, GNC_OBLEA, GNC_VTO, GNC_REG_MARCA, GNC_REG_NUM_SERIE, GNC_TALLER, "
                + "GNC_MATRICULA, GNC_CIL1_MARCA, GNC_CIL1_NUM, GNC_CIL1_VTO, GNC_CIL1_CAPACIDAD, GNC_CIL2_MARCA, GNC_CIL2_NUM, "
                + "GNC_CIL2_VTO, GNC_CIL2_CAPACIDAD from GNC where ID_INSPEC=" + id())));
    }

    @Test
    public void anotherFuelDeletesTheGncRowAndLeadsToTheAccessories() throws Exception {
        GNC_pro gnc = toGnc();
        gasKit(gnc);
        Capture.menu(gnc, R.id.action_next);
        // Going back from both GNC screens must keep the GNC row, which the count below confirms
        // before the fuel changes.
        Host.back(Host.next(GNC_2_pro.class));
        Host.back(Host.next(GNC_pro.class));
        Carga_1_Pro carga = Host.next(Carga_1_Pro.class);
        assertEquals(1, count("Select * from GNC"));

        Capture.pick(carga, R.id.c_Tipo_Combustible, "Nafta");
        Capture.menu(carga, R.id.action_next);
        Accesorios_1_Pro accessories = Host.next(Accesorios_1_Pro.class);
        // Switching to a fuel without gas and moving on removes the saved GNC row, and Carga1
        // keeps the new fuel code.
        assertEquals(0, count("Select * from GNC"));
        assertEquals("CRONOS 1.3 DRIVE PRECISION|1", join(row("Select MODELO, COMBUSTIBLE from Carga1 where ID_INSPEC=" + id())));
        Capture.pick(accessories, R.id.C_Alarma, "Alarma sonora");
        Capture.pick(accessories, R.id.C_Antena, "Sin Antena");
        // Back from the accessories now returns straight to Carga_1_Pro, skipping the GNC screens,
        // because the fuel no longer includes gas.
        Host.back(accessories);
        Host.next(Carga_1_Pro.class);
    }

    @Test
    public void accessoriesNeedTheAlarmAndAntennaTypesAndAreSavedOnBothPages() throws Exception {
        Accesorios_1_Pro first = toAccessories();
        // The alarm type is checked before the antenna type, so the two dialogs come in that
        // order.
        Capture.menu(first, R.id.action_next);
        assertEquals("Debe seleccionar el tipo de alarma.", Host.waitDialog());
        Host.ok();
        Capture.pick(first, R.id.C_Alarma, "Rastreo satelital");
        Capture.menu(first, R.id.action_next);
        assertEquals("Debe seleccionar el tipo de antena", Host.waitDialog());
        Host.ok();
        Capture.pick(first, R.id.C_Antena, "Antena Electrica");
        check(first, R.id.Aire, R.id.ABS, R.id.Cupula);
        Capture.menu(first, R.id.action_next);

        Accesorios_2_Pro second = Host.next(Accesorios_2_Pro.class);
        check(second, R.id.Cierre, R.id.Cris_Grav, R.id.Traba_Pta);
        Capture.menu(second, R.id.action_next);
        Host.next(Carta_danos_menu.class);

        // Each box is saved as S or N; the alarm choice also fills COD_ALARMA, and the antenna
        // choice sets only its own antenna column.
        assertEquals("S|S|4|S|S|N|S|N|N", join(row("Select AIRE_ACOND, ALARMA, COD_ALARMA, ABS, CUPULA, ANTENA_TECHO, ANTENA_ELECT, "
                + "ANTENA_MANUAL, CORTA_CORRIENTE from Accesorios_1 where ID_INSPEC=" + id())));
        assertEquals("N|S|S|S|N", join(row("Select DIREC_HIDRAULICA, CIERRE_CENTRALIZADO, CRISTALES_GRABADOS, TRABA_PTAS_CRISTALES, "
                + "RELOJ from Accesorios_2 where ID_INSPEC=" + id())));
    }

    @Test
    public void theDamageChartLeadsToTheLightsSavedInLuces() throws Exception {
        Carta_danos_menu chart = toDamageChart();
        // The tyre and general-state shortcuts must be hidden on this professional chart.
        assertEquals(View.GONE, chart.findViewById(R.id.btn_cub).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.btn_estado).getVisibility());
        click(chart, R.id.btn_der);
        Carta_Danos4 right = Host.next(Carta_Danos4.class);
        Capture.damage(right, R.id.btn_2, "Abol", "20%");
        Capture.menu(right, R.id.action_next);

        Luces_Pro lights = Host.next(Luces_Pro.class);
        check(lights, R.id.LUZ_ALTA_IZQ_ROTO, R.id.LUZ_BAJA_DER_FUNC, R.id.STOP_DER_FALT, R.id.MARCHA_ATRAS_IZQ_FUNC);
        Capture.menu(lights, R.id.action_next);
        Host.next(Cubiertas_Pro.class);

        // The damage value is read by position: characters 4 to 7 of the saved text must be '
        // 20%'.
        assertEquals(" 20%", row("Select PUERTA_DEL_DER from CartaDanios where ID_INSPEC=" + id()).getString(0).substring(4, 8));
        // Each light column is fixed-width text with SI in the slot of the ticked state; a light
        // left unticked is all spaces.
        assertEquals(" SI         |     SI     |         SI |     SI     |            ", join(row(
                "Select LUZ_ALTA_IZQ, LUZ_BAJA_DER, STOP_DER, MARCHA_ATRAS_IZQ, LUZ_GIRO_DEL_IZQ from Luces where ID_INSPEC=" + id())));
    }

    @Test
    public void tyresNeedEveryWheelCompleteThenTheNineAntifraudChecksAreSaved() throws Exception {
        Cubiertas_Pro tyres = toTyres();
        Capture.menu(tyres, R.id.action_next);
        assertEquals("Debe finalizar de cargar las cubiertas, para poder continuar.", Host.waitDialog());
        Host.ok();
        click(tyres, R.id.btn_cub1);
        Capture.pick(tyres, R.id.Marca_Cubiertas, "Pirelli");
        // The model is left empty to trigger the missing-model error; the wheel's box must stay
        // unticked because nothing was saved.
        type(tyres, R.id.Mod_Cub, "");
        type(tyres, R.id.Medida_Cub, "175/70 R13");
        click(tyres, R.id.btn_grabar);
        assertEquals("Falta Seleccionar el MODELO de la cubierta ", Host.waitDialog());
        Host.ok();
        assertFalse(((CheckBox) tyres.findViewById(R.id.chk_cub1)).isChecked());
        click(tyres, R.id.btn_cancelar);
        // Wheel 5 gets an alloy rim, which makes the next screen remind the user about the spare
        // tyre's photo.
        for (int wheel = 1; wheel <= 5; wheel++)
            tyre(tyres, wheel, wheel == 5 ? "Aleación" : "Chapa");
        Capture.menu(tyres, R.id.action_next);

        Antifraude_pro checks = Host.next(Antifraude_pro.class);
        assertTrue(Host.waitDialog().startsWith("Recuerde tomar la foto de la cubierta de auxilio, ya que ha cargado que la misma es de "));
        Host.ok();
        check(checks, R.id.Ch_2, R.id.Ch_9);
        Capture.menu(checks, R.id.action_next);
        Host.next(Estado_General_Pro.class);

        // Tyre data is stored as one row per COD_DATO and VALOR pair; group_concat folds the
        // chosen codes into one line so a single comparison covers them.
        assertEquals("1=1|2=8|1101=6|1105=6|2101=7|3101=175/70 R13|4101=2|4105=1|5101=P400", join(row(
                "Select group_concat(COD_DATO || '=' || VALOR, '|') from Neumaticos where ID_INSPEC=" + id()
                        + " and COD_DATO in (1, 2, 1101, 1105, 2101, 3101, 4101, 4105, 5101)")));
        // The whole set must be 27 rows, so any code added or dropped per wheel shows up here.
        assertEquals(27, count("Select * from Neumaticos where ID_INSPEC=" + id()));
        // Only Ch_2 and Ch_9 were ticked, so only ANTIFRAUDE2 and ANTIFRAUDE9 are S.
        assertEquals("N|S|N|N|N|N|N|N|S", join(row("Select ANTIFRAUDE1, ANTIFRAUDE2, ANTIFRAUDE3, ANTIFRAUDE4, ANTIFRAUDE5, "
                + "ANTIFRAUDE6, ANTIFRAUDE7, ANTIFRAUDE8, ANTIFRAUDE9 from Antifraude where ID_INSPEC=" + id())));
    }

    @Test
    public void theGeneralStateNeedsEngineLocksPartsAndGarageThenOpensThePhotosToFinalize() throws Exception {
        Estado_General_Pro state = toGeneralState();
        type(state, R.id.OBS, "Paragolpe rayado.");
        // Required answers are checked in a fixed order: engine, engine cause, locks, engraved
        // parts, garage. Each press of Siguiente reports only the first missing answer.
        Capture.menu(state, R.id.action_next);
        assertEquals("Ud. no ha seleccionado si el motor funciona o no.", Host.waitDialog());
        Host.ok();
        click(state, R.id.radio_enciende_no);
        assertEquals(View.VISIBLE, state.findViewById(R.id.layout_no_funciona_motor).getVisibility());
        Capture.menu(state, R.id.action_next);
        assertEquals("Ud. no ha seleccionado la causa por la cual no funciona el motor.", Host.waitDialog());
        Host.ok();
        click(state, R.id.optionMotor1);
        click(state, R.id.optionMotor6);
        // The cause text is added after the observation already typed, not in its place.
        assertEquals("Paragolpe rayado. Motor no arranca: motor fundido o desarmado.", Host.text(state, R.id.OBS));
        Capture.menu(state, R.id.action_next);
        assertEquals("Ud. no ha seleccionado el estado de las cerraduras.", Host.waitDialog());
        Host.ok();
        click(state, R.id.cerradura_rota_si);
        Capture.menu(state, R.id.action_next);
        assertEquals("Ud. no ha seleccionado si el vehiculo tiene piezas grabadas o no.", Host.waitDialog());
        Host.ok();
        click(state, R.id.piezas_grabadas_no);
        Capture.menu(state, R.id.action_next);
        assertEquals("Ud. no ha seleccionado si el vehiculo se guarda en garage.", Host.waitDialog());
        Host.ok();
        click(state, R.id.garage_siempre);
        Capture.pick(state, R.id.CB_CA, "Malo");
        Capture.pick(state, R.id.C_Usos, "Comercial");
        Capture.menu(state, R.id.action_next);

        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        // Coming from the state screen, the photo screen opens in finalize mode, offering End and
        // hiding the menu action.
        assertTrue(photos.getIntent().getBooleanExtra(Ver_Fotos.KEY_FINALIZE, false));
        assertTrue(Capture.shows(photos, R.id.action_end));
        assertFalse(Capture.shows(photos, R.id.action_menu));
        assertEquals("4|3|2|1|0|Paragolpe rayado. Motor no arranca: motor fundido o desarmado.", join(row("Select GARAGE, "
                + "ESTADOCARROCERIA, USO, Cerradura_rota, Piezas_grabadas, OBSERVACIONES from Estado_General where ID_INSPEC=" + id())));
        assertEquals("3", row("Select Encendido_motor from Estado_General where ID_INSPEC=" + id()).getString(0));
    }

    @Test
    public void aProfessionalInspectionGoesFromCarga1ProToTheReceipt() throws Exception {
        Ver_Fotos photos = toPhotos();
        GridView grid = photos.findViewById(R.id.grid_fotos);
        assertEquals(10, grid.getCount());
        // Ten slots are shown and nine photos are taken, which is enough for End to go through;
        // nine files must remain in the photos folder afterwards.
        Capture.takePhotos(photos, 0, 9);
        Capture.menu(photos, R.id.action_end);
        assertEquals("Esta seguro que desea Finalizar?", Host.waitDialog());
        Host.ok();

        Mostrar_id_asegurado receipt = Host.next(Mostrar_id_asegurado.class);
        Cursor input = row("Select ESTADO, IP_RD from Input where ID_INSPEC=" + id());
        // After finishing, Input's ESTADO must hold the expected code, and its IP_RD value is what
        // the receipt shows as the inspection number.
        assertEquals(2128, input.getInt(0));
        assertEquals(input.getString(1), Host.text(receipt, R.id.txt_nro_inspeccion));
        assertEquals("AB123CD", Host.text(receipt, R.id.txt_patente));
        assertEquals(9, new File(Variables.PATH_FOTOS).list().length);
        // Every screen's table must hold a row for this inspection once it is finished.
        for (String table : new String[] {"Carga1", "GNC", "Accesorios_1", "Accesorios_2", "CartaDanios", "Luces", "Neumaticos", "Antifraude"})
            assertTrue(table, count("Select * from " + table + " where ID_INSPEC=" + id()) > 0);
        assertEquals("1|3|0|1|2", join(row("Select Encendido_motor, GARAGE, Cerradura_rota, Piezas_grabadas, ESTADOCRISTALES "
                + "from Estado_General where ID_INSPEC=" + id())));
        // Finishing prefixes the observation with a line naming the producer and the producer
        // code, and the typed text stays at the end.
        assertEquals("Inspeccion AppProd realizada por Pablo Gomez Codigo de productor:" + Flows.COD_PROD_PRO + " Sin observaciones.",
                row("Select OBSERVACIONES from Estado_General where ID_INSPEC=" + id()).getString(0));

        click(receipt, R.id.btn_OK);
        // Confirming the receipt starts the sync service and returns to the main screen.
        assertTrue("SyncService not started", Host.started(SyncService.class));
        Host.next(Principal.class);
    }

    @Test
    public void backAlongTheFlowShowsWhatWasSavedAgain() throws Exception {
        Ver_Fotos photos = toPhotos();
        // Goes back from the photo screen rather than forward, then back through each earlier
        // screen in turn, checking that the values set by the to* helpers are shown again.
        Capture.menu(photos, R.id.action_previo);

        Estado_General_Pro state = Host.next(Estado_General_Pro.class);
        assertTrue(checked(state, R.id.radio_enciende_si));
        assertTrue(checked(state, R.id.cerradura_rota_no));
        assertTrue(checked(state, R.id.piezas_grabadas_si));
        assertTrue(checked(state, R.id.garage_noche));
        assertEquals("Regular", shown(state, R.id.CB_CR));
        assertEquals("Sin observaciones.", Host.text(state, R.id.OBS));
        Host.back(state);

        Cubiertas_Pro tyres = Host.next(Cubiertas_Pro.class);
        for (int wheel = 1; wheel <= 5; wheel++)
            assertTrue("wheel " + wheel, ((CheckBox) tyres.findViewById(chk(wheel))).isChecked());
        // Opening wheel 3 reloads its saved form; cancel then leaves without saving, so the check
        // marks stay as they are.
        click(tyres, R.id.btn_cub3);
        assertEquals("P400", Host.text(tyres, R.id.Mod_Cub));
        assertEquals("7", shown(tyres, R.id.Milimetros));
        click(tyres, R.id.btn_cancelar);
        Capture.menu(tyres, R.id.action_next);
        Antifraude_pro checks = Host.next(Antifraude_pro.class);
        assertTrue(checked(checks, R.id.Ch_3));
        assertFalse(checked(checks, R.id.Ch_4));
        // Back from the anti-fraud screen lands on the tyres again, and their own back goes on to
        // the lights.
        Host.back(checks);
        Host.back(Host.next(Cubiertas_Pro.class));

        Luces_Pro lights = Host.next(Luces_Pro.class);
        assertTrue(checked(lights, R.id.LUZ_ALTA_DER_ROTO));
        assertFalse(checked(lights, R.id.LUZ_ALTA_DER_FUNC));
        Host.back(lights);
        // Going back, the damage chart is passed straight through.
        Host.back(Host.next(Carta_danos_menu.class));

        Accesorios_2_Pro second = Host.next(Accesorios_2_Pro.class);
        assertTrue(checked(second, R.id.Reloj));
        Host.back(second);
        Accesorios_1_Pro first = Host.next(Accesorios_1_Pro.class);
        assertEquals("Alarma sonora", shown(first, R.id.C_Alarma));
        assertEquals("Antena en Techo", shown(first, R.id.C_Antena));
        assertTrue(checked(first, R.id.Aire));
        Host.back(first);

        GNC_2_pro cylinders = Host.next(GNC_2_pro.class);
        assertEquals("Faber", Host.text(cylinders, R.id.GNC_CIL1_MARCA));
        assertEquals(String.valueOf(YEAR + 3), shown(cylinders, R.id.c_CIL2_ANO));
        Host.back(cylinders);
        GNC_pro gnc = Host.next(GNC_pro.class);
        assertEquals("OB-1234", Host.text(gnc, R.id.GNC_OBLEA));
        assertEquals("01", shown(gnc, R.id.c_Oblea_MES));
        assertTrue(checked(gnc, R.id.ch_Verif_Doc));
        Host.back(gnc);

        Carga_1_Pro carga = Host.next(Carga_1_Pro.class);
        assertEquals("FIAT", Host.text(carga, R.id.Marca));
        assertEquals("CRONOS 1.3 DRIVE PRECISION", Host.text(carga, R.id.Modelo));
        assertEquals("Nafta y GNC", shown(carga, R.id.c_Tipo_Combustible));
        assertEquals("Gris plata", shown(carga, R.id.c_Color));
        assertEquals("5", shown(carga, R.id.c_Asientos));
        // Leaving the first screen warns that the inspection will not be kept; confirming returns
        // to the start menu.
        Host.back(carga);
        assertEquals("La inspeccion no se grabara. Esta seguro que desea salir?", Host.waitDialog());
        Host.ok();
        Host.next(Menu_inicio.class);
    }

    // ---- the producer's steps, each screen filled and left with Siguiente

    /** Registers the professional producer and creates a new inspection (plate AB123CD) from the menu's Nueva. */
    private static Carga_1_Pro newInspection() throws Exception {
        // The plate is typed lower-case with a space, and later assertions expect AB123CD, so the
        // saved plate is upper-cased with the space removed.
        Capture.fillNew(Flows.register(Flows.CUIT_PRO, Flows.COD_PROD_PRO), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        return Host.next(Carga_1_Pro.class);
    }

    private static GNC_pro toGnc() throws Exception {
        Carga_1_Pro carga = newInspection();
        // This fuel includes gas, which is what routes Siguiente to GNC_pro rather than to the
        // accessories.
        Capture.vehicle(carga, "Nafta y GNC");
        Capture.menu(carga, R.id.action_next);
        return Host.next(GNC_pro.class);
    }

    /**
     * Fills every field of the first GNC screen, with the wafer expiring in month 01 of the
     * current year, so the screen passes validation.
     */
    private static void gasKit(GNC_pro gnc) {
        click(gnc, R.id.ch_Verif_Doc);
        type(gnc, R.id.GNC_OBLEA, "OB-1234");
        Capture.pick(gnc, R.id.c_Oblea_MES, "01");
        Capture.pick(gnc, R.id.c_Oblea_ANIO, String.valueOf(YEAR));
        type(gnc, R.id.GNC_REG_MARCA, "Tomasetto");
        type(gnc, R.id.GNC_REG_NUM_SERIE, "RT-5566");
        type(gnc, R.id.GNC_TALLER, "GNC Sur");
        type(gnc, R.id.GNC_MATRICULA, "M-778");
    }

    /**
     * Fills both cylinders completely, with expiries two and three years ahead, so the
     * partial-date checks pass.
     */
    private static void cylinders(GNC_2_pro cylinders) {
        type(cylinders, R.id.GNC_CIL1_MARCA, "Faber");
        type(cylinders, R.id.GNC_CIL1_NUM, "C1-1001");
        Capture.pick(cylinders, R.id.c_CIL1_MES, "06");
        Capture.pick(cylinders, R.id.c_CIL1_ANO, String.valueOf(YEAR + 2));
        type(cylinders, R.id.GNC_CIL1_CAPACIDAD, "60");
        type(cylinders, R.id.GNC_CIL2_MARCA, "Inflex");
        type(cylinders, R.id.GNC_CIL2_NUM, "C2-2002");
        Capture.pick(cylinders, R.id.c_CIL2_MES, "09");
        Capture.pick(cylinders, R.id.c_CIL2_ANO, String.valueOf(YEAR + 3));
        type(cylinders, R.id.GNC_CIL2_CAPACIDAD, "40");
    }

    /**
     * Reaches the first accessories page through a complete gas kit and leaves its alarm and
     * antenna unset for the validation test.
     */
    private static Accesorios_1_Pro toAccessories() throws Exception {
        GNC_pro gnc = toGnc();
        gasKit(gnc);
        Capture.menu(gnc, R.id.action_next);
        GNC_2_pro cylinders = Host.next(GNC_2_pro.class);
        cylinders(cylinders);
        Capture.menu(cylinders, R.id.action_next);
        return Host.next(Accesorios_1_Pro.class);
    }

    /**
     * Picks the alarm, a roof antenna, air conditioning and the clock, the values the
     * back-navigation test expects to see again.
     */
    private static Carta_danos_menu toDamageChart() throws Exception {
        Accesorios_1_Pro first = toAccessories();
        Capture.pick(first, R.id.C_Alarma, "Alarma sonora");
        Capture.pick(first, R.id.C_Antena, "Antena en Techo");
        check(first, R.id.Aire);
        Capture.menu(first, R.id.action_next);
        Accesorios_2_Pro second = Host.next(Accesorios_2_Pro.class);
        check(second, R.id.Reloj);
        Capture.menu(second, R.id.action_next);
        return Host.next(Carta_danos_menu.class);
    }

    /**
     * Leaves the damage chart untouched and ticks two lights, one broken and one working, before
     * reaching the tyres.
     */
    private static Cubiertas_Pro toTyres() throws Exception {
        Capture.menu(toDamageChart(), R.id.action_next);
        Luces_Pro lights = Host.next(Luces_Pro.class);
        check(lights, R.id.LUZ_ALTA_DER_ROTO, R.id.LUZ_BAJA_IZQ_FUNC);
        Capture.menu(lights, R.id.action_next);
        return Host.next(Cubiertas_Pro.class);
    }

    /** Fills one wheel's form (Pirelli P400 175/70 R13, 7 mm, the given rim) and saves it. */
    private static void tyre(Cubiertas_Pro tyres, int wheel, String rim) {
        // WHEELS is zero-based, so wheel 5 opens btn_cub5 at index 4.
        click(tyres, WHEELS[wheel - 1]);
        Capture.pick(tyres, R.id.Marca_Cubiertas, "Pirelli");
        type(tyres, R.id.Mod_Cub, "P400");
        type(tyres, R.id.Medida_Cub, "175/70 R13");
        Capture.pick(tyres, R.id.Milimetros, "7");
        Capture.pick(tyres, R.id.Llanta, rim);
        click(tyres, R.id.btn_grabar);
        // A saved wheel ticks its box, and the tyre screen needs all five ticked before it moves
        // on.
        assertTrue("wheel " + wheel, ((CheckBox) tyres.findViewById(chk(wheel))).isChecked());
    }

    /**
     * Completes all five wheels with steel rims and ticks only Ch_3 before opening the general
     * state.
     */
    private static Estado_General_Pro toGeneralState() throws Exception {
        Cubiertas_Pro tyres = toTyres();
        for (int wheel = 1; wheel <= 5; wheel++)
            tyre(tyres, wheel, "Chapa");
        Capture.menu(tyres, R.id.action_next);
        Antifraude_pro checks = Host.next(Antifraude_pro.class);
        check(checks, R.id.Ch_3);
        Capture.menu(checks, R.id.action_next);
        return Host.next(Estado_General_Pro.class);
    }

    /**
     * Answers every general-state question and picks the body, upholstery and use spinners, so
     * Siguiente opens the photos.
     */
    private static Ver_Fotos toPhotos() throws Exception {
        Estado_General_Pro state = toGeneralState();
        Capture.pick(state, R.id.CB_CR, "Regular");
        Capture.pick(state, R.id.C_Tapizados, "Tela");
        Capture.pick(state, R.id.C_Usos, "Particular");
        click(state, R.id.radio_enciende_si);
        click(state, R.id.cerradura_rota_no);
        click(state, R.id.piezas_grabadas_si);
        click(state, R.id.garage_noche);
        type(state, R.id.OBS, "Sin observaciones.");
        Capture.menu(state, R.id.action_next);
        return Host.next(Ver_Fotos.class);
    }

    // ---- small helpers

    private static void check(Activity screen, int... boxes) {
        // Clicks each id once, so a box that is already ticked would be cleared again.
        for (int box : boxes)
            click(screen, box);
    }

    private static boolean checked(Activity screen, int id) {
        // Works for check boxes and radio buttons alike, since both are CompoundButtons.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** The text the spinner shows for its selected entry. */
    private static String shown(Activity screen, int spinner) {
        // Reads the rendered label rather than the adapter item, so it returns exactly what the
        // user sees.
        return ((TextView) ((Spinner) screen.findViewById(spinner)).getSelectedView()).getText().toString();
    }

    private static int chk(int wheel) {
        // Uses the same wheel-minus-one indexing as WHEELS; wheel 0 or 6 throws
        // ArrayIndexOutOfBoundsException.
        return new int[] {R.id.chk_cub1, R.id.chk_cub2, R.id.chk_cub3, R.id.chk_cub4, R.id.chk_cub5}[wheel - 1];
    }
}
