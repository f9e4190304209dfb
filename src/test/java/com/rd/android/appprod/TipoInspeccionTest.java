/*
 * Checks the three choices offered by TipoInspeccion on an inspection already filled. The
 * preliminary inspection turns on strict photos, inspector evaluation and pro mode, then opens
 * Carga_1_Pro. The modification inspection keeps only inspector evaluation and opens Carga_1.
 * Cancelar finishes back to Menu_inicio. Both vehicle screens must show the plate typed in
 * fillNew.
 */
package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carga_1_Pro;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.TipoInspeccion;

import org.junit.Test;

public class TipoInspeccionTest extends AppTest {
    @Test
    public void eachTypeSetsTheModeAndOpensItsVehicleScreen() throws Exception {
        Capture.fillNew(Flows.register(), "AB123CD", "Juan Perez", "11 4444-5555");
        Host.forgetStarted();

        // Nothing in the app starts TipoInspeccion: it is started as its manifest entry allows, on the new inspection.
        TipoInspeccion tipo = Host.launch(TipoInspeccion.class);
        Host.press(tipo, "Inspección previa");
        // The modes are static flags in Variables, so each press is checked right after it, before
        // the next launch can change them.
        assertTrue(Variables.PHOTO_MODE_STRICT && Variables.EVALUA_INSPECTOR && Variables.IS_IN_PRO_MODE);
        assertTrue(tipo.isFinishing());
        Carga_1_Pro pro = Host.next(Carga_1_Pro.class);
        assertEquals("AB123CD", ((EditText) pro.findViewById(R.id.Patente)).getText().toString());

        tipo = Host.launch(TipoInspeccion.class);
        Host.press(tipo, "Inspección por modificación");
        assertFalse(Variables.PHOTO_MODE_STRICT || Variables.IS_IN_PRO_MODE);
        assertTrue(Variables.EVALUA_INSPECTOR);
        Carga_1 carga = Host.next(Carga_1.class);
        assertEquals("AB123CD", ((EditText) carga.findViewById(R.id.Patente)).getText().toString());

        tipo = Host.launch(TipoInspeccion.class);
        Host.press(tipo, "Cancelar");
        assertTrue(tipo.isFinishing());
        Host.next(Menu_inicio.class);
    }
}
