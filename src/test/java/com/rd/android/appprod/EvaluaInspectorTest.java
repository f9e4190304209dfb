/*
 * Checks the inspector-rating step of a "por modificación" inspection, reached either from
 * Estado_General or straight from the damage chart. The stars set on EvaluaInspector's RatingBar
 * are stored in Estado_General's EvaluaInspector column for the current inspection id, which
 * rating() reads back.
 */
package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.RatingBar;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carta_danos_menu;
import com.rd.android.appprod.ui.Estado_General;
import com.rd.android.appprod.ui.EvaluaInspector;
import com.rd.android.appprod.ui.TipoInspeccion;
import com.rd.android.appprod.ui.Ver_Fotos;

import org.junit.Test;

public class EvaluaInspectorTest extends AppTest {
    /** A new inspection whose type is chosen on TipoInspeccion ("por modificación": plain screens, inspector rated). */
    private static Carta_danos_menu modificacion() throws Exception {
        Capture.fillNew(Flows.register(), "AB123CD", "Juan Perez", "11 4444-5555");
        // Clears the started-activities queue, so the next Host.next finds the Carga_1 that
        // TipoInspeccion opens and not an earlier screen.
        Host.forgetStarted();
        TipoInspeccion tipo = Host.launch(TipoInspeccion.class);
        Host.press(tipo, "Inspección por modificación");
        return Capture.toDamageChart(Host.next(Carga_1.class));
    }

    private static int rating() {
        Cursor c = Func_db.getInstance().Get_Datos("select EvaluaInspector from Estado_General where ID_INSPEC=" + Variables.getId(Host.app()));
        // -1 when no Estado_General row exists yet for the inspection.
        int value = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return value;
    }

    @Test
    public void theProducerRatesTheInspectorBetweenTheStateScreenAndThePhotos() throws Exception {
        Carta_danos_menu menu = modificacion();
        click(menu, R.id.btn_estado);
        Estado_General estado = Host.next(Estado_General.class);
        shadowOf(estado).clickMenuItem(R.id.action_next);
        EvaluaInspector evalua = Host.next(EvaluaInspector.class);

        // Back: the state screen opens again on its saved row (no upholstery chosen is stored as 0).
        click(evalua, R.id.btn_anterior);
        estado = Host.next(Estado_General.class);
        shadowOf(estado).clickMenuItem(R.id.action_next);
        evalua = Host.next(EvaluaInspector.class);
        ((RatingBar) evalua.findViewById(R.id.rating_inspector)).setRating(4);
        click(evalua, R.id.btn_siguiente);
        assertEquals(4, rating());

        Ver_Fotos fotos = Host.next(Ver_Fotos.class);
        // EvaluaInspector opens Ver_Fotos in finalize mode; pressing back there returns to the
        // rating screen.
        assertTrue(fotos.getIntent().getBooleanExtra(Ver_Fotos.KEY_FINALIZE, false));
        fotos.onBackPressed();
        Host.next(EvaluaInspector.class);
    }

    @Test
    public void aRatingGivenBeforeAnyStateScreenIsKept() throws Exception {
        Carta_danos_menu menu = modificacion();
        // Skips Estado_General entirely; the rating of 2 is still written, so a row for the
        // inspection must be created here.
        shadowOf(menu).clickMenuItem(R.id.action_next);
        EvaluaInspector evalua = Host.next(EvaluaInspector.class);
        ((RatingBar) evalua.findViewById(R.id.rating_inspector)).setRating(2);
        click(evalua, R.id.btn_siguiente);
        assertEquals(2, rating());
    }
}
