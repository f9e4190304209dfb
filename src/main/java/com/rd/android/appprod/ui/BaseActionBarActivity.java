/*
 * Base activity for the inspection screens: it colours and titles the action bar and handles three
 * shared menu items. The QR item reads the PATENTE value of the current inspection and opens
 * QrActivity with it. The notes item opens an observations dialog, and the pictures item opens
 * Ver_Fotos.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.QrActivity;

public class BaseActionBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate and then their own setContentView, which replaces this
        // layout while the action bar styling stays.
        setContentView(R.layout.activity_base_action_bar);
        //Cambio de color a Actionbar y cambia el titulo

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.label_bkg_color)));
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base_action_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_qr) {
            String sql = "Select PATENTE from Carga1 where ID_INSPEC=" + String.valueOf(Variables.getId
                    (BaseActionBarActivity.this));
            String patente = null;

            Cursor cursor = Func_db.getInstance().Get_Datos(sql);
            // With no Carga1 row for the inspection, patente stays null and QrActivity starts
            // without the extra.
            if (cursor.moveToFirst()) {
                patente = cursor.getString(0);
            }
            cursor.close();

            Intent intent = new Intent(this, QrActivity.class);
            if (patente != null) {
                intent.putExtra("QR_EXTRA_CHECK", patente);
            }
            startActivity(intent);
            return true;
        } else if (id == R.id.action_notes) {
            Funciones.Dialogo_Observaciones(BaseActionBarActivity.this);
            return true;
        } else if (id == R.id.action_pictures) {
            Intent myIntent = new Intent(this, Ver_Fotos.class);
            startActivity(myIntent);
            return true;
        }


        // Any other item goes to the default handling of the superclass.
        return super.onOptionsItemSelected(item);
    }
}
