/*
 * Edits the general-condition part of one inspection: glass, electrical, chrome, bodywork and
 * upholstery condition, upholstery type, use, garage and notes. onCreate fills the spinners from
 * lookup tables and loads any saved row for the current inspection id. Every way out of the screen
 * first calls Guardar_Datos, which reads the widgets into a ten-slot array and then updates or
 * inserts the row. The notes text is also kept in the shared Variables.Observaciones.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

/**
 * Screen for one inspection; the row it edits is keyed by the id from Variables.getId.
 */
public class Estado_General extends BaseActionBarActivity {


    //Widgets
    Spinner CB_CR, CB_SE, CB_PI, CB_CA, CB_TA, C_Tapizados, C_Usos;
    CheckBox CH_Garage;
    EditText OBS;

    //Variables
    long _id;

    Animation anim_click_button;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the base class, including when the activity comes back into
        // view.
        Funciones.verif_cub_aux_aleacion(this);
    }

    //ONCREATE.............................................................................
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estado_general);
        // Keeps the soft keyboard hidden when the window gets focus, so the notes box does not
        // open it straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // mantiene la pantalla encendida mientras la actividad esta visible
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Inspection id, used as ID_INSPEC when loading and saving; Guardar_Datos reads it again
        // before it writes.
        _id = Variables.getId(getApplicationContext());

        anim_click_button = AnimationUtils.loadAnimation(this, R.anim.anim_click_button);

        CB_CR = findViewById(R.id.CB_CR);
        CB_SE = findViewById(R.id.CB_SE);
        CB_PI = findViewById(R.id.CB_PI);
        CB_CA = findViewById(R.id.CB_CA);
        CB_TA = findViewById(R.id.CB_TA);
        C_Tapizados = findViewById(R.id.C_Tapizados);
        CH_Garage = findViewById(R.id.CH_Garage);
        C_Usos = findViewById(R.id.C_Usos);
        OBS = findViewById(R.id.OBS);


        // SimpleCursorAdapter needs a column named _id, so each code is aliased to _id. That also
        // puts the code in column 0, which Guardar_Datos reads back from the selected item.
        String Sql = "select COD_TAPIZADO AS _id, NOM_TAPIZADO from TAPIZADOS order by NOM_TAPIZADO";
        Cursor c;
        c = Func_db.getInstance().Get_MAESTROS(Sql);
        // The activity manages the cursor's lifecycle, so it is not closed here by hand.
        startManagingCursor(c);

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c,
                new String[] {"NOM_TAPIZADO"},
                new int[] {android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Aplicamos el adaptador
        C_Tapizados.setAdapter(adapter);


        Sql = "select COD_USO AS _id, NOM_USO from USOS order by NOM_USO";
        c = Func_db.getInstance().Get_MAESTROS(Sql);
        startManagingCursor(c);

        SimpleCursorAdapter adapterUsos = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c,
                new String[] {"NOM_USO"},
                new int[] {android.R.id.text1});
        adapterUsos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Aplicamos el adaptador
        C_Usos.setAdapter(adapterUsos);


        Sql = "select COD_ESTADO AS _id, NOM_ESTADO from ESTADOGRAL order by NOM_ESTADO";
        c = Func_db.getInstance().Get_MAESTROS(Sql);
        startManagingCursor(c);

        // One adapter over ESTADOGRAL serves all five condition spinners, so they show the same
        // list and order.
        SimpleCursorAdapter adapterEstado = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c,
                new String[] {"NOM_ESTADO"},
                new int[] {android.R.id.text1});
        adapterEstado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Aplicamos el adaptador
        CB_CR.setAdapter(adapterEstado);
        CB_SE.setAdapter(adapterEstado);
        CB_PI.setAdapter(adapterEstado);
        CB_CA.setAdapter(adapterEstado);
        CB_TA.setAdapter(adapterEstado);


        // The notes box starts from the shared Variables.Observaciones value, whether or not a
        // saved row exists.
        OBS.setText(Variables.Observaciones);

        //comprueba si existen registros en la tabla estado general
        String Query = "Select * from Estado_General where ID_INSPEC=" + String.valueOf(_id);
        Cursor mCursor = Func_db.getInstance().Get_Datos(Query);
        startManagingCursor(mCursor);

        // A non-zero count means this inspection already has a row, and its values are copied into
        // the widgets.
        if (mCursor.getCount() != 0)
            ADQUIRIR__Estado_General(mCursor);
        else
            OBS.setText(Variables.Observaciones);

    }

    //_ADQUIRIR____Estado_General_____________________________________________
    private void ADQUIRIR__Estado_General(Cursor c) {


        //GARAGE
        if (c.getInt(c.getColumnIndex("GARAGE")) == 1)
            CH_Garage.setChecked(true);
        else
            CH_Garage.setChecked(false);

        //cristales
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("ESTADOCRISTALES")))) {
            // GetPositionSpinner looks up the saved code among the spinner's items. A result of -1
            // leaves the spinner on its default first item. The same pattern repeats for each
            // column below, and a blank column is skipped.
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("ESTADOCRISTALES")), CB_CR);
            if (pos != -1)
                CB_CR.setSelection(pos);
        }

        //electrico
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("ESTADOELECTRICO")))) {
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("ESTADOELECTRICO")), CB_SE);
            if (pos != -1)
                CB_SE.setSelection(pos);
        }

        //carroceria
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("ESTADOCARROCERIA")))) {
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("ESTADOCARROCERIA")), CB_CA);
            if (pos != -1)
                CB_CA.setSelection(pos);
        }

        //ESTADO TAPIZADO
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("ESTADOTAPIZADO")))) {
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("ESTADOTAPIZADO")), CB_TA);
            if (pos != -1)
                CB_TA.setSelection(pos);
        }

        //TIPO TAPIZADO
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("TAPIZADO")))) {
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("TAPIZADO")), C_Tapizados);
            if (pos != -1)
                C_Tapizados.setSelection(pos);
        }

        //ESTADOCROMADO
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("ESTADOCROMADO")))) {
            // ESTADOCROMADO is shown in CB_PI, and Guardar_Datos writes CB_PI back to
            // ESTADOCROMADO.
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("ESTADOCROMADO")), CB_PI);
            if (pos != -1)
                CB_PI.setSelection(pos);
        }

        //USOS
        if (!Funciones.isNullOrBlank(c.getString(c.getColumnIndex("USO")))) {
            int pos = Functions.GetPositionSpinner(c.getInt(c.getColumnIndex("USO")), C_Usos);
            if (pos != -1)
                C_Usos.setSelection(pos);
        }

        // Notes come from Variables.Observaciones, not from the row's OBSERVACIONES column.
        OBS.setText(Variables.Observaciones);

    }

    //_GUARDAR_DATOS_________________________________________________________
    private boolean Guardar_Datos() {

        _id = Variables.getId(getApplicationContext());
        // Slot layout: 0 id, 1 garage, 2 glass, 3 electrical, 4 chrome, 5 bodywork, 6 upholstery
        // type, 7 use, 8 notes, 9 upholstery condition. GUARDAR_Estado_General relies on this
        // order matching its column list.
        String sqlUpdate[] = new String[10];
        sqlUpdate[0] = String.valueOf(_id);

        //GARAGE
        if (CH_Garage.isChecked())
            sqlUpdate[1] = "1";
        else
            sqlUpdate[1] = "0";

        //cristales
        if (((Cursor) CB_CR.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[2] = "1";
        else
            sqlUpdate[2] = ((Cursor) CB_CR.getSelectedItem()).getString(0);


        //electrico
        if (((Cursor) CB_SE.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[3] = "1";
        else
            sqlUpdate[3] = ((Cursor) CB_SE.getSelectedItem()).getString(0);

        //CROMADO
        if (((Cursor) CB_PI.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[4] = "1";
        else
            sqlUpdate[4] = ((Cursor) CB_PI.getSelectedItem()).getString(0);


        //CARROCERIA
        if (((Cursor) CB_CA.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[5] = "1";
        else
            sqlUpdate[5] = ((Cursor) CB_CA.getSelectedItem()).getString(0);


        //TIPO TAPIZADO
        if (((Cursor) C_Tapizados.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[6] = "0";
        else
            sqlUpdate[6] = ((Cursor) C_Tapizados.getSelectedItem()).getString(0);

        //USOS
        if (((Cursor) C_Usos.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[7] = "2";
        else
            sqlUpdate[7] = ((Cursor) C_Usos.getSelectedItem()).getString(0);

        // Sanitizes the notes in the box first, then trims them and stores them in the shared
        // variable and in slot 8.
        OBS.setText(Functions.sanitize(OBS.getText().toString()));
        //ONSERVACIONES
        Variables.Observaciones = OBS.getText().toString().trim();
        sqlUpdate[8] = Variables.Observaciones;

        //ESTADO TAPIZADO
        if (((Cursor) CB_TA.getSelectedItem()).getString(0).equals("999999"))
            sqlUpdate[9] = "1";
        else
            sqlUpdate[9] = ((Cursor) CB_TA.getSelectedItem()).getString(0);

        //comprueba si existen registros en la tabla estado general
        String Query = "Select * from Estado_General where ID_INSPEC=" + String.valueOf(_id);
        // Checks for the row again at save time, so the first save inserts and later saves update.
        Cursor mCursor = Func_db.getInstance().Get_Datos(Query);
        startManagingCursor(mCursor);

        //si existen registros los edita
        if (mCursor.getCount() != 0) {
            EDITAR_Estado_General(sqlUpdate);
        }else//si no los crea
            GUARDAR_Estado_General(sqlUpdate);

        // Returns true on every path here, so the callers go on to navigate after saving.
        return true;
    }

    //_EDITAR___Estado_General_______________________________________
    private void EDITAR_Estado_General(String sqlUpdate[]) {

        // Builds a column=value list, for example "GARAGE=1, ESTADOCRISTALES=3, ...". Numeric
        // codes go in unquoted, and only the notes are escaped and quoted. Func_db applies the
        // list to the row for _id.
        String sql = "GARAGE=" + sqlUpdate[1];
        sql += ", ESTADOCRISTALES=" + sqlUpdate[2];
        sql += ", ESTADOELECTRICO=" + sqlUpdate[3];
        sql += ", ESTADOCROMADO=" + sqlUpdate[4];
        sql += ", ESTADOCARROCERIA=" + sqlUpdate[5];
        sql += ", TAPIZADO=" + sqlUpdate[6];
        sql += ", USO=" + sqlUpdate[7];
        sql += ", OBSERVACIONES=" + DatabaseUtils.sqlEscapeString(sqlUpdate[8]);
        sql += ", ESTADOTAPIZADO=" + sqlUpdate[9];


        // actualiza la tabla estasdo general
        Func_db.getInstance().EDITAR_Estado_General(sql, _id);
    }

    //GUARDAR_Estado_General_______________________________________________________________
    private void GUARDAR_Estado_General(String sqlUpdate[]) {

        // The column order must match the sqlUpdate slot order, because values are joined by
        // position.
        String Nom_Columnas = "ID_INSPEC, GARAGE , ESTADOCRISTALES , ESTADOELECTRICO " +
                ", ESTADOCROMADO , ESTADOCARROCERIA, TAPIZADO" +
                ", USO , OBSERVACIONES , ESTADOTAPIZADO ";

        String itemsSqlInsert = sqlUpdate[0];
        // Slots 1 to 7 are numeric codes and are joined unquoted. For example, id 42 with garage
        // checked gives "42,1,...".
        for (int i = 1; i <= 7; i++) {
            itemsSqlInsert += ("," + sqlUpdate[i]);
        }

        //ONSERVACIONES
        itemsSqlInsert += ("," + DatabaseUtils.sqlEscapeString(sqlUpdate[8]));

        //estadotapizado
        itemsSqlInsert += ("," + sqlUpdate[9]);

        // Guarda un registro de estado general
        Func_db.getInstance().Insert_Estado_General(Nom_Columnas, itemsSqlInsert);
    }

    //Pasar_anterior__________________________________________________
    private void Pasar_anterior() {

        // Saves before leaving. Moving on only happens if the save reports success.
        if (!Guardar_Datos())
            return;

        // Goes back to the Cubiertas screen and finishes this one, so it is not left on the back
        // stack.
        Intent i = new Intent(this, Cubiertas.class);
        startActivity(i);
        finish();

    }

    //PASAR_MENU.....................................................................................
    private void Pasar_Menu() {

        if (!Guardar_Datos())
            return;

        // Saves, then opens the Carta_danos_menu screen and closes this one.
        Intent i = new Intent(this, Carta_danos_menu.class);
        startActivity(i);
        finish();

    }

    //PASAR_SIGUIENTE.....................................................................................
    private void Pasar_siguiente() {

        if (!Guardar_Datos())
            return;

        // After saving, the next step depends on the shared flag: inspector evaluation if it is
        // set, otherwise the photo viewer with the finalize extra set to true.
        if (Variables.EVALUA_INSPECTOR) {
            Intent i = new Intent(this, EvaluaInspector.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, Ver_Fotos.class);
            i.putExtra("finalize", true);
            startActivity(i);
        }
        finish();

    }

    //ONCREATEOPTIONSMENU......................................................
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    //ONOPTIONSITEMSELECTED...........................................................

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Previous, menu and next each save and then navigate. Other items go to the base class.
        switch (id) {
            case R.id.action_previo:
                Pasar_anterior();
                return true;

            case R.id.action_menu:
                Pasar_Menu();
                return true;

            case R.id.action_next:
                Pasar_siguiente();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // The Back key takes the same path as the previous action: save, open Cubiertas, finish.
        Pasar_anterior();
    }

}
