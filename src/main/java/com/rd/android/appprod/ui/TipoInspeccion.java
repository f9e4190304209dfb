/*
 * Lets the user pick the inspection type. Each choice sets three Variables flags, opens the
 * matching loading screen and closes this one. Cancel and Back both return to Menu_inicio.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;

public class TipoInspeccion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipo_inspeccion);

    }

    /**
     * Turns on strict photo mode, inspector evaluation and pro mode, then opens Carga_1_Pro.
     */
    public void click_previa(View v) {
        Variables.PHOTO_MODE_STRICT = true;
        Variables.EVALUA_INSPECTOR = true;
        Variables.IS_IN_PRO_MODE = true;

        Intent intent = new Intent(this, Carga_1_Pro.class);
        startActivity(intent);
        finish();
    }

    /**
     * Turns off strict photo mode and pro mode but keeps inspector evaluation, then opens Carga_1.
     */
    public void click_modificacion(View v) {
        Variables.PHOTO_MODE_STRICT = false;
        Variables.EVALUA_INSPECTOR = true;
        Variables.IS_IN_PRO_MODE = false;

        Intent intent = new Intent(this, Carga_1.class);
        startActivity(intent);
        finish();
    }

    public void click_cancel(View v) {
        GotoMenuInicio();
    }

    /**
     * Opens Menu_inicio, and finish() keeps this screen out of the back stack.
     */
    public void GotoMenuInicio() {
        Intent intent = new Intent(this, Menu_inicio.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        GotoMenuInicio();
    }
}
