/*
 * Checks the company's example photos: they arrive with the master tables into the app's files
 * folder, byte for byte equal to the server's data/fotos, with no photos.zip left behind.
 * Ver_Fotos then lists the front photo for this inspection and the GNC photo only while its Carga1
 * row holds the fuel "Nafta y GNC".
 */
package com.rd.android.appprod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Ver_Fotos;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The company's required photos: downloaded with the master tables, shown on Ver_Fotos when their condition holds. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotosCompaniaTest extends AppTest {
    private static final String FRENTE = "roy_ejemplo_frente.jpg", GNC = "roy_ejemplo_gnc.jpg";

    @Test
    public void theCompanysPhotosComeWithTheMastersAndShowForTheInspectionsTheyApplyTo() throws Exception {
        Carga_1 carga = Capture.newInspection(Flows.register(), "ab 123 cd", "Juan Pérez", "(011) 4567-8901");
        File files = Host.app().getFilesDir();
        for (String name : new String[] {FRENTE, GNC})
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/server/data/fotos", name).toPath()),
                    Files.readAllBytes(new File(files, name).toPath()));
        // The downloaded archive is unpacked and removed; only the extracted photos stay.
        assertFalse(new File(files, "photos.zip").exists());

        // the GNC photo's condition is the fuel "Nafta y GNC" (code 3) in the inspection's Carga1 row
        Capture.vehicle(carga, "Nafta");
        Capture.pick(carga, R.id.c_Tipo_Combustible, "Nafta y GNC");
        Capture.menu(carga, R.id.action_next);
        Carta_danos_menu chart = Host.next(Carta_danos_menu.class);
        Capture.menu(chart, R.id.action_pictures);
        Ver_Fotos photos = Host.next(Ver_Fotos.class);
        GridView grid = photos.findViewById(R.id.grid_fotos);
        // With "Nafta y GNC" the grid has 10 cells; cells 7 and 8 hold the two example photos'
        // paths and show pictures 48 pixels wide.
        assertEquals(10, grid.getCount());
        assertEquals(new File(files, FRENTE).getPath(), grid.getAdapter().getItem(7));
        assertEquals(new File(files, GNC).getPath(), grid.getAdapter().getItem(8));
        assertEquals(48, shown(grid, 7).getWidth());
        assertEquals(48, shown(grid, 8).getWidth());
        assertEquals("Aviso: Recuerde fotografiar el odómetro", Host.text(photos, R.id.tv_aviso));

        // Two steps back reach Carga_1, where the fuel is changed to plain "Nafta".
        Capture.menu(photos, R.id.action_previo);
        Capture.menu(chart, R.id.action_previo);
        carga = Host.next(Carga_1.class);
        Capture.pick(carga, R.id.c_Tipo_Combustible, "Nafta");
        Capture.menu(carga, R.id.action_next);
        Capture.menu(Host.next(Carta_danos_menu.class), R.id.action_pictures);
        grid = Host.next(Ver_Fotos.class).findViewById(R.id.grid_fotos);
        // Without GNC the grid drops to 9 cells, and cell 8 holds an empty string instead of the
        // GNC path.
        assertEquals(9, grid.getCount());
        assertEquals(new File(files, FRENTE).getPath(), grid.getAdapter().getItem(7));
        assertEquals("", grid.getAdapter().getItem(8));
    }

    /** The picture the grid's cell shows. */
    private static android.graphics.Bitmap shown(GridView grid, int cell) {
        // A null convertView makes the adapter build a fresh cell, whose drawable must be a
        // BitmapDrawable to read its size.
        ImageView view = (ImageView) grid.getAdapter().getView(cell, null, grid);
        assertNotNull("cell " + cell + " shows nothing", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
