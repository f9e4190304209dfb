/*
 * Lists inspections from the local database in a ListView, filtered by an estado and a date code.
 * onCreate reads the ESTADO and FECHA extras, or falls back to assigned inspections with no date
 * filter, and calls MOSTRAR_GRILLA_ESTADO. That method builds the SQL, fills datos_prod from the
 * cursor, sets the title's count and colour and attaches Adaptador_Grilla. Row taps either open
 * the loading screen for that inspection or open Mostrar_id_asegurado, depending on
 * Mostrar_Datos_Inspeccion. The delete icon, the three buttons and the sort menu all end by
 * calling MOSTRAR_GRILLA_ESTADO again.
 */
package com.rd.android.appprod.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.model.Grilla_principal_prod;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.core.utils.Constants;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class Principal extends Activity {

	/**
	 * bundle_estado and bundle_fecha keep the filter this screen was opened with. query_estado and
	 * query_fecha hold the filter shown last, and the sort menu and the delete dialog reload with
	 * those.
	 */
	private int bundle_estado = 0, bundle_fecha = 0, query_estado, query_fecha;
	/**
	 * Id of the inspection the delete dialog is about. It is set before the photo folder is
	 * listed, because Filtro_file_id reads it during that listing, and the "Si" handler reads it
	 * again to build its WHERE clause.
	 */
	private String _id_borrar;

	// condicion de filtro de fecha { 9=Menor a hoy // 10=igual a hoy // 11 =
	// igual a mañana // 12= igual a pasado mañana // 13 = desde pasado
	// pasado mañana hasta futuro // 14= desde futuro}
	//
	private Grilla_principal_prod[] datos_prod = new Grilla_principal_prod[1000];

	// Mostrar_Datos_Inspeccion = Determina si los datos obtenidos de la DB son
	// de Inspecciones o Asegurados
	private Boolean Mostrar_Datos_Inspeccion = false;

	/**
	 * With no extras the screen shows pending (EST_ASIGNADA) inspections in inspection mode. With
	 * extras, ESTADO and FECHA pick the list, and a key missing from the bundle reads as 0.
	 * Inspection mode is on only when ESTADO equals EST_ASIGNADA.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);

		final Button btnInicio = (Button) findViewById(R.id.btn_inicio);
		final Button btnPendientes = (Button) findViewById(R.id.btn_pendientes);
		final Button btnSEnviar = (Button) findViewById(R.id.btn_S_enviar);
		final Button btnRea = (Button) findViewById(R.id.btn_rea);
		final TextView txtTitulo = (TextView) findViewById(R.id.txttitulo);
		final LinearLayout layout_list_insp = (LinearLayout) findViewById(R.id.layout_list_insp);
		// Tapping the title toggles layout_list_insp between VISIBLE and GONE.
		txtTitulo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout_list_insp.getVisibility() == View.VISIBLE) {
					layout_list_insp.setVisibility(View.GONE);
				} else {
					layout_list_insp.setVisibility(View.VISIBLE);
				}
			}
		});
		final ListView listView = (ListView) findViewById(R.id.listView1);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			Mostrar_Datos_Inspeccion = true;
			MOSTRAR_GRILLA_ESTADO(Constants.EST_ASIGNADA, Func_fechas.NINGUNA);
		} else {
			// Adaptador_Grilla reads this flag when it draws rows, to decide whether the delete
			// icon is hidden.
			Mostrar_Datos_Inspeccion = extras.getInt("ESTADO") == Constants.EST_ASIGNADA;
			bundle_estado = extras.getInt("ESTADO");
			bundle_fecha = extras.getInt("FECHA");
			MOSTRAR_GRILLA_ESTADO(extras.getInt("ESTADO"), extras.getInt("FECHA"));
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Values are read back from the tapped row's TextViews, not from datos_prod. txtid
				// must hold a whole number or Long.valueOf throws NumberFormatException.
				if (Mostrar_Datos_Inspeccion) // Mostrar Datos de la
				// INspección
				{
					Variables.Asegurado = ((TextView) view.findViewById(R.id.txt_aseg)).getText().toString();
					// The chosen id is stored in Variables before the next screen starts.
					// AppUtils.resolveClassForCarga1 picks which activity that is, and finish()
					// removes this list from the back stack.
					Variables
							.setId(Long.valueOf(((TextView) view.findViewById(R.id.txtid)).getText().toString()), Principal.this.getApplicationContext());
					Class<?> clase = AppUtils.resolveClassForCarga1(Principal.this);
					Intent intent = new Intent(Principal.this, clase);
					startActivity(intent);
					finish();
				} else // buscar datos de Asegurado
				{
					// Outside inspection mode the list stays open underneath, since finish() is
					// not called.
					Intent i = new Intent(Principal.this, Mostrar_id_asegurado.class);
					i.putExtra("desdeFinalizarInspeccion", false);
					i.putExtra("Id_a_Mostrar", Long.valueOf(((TextView) view.findViewById(R.id.txtid)).getText()
							.toString()));
					startActivity(i);
				} // end IF BUCAR ASEGURADO
			}
		});

		btnInicio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Pasar_anterior();
			}
		});

		btnPendientes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button reloads with no date filter and then sets the mode. Pendientes shows
				// estado EST_ASIGNADA with delete icons; btnRea shows estado 1000, the Enviadas
				// table; btnSEnviar shows EST_REA. The last two show no delete icons.
				MOSTRAR_GRILLA_ESTADO(Constants.EST_ASIGNADA, Func_fechas.NINGUNA);
				Mostrar_Datos_Inspeccion = true;
			}
		});

		btnRea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MOSTRAR_GRILLA_ESTADO(1000, Func_fechas.NINGUNA);
				Mostrar_Datos_Inspeccion = false;
			}
		});

		btnSEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MOSTRAR_GRILLA_ESTADO(Constants.EST_REA, Func_fechas.NINGUNA);
				Mostrar_Datos_Inspeccion = false;
			}
		});

	}

	/** Completa Grilla, segun Estado **/
	private void MOSTRAR_GRILLA_ESTADO(int estado, int fecha) {
		Func_gene.RESET_VARIABLES(getApplicationContext()); // RESETEO DE
		// VARIABLES

		query_estado = estado;
		query_fecha = fecha;
		Cursor c = null;

		((ListView) findViewById(R.id.listView1)).setAdapter(null); // LIMPIO
		// LISTVIEW
		String query;
		int Filas;
		// Estado 1000 reads the Enviadas table with no ESTADO or BORRAR condition, its Fecha_INF
		// also as FECHA for the date codes. Every other estado reads input rows not marked for
		// deletion.
		if (estado != 1000) {
			// The estado number is concatenated into the SQL text. The "false" condition compares
			// BORRAR as text.
			query = "Select * from input where ESTADO=" + String.valueOf(estado) + " and BORRAR = 'false' ";
		} else {
			query = "Select * from (Select *, Fecha_INF as FECHA from Enviadas) where 1=1";
		}

		// Date bounds are formatted as yyyy-MM-dd and compared as text with FECHA, so FECHA must
		// start with that same layout. Each range is half-open: for HOY a row passes when FECHA >=
		// today's string and FECHA < tomorrow's. AYER takes everything before today and Futuro
		// everything from getFuturo on. A code not listed in the switch adds no condition.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (fecha != Func_fechas.NINGUNA) {
			switch (fecha) {
			case Func_fechas.AYER:
				query += " and FECHA<'" + sdf.format(Func_fechas.getHoy()) + "'";
				break;
			case Func_fechas.HOY:
				query += " and FECHA>='" + sdf.format(Func_fechas.getHoy()) + "'";
				query += " and FECHA<'" + sdf.format(Func_fechas.getManana()) + "'";
				break;
			case Func_fechas.MANANA:
				query += " and FECHA>='" + sdf.format(Func_fechas.getManana()) + "'";
				query += " and FECHA<'" + sdf.format(Func_fechas.getPas_Manana()) + "'";
				break;
			case Func_fechas.Pas_Manana:
				query += " and FECHA>='" + sdf.format(Func_fechas.getPas_Manana()) + "'";
				query += " and FECHA<'" + sdf.format(Func_fechas.getPas_Pas_Manana()) + "'";
				break;
			case Func_fechas.Pas_Pas_Manana:
				query += " and FECHA>='" + sdf.format(Func_fechas.getPas_Pas_Manana()) + "'";
				query += " and FECHA<'" + sdf.format(Func_fechas.getFuturo()) + "'";
				break;
			case Func_fechas.Futuro:
				query += " and FECHA>='" + sdf.format(Func_fechas.getFuturo()) + "'";
				break;
			}
		}

		// ORDEN SEGÚN
		if (estado != 1000) // Estado Distinto a Enviadas
		{
			// Both sort orders live in Variables, so a choice made in the sort menu survives
			// reloads. By default the estado lists sort by Asegurado ignoring case, and Enviadas
			// sorts newest Fecha_INF first.
			if (Variables.query_orden_principal.equals("")) {
				query += " order by Asegurado COLLATE NOCASE";
			} else {
				query += " order by " + Variables.query_orden_principal;
			}
		} else // Estado Enviadas
		{
			if (Variables.query_orden_principal_enviadas.equals("")) {
				query += " order by Fecha_INF desc";
			} else {
				query += " order by " + Variables.query_orden_principal_enviadas;
			}
		}
		c = Func_db.getInstance().Get_Datos(query);
		// Filas is used for the title count and for the size of datos_prod.
		Filas = c.getCount();
		TextView txtTitulo = (TextView) findViewById(R.id.txttitulo);
		// Only these four estados change the title. Any other estado leaves the text and colours
		// from the previous load.
		switch (estado) {
		case Constants.EST_ASIGNADA:
			txtTitulo.setText("Inspec. Pendientes (" + Filas + ")");
			txtTitulo.setBackgroundColor(Color.RED);
			txtTitulo.setTextColor(Color.WHITE);
			break;
		case 1000:
			txtTitulo.setText("Inspec. Enviadas (" + Filas + ")");
			txtTitulo.setBackgroundColor(Color.YELLOW);
			txtTitulo.setTextColor(Color.BLACK);
			break;
		case Constants.EST_REA:
			txtTitulo.setText("Inspec. aún No enviadas (" + Filas + ")");
			txtTitulo.setBackgroundColor(Color.BLUE);
			txtTitulo.setTextColor(Color.WHITE);
			break;
		case Constants.EST_NO_REA:
			txtTitulo.setText("Inspec. NO Realizadas (" + Filas + ")");
			txtTitulo.setBackgroundColor(Color.YELLOW);
			txtTitulo.setTextColor(Color.BLACK);
			break;
		}

		if (Filas == 0) {// Si no hay Filas en la Tabla GRILLA_PRINCIPAL
			c.close();
			return; // return para evitar la excepción que se produce al querer
			// Crear la grilla con 0 elementos
		}
		int i = 0;
		// The array is sized exactly to Filas. ArrayAdapter takes its item count from the array
		// length, so any null slot left over would reach getView.
		datos_prod = new Grilla_principal_prod[Filas];

		if (c.moveToFirst()) {
			int columna_Aseg = c.getColumnIndex("ASEGURADO");
			// For Enviadas the date is read from Fecha_INF. The query also exposes it as FECHA so
			// the date filter works on it.
			int columna_fecha = (estado != 1000) ? c.getColumnIndex("FECHA") : c.getColumnIndex("Fecha_INF");
			int columna_marca = c.getColumnIndex("MARCA");
			int columna_modelo = c.getColumnIndex("MODELO");
			int columna_id = c.getColumnIndex("ID_INSPEC");
			int columna_patente = c.getColumnIndex("PATENTE");
			do {
				String sAseg = c.getString(columna_Aseg);
				String f = c.getString(columna_fecha);
				// Turns a yyyy-MM-dd value into dd/MM/yy by slicing characters 8–9, 5–6 and 2–3.
				// The string needs at least 10 characters, or substring throws
				// StringIndexOutOfBoundsException.
				String sFecha = f.substring(8, 10) + "/" + f.substring(5, 7) + "/" + f.substring(2, 4);
				String sVehi = c.getString(columna_marca) + " " + c.getString(columna_modelo);
				String s_id = c.getString(columna_id);
				String sPatente = c.getString(columna_patente);
				datos_prod[i] = new Grilla_principal_prod(sAseg, sFecha, sVehi, s_id, sPatente);
				i++;
			} while (c.moveToNext());
		}

		// The adapter is given the datos_prod field as it stands now, so it must be built after
		// the loop has filled the array.
		Adaptador_Grilla adaptador = new Adaptador_Grilla(this);
		((ListView) findViewById(R.id.listView1)).setAdapter(adaptador);
		// The adapter keeps only the array, not the cursor, so the cursor can be closed once the
		// rows are copied.
		c.close();
	} 

	/** Borra Datos de Accesorios, Input, Luces, etc, por ID **/
	private void borrar_inspeccion(String id_inspeccion, String patente, String aseg, String vehiculo) {
		// Must be set before listFiles below, because the filter matches file names against this
		// id.
		_id_borrar = id_inspeccion;
		String Mensaje_a_mostrar = "Ud. esta por eliminar la inspección de " + aseg + " patente: "
				+ patente + " vehículo: " + vehiculo + ".";

		File[] fotos;
		File directorio = new File(Variables.PATH_FOTOS);
		FileFilter Filtro = new Filtro_file_id();
		fotos = directorio.listFiles(Filtro);
		// Sin carpeta de fotos se procede como si no hubiera fotos
		if (fotos == null) fotos = new File[0];
		int cant_fotos = fotos.length;
		// The photo count is added to the message only when at least one photo matched.
		if (cant_fotos > 0) {
			Mensaje_a_mostrar += "Ud. a tomado " + String.valueOf(cant_fotos) + " fotos de esta inspección.";
		}

		Mensaje_a_mostrar += " ¿Realmente desea eliminarla?";
		// A final copy so the "Si" listener can reach the photo list.
		final File fotos_array[] = fotos;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setTitle("Borrar Inspección");
		// Because the dialog is not cancelable, only "Si" or "No" closes it, and "No" does nothing
		// else.
		alertDialog.setMessage(Mensaje_a_mostrar).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int keyButton) {

					}
				}).setPositiveButton("Si", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int keyButton) {
						/* BORRA FOTOS */
						for (int j = 0; j < fotos_array.length; j++) {
							File foto = new File(fotos_array[j].getAbsolutePath());
							foto.delete();
						}

						String str_where = " WHERE ID_INSPEC=" + Integer.parseInt(_id_borrar);
						Func_db.getInstance().Borrar_DATOS("Input" + str_where);
						Func_db.getInstance().Borrar_DATOS("Accesorios_1" + str_where);
						Func_db.getInstance().Borrar_DATOS("Accesorios_2" + str_where);
						Func_db.getInstance().Borrar_DATOS("Antifraude" + str_where);
						Func_db.getInstance().Borrar_DATOS("Carga1" + str_where);
						Func_db.getInstance().Borrar_DATOS("CartaDanios" + str_where);
						Func_db.getInstance().Borrar_DATOS("Estado_General" + str_where);
						Func_db.getInstance().Borrar_DATOS("GNC" + str_where);
						Func_db.getInstance().Borrar_DATOS("Luces" + str_where);
						Func_db.getInstance().Borrar_DATOS("Neumaticos" + str_where);

						// Reloads the list shown, whose rows carry the delete icon.
						MOSTRAR_GRILLA_ESTADO(query_estado, query_fecha);

					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/** Clase para obtener nombre de fotos de una Inpección, por ID **/
	private class Filtro_file_id implements FileFilter {
		public boolean accept(File file) {
			// Matches by prefix: for id 42, "42_a.jpg" matches, but "420_a.jpg" and "142_a.jpg" do
			// not.
			return file.getName().startsWith(_id_borrar + "_");
		}
	}

	/**
	 * Shared by the Inicio button, the menu entry and Back. It opens Menu_inicio and closes this
	 * screen.
	 */
	private void Pasar_anterior() {

		Intent intent = new Intent(this, Menu_inicio.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_principal_insp, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.ord_menu_inicio:
			Pasar_anterior();
			return true;
		// Each sort entry changes the order only for the kind of list now shown, Enviadas when
		// query_estado is 1000 and the estado lists otherwise, then reloads with the same filter.
		// SQLite matches column names regardless of case, so Fecha_inf finds Fecha_INF.
		case R.id.ord_fecha:
			if (query_estado == 1000) {
				Variables.query_orden_principal_enviadas = "Fecha_inf desc, ASEGURADO";
			} else {
				Variables.query_orden_principal = "FECHA, ASEGURADO";
			}
			MOSTRAR_GRILLA_ESTADO(query_estado, query_fecha);
			return true;
		case R.id.ord_Aseg:
			if (query_estado == 1000) {
				Variables.query_orden_principal_enviadas = "ASEGURADO  COLLATE NOCASE";
			} else {
				Variables.query_orden_principal = "ASEGURADO  COLLATE NOCASE";
			}
			MOSTRAR_GRILLA_ESTADO(query_estado, query_fecha);
			return true;
		case R.id.ord_patente:
			if (query_estado == 1000) {
				Variables.query_orden_principal_enviadas = "PATENTE  COLLATE NOCASE";
			} else {
				Variables.query_orden_principal = "PATENTE  COLLATE NOCASE";
			}
			MOSTRAR_GRILLA_ESTADO(query_estado, query_fecha);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Back goes to Menu_inicio rather than the previous activity.
	 */
	@Override
	public void onBackPressed() {
		Pasar_anterior();
	}

	/**
	 * Each reload creates a new adapter over the new datos_prod array, and getView indexes that
	 * same field by position.
	 */
	class Adaptador_Grilla extends ArrayAdapter<Object> {
		Activity context;

		Adaptador_Grilla(Activity context) {
			super(context, R.layout.grilla_principal_prod, datos_prod);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView;
			ViewHolder holder;

			// A row inflated here gets a ViewHolder stored as its tag, so a recycled row skips the
			// findViewById lookups.
			if (item == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				item = inflater.inflate(R.layout.grilla_principal_prod, null);

				holder = new ViewHolder();
				holder.txt_aseg = (TextView) item.findViewById(R.id.txt_aseg);
				holder.txt_fecha = (TextView) item.findViewById(R.id.txt_fecha);
				holder.txt_vehi = (TextView) item.findViewById(R.id.txt_vehi);
				holder.txtid = (TextView) item.findViewById(R.id.txtid);
				holder.txtpatente = (TextView) item.findViewById(R.id.txtpatente);
				holder.delete_icon = (ImageView) item.findViewById(R.id.delete_icon);

				item.setTag(holder);

			} else {
				holder = (ViewHolder) item.getTag();
			}
			holder.txt_aseg.setText(datos_prod[position].getAsegurado());
			holder.txt_fecha.setText(datos_prod[position].getFecha());
			holder.txt_vehi.setText(datos_prod[position].getVehiculo());
			holder.txtid.setText(String.valueOf(datos_prod[position].getID()));
			holder.txtpatente.setText(String.valueOf(datos_prod[position].getPatente()));

			if (!Mostrar_Datos_Inspeccion) {
				holder.delete_icon.setVisibility(View.GONE);
			} else {
				// The listener reads the holder's TextViews at click time, so it deletes whichever
				// inspection the row shows when the icon is tapped.
				final ViewHolder finalholder = holder;
				holder.delete_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						borrar_inspeccion(finalholder.txtid.getText().toString(), finalholder.txtpatente.getText()
								.toString(), finalholder.txt_aseg.getText().toString(), finalholder.txt_vehi.getText()
								.toString());

					}
				});
			}
			return (item);
		}
	}

	/**
	 * Caches one row's views. Adaptador_Grilla stores it in the row's tag.
	 */
	class ViewHolder {
		TextView txt_aseg;
		TextView txt_fecha;
		TextView txt_vehi;
		TextView txtid;
		TextView txtpatente;
		ImageView delete_icon;
	}
}
