/*
 * Runs one screen of a multi-step form that records the vehicle accessories for the current
 * inspection, as checkboxes plus two spinners: alarm type, filled from the Alarmas table, and
 * antenna type, from a fixed list. onCreate binds the widgets, attaches both adapters and only
 * then fills the widgets from the saved Accesorios_1 row, because restoring a spinner means
 * looking up a position in an adapter that is already set. Going forward, going back or pressing
 * Back all go through Guardar_Datos, which validates, turns the widgets into SQL literal
 * fragments, and then updates or inserts the row. The screen only starts another activity and
 * finishes after a successful save, so a failed validation keeps the user here.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.adapters.CustomSpinnerAdapter;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

/**
 * Accessories screen; the widget fields are set only in Inicializar and stay null until onCreate
 * has called it.
 */
public class Accesorios_1_Pro extends BaseActionBarActivity {
    CheckBox Aire, Alarma, Aleron, Molduras, Paragolpe, Espejo, Techo, Radio_Stereo, Parlantes, Comando_Stereo, Faros_Aux, Luz_Tras;
    CheckBox Caja, Air_C, Air_A, Air_L, ABS, Stereo_CD, Cupula, Corta, Comutadora;
    Spinner C_Alarma, C_Antena;
    /**
     * Inspection id that keys the Accesorios_1 row; read at creation and read again in
     * Guardar_Datos just before saving.
     */
    long _id;

    // ****************************** EVENTOS *******************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.accesorios_1_pro);

        // The id must be loaded before the query further down, which splices it into the WHERE
        // clause.
        _id = Variables.getId(getApplicationContext());
        // Must run before any setAdapter or setChecked call below, since those use the fields it
        // assigns.
        Inicializar();

        // Agrego Combo TIPO de Alarma
        Cursor c = Func_db.getInstance().Get_MAESTROS("select COD_ALARMA AS _id, ALARMA from Alarmas order by ALARMA");
        // The query aliases COD_ALARMA as _id, the column name Android cursor adapters expect, so
        // each spinner row's id is the alarm code; Guardar_Datos later reads column 0 of the
        // selected row to get that code.
        startManagingCursor(c);

        // Shows only the ALARMA text column, in the standard text1 view of the item layout.
        String[] from = new String[] {"ALARMA"};
        int[] to = new int[] { android.R.id.text1 };
        CustomSpinnerAdapter adapter_alarma = new CustomSpinnerAdapter(
                this,
                android.R.layout.simple_spinner_item,
                c,
                from,
                to);
        adapter_alarma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        C_Alarma.setAdapter(adapter_alarma);

        //-------------------------------------------------------------------------------------------------
        // Agrego Combo TIPO de Antena
        String[] items = new String[] {" Tipo de Antena...", "Sin Antena", "Antena Manual", "Antena en Techo",
                "Antena en lun/parab", "Antena Electrica" };
        // Entry 0 is a prompt, not a value: it is drawn gray in the dropdown and Validar rejects
        // it. The other texts are also matched as literal strings in ADQUIRIR_Accesorios_1 and
        // Guardar_Datos, so renaming an entry here needs the same change in both places.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        C_Antena.setAdapter(adapter);

        //--------------------------------------------------------------------------------------------------

        //CARGO LOS DATOS
        String SQL = "Select * from Accesorios_1 where ID_INSPEC=" + String.valueOf(_id);
        Cursor cursor_datos = Func_db.getInstance().Get_Datos(SQL);
        startManagingCursor(cursor_datos);

        // With no saved row, the checkboxes keep their layout defaults and both spinners stay at
        // position 0, so Validar blocks saving until the user picks an alarm and an antenna.
        if (cursor_datos.getCount() != 0) {
            ADQUIRIR_Accesorios_1(cursor_datos);
        }

    }


    // ****************************** FUNCIONES PRIVADAS *********************************
    private void ADQUIRIR_Accesorios_1(Cursor Ac1) {
        //--------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("AIRE_ACOND")).equals("S")) {
            // Each flag column holds S or N; only an exact "S" checks the box, and any other value
            // unchecks it.
            Aire.setChecked(true);
        } else {
            Aire.setChecked(false);
        }

        //--------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("ALARMA")).equals("S")) {
            Alarma.setChecked(true);
        } else {
            Alarma.setChecked(false);
        }

        // Obtengo la posicion del spinner
        if (Funciones.isNullOrBlank(Ac1.getString(Ac1.getColumnIndex("COD_ALARMA")))) {

        } else {
            // The code is first read as text so that a blank or null value skips this step. It is
            // then read as an int and matched against the spinner's row ids; a -1 result is
            // treated as no match and leaves the default selection.
            int cod_alarma = Ac1.getInt(Ac1.getColumnIndex("COD_ALARMA"));
            int i = Functions.GetPositionSpinner(cod_alarma, C_Alarma);

            if (i == -1) {

            } else {
                C_Alarma.setSelection(i);
            }
        }

        //--------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("CORTA_CORRIENTE")).equals("S")) {
            Corta.setChecked(true);
        } else {
            Corta.setChecked(false);
        }

        // Selecciono el tipo de antena
        boolean hay_antena = false;

        // One spinner stands for four separate S/N columns. They are checked in order electric,
        // rear window, manual, roof, and each match overwrites the previous selection, so the last
        // S wins. For example, ANTENA_ELECT=S and ANTENA_TECHO=S end on "Antena en Techo".
        if (Ac1.getString(Ac1.getColumnIndex("ANTENA_ELECT")).equals("S")) {
            int i = Functions.GetPositionSpinner("Antena Electrica", C_Antena);
            if (i != -1) {
                C_Antena.setSelection(i);
            }
            hay_antena = true;
        }
        if (Ac1.getString(Ac1.getColumnIndex("ANTENA_LUNETA")).equals("S")) {
            int i = Functions.GetPositionSpinner("Antena en lun/parab", C_Antena);
            if (i != -1) {
                C_Antena.setSelection(i);
            }
            hay_antena = true;
        }
        if (Ac1.getString(Ac1.getColumnIndex("ANTENA_MANUAL")).equals("S")) {
            int i = Functions.GetPositionSpinner("Antena Manual", C_Antena);
            if (i != -1) {
                C_Antena.setSelection(i);
            }
            hay_antena = true;
        }
        if (Ac1.getString(Ac1.getColumnIndex("ANTENA_TECHO")).equals("S")) {
            int i = Functions.GetPositionSpinner("Antena en Techo", C_Antena);
            if (i != -1) {
                C_Antena.setSelection(i);
            }
            hay_antena = true;
        }

        // "Sin Antena" has no column of its own, so when none of the four is S the prompt entry is
        // selected instead.
        if (!hay_antena) {
            int i = Functions.GetPositionSpinner(" Tipo de Antena...", C_Antena);
            if (i != -1) {
                C_Antena.setSelection(i);
            }
        }

        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("ALERON")).equals("S")) {
            Aleron.setChecked(true);
        } else {
            Aleron.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("MOLDURA_LAT")).equals("S")) {
            Molduras.setChecked(true);
        } else {
            Molduras.setChecked(false);
        }

        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("PARA_PINTAD")).equals("S")) {
            Paragolpe.setChecked(true);
        } else {
            Paragolpe.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("ESPEJO_RET_ELECTRICO")).equals("S")) {
            Espejo.setChecked(true);
        } else {
            Espejo.setChecked(false);
        }

        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("TECHO_CORREDIZO")).equals("S")) {
            Techo.setChecked(true);
        } else {
            Techo.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("RADIO_ESTEREO")).equals("S")) {
            Radio_Stereo.setChecked(true);
        } else {
            Radio_Stereo.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("PARLANTES")).equals("S")) {
            Parlantes.setChecked(true);
        } else {
            Parlantes.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("COMANDO_SAT_STEREO")).equals("S")) {
            Comando_Stereo.setChecked(true);
        } else {
            Comando_Stereo.setChecked(false);
        }

        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("FAROS_AUX_ANTINIEBLA")).equals("S")) {
            Faros_Aux.setChecked(true);
        } else {
            Faros_Aux.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("LUZ_NIEBLA_TRAS")).equals("S")) {
            Luz_Tras.setChecked(true);
        } else {
            Luz_Tras.setChecked(false);
        }

        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("CAJA_AUTOMATICA")).equals("S")) {
            Caja.setChecked(true);
        } else {
            Caja.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("AIR_BAG")).equals("S")) {
            Air_C.setChecked(true);
        } else {
            Air_C.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("AIR_BAG_ACOMPA")).equals("S")) {
            Air_A.setChecked(true);
        } else {
            Air_A.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("AIRBAG_LAT")).equals("S")) {
            Air_L.setChecked(true);
        } else {
            Air_L.setChecked(false);
        }
        if (Ac1.getString(Ac1.getColumnIndex("COMP_ABORDO")).equals("S")) {
            Comutadora.setChecked(true);
        } else {
            Comutadora.setChecked(false);
        }
        //-------------------------------------------------------------------------------------------------
        if (Ac1.getString(Ac1.getColumnIndex("ABS")).equals("S")) {
            ABS.setChecked(true);
        } else {
            ABS.setChecked(false);
        }

        if (Ac1.getString(Ac1.getColumnIndex("BANDEJA_CD")).equals("S")) {
            Stereo_CD.setChecked(true);
        } else {
            Stereo_CD.setChecked(false);
        }

        if (Ac1.getString(Ac1.getColumnIndex("CUPULA")).equals("S")) {
            Cupula.setChecked(true);
        } else {
            Cupula.setChecked(false);
        }
    }


    /**
     * Saves before leaving; if validation fails the dialog is shown and the screen stays open.
     */
    private void Pasar_anterior() {
        if (Guardar_Datos() == false) {
            return;
        }

        // Which screen comes before this one depends on the shared Comb_GNC flag: GNC_2_pro when
        // it is true, Carga_1_Pro otherwise.
        if (Variables.Comb_GNC == false) {
            Intent intent = new Intent(Accesorios_1_Pro.this, Carga_1_Pro.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(Accesorios_1_Pro.this, GNC_2_pro.class);
            startActivity(intent);
        }
        // Finishing removes this screen from the back stack, so the wizard moves between steps
        // instead of stacking them.
        finish();
    }

    /**
     * Same save gate as Pasar_anterior; the next step is always Accesorios_2_Pro.
     */
    private void Pasar_siguiente() {
        if (Guardar_Datos() == false) { return; }

        Intent intent = new Intent(Accesorios_1_Pro.this, Accesorios_2_Pro.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds every widget field to its view in accesorios_1_pro; the setContentView call in
     * onCreate must come first.
     */
    private void Inicializar() {
        C_Alarma = (Spinner) findViewById(R.id.C_Alarma);
        C_Antena = (Spinner) findViewById(R.id.C_Antena);
        Aire = (CheckBox) findViewById(R.id.Aire);
        Comando_Stereo = (CheckBox) findViewById(R.id.Comando_Stereo);
        Alarma = (CheckBox) findViewById(R.id.Alarma);

        Faros_Aux = (CheckBox) findViewById(R.id.Faros_Aux);
        Corta = (CheckBox) findViewById(R.id.Corta);
        Luz_Tras = (CheckBox) findViewById(R.id.Luz_Tras);
        Caja = (CheckBox) findViewById(R.id.Caja);
        Aleron = (CheckBox) findViewById(R.id.Aleron);
        Air_C = (CheckBox) findViewById(R.id.Air_C);
        Molduras = (CheckBox) findViewById(R.id.Molduras);
        Air_A = (CheckBox) findViewById(R.id.Air_A);
        Paragolpe = (CheckBox) findViewById(R.id.Paragolpe);
        Air_L = (CheckBox) findViewById(R.id.Air_L);
        Espejo = (CheckBox) findViewById(R.id.Espejo);
        Comutadora = (CheckBox) findViewById(R.id.Comutadora);

        Techo = (CheckBox) findViewById(R.id.Techo);
        ABS = (CheckBox) findViewById(R.id.ABS);
        Radio_Stereo = (CheckBox) findViewById(R.id.Radio_Stereo);
        Stereo_CD = (CheckBox) findViewById(R.id.Stereo_CD);
        Parlantes = (CheckBox) findViewById(R.id.Parlantes);
        Cupula = (CheckBox) findViewById(R.id.Cupula);
    }

    /**
     * Campos holds SQL literal fragments: index 0 is the bare numeric id, index 3 the bare alarm
     * code, and indexes 1, 2 and 4 to 26 are quoted 'S' or 'N'. Indexes 27 to 49 stay null, and
     * GUARDAR_ACCESORIOS_1 relies on that first null to know where to stop.
     */
    private boolean Guardar_Datos() {
        String[] Campos = new String[50];
        String Combo1="";
        // The id is re-read so the row written matches the inspection selected now.
        _id = Variables.getId(getApplicationContext());
        // Valido datos Obligatorios
        if (Validar() == false) { return false; }
        //ID_INSPEC
        Campos[0] = String.valueOf(_id);
        //AIRE ACOND
        if (Aire.isChecked()) { Campos[1] = "'S'"; } else { Campos[1] = "'N'";  }
        // Tipo de Alarma
        Cursor Cur = (Cursor) C_Alarma.getSelectedItem();
        // Column 0 of the selected cursor row is the _id alias, meaning the alarm code. A code of
        // "0" forces the Alarma box off and any other code forces it on, so the user's own click
        // on that box is overridden. For example, selecting a row with code 3 gives Campos[2]='S'
        // and Campos[3]=3.
        Combo1 = Cur.getString(0);
        if (Combo1.equals("0")) {
            Alarma.setChecked(false);
        } else {
            Alarma.setChecked(true);
        }

        //Alarma
        if (Alarma.isChecked()) { Campos[2] = "'S'"; } else { Campos[2] = "'N'"; }
        //Cod Alarma
        Campos[3] = Combo1;
        //Corta
        if (Corta.isChecked()) { Campos[4] = "'S'"; } else { Campos[4] = "'N'"; }
        //Aleron
        if (Aleron.isChecked()) { Campos[5] = "'S'"; } else { Campos[5] = "'N'"; }
        //Molduras
        if (Molduras.isChecked()) { Campos[6] = "'S'"; } else { Campos[6] = "'N'"; }

        //Paragolpe
        if (Paragolpe.isChecked()) { Campos[7] = "'S'"; } else { Campos[7] = "'N'"; }
        //Espejo
        if (Espejo.isChecked()) { Campos[8] = "'S'"; } else { Campos[8] = "'N'"; }
        //Techo
        if (Techo.isChecked()) { Campos[9] = "'S'"; } else { Campos[9] = "'N'"; }

        //Radio_Stereo
        if (Radio_Stereo.isChecked()) { Campos[10] = "'S'"; } else { Campos[10] = "'N'"; }
        //Parlantes
        if (Parlantes.isChecked()) { Campos[11] = "'S'"; } else { Campos[11] = "'N'"; }
        //Comando_Stereo
        if (Comando_Stereo.isChecked()) { Campos[12] = "'S'"; } else { Campos[12] = "'N'"; }

        //Faros_Aux
        if (Faros_Aux.isChecked()) { Campos[13] = "'S'"; } else { Campos[13] = "'N'"; }
        //Luz_Tras
        if (Luz_Tras.isChecked()) { Campos[14] = "'S'"; } else { Campos[14] = "'N'"; }
        //Caja
        if (Caja.isChecked()) { Campos[15] = "'S'"; } else { Campos[15] = "'N'"; }

        //Air_C
        if (Air_C.isChecked()) { Campos[16] = "'S'"; } else { Campos[16] = "'N'"; }
        //Air_A
        if (Air_A.isChecked()) { Campos[17] = "'S'"; } else { Campos[17] = "'N'"; }
        //Air_L
        if (Air_L.isChecked()) { Campos[18] = "'S'"; } else { Campos[18] = "'N'"; }

        //Comutadora
        if (Comutadora.isChecked()) { Campos[19] = "'S'"; } else { Campos[19] = "'N'"; }
        //ABS
        if (ABS.isChecked()) { Campos[20] = "'S'"; } else { Campos[20] = "'N'"; }
        //Stereo_CD
        if (Stereo_CD.isChecked()) { Campos[21] = "'S'"; } else { Campos[21] = "'N'"; }

        //Cupula
        if (Cupula.isChecked()) { Campos[22] = "'S'"; } else { Campos[22] = "'N'"; }
        //Manual
        if (C_Antena.getSelectedItem().toString().equals("Antena Manual")) { Campos[23] = "'S'"; } else { Campos[23] = "'N'"; }
        //Techo
        if (C_Antena.getSelectedItem().toString().equals("Antena en Techo")) { Campos[24] = "'S'"; } else { Campos[24] = "'N'"; }
        //Luneta
        if (C_Antena.getSelectedItem().toString().equals("Antena en lun/parab")) { Campos[25] = "'S'"; } else { Campos[25] = "'N'"; }
        //Electrica
        if (C_Antena.getSelectedItem().toString().equals("Antena Electrica")) { Campos[26] = "'S'"; } else { Campos[26] = "'N'"; }

        // Para saber si existe los datos donde voy a trabajar
        String SQL = "Select * from Accesorios_1 where ID_INSPEC=" + String.valueOf(_id);
        // A second query on the same key decides whether an existing row is updated or a new one
        // is inserted.
        Cursor C = Func_db.getInstance().Get_Datos(SQL);
        startManagingCursor(C);

        if (C.getCount() != 0) {
            EDITAR_ACCESORIOS_1(Campos);
        } else {
            GUARDAR_ACCESORIOS_1(Campos);
        }
        return true;
    }

    /**
     * Builds the SET list "AIRE_ACOND='S', ALARMA='N', ..." from cv[1] to cv[26]. cv[0] is not
     * used here because the id is passed separately to EDITAR_Accesorios_1.
     */
    private void EDITAR_ACCESORIOS_1(String[] cv) {
        String Datos;
        Datos =            " AIRE_ACOND=" + cv[1];
        Datos = Datos +    ", ALARMA=" + cv[2];
        Datos = Datos +    ", COD_ALARMA=" + cv[3];

        Datos = Datos +    ", CORTA_CORRIENTE=" + cv[4];
        Datos = Datos +    ", ALERON=" + cv[5];
        Datos = Datos +    ", MOLDURA_LAT=" + cv[6];

        Datos = Datos +    ", PARA_PINTAD=" + cv[7];
        Datos = Datos +    ", ESPEJO_RET_ELECTRICO=" + cv[8];
        Datos = Datos +    ", TECHO_CORREDIZO=" + cv[9];

        Datos = Datos +    ", RADIO_ESTEREO=" + cv[10];
        Datos = Datos +    ", PARLANTES=" + cv[11];
        Datos = Datos +    ", COMANDO_SAT_STEREO=" + cv[12];

        Datos = Datos +    ", FAROS_AUX_ANTINIEBLA=" + cv[13];
        Datos = Datos +    ", LUZ_NIEBLA_TRAS=" + cv[14];
        Datos = Datos +    ", CAJA_AUTOMATICA=" + cv[15];

        Datos = Datos +    ", AIR_BAG=" + cv[16];
        Datos = Datos +    ", AIR_BAG_ACOMPA=" + cv[17];
        Datos = Datos +    ", AIRBAG_LAT=" + cv[18];

        Datos = Datos +    ", COMP_ABORDO=" + cv[19];
        Datos = Datos +    ", ABS=" + cv[20];
        Datos = Datos +    ", BANDEJA_CD=" + cv[21];

        Datos = Datos +    ", CUPULA=" + cv[22];
        Datos = Datos +    ", ANTENA_MANUAL=" + cv[23];
        Datos = Datos +    ", ANTENA_TECHO=" + cv[24];

        Datos = Datos +    ", ANTENA_LUNETA=" + cv[25];
        Datos = Datos +    ", ANTENA_ELECT=" + cv[26];

        // The column names above must line up with the Campos index each value was stored under in
        // Guardar_Datos.
        Func_db.getInstance().EDITAR_Accesorios_1(Datos, _id);
    }

    /**
     * Joins cv[0] and the entries after it with commas, for example "5,'S','S',3,'N',...", so the
     * inserted values follow Campos index order 0 to 26. That order must match the column order
     * Insert_Accesorios_1 expects.
     */
    private void GUARDAR_ACCESORIOS_1(String[] cv) {
        String Datos;
        Datos = cv[0];
        int i = 1;

        // The do-while appends cv[1] before any null check and then stops at the first null entry,
        // which with the array filled to index 26 is cv[27].
        do {
            Datos = Datos + "," + cv[i];
            i++;
        } while (cv[i] != null);

        Func_db.getInstance().Insert_Accesorios_1(Datos.trim());
    }

    /**
     * A position of 0 or -1 (nothing selected, as with an empty cursor) is rejected. For the
     * antenna list, position 0 is the prompt entry.
     */
    private boolean Validar() {
        if (C_Alarma.getSelectedItemPosition() <= 0) {
            Funciones.Crear_Alert_Dialogo("Error en Accesorios", "Debe seleccionar el tipo de alarma." , Accesorios_1_Pro.this);
            return false;
        }

        if (C_Antena.getSelectedItemPosition() <= 0) {
            Funciones.Crear_Alert_Dialogo("Error en Accesorios", "Debe seleccionar el tipo de antena", Accesorios_1_Pro.this);
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any existing items first so the inflate below does not add the menu a second
        // time.
        menu.clear();

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_carga1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Both actions save before moving; other items, including Home/Up, fall through to the
        // base class.
        switch (id) {
            case R.id.action_next:
                Pasar_siguiente();
                return true;
            case R.id.action_previo:
                Pasar_anterior();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the previous-step action, so it saves first, and if
        // validation fails it does nothing but show the error dialog.
        Pasar_anterior();
    }
}
