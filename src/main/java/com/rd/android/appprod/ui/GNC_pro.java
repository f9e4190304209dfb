/*
 * Edits the general gas-system data of an inspection: a checkbox stored as GNC_AMARILLA, text
 * fields for GNC_OBLEA, regulator brand and serial, GNC_TALLER and GNC_MATRICULA, plus an expiry
 * month/year. It reads and writes the same GNC row, keyed by ID_INSPEC, that GNC_2_pro uses, and
 * sits between Carga_1_Pro and GNC_2_pro in the screen sequence. onCreate builds the spinners and
 * loads any existing row. Navigation and the back key save through Guardar_Datos, which validates
 * before updating or inserting, and only a successful save leaves the screen.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class GNC_pro extends BaseActionBarActivity {
	/**
	 * Inspection id from Variables, used as ID_INSPEC when loading and saving.
	 */
	long _id;
	CheckBox ch_Verif_Doc;
	EditText GNC_OBLEA;
	Spinner c_Oblea_MES;
	Spinner c_Oblea_ANIO;
	EditText GNC_REG_MARCA;
	EditText GNC_REG_NUM_SERIE;
	EditText GNC_TALLER;
	EditText GNC_MATRICULA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gnc_pro);

		_id = Variables.getId(getApplicationContext());
		ch_Verif_Doc = (CheckBox) findViewById(R.id.ch_Verif_Doc);
		GNC_OBLEA = (EditText) findViewById(R.id.GNC_OBLEA);
		c_Oblea_MES = (Spinner) findViewById(R.id.c_Oblea_MES);
		c_Oblea_ANIO = (Spinner) findViewById(R.id.c_Oblea_ANIO);
		GNC_REG_MARCA = (EditText) findViewById(R.id.GNC_REG_MARCA);
		GNC_REG_NUM_SERIE = (EditText) findViewById(R.id.GNC_REG_NUM_SERIE);
		GNC_TALLER = (EditText) findViewById(R.id.GNC_TALLER);
		GNC_MATRICULA = (EditText) findViewById(R.id.GNC_MATRICULA);

		int i = 0;
		String[] valores = new String[13];
		valores[0] = "";
		// Index 0 is the empty entry; 1 to 12 are "01" to "12", matching the two-digit month
		// ADQUIRIR_GNC takes from a stored date.
		for (int s = 1; s <= 12; s++) {
			if (s <= 9)
				valores[s] = "0" + String.valueOf(s);
			else
				valores[s] = String.valueOf(s);
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, valores);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		c_Oblea_MES.setAdapter(adapter);

		i = Func_fechas.getANIO_actual();
		int mes_actual = Func_fechas.getMES_actual();
		int maximo = 20;
		String[] valores_anio = new String[21];
		// In December the base year moves up by one.
		if (mes_actual == 12)
			i++;
		valores_anio[0] = "";
		for (int s = 1; s <= maximo; s++) {
			// Each pass stores i+1 and then decrements i, so the 20 entries run from base+1 down
			// to base-18; for current year Y outside December that is Y+1 first and Y-18 last, a
			// narrower forward reach than the list in GNC_2_pro.
			valores_anio[s] = String.valueOf(i + 1);
			i--;
		}

		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, valores_anio);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		c_Oblea_ANIO.setAdapter(adapter1);

		String Query_TABLA = "Select * from GNC where ID_INSPEC=" + String.valueOf(_id);
		Cursor c_TABLA = Func_db.getInstance().Get_Datos(Query_TABLA);
		startManagingCursor(c_TABLA);
		// Views stay blank unless a GNC row already exists for this inspection.
		if (c_TABLA.getCount() != 0)
			ADQUIRIR_GNC(c_TABLA);
	}

	private void ADQUIRIR_GNC(Cursor cursor) {

		// Only the exact value "S" checks the box; any other stored text leaves it unchecked.
		if (cursor.getString(cursor.getColumnIndex("GNC_AMARILLA")).equals("S")) {
			ch_Verif_Doc.setChecked(true);
		} else {
			ch_Verif_Doc.setChecked(false);
		}

		GNC_OBLEA.setText(cursor.getString(cursor.getColumnIndex("GNC_OBLEA")));

		String fecha = "";
		// The date is parsed as MM/YYYY, the form Guardar_Datos builds; a value GetPositionSpinner
		// cannot find (-1) leaves that spinner unchanged.
		if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("GNC_VTO")))) {
			fecha = cursor.getString(cursor.getColumnIndex("GNC_VTO"));
			String mes = fecha.substring(0, 2);
			String ano = fecha.substring(3, 7);

			int valor = Functions.GetPositionSpinner(ano, c_Oblea_ANIO);
			if (valor != -1)
				c_Oblea_ANIO.setSelection(valor);

			valor = Functions.GetPositionSpinner(mes, c_Oblea_MES);
			if (valor != -1)
				c_Oblea_MES.setSelection(valor);
		}

		GNC_REG_MARCA.setText(cursor.getString(cursor.getColumnIndex("GNC_REG_MARCA")));
		GNC_REG_NUM_SERIE.setText(cursor.getString(cursor.getColumnIndex("GNC_REG_NUM_SERIE")));
		GNC_TALLER.setText(cursor.getString(cursor.getColumnIndex("GNC_TALLER")));
		GNC_MATRICULA.setText(cursor.getString(cursor.getColumnIndex("GNC_MATRICULA")));
	}

	private boolean Guardar_Datos() {
		_id = Variables.getId(getApplicationContext());

		// Sanitized text is put back into the fields before validation, so it is visible even when
		// saving stops.
		GNC_OBLEA.setText(Functions.sanitize(GNC_OBLEA.getText().toString()));
		GNC_REG_MARCA.setText(Functions.sanitize(GNC_REG_MARCA.getText().toString()));
		GNC_REG_NUM_SERIE.setText(Functions.sanitize(GNC_REG_NUM_SERIE.getText().toString()));
		GNC_TALLER.setText(Functions.sanitize(GNC_TALLER.getText().toString()));
		GNC_MATRICULA.setText(Functions.sanitize(GNC_MATRICULA.getText().toString()));

		String[][] datos = new String[16][2];

		if (!Validar())
			return false;

		datos[0][0] = "ID_INSPEC";
		datos[0][1] = String.valueOf(_id);

		datos[1][0] = "GNC_OBLEA";
		datos[1][1] = GNC_OBLEA.getText().toString().trim();

		datos[2][0] = "GNC_VTO";
		// An empty month stores an empty date; otherwise month + "/" + year, and Validar has
		// already required the year.
		if (!Funciones.isNullOrBlank(c_Oblea_MES.getSelectedItem().toString())) {
			datos[2][1] = c_Oblea_MES.getSelectedItem().toString() + "/" + c_Oblea_ANIO.getSelectedItem().toString();
		} else
			datos[2][1] = "";

		datos[3][0] = "GNC_REG_MARCA";
		datos[3][1] = GNC_REG_MARCA.getText().toString().trim();

		datos[4][0] = "GNC_REG_NUM_SERIE";
		datos[4][1] = GNC_REG_NUM_SERIE.getText().toString().trim();

		datos[5][0] = "GNC_TALLER";
		datos[5][1] = GNC_TALLER.getText().toString().trim();

		datos[6][0] = "GNC_MATRICULA";
		datos[6][1] = GNC_MATRICULA.getText().toString().trim();

		datos[7][0] = "GNC_AMARILLA";
		// The checkbox is saved as "S" or "N", the values ADQUIRIR_GNC reads back.
		if (ch_Verif_Doc.isChecked()) {
			datos[7][1] = "S";
		} else {
			datos[7][1] = "N";
		}

		String Query_TABLA = "Select * from GNC where ID_INSPEC=" + String.valueOf(_id);
		Cursor c_TABLA = Func_db.getInstance().Get_Datos(Query_TABLA);
		startManagingCursor(c_TABLA);

		// Updates the existing row or inserts a new one, depending on whether a row for this
		// ID_INSPEC is found at save time.
		if (c_TABLA.getCount() != 0)
			Func_gene.EDITAR_GNC(datos, _id);
		else
			Func_gene.GUARDAR_GNC(datos);

		return true;
	}

	/**
	 * Stops at the first failing check, shows an alert and returns false: year without month,
	 * month without year, then a date too far ahead.
	 */
	private boolean Validar() {
		if (!c_Oblea_ANIO.getSelectedItem().toString().equals("") && c_Oblea_MES.getSelectedItem().toString().equals("")) {
			Funciones.Crear_Alert_Dialogo("GNC", "Debe ingresar el Mes de Vencimiento, ya que ha ingresado solo el Año.",
					this);
			return false;
		} else {
			if (!c_Oblea_MES.getSelectedItem().toString().equals("")
					&& c_Oblea_ANIO.getSelectedItem().toString().equals("")) {
				Funciones.Crear_Alert_Dialogo("GNC",
						"Debe ingresar el Año de Vencimiento, ya que ha ingresado solo el Mes.", this);
				return false;
			} else {
				// The month is tested for emptiness first, so Integer.valueOf only sees "01" to
				// "12". Only dates in the year after the current one are limited: with current
				// month 6, month 07 of that year is rejected and 06 accepted.
				if (!c_Oblea_MES.getSelectedItem().toString().equals("")
						&& c_Oblea_ANIO.getSelectedItem().toString().equals(String.valueOf(Func_fechas.getANIO_actual()+1))
						&& Integer.valueOf(c_Oblea_MES.getSelectedItem().toString()) > Func_fechas.getMES_actual()) {
					Funciones.Crear_Alert_Dialogo("GNC",
							"La fecha de vencimiento es mayor a la fecha probable de vencimiento. Verifiquelo e intente nuevamente.",
							this);
					return false;
				}
			}
		}

		return true;
	}

	private void Pasar_anterior() {
		if (!Guardar_Datos())
			return;

		// Goes back to Carga_1_Pro only after a successful save.
		Intent intent = new Intent(this, Carga_1_Pro.class);
		startActivity(intent);
		finish();
	}

	private void Pasar_siguiente() {
		if (!Guardar_Datos())
			return;

		// Opens the cylinder screen, which edits the same GNC row.
		Intent intent = new Intent(this, GNC_2_pro.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_sin_qr, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_next:
			Pasar_siguiente();
			return true;
		case R.id.action_previo:
			Pasar_anterior();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key behaves like the previous action: it saves first and stays here if
		// validation fails.
		Pasar_anterior();
	}
}
