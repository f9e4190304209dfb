/*
 * Shows a summary card for one inspection (date and time, company, inspection number and plate)
 * and waits for the user to confirm it. The inspection id comes either from the stored current id,
 * when the screen is opened at the end of an inspection, or from the "Id_a_Mostrar" extra. Data is
 * read from the Enviadas table first and then from Input. Confirming from the end-of-inspection
 * flow also starts a sync and returns to the main screen.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_fechas;

import java.text.SimpleDateFormat;

public class Mostrar_id_asegurado extends Activity {

	Long _id;
	/**
	 * True when opened at the end of an inspection; it picks the id source and the date shown, and
	 * makes the OK button sync and go to the main screen.
	 */
	boolean desdeFinalizarInspeccion;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mostrar_id_asegurado);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawableResource(R.color.layer_color);

		Intent intento = getIntent();
		desdeFinalizarInspeccion = intento.getBooleanExtra("desdeFinalizarInspeccion", false);
		if (desdeFinalizarInspeccion){
			// The extra's default of 0 is used only when the flag is absent or false.
			_id = Variables.getId(getApplicationContext());
		} else {
			_id = intento.getLongExtra("Id_a_Mostrar", 0);
		}

		TextView txtFechaHora = (TextView) findViewById(R.id.txt_fecha_hora);
		TextView txtCompania = (TextView) findViewById(R.id.txt_compania);
		TextView txtNroInspeccion = (TextView) findViewById(R.id.txt_nro_inspeccion);
		TextView txtPatente = (TextView) findViewById(R.id.txt_patente);

		Cursor curDatos = null;

		try	{
			SimpleDateFormat sdFormato = new SimpleDateFormat("dd MMMM yyyy HH:mm");
			String hoy = sdFormato.format(Func_fechas.getHoy_hora());
			if (desdeFinalizarInspeccion){
				curDatos = Func_db.getInstance().Get_Datos("Select * from Input where ID_inspec = "+_id);
				// At the end of an inspection the current date and time are shown, not a stored
				// date.
				txtFechaHora.setText(hoy);
			} else {
				// Not yet sent inspections are looked up in Input
				curDatos = Func_db.getInstance().Get_Datos("Select * from Enviadas where ID_inspec = "+_id);
				if (curDatos.getCount()==0){
					curDatos.close();
					curDatos = Func_db.getInstance().Get_Datos("Select * from Input where ID_inspec = "+_id);
				}
				txtFechaHora.setText(curDatos.getString(curDatos.getColumnIndex("Fecha_INF")));
			}

			txtCompania.setText("SURA");
			// Shows IP_RD when it is not empty; otherwise shows NIC as the inspection number.
			txtNroInspeccion.setText((!curDatos.getString(curDatos.getColumnIndex("IP_RD")).equals("") ? curDatos.getString(curDatos.getColumnIndex("IP_RD")) : curDatos.getString(curDatos.getColumnIndex("NIC"))));
			txtPatente.setText(curDatos.getString(curDatos.getColumnIndex("PATENTE")));
		}
		catch (Exception e) {
			// Any failure while reading, such as a missing row or column, leaves the three data
			// fields blank.
			txtFechaHora.setText("");
			txtNroInspeccion.setText("");
			txtPatente.setText("");
		}
		finally {
			// Runs on success and on failure, so whichever cursor is open at the end is closed.
			if (curDatos!=null) curDatos.close();
		}

		final Button btnOk= (Button)findViewById(R.id.btn_OK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (desdeFinalizarInspeccion){
					AppUtils.makeSync(getApplicationContext());

					Intent i = new Intent(Mostrar_id_asegurado.this,Principal.class);
					startActivity(i);
				}
				finish();
			}
		});
	}
	/**
	 * Empty on purpose: Back does nothing, so the screen is left only through OK.
	 */
	@Override
	public void onBackPressed() {

	}
}
