/*
 * Drives the backup screen end to end. It first captures an inspection with two photos, then logs
 * in and requests the backup key, which the test reads from the mail the test server sends. A key
 * with an extra leading digit is rejected, while the same key padded with spaces and upper-cased
 * is accepted. After that, both database files and every local photo must be gone. The server's
 * backup folder must hold the data file and both photos.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.rd.android.appprod.ui.Bkp;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Ver_Fotos;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Set;

/**
 * The emergency backup from the main menu: the key the company mails, Datos.sqlite and the photos uploaded, both
 * databases deleted. Its own class (and JVM): Variables.PATH_DBDATOS and PATH_DB_MAESTROS are static finals taken
 * from the first test's Application, so this must be the only test in the JVM that counts on them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTest extends AppTest {
    @Test
    public void theMailedKeyUploadsTheDataAndPhotosAndDeletesBothDatabases() throws Exception {
        Carta_danos_menu chart = Capture.toDamageChart();
        Capture.menu(chart, R.id.action_pictures);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        Capture.takePhotos(photos, 0, 2);
        // Read before the backup, because the expected photo file names need this id after the
        // local data is deleted.
        long id = Variables.getId(Host.app());

        Menu_inicio menu = Flows.login(Flows.PASSWORD);
        click(menu, R.id.btn_backup);
        Bkp bkp = Host.next(Bkp.class);
        click(bkp, R.id.btn_solicitar_clave_bkp);
        assertEquals("En los próximos minutos recibirá un correo a su dirección de email, con su contraseña. Saludos", Host.waitDialog());
        Host.ok();
        String key = Host.mail("Clave de back up:");
        assertNotNull(key);

        type(bkp, R.id.input_clave, "0" + key);
        click(bkp, R.id.btn_bkp);
        assertEquals("La clave es incorrecta", Host.waitDialog());
        Host.ok();

        File datos = new File(Variables.PATH_DBDATOS), maestros = new File(Variables.PATH_DB_MAESTROS);
        // Confirms the static path really is the app's data database, so the existence checks
        // below look at the right file.
        assertEquals(Host.app().getDatabasePath("Datos.sqlite"), datos);
        assertTrue(datos.exists() && maestros.exists());
        type(bkp, R.id.input_clave, " " + key.toUpperCase() + " ");
        click(bkp, R.id.btn_bkp);
        assertEquals("El backup finalizado correctamente. El sistema se cerrará.", Host.waitDialog());
        assertFalse(datos.exists());
        assertFalse(maestros.exists());
        assertEquals(0, new File(Variables.PATH_FOTOS).list().length);

        // Exactly one subfolder is expected under the producer's backup directory; its name is not
        // checked.
        File[] days = new File(Host.server().workDir(), "backups/PGOMEZ").listFiles();
        assertEquals(1, days.length);
        assertEquals(Set.of("Datos.sqlite", id + "_01.jpg", id + "_02.jpg"), Set.of(days[0].list()));
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(days[0], "Datos.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor input = copy.rawQuery("Select ASEGURADO from Input where PATENTE=?", new String[] {"AB123CD"})) {
            assertTrue(input.moveToFirst());
            assertEquals("Juan Perez", input.getString(0));
        } finally {
            copy.close();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(days[0], id + "_02.jpg").getPath(), bounds);
        // Decoding only the bounds, without pixels, shows the uploaded photo kept its resized
        // 480x640 size.
        assertEquals("480x640", bounds.outWidth + "x" + bounds.outHeight);
    }
}
