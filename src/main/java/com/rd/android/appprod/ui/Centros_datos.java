/*
 * Shows one inspection centre at a time from the master Centros_insp table, skipping rows whose
 * Region_nro is 999999 and ordering them by region, then locality. The starting row comes from the
 * "position_centro" extra. The prev and next icons move one shared cursor with wrap-around and
 * then call show_input, which copies the current row into the text views.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;

public class Centros_datos extends Activity {

    TextView txt_nombre, txt_provincia, txt_localidad, txt_direccion, txt_horario, txt_observaciones;
    ImageView icon_prev, icon_next;
    /**
     * Shared cursor whose current row is what the screen shows; both click listeners move it and
     * show_input reads it.
     */
    Cursor Input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.centros_datos);

        // Stays 0 when there are no extras; Bundle.getInt also returns 0 when the key is absent.
        int pos = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pos = extras.getInt("position_centro");
        }
        Input = Func_db.getInstance().Get_MAESTROS("Select * from Centros_insp where Region_nro <> 999999 order by Region_nro, LOCALIDAD");
        startManagingCursor(Input);
        // Expects pos to fall within the row count of the query result, because show_input reads
        // the row right after this.
        Input.moveToPosition(pos);

        txt_nombre = (TextView) findViewById(R.id.txt_nombre);
        txt_provincia = (TextView) findViewById(R.id.txt_provincia);
        txt_localidad = (TextView) findViewById(R.id.txt_localidad);
        txt_direccion = (TextView) findViewById(R.id.txt_direccion);
        txt_horario = (TextView) findViewById(R.id.txt_horario);
        txt_observaciones = (TextView) findViewById(R.id.txt_observaciones);

        icon_prev = (ImageView) findViewById(R.id.icon_prev);
        icon_next = (ImageView) findViewById(R.id.icon_next);

        show_input();

        icon_prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Wraps around: with 5 rows, pressing prev on row 0 moves to row 4.
                if (Input.isFirst()) {
                    Input.moveToLast();
                } else {
                    Input.moveToPrevious();
                }
                show_input();
            }
        });

        icon_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Wraps the other way: pressing next on the last row returns to row 0.
                if (Input.isLast()) {
                    Input.moveToFirst();
                } else {
                    Input.moveToNext();
                }
                show_input();
            }
        });
    }

    /**
     * Reads columns by name from the current row; name, province and locality go through
     * Funciones.capitalize, while address, hours and notes are shown as stored.
     */
    private void show_input() {
        txt_nombre.setText(Funciones.capitalize(Input.getString(Input.getColumnIndex("INSPECTOR"))));
        txt_provincia.setText(Funciones.capitalize(Input.getString(Input.getColumnIndex("PROVINCIA"))));
        txt_localidad.setText(Funciones.capitalize(Input.getString(Input.getColumnIndex("LOCALIDAD"))));
        txt_direccion.setText(Input.getString(Input.getColumnIndex("DIRECCION")));
        txt_horario.setText(Input.getString(Input.getColumnIndex("Horarios_resumido")));
        txt_observaciones.setText(Input.getString(Input.getColumnIndex("Observaciones")));
    }
}
