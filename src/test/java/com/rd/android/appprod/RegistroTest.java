/*
 * Checks the producer's registration and later logins. The cases are: registering a device and
 * downloading its first data, refusing an unknown producer, a malformed CUIT or a wrong activation
 * code, logging in again on a fresh process, mailing a forgotten password, and upgrading a
 * database laid out as the app's first version. Registration goes through Loggin_0 (producer code
 * and CUIT, then a confirmation dialog) and Loggin_1 (the mailed activation code and the password
 * twice). Results are read back through Func_db, or directly with SQLiteDatabase when the schema
 * itself is checked.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.view.View;

import com.rd.android.appprod.account.Loggin_0;
import com.rd.android.appprod.account.Loggin_1;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;

import org.junit.Test;

public class RegistroTest extends AppTest {
    @Test
    public void registersTheDeviceAndDownloadsTheFirstData() throws Exception {
        // After a full registration the Log row must hold the producer's identity and CUIT, and
        // the first download must leave at least one centre, one sent inspection and one Input row
        // in state 2032.
        Flows.register();

        Cursor log = Func_db.getInstance().Get_Datos("Select SIGLA, COD_INSP, Cuit from Log");
        assertEquals("PGOMEZ", log.getString(0));
        assertEquals("00421", log.getString(1));
        assertEquals(Flows.CUIT, log.getString(2));
        assertTrue(Func_db.getInstance().Get_Cant_centros() > 0);
        assertTrue(Func_db.getInstance().Get_Cant_inspecciones("Select * from Enviadas") > 0);
        assertTrue(Func_db.getInstance().Get_Cant_inspecciones("Select * from Input where ESTADO=2032") > 0);
    }

    @Test
    public void registersADeviceWhoseIdentifierHasLettersAndANameTypedWithALeadingSpace() throws Exception {
        // The identifier mixes a letter with digits, and the test expects it back unchanged in
        // Log.AAA.
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("A1000012345678");
        Loggin_0 loggin0 = Flows.fillProducer(Flows.CUIT, "9999");
        // Producer code 9999 is refused, as the refusal test shows. So this dialog is dismissed,
        // and the retry adds the name and the valid producer code.
        Host.waitDialog();
        Host.ok();
        // The name is typed as " pablo" and must be stored as "Pablo": trimmed, with its first
        // letter capitalised.
        type(loggin0, R.id.txt_nombre, " pablo");
        type(loggin0, R.id.txt_cod_prod, Flows.COD_PROD);
        click(loggin0, R.id.btn_ingresar);
        Host.waitDialog();
        Host.ok();
        Loggin_1 loggin1 = Host.next(Loggin_1.class);
        // The activation code is taken from the mail sent during registration, following its
        // "Código de activación:" label.
        type(loggin1, R.id.txt_cod_activacion, Host.mail("Código de activación:"));
        type(loggin1, R.id.txt_pass1, Flows.PASSWORD);
        type(loggin1, R.id.txt_pass2, Flows.PASSWORD);
        click(loggin1, R.id.btn_ingresar);
        Host.ok();
        // The welcome dialog appears only after the activation's own dialog has been dismissed.
        assertEquals("Bienvenido al Sistema App Productores", Host.waitDialog());

        Cursor log = Func_db.getInstance().Get_Datos("Select Nombre, AAA from Log");
        assertEquals("Pablo", log.getString(0));
        assertEquals("A1000012345678", log.getString(1));
    }

    @Test
    public void theAppStartsOnADatabaseMadeByItsFirstVersionWithTheColumnsItUsesNow() throws Exception {
        Flows.register();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath(Variables.DB_DATOS_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The column lists are captured before the drops and compared afterwards as exact
        // space-separated strings. So the upgrade has to re-add every dropped column in the order
        // the current schema lists them, not only add them.
        String input = columns(db, "Input"), log = columns(db, "Log");
        // the first version's tables: without what the later versions' steps add
        for (String column : ("NEW_ID Tel_insp_1 Tel_insp_2 Entre_Calles NIC IP_RD gps_LAT gps_LONG gps_PAIS gps_PROV gps_LOCA gps_DOM"
                + " Imei Nro_cel Version_name Marca_cel Borrar").split(" "))
            db.execSQL("ALTER TABLE Input DROP COLUMN " + column);
        for (String column : "COD_INSP Version_name Marca_cel Nro_cel Cuit isProfesional".split(" "))
            db.execSQL("ALTER TABLE Log DROP COLUMN " + column);
        for (String column : "Encendido_motor Cerradura_rota Piezas_grabadas EvaluaInspector".split(" "))
            db.execSQL("ALTER TABLE Estado_General DROP COLUMN " + column);
        db.execSQL("DROP TABLE Qr");
        // Setting the user version to 1 makes the next open treat the file as the first version,
        // so every later upgrade step applies to it.
        db.setVersion(1);
        db.close();

        // Calling the application's onCreate again starts the app on the altered file; the
        // read-only open afterwards sees whatever upgrade it ran.
        Host.app().onCreate();
        db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath(Variables.DB_DATOS_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(input, columns(db, "Input"));
        assertEquals(log, columns(db, "Log"));
        db.close();
    }

    private static String columns(SQLiteDatabase db, String table) {
        Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        StringBuilder names = new StringBuilder();
        while (info.moveToNext())
            names.append(info.getString(1)).append(' ');
        info.close();
        return names.toString();
    }

    @Test
    public void refusesAProducerTheCompanyDoesNotKnowAndAWrongActivationCode() throws Exception {
        Loggin_0 loggin0 = Flows.fillProducer(Flows.CUIT, "9999");
        // An unknown producer only gets a dialog and no next screen is started, so the same
        // Loggin_0 is reused below.
        assertTrue(Host.waitDialog().startsWith("No encontramos un productor"));
        assertNull(shadowOf(loggin0).getNextStartedActivity());

        type(loggin0, R.id.txt_cod_prod, Flows.COD_PROD);
        // A ten-digit CUIT gets its own message, distinct from the unknown-producer one.
        type(loggin0, R.id.txt_cuit, "2028123456");
        click(loggin0, R.id.btn_ingresar);
        assertEquals("El CUIT o CUIL no es correcto. Intentelo nuevamente", Host.waitDialog());

        type(loggin0, R.id.txt_cuit, Flows.CUIT);
        click(loggin0, R.id.btn_ingresar);
        Host.waitDialog();
        Host.ok();
        Loggin_1 loggin1 = Host.next(Loggin_1.class);
        // Prefixing "1" to the mailed code makes it wrong while the passwords stay valid, so only
        // the activation check can fail.
        type(loggin1, R.id.txt_cod_activacion, "1" + Host.mail("Código de activación:"));
        type(loggin1, R.id.txt_pass1, Flows.PASSWORD);
        type(loggin1, R.id.txt_pass2, Flows.PASSWORD);
        click(loggin1, R.id.btn_ingresar);
        Host.ok();
        assertEquals("El codigo de activacion es incorrecto. Verifiquelo", Host.waitDialog());
    }

    @Test
    public void logsInAgainWithThePassword() throws Exception {
        Flows.register();
        Host.freshProcess();

        Inicio inicio = Host.launch(Inicio.class);
        // On a registered device Inicio shows the password field, which stays GONE on a first
        // start.
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.txt_pass).getVisibility());
        type(inicio, R.id.txt_pass, "otra");
        click(inicio, R.id.btn_ingresar);
        assertEquals("La contraseña es incorrecta. Intentelo nuevamente, gracias", Host.waitDialog());
        Host.ok();

        // The registered password typed in upper case must still be accepted, while a different
        // word is refused.
        type(inicio, R.id.txt_pass, Flows.PASSWORD.toUpperCase());
        click(inicio, R.id.btn_ingresar);
        Host.next(Menu_inicio.class);
        // The tables' set-up of the first start is not run again: each master table keeps one placeholder row.
        Cursor placeholders = Func_db.getInstance().Get_MAESTROS("Select * from COLORES where COD_COLOR = " + Func_db.codigo_default);
        assertEquals(1, placeholders.getCount());
    }

    @Test
    public void mailsTheForgottenPassword() throws Exception {
        Flows.register();
        Host.freshProcess();

        Inicio inicio = Host.launch(Inicio.class);
        click(inicio, R.id.btn_enviar_pass);
        assertTrue(Host.waitDialog().startsWith("En los próximos minutos recibirá un correo"));
        // The mailed password must equal the registered one exactly.
        assertEquals(Flows.PASSWORD, Host.mail("Contraseña:"));
    }
}
