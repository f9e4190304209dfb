/*
 * Synchronizes the app's local SQLite data with a web service. It refreshes master tables, pulls
 * newly assigned inspections into Input and pushes local inspections back with their photos. It
 * also exchanges the centers' schedules with the server. Every public entry point returns a status
 * string: "OK", a server error recognized by Estados_Sincro.CATCH_error, or a fixed error text.
 * The sending flow runs in a fixed order: ask the server to classify local rows, re-key new ids
 * and rename photos, upload photos and detail tables, send states, and only then delete the local
 * rows. The static Fecha_MOVIMIENTOS_y_FOTOS is the shared state: Enviar_Inspecciones stamps it
 * once per batch, and every upload in that batch sends it.
 */
package com.rd.android.appprod.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.rd.android.appprod.AppConstants;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.core.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Func_Sincro {
	
	/**
	 * Minute-precision format used only to stamp Fecha_MOVIMIENTOS_y_FOTOS, so every photo and
	 * state sent in one batch carries the same time.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	/**
	 * Batch timestamp shared by the transfer helpers; it is assigned in Enviar_Inspecciones before
	 * any of them runs and is otherwise stale from the previous batch.
	 */
	private static String Fecha_MOVIMIENTOS_y_FOTOS;

	/**
	 * Downloads the master tables that the server says changed since the stored last update date.
	 * Fecha_Ultima_Actualizacion is advanced only when all steps reach the end and the company
	 * photos are present. On any early return the old date is kept, so the next call asks again
	 * from that point.
	 */
	public static String TRANSFERENCIA_TABLAS_MAESTROS(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ultima_actualizacion;
		Date fecha_ultimo_intento;
		Date fecha_ultima_actualizacion;
		Date hoy_hora=Func_fechas.getHoy_hora();

		Cursor c = Func_db.getInstance().Get_MAESTROS("SELECT * FROM ULTIMA_ACTUALIZACION");
		try {
			// Any failure reading or parsing the stored attempt date ends the sync with a generic
			// error and closes the cursor first.
			fecha_ultimo_intento = formatter.parse(c.getString(c.getColumnIndex("Fecha_Ultimo_Intento")));
		} 
		catch (Exception e) {
			c.close();
			return "Error Inesperado.";
		}
		try{
			fecha_ultima_actualizacion = formatter.parse(c.getString(c.getColumnIndex("Fecha_Ultima_Actualizacion")));
		}catch(ParseException e){
			c.close();
			return "Error Inesperado.";
		}
		// When the stored attempt time equals the current time exactly, only the attempt time is
		// rewritten, and OK is returned without contacting the server.
		if(fecha_ultimo_intento.equals(hoy_hora)){
			ultima_actualizacion="UPDATE ULTIMA_ACTUALIZACION SET Fecha_Ultimo_Intento = '"+formatter.format(hoy_hora)+"'";
			Func_db.getInstance().EDITAR_MAESTROS(ultima_actualizacion);
			c.close();
			return "OK";
		}
		c.close();

		// The reply is either "OK" (nothing to update), an error text that CATCH_error recognizes,
		// or "ACTUALIZAR" followed by the new date and then "&"-separated table names.
		String respuesta = Func_WebService.ActualizacionMaestros(fecha_ultima_actualizacion);
		if (respuesta.equals("OK"))
			return "OK";
		else
			if(Estados_Sincro.CATCH_error(respuesta))
				return respuesta;
			else {
				if (!(respuesta.indexOf("ACTUALIZAR", 0) == -1)) {
					// Skips the ten characters of "ACTUALIZAR", which assumes the reply starts
					// with the marker. The result still holds the "&table" suffix, which the date
					// parse at the end ignores.
					ultima_actualizacion = respuesta.substring(10, respuesta.length()).trim();
				}
				else
					return "Error Inesperado.";
			}
		// Element 0 is the date part, so the loop below starts at index 1. For example,
		// "ACTUALIZAR<date>&Companias&CompaniasFotos" gives three parts and two tables to reload.
		String[] tablas = respuesta.split("&");

		// Starts true, and only the CompaniasFotos check below can clear it. It decides whether
		// the update date is advanced.
		boolean fotos_ok = true;
		for (int i = 1; i < tablas.length; i++) {
			String r;
			// verificacion que la tabla existe en el dispositivo
			try {
				// Tables the device lacks, or whose lookup throws, are renamed to the skip marker,
				// so no download is attempted for them.
				if (!existe_tabla_maestros(tablas[i]))
					tablas[i] = "SALTEAR";
			} catch (Exception e) {
				tablas[i] = "SALTEAR";
			}
			// ULTIMA_ACTUALIZACION is never reloaded from the server, because it is rewritten
			// locally at the end.
			if ((!tablas[i].toUpperCase().equals("ULTIMA_ACTUALIZACION"))
					&&(!tablas[i].toUpperCase().equals("SALTEAR"))){
				try {
					// A download exception aborts the whole sync. Tables already reloaded in
					// earlier iterations stay reloaded, but the date is not advanced.
					r = Func_WebService.SincroMaestrosAndroid(tablas[i]);
				} catch (Exception e) {
					return "Error Inesperado.";
				}
				// A JSON array replaces the table's contents. A non-JSON reply other than OK stops
				// the sync only when CATCH_error recognizes it; otherwise the loop moves on.
				if (Functions.isJSONArray(r))
					CARGAR_TABLA_MAESTROS(r, tablas[i]);
				else
					if (!r.equals("OK"))
						if(Estados_Sincro.CATCH_error(r))
							return r;
				// CHEQUEO de las fotos de las compañías
				if (tablas[i].toUpperCase().equals("COMPANIASFOTOS")) {
					// Photos are fetched only when at least one company row names a photo.
					Cursor c2 = Func_db.getInstance().Get_MAESTROS("Select * from CompaniasFotos where NombreFoto<>''");
					if (c2.getCount() != 0){
						r = Func_WebService.getPhotos();
						// The server's "nothing to send" answer counts as success.
						if (r.equals("No hay datos para enviar."))
							fotos_ok = true;
						else{
							fotos_ok = true;
							// After a successful fetch, every named photo must exist in the
							// private content directory. The first missing file marks the download
							// as failed.
							if (r.equals("OK")) {
								c2.moveToFirst();
								do {
									String nombre_foto = c2.getString(c2.getColumnIndex("NombreFoto"));
									if (!(new File(AppConstants.APP_PRIVATE_CONTENT_DIR + nombre_foto).exists())){
										fotos_ok = false;
										break;
									}
								}while (c2.moveToNext());
							}else {
								fotos_ok = false;
							}
						}
					}
					c2.close();
				}
			}
		}
		if (fotos_ok) {
			String fecha_actualizacion;
			try {
				// Slashes become dashes so a reply like "yyyy/MM/dd HH:mm:ss&Tabla" fits the
				// pattern. DateFormat.parse(String) stops after the pattern and ignores the
				// trailing "&..." text. The reformat stores the date in the canonical layout.
				fecha_actualizacion = formatter.format(formatter.parse(ultima_actualizacion.replace("/", "-")));
			} catch (ParseException e) {
				return "Error Inesperado.";
			}
			ultima_actualizacion="UPDATE ULTIMA_ACTUALIZACION SET "+
					"Fecha_Ultima_Actualizacion = '"+fecha_actualizacion+"', ";
			ultima_actualizacion=ultima_actualizacion+" Fecha_Ultimo_Intento = '"+formatter.format(hoy_hora)+"'";
			
			// Both dates are written together only here, after every table has been processed.
			Func_db.getInstance().EDITAR_MAESTROS(ultima_actualizacion);
			return "OK";
		}else
			return "No se han podido bajar las fotos de las compañías";
	}

	/**
	 * Looks for the name among all tables and views in sqlite_master. The match ignores case and
	 * surrounding spaces, and the finally block closes the cursor even on the early return.
	 */
	private static boolean existe_tabla_maestros(String nombre_tabla) {
		Cursor c = Func_db.getInstance().Get_MAESTROS("SELECT name FROM sqlite_master WHERE type IN ('table','view')");
		try {
			if (c.moveToFirst()) {
				do {
					String nombre = c.getString(0);
					if (nombre != null && nombre.equalsIgnoreCase(nombre_tabla.trim()))
						return true;
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return false;
	}

	/**
	 * Fetches newly assigned inspections and merges them into Input. Unknown rows are inserted.
	 * Rows still in the assigned state are updated, leaving ESTADO untouched. Rows in any other
	 * state are left alone. On success it returns the raw JSON text received.
	 */
	public static String SOLICITAR_NUEVAS_INSPECCIONES(){
		String resultado_json_array;
		try {
			resultado_json_array = Func_WebService.Sincro_Nuevas();
		} catch (Exception e) {
			return "Error de conexion";
		}
		// A non-array reply that is neither OK nor a recognized error falls through to the JSON
		// parse below, which then returns the JSON error message.
		if (!Functions.isJSONArray(resultado_json_array))
			if (resultado_json_array.equals("OK"))
				return "OK";
			else
				if(Estados_Sincro.CATCH_error(resultado_json_array))
					return resultado_json_array;
		String TablaOrigen="Input";

		String [] campos_tabla;
		HashMap<String, String> campos = new HashMap<String, String>();
		String esta_insp ="";
		String patente = "";
		String comando = "PRAGMA table_info(" + TablaOrigen + ")";
		Cursor c = Func_db.getInstance().Get_Datos(comando);
		do {
			campos.put(c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("type")));
		} while (c.moveToNext());
		c.close();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(resultado_json_array);
		} catch (JSONException e1) {
			return "Error en Json.Comuniquese urgente con la empresa";
		}
		
		int cantr;
		try {
			// The column list comes from the first object's keys only, so every object is assumed
			// to carry the same keys. A single key that is not an Input column rejects the whole
			// batch before anything is written.
			cantr = jsonArray.getJSONObject(0).length();
			campos_tabla = new String[cantr];
			esta_insp = "";
			for (int k = 0; k < cantr; k++) {
				campos_tabla[k] = jsonArray.getJSONObject(0).names().get(k).toString();
				if (!campos.containsKey(campos_tabla[k]))
					return "Error Inesperado.";
				esta_insp += campos_tabla[k] + ",";
			}
			// Drops the trailing comma. For example, keys ID_INSPEC and PATENTE give
			// "ID_INSPEC,PATENTE".
			esta_insp = esta_insp.substring(0, esta_insp.length() - 1);
		} catch (JSONException e) {
			esta_insp = "";
			return esta_insp;
		}
		try {
			JSONObject objeto_json;
			
			for (int i = 0; i < jsonArray.length(); i++) {
				objeto_json = jsonArray.getJSONObject(i);
				// ID_INSPEC and PATENTE together identify the local row. VERIF_INPUT_ID_PATENTE's
				// result picks the branch: 0 inserts, EST_ASIGNADA updates, and any other value
				// skips the row.
				long numero_insp=Integer.valueOf(objeto_json.getInt("ID_INSPEC"));
				patente = objeto_json.getString("PATENTE");
				int verif = Func_db.getInstance().VERIF_INPUT_ID_PATENTE(numero_insp, patente);
				if (verif == 0) {// no existe, lo agrego
					String valores = "";
					for (int j = 0; j < cantr; j++) {
						valores += Functions.format_valor_para_sql(
								campos.get(campos_tabla[j]),
								objeto_json.getString(campos_tabla[j])) + ",";
					}
					// Builds "(cols) values (v1,v2,...)" with each value formatted for its
					// column's declared SQL type.
					String comando1 = "(" + esta_insp + ") values (" + valores.substring(0, valores.length() - 1) + ")";
					try {
						Func_db.getInstance().Insert_INPUT(comando1);
					} catch (Exception e) {
						return "Error Inesperado.";
					}
				} else if (verif == AppConstants.EST_ASIGNADA) {// lo edito unicamente con este estado, sin tocar el campo ESTADO
					String datos = "";
					for (int k = 0; k < cantr; k++) {
						// ESTADO is left out of the SET list, so a local state change is never
						// overwritten by the server copy.
						if (jsonArray.getJSONObject(0).names().get(k).toString().equals("ESTADO"))
							continue;
						datos = datos
								+ jsonArray.getJSONObject(0)
										.names().get(k).toString()
								+ "="
								+ Functions.format_valor_para_sql(
										campos.get(campos_tabla[k]),
										objeto_json.getString(campos_tabla[k]))
								+ ",";
					}
					datos = datos.substring(0, datos.length() - 1);
					try {
						Func_db.getInstance().EDITAR_Input(datos, numero_insp);
					} catch (Exception e) {
						return "Error Inesperado.";
					}

				}
			}
		} catch (JSONException e) {
			// A malformed object stops the merge with an empty string. Rows handled before it stay
			// written.
			return "";
		}
		return resultado_json_array;
	}

	/**
	 * Downloads the list of inspections already sent and bulk-inserts it into the Enviadas table.
	 * The no-inspections message and any non-array reply are returned to the caller unchanged.
	 */
	public static String Transferencia_tabla_inspecciones_realizadas(){
		String r;
		try {
			r = Func_WebService.Sincro_insp_rea();
		} catch (Exception e) {
			return "Error de coneccion";
		}
		if (r.equals("No hay inspecciones"))
			return r;
		if (!Functions.isJSONArray(r))
			return r;
		
		try {
			if (Func_db.getInstance().Json_Insert_table_datos("Enviadas", r))
					return "OK";
			else
				return "Error Inesperado.";
		} catch (Exception e) {
			return "Error de coneccion";
		}
	}
	
	
	/**
	 * Sends local inspections to the server. It first asks the server to classify every Input row,
	 * then applies that verdict row by row: delete, re-key to a server-assigned id, queue as done,
	 * queue as not done, or drop an unused assignment. After that it uploads the queued work and
	 * finally removes it from the device. At most five done inspections are queued per call; the
	 * rest wait for the next call.
	 */
	@SuppressWarnings("resource")
	public static String Enviar_Inspecciones(Boolean SOLO_NUEVAS_REALIZADAS){

		// Passing true leaves out rows with ESTADO 2032 from the verification list.
		String respuesta = VERIFICAR_INSPECCIONES(SOLO_NUEVAS_REALIZADAS);
		if (!Functions.isJSONArray(respuesta))
			if(Estados_Sincro.CATCH_error(respuesta))
				return respuesta;
			else
				return "Error Inesperado.";
		
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(respuesta);
		} catch (JSONException e) {
			return "Error Inesperado.";
		}


		// These lists hold the ids, already re-keyed, that the later transfer and delete steps
		// use. The agregada list is a subset of the realizadas list, so the upload can flag those
		// photos as newly added.
		ArrayList<Long> numero_realizadas = new ArrayList<Long>(10000);
		ArrayList<Long> numero_realizadas_nueva_agregada = new ArrayList<Long>(10000);
		ArrayList<Long> numero_no_realizadas = new ArrayList<Long>(10000);
		String nuevas_borradas="";
		int cantidad_realizadas=0;
		
		for(int i=0;i<jsonarray.length();i++){
			try {
				JSONObject json=jsonarray.getJSONObject(i);
				boolean verificacion=json.getBoolean("BORRAR");
				// The server asked for removal, so every table keyed by ID_INSPEC loses this
				// inspection, photos aside.
				if (verificacion){ // la borro porque ya no la necesito
					String borrada = " WHERE ID_INSPEC=" + String.valueOf(json.getLong("ID_VERIF"));
					Func_db.getInstance().Borrar_DATOS("Input" + borrada);
					Func_db.getInstance().Borrar_DATOS("Accesorios_1" + borrada);
					Func_db.getInstance().Borrar_DATOS("Accesorios_2" + borrada);
					Func_db.getInstance().Borrar_DATOS("Antifraude" + borrada);
					Func_db.getInstance().Borrar_DATOS("Carga1" + borrada);
					Func_db.getInstance().Borrar_DATOS("QR" + borrada);
					Func_db.getInstance().Borrar_DATOS("CartaDanios" + borrada);
					Func_db.getInstance().Borrar_DATOS("Estado_General" + borrada);
					Func_db.getInstance().Borrar_DATOS("GNC" + borrada);
					Func_db.getInstance().Borrar_DATOS("Luces" + borrada);
					Func_db.getInstance().Borrar_DATOS("Neumaticos" + borrada);
					Func_db.getInstance().Borrar_DATOS("NO_REALIZADAS" + borrada);
					continue;
				}
				long est_verif=json.getLong("EST_VERIF");
				if (est_verif==AppConstants.EST_REA){
					// verifico si REALIZADA
					if (json.getBoolean("VERIF")){
						// Caps the done inspections handled per call at five, and the counter only
						// grows when one is queued.
						if (cantidad_realizadas>=5) continue;
						// verifico si es NUEVA
						if (json.getString("NUEVA_VERIF").equals("S")){
							// verifico que sean diferentes y que la nueva no haya sido agregada
							if ((json.getLong("ID_VERIF")!=json.getLong("NUEVO_ID_VERIF")) && (json.getLong("NUEVO_ID_AGREGADO")==0)){
								boolean nuevo_apropiado_correcto=true;
								try{
									String NUEVO_NEW_ID=String.valueOf(json.getLong("NUEVO_ID_VERIF"));
									long ID=json.getLong("ID_VERIF");
									Func_db.getInstance().Borrar_DATOS("Input WHERE ID_INSPEC="+NUEVO_NEW_ID+" AND ESTADO="+String.valueOf(AppConstants.EST_ASIGNADA));
									// ahora paso todo lo del ancestro original al nuevo id devuelto
									Func_db.getInstance().EDITAR_Input("ID_INSPEC="+NUEVO_NEW_ID, ID);								
									Func_db.getInstance().EDITAR_Accesorios_1("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Accesorios_2("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Antifraude("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Carga1("ID_INSPEC="+NUEVO_NEW_ID, ID);								
									Func_db.getInstance().EDITAR_QR("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_CartaDanios("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Estado_General("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_GNC("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Luces("ID_INSPEC="+NUEVO_NEW_ID, ID);
									Func_db.getInstance().EDITAR_Neumaticos("ID_INSPEC="+NUEVO_NEW_ID, ID);									
									// The local JSON copy takes the new id only after the photos
									// are renamed, so the rest of this iteration, and the upload,
									// use the server id.
									if(!Renombrar_Fotos_Realizadas(json.getString("NUEVO_ID_VERIF"), json.getString("ID_VERIF")))
										nuevo_apropiado_correcto=false;
									else
										 json.put("ID_VERIF", json.get("NUEVO_ID_VERIF")); // guardo el nuevo id con el que tendré que enviar después

								}catch(Exception e){
									nuevo_apropiado_correcto=false;
								}
								// Any failure while re-keying skips this inspection for this
								// batch. Tables already changed keep the new id.
								if (!nuevo_apropiado_correcto)
									continue;// salteo ya que hubo un error al cambiar el ID_VERIF --> sigo con el otro
							}
							long NUEVO_ID_AGREGADO=json.getLong("NUEVO_ID_AGREGADO");
							long NUEVO_ID_VERIF=json.getLong("NUEVO_ID_VERIF");
							long ID_VERIF=json.getLong("ID_VERIF");
							// The case where the server reports an added id and no verification
							// id. For example, ID_VERIF=100, NUEVO_ID_AGREGADO=250,
							// NUEVO_ID_VERIF=0: rows move to 250, 100_01.jpg becomes 250_01.jpg,
							// and ID_VERIF becomes 250.
							if((ID_VERIF!=NUEVO_ID_AGREGADO) && (NUEVO_ID_VERIF==0)){
								// quiere decir que la nueva se agrego y tiene que reemplazarla antes de enviar
								try{
									String ID_NEW_AGREGADA=String.valueOf(json.getLong("NUEVO_ID_AGREGADO"));
									Func_db.getInstance().EDITAR_Input("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);									
									// Runs after the ID_INSPEC change above, so it addresses the
									// row by its new id and records that id in NEW_ID as well.
									Func_db.getInstance().EDITAR_Input("NEW_ID="+ID_NEW_AGREGADA, Long.parseLong(ID_NEW_AGREGADA));								
									Func_db.getInstance().EDITAR_Accesorios_1("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Accesorios_2("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Antifraude("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Carga1("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);								
									Func_db.getInstance().EDITAR_QR("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_CartaDanios("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Estado_General("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_GNC("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Luces("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);
									Func_db.getInstance().EDITAR_Neumaticos("ID_INSPEC="+ID_NEW_AGREGADA, ID_VERIF);									
									if(!Renombrar_Fotos_Realizadas(json.getString("NUEVO_ID_AGREGADO"), json.getString("ID_VERIF")))
										continue; // si hubo algun error con las fotos, no sigo
									else
										json.put("ID_VERIF", json.get("NUEVO_ID_AGREGADO")); // guardo el nuevo id con el que tendré que enviar después									
								}catch(Exception e){
									continue;
								}
							}
							// After a re-key to the added id, ID_VERIF equals NUEVO_ID_AGREGADO,
							// so in the example above 250 is recorded as a newly added inspection.
							if ((json.getLong("ID_VERIF")==json.getLong("NUEVO_ID_AGREGADO")) && (json.getLong("NUEVO_ID_VERIF")==0) )// entonces tengo una nueva valida y no agregada -> luego de copiar tablas las borro
								numero_realizadas_nueva_agregada.add(json.getLong("ID_VERIF")); // agrego para enviar el "agregar patentes..." luego
						}
						numero_realizadas.add(json.getLong("ID_VERIF"));
						cantidad_realizadas++;
					}
				}
				if (est_verif==AppConstants.EST_NO_REA){
					// me fijo si se realizo
					if (json.getBoolean("VERIF")){
						if (json.getString("NUEVA_VERIF").equals("S")){
							// en el caso de nueva, me fijo si vino con otro id
							if ((json.getLong("ID_VERIF")!=json.getLong("NUEVO_ID_VERIF"))){
								// no es edición sino nuevamente alta de patente
								String Nuevo_ID=String.valueOf(json.getLong("NUEVO_ID_VERIF"));
								long ID = json.getLong("ID_VERIF");
								try{
									Func_db.getInstance().Borrar_DATOS("Input WHERE ID_INSPEC=" + Nuevo_ID + " AND ESTADO="+String.valueOf(AppConstants.EST_ASIGNADA)); // borro el alta
									Func_db.getInstance().EDITAR_Input("ID_INSPEC=" + Nuevo_ID, ID);
									Func_db.getInstance().EDITAR_NO_REALIZADA("ID_INSPEC=" + Nuevo_ID, ID);
									if(!Renombrar_Fotos_NO_Realizadas(json.getString("NUEVO_ID_VERIF"), json.getString("ID_VERIF"))){
										continue;
									}else
										json.put("ID_VERIF", json.get("NUEVO_ID_VERIF")); // guardo el nuevo id con el que tendré que enviar después
								}catch(Exception e){
									continue;
								}								
							}
						}
						// Luego lo paso a no realizada
						numero_no_realizadas.add(json.getLong("ID_VERIF"));
					}
				}
				// Assigned, unverified rows that did not originate on the device are collected
				// into one OR condition and then deleted from Input only.
				if ((json.getLong("EST_VERIF")==AppConstants.EST_ASIGNADA) && (!json.getBoolean("VERIF")) && (json.getString("NUEVA_VERIF").equals("N")))
					nuevas_borradas+="ID_INSPEC="+String.valueOf(json.getLong("ID_VERIF"))+" or ";// se borra de la base en su totalidad
			} catch (Exception e1) {
				// A malformed entry or a failed step skips only that entry. The loop continues
				// with the next inspection.
				continue;
			}
		}
		
		if (!nuevas_borradas.trim().equals("")){
			// Cuts the trailing "or ". For example, "ID_INSPEC=7 or ID_INSPEC=9 or " becomes
			// "ID_INSPEC=7 or ID_INSPEC=9 ".
			nuevas_borradas=" WHERE "+nuevas_borradas.substring(0, nuevas_borradas.length()-3);
			Func_db.getInstance().Borrar_INPUT(nuevas_borradas);
		}
		// Nothing queued means nothing to upload. Otherwise the shared batch timestamp is set
		// here, before any helper reads it.
		if((numero_no_realizadas.size() == 0) && (numero_realizadas.size() == 0))
			return "OK";
		else
			Fecha_MOVIMIENTOS_y_FOTOS=dateFormat.format(Func_fechas.getHoy_hora());
			
		// Detail tables and photos go first. If they fail, states are not sent and nothing is
		// deleted locally.
		if (numero_realizadas.size()!=0){
			try {
				String resultado=TRANSFERIR_INSP_REALIZADAS(numero_realizadas, numero_realizadas_nueva_agregada);				
				if (!resultado.equals("OK"))
					return "Error Inesperado." + resultado;
			} catch (Exception e) {
				return "Error de coneccion";
			}
		}
		try {
			String estados=TRANSFERIR_ESTADOS(numero_realizadas, numero_no_realizadas);
			if (estados.equals("OK"))
			{
				// Local rows are removed only after the server accepts the states, so a failure
				// leaves them for a retry.
				ELIMINAR_TABLAS(numero_realizadas, numero_no_realizadas);
				return "OK";
			}else{
				return "Error Inesperado.";
			}
		} catch (Exception e) {
			return "Error de coneccion";
		}
	}

	/**
	 * Empties the master table before inserting, so the table always mirrors the downloaded array.
	 * The insert's result is passed back.
	 */
	private static boolean CARGAR_TABLA_MAESTROS(String json, String nombre_tabla){
		Func_db.getInstance().Borrar_MAESTROS(nombre_tabla);
		return Func_db.getInstance().Json_Insert_table_maestros(nombre_tabla, json);
	}

	/**
	 * Requires at least one non-empty list, which the caller guarantees; with both empty the
	 * substring on the combined condition would be taken on an empty string.
	 */
	private static void ELIMINAR_TABLAS(ArrayList<Long> numero_realizadas, ArrayList<Long> numero_no_realizadas){
		String lista_patentes="";String datos="";
		
		for (int i=0;i<numero_realizadas.size();i++)
			lista_patentes+="ID_INSPEC=" + numero_realizadas.get(i).toString()+" or ";
		// Done inspections are copied into the sent store before their rows are deleted below.
		if(numero_realizadas.size()!=0)
				Funciones.copiar_db_enviados(lista_patentes.substring(0, lista_patentes.length() - 3)); // se copian en la enviadas estas inspecciones
		
		for (int i=0;i<numero_no_realizadas.size();i++)
			datos+="ID_INSPEC=" + numero_no_realizadas.get(i).toString()+" or ";

		// Input loses both kinds of rows. NO_REALIZADAS loses only the not-done ids, and the
		// detail tables only the done ids.
		String todas=lista_patentes+datos;
		String where_input=" WHERE "+todas.substring(0, todas.length() - 3);
		Func_db.getInstance().Borrar_DATOS("Input "+where_input);
		if (numero_no_realizadas.size()!=0){
			String lista_patentes2=" WHERE "+datos.substring(0, datos.length() - 3);
			Func_db.getInstance().Borrar_DATOS("NO_REALIZADAS"+lista_patentes2);
		}
		
		if(numero_realizadas.size()==0) return;
		lista_patentes=" WHERE "+lista_patentes.substring(0, lista_patentes.length() - 3);
		Func_db.getInstance().Borrar_DATOS("Accesorios_1"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Accesorios_2"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Antifraude"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Carga1"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("QR"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("CartaDanios"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Estado_General"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("GNC"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Luces"+ lista_patentes);
		Func_db.getInstance().Borrar_DATOS("Neumaticos"+ lista_patentes);
	}
	
	/**
	 * Sends the Input rows of every queued id, plus the NO_REALIZADAS rows of the not-done ids, in
	 * one call stamped with the batch time. Like ELIMINAR_TABLAS, it needs at least one id in
	 * total.
	 */
	private static String TRANSFERIR_ESTADOS(
			ArrayList<Long> numero_realizadas,
			ArrayList<Long> numero_no_realizadas) {
		String JSON_Input = "";
		String JSON_NO_REALIZADAS = "";
		String datos="";
		for (int i=0;i<numero_realizadas.size();i++){
			datos+="ID_INSPEC=" + numero_realizadas.get(i).toString()+" or ";
		}
		String datos_no_realizadas="";
		for (int i=0;i<numero_no_realizadas.size();i++){
			datos_no_realizadas+="ID_INSPEC=" + numero_no_realizadas.get(i).toString()+" or ";
		}
		datos+=datos_no_realizadas;
		datos=" WHERE "+datos.substring(0, datos.length() - 3);
		Cursor cur = Func_db.getInstance().Get_Datos("select * from Input "+ datos);
		JSON_Input = Funciones.jsonConvertsCursor(cur, "Input","Datos");
		cur.close();
		if (!datos_no_realizadas.trim().equals("")){
			datos_no_realizadas=" WHERE "+datos_no_realizadas.substring(0, datos_no_realizadas.length() - 3);
			cur = Func_db.getInstance().Get_Datos("select * from NO_REALIZADAS"+ datos_no_realizadas);
			JSON_NO_REALIZADAS = Funciones.jsonConvertsCursor(cur, "NO_REALIZADAS","Datos");
			// The same cursor feeds the JSON and the photo step. PREPARAR_FOTOS_NO_REA positions
			// it itself, so the JSON conversion's final position does not matter.
			boolean fotos_no_realizadas_enviadas=PREPARAR_FOTOS_NO_REA(cur);
			cur.close();
			if (!fotos_no_realizadas_enviadas)
				return "Error Inesperado.";				
		}else
			JSON_NO_REALIZADAS = "No hay datos para enviar.";
		String ret = Func_WebService.Sincro_Input2(JSON_Input, JSON_NO_REALIZADAS,Fecha_MOVIMIENTOS_y_FOTOS);
		if (!ret.equals("OK"))
			return "Error Inesperado.";
		else
			return ret;
	}
	
	/**
	 * Uploads each not-done inspection's single "<ID>_DOM.jpg", flagged "NO" as not newly added,
	 * and deletes it once the server answers OK. A missing file is not an error. The first failed
	 * upload returns false, leaving later photos in place.
	 */
	private static boolean PREPARAR_FOTOS_NO_REA(Cursor cur) {
		if (cur.getCount()==0)
			return true;
		else{
			for (int i=0;i<cur.getCount();i++){
				cur.moveToPosition(i);
				String ID_VERIF = cur.getString(cur.getColumnIndex("ID_INSPEC")).trim();
				
				String nombre_foto=ID_VERIF+"_DOM"+".jpg";
				String path = Variables.PATH_FOTOS +nombre_foto;
				File file = new File(path);				
				if (file.exists()){
					String res;
					try {
						res = Func_WebService.FOTO(path, nombre_foto,Fecha_MOVIMIENTOS_y_FOTOS,"NO");
						if (res.equals("OK")){
							file.delete();
						}else
							return false;
					} catch (Exception e) {
						return false;
					}						
				}
			}
		}
		return true;
	}

	/**
	 * Uploads the photos first, then each detail table's rows for the done ids, one call per
	 * table. It stops at the first reply other than OK and returns that reply. Tables with no rows
	 * for these ids are skipped.
	 */
	private static String TRANSFERIR_INSP_REALIZADAS(
			ArrayList<Long> numero_realizadas,
			ArrayList<Long> numero_realizadas_nueva_agregada) {
		if (!PREPARAR_FOTOS_REALIZADAS(numero_realizadas, numero_realizadas_nueva_agregada))
			return "No se ha podido enviar alguna foto";
		String json_agregadas="";
		if (numero_realizadas_nueva_agregada.size()!=0){
			// For ids 250 and 260 this builds [{"Id_Agregada":250},{"Id_Agregada":260}], which is
			// appended to every table packet.
			json_agregadas="[";
			for (int i=0;i<numero_realizadas_nueva_agregada.size();i++){
				json_agregadas+="{\"Id_Agregada\":";
				json_agregadas+=numero_realizadas_nueva_agregada.get(i).toString()+"},";
			}
			json_agregadas=json_agregadas.substring(0, json_agregadas.length() - 1)+"]";
		}
		String datos="";
		for (int i=0;i<numero_realizadas.size();i++){
			datos+="ID_INSPEC=" + numero_realizadas.get(i).toString()+" or ";
		}
		datos=" WHERE "+datos.substring(0, datos.length() - 3);
		Cursor cur;
		String [] tablas= 	{"Carga1","ACCESORIOS_1","ACCESORIOS_2","CARTADANIOS","LUCES",
				 			"NEUMATICOS","ANTIFRAUDE","ESTADO_GENERAL","GNC","QR"};
		for (int i=0;i<tablas.length;i++){
			cur = Func_db.getInstance().Get_Datos("select * from "+tablas[i]+datos);
			if (cur.getCount()!=0){
				String res="Error de coneccion";
				try {
					String lista_input = Funciones.jsonConvertsCursor(cur, tablas[i],"Datos");
					// Packet layout: table name, "&", the rows' JSON, then "&" and the added-ids
					// array if there is one.
					String paquetes=tablas[i]+"&"+lista_input;
					if (!json_agregadas.equals(""))
						paquetes+="&"+json_agregadas;
					res = Func_WebService.Sincro_Input(paquetes);
				} catch (Exception e) {
					res = "Error de coneccion";
				}
				if (!res.equals("OK")){
					cur.close();
					return res;
				}
			}	
			cur.close();
		}
		return "OK";
	}

	/**
	 * Photos are numbered 1 to 30 per inspection. Each existing one is uploaded, flagged SI when
	 * the id is in the added list, and deleted after an OK. The first failure returns false.
	 */
	private static boolean PREPARAR_FOTOS_REALIZADAS(
			ArrayList<Long> numero_realizadas,
			ArrayList<Long> numero_realizadas_nueva_agregada) {
		for (int i=0;i<numero_realizadas.size();i++){
			String nueva_agregada="NO";
			String ID_NEW=numero_realizadas.get(i).toString();
			if (numero_realizadas_nueva_agregada.contains(numero_realizadas.get(i)))
					nueva_agregada="SI";
			for (int j=1;j<31;j++){
				// %2s pads on the left with a space that becomes a zero. For example, id 250 and
				// j=7 give "250_07.jpg".
				String nombre_foto=ID_NEW.trim()+"_"+String.format("%2s", String.valueOf(j)).replace(' ', '0')+".jpg";
				String path = Variables.PATH_FOTOS +nombre_foto;
				File file = new File(path);
				
				if (file.exists()){
					String res;
					try {
						res = Func_WebService.FOTO(path, nombre_foto,Fecha_MOVIMIENTOS_y_FOTOS,nueva_agregada);
						if (res.equals("OK")){
							file.delete();
						}else
							return false;
					} catch (Exception e) {
						return false;
					}						
				}
			}
		}
		return true;
	}

	/**
	 * Moves the _DOM photo from the old id to the new one. No photo counts as success; only a
	 * failed rename returns false.
	 */
	private static boolean Renombrar_Fotos_NO_Realizadas(
			String NUEVO_ID_VERIF, String ID_VERIF_ANTERIOR) {
		String nombre_foto=ID_VERIF_ANTERIOR.trim()+"_DOM"+".jpg";
		String path_viejo = Variables.PATH_FOTOS +nombre_foto;
		File file = new File(path_viejo);
		if (file.exists()){
			nombre_foto=NUEVO_ID_VERIF.trim()+"_DOM"+".jpg";
			String path = Variables.PATH_FOTOS +nombre_foto;
			try{
				if (!file.renameTo(new File(path)))
					return false;
			}catch(Exception e){
				return false;
			}			
		}
		return true;
	}

	/**
	 * Renames photo slots 1 to 30 from the old id to the new id, using the same zero-padded names
	 * as the upload. It stops at the first failed rename, and slots already renamed keep their new
	 * names.
	 */
	private static Boolean Renombrar_Fotos_Realizadas(String ID_AGREGADO,
			String ID_NEW_ANTERIOR) {
		
		String ID_AGREGADO_FOTO,ID_ANCESTRO;
		for (int i=1;i<31;i++){
			ID_ANCESTRO=ID_NEW_ANTERIOR.trim()+"_"+String.format("%2s", String.valueOf(i)).replace(' ', '0')+".jpg";
			String path_viejo = Variables.PATH_FOTOS+ID_ANCESTRO;
			File file = new File(path_viejo);
			if (file.exists()){
				ID_AGREGADO_FOTO=ID_AGREGADO.trim()+"_"+String.format("%2s", String.valueOf(i)).replace(' ', '0')+".jpg";
				String path = Variables.PATH_FOTOS +ID_AGREGADO_FOTO;
				try{
					if (!file.renameTo(new File(path)))
						return false;
				}catch(Exception e){
					return false;
				}			
			}
		}
		return true;
	}

	/**
	 * Builds a JSON array with one entry per Input row, ordered by NEW_ID, and sends it to the
	 * server. The reply is what Enviar_Inspecciones acts on. VERIF, BORRAR and NUEVO_ID_VERIF go
	 * out as false/0 placeholders for the server to fill.
	 */
	private static String VERIFICAR_INSPECCIONES(Boolean SOLO_NUEVAS_REALIZADAS){


		Cursor cursor;
		String tabla_verificar ="";
		if (SOLO_NUEVAS_REALIZADAS){
			cursor = Func_db.getInstance().Get_Datos("select * from Input where ESTADO <> 2032 order by NEW_ID");
		}else
			cursor = Func_db.getInstance().Get_Datos("select * from Input order by NEW_ID");
		if (cursor.getCount() == 0) {
			// ninguna inspeccion cargada
			cursor.close();
			// Not a JSON array, so the caller passes this text to CATCH_error.
			return "No hay datos para enviar.";
		}
		else{
			tabla_verificar = "[";
			do {
				String aux="";
				 aux="{\"ID_VERIF\":";
				 aux+= Functions.format_valor_para_json("NUMERIC",cursor.getString(cursor.getColumnIndex("ID_INSPEC")))+",";
				 aux+= "\"EST_VERIF\":";	
				 aux+= Functions.format_valor_para_json("NUMERIC",cursor.getString(cursor.getColumnIndex("ESTADO")))+",";	
				 aux+= "\"VERIF\":";
				 aux+= Functions.format_valor_para_json("BOOLEAN","false")+",";
				 aux+= "\"BORRAR\":";				 
				 aux+= Functions.format_valor_para_json("BOOLEAN","false")+",";
				 aux+= "\"NUEVO_ID_VERIF\":";
				 aux+= Functions.format_valor_para_json("NUMERIC","0")+",";				 
				 aux+= "\"NUEVA_VERIF\":";
				 // New inspections carry their vehicle and holder data and their NEW_ID as
				 // NUEVO_ID_AGREGADO. Others send empty strings and 0, so every entry has the same
				 // keys.
				 if (cursor.getString(cursor.getColumnIndex("NUEVA")).equals("S")){
					 aux+= Functions.format_valor_para_json("NVARCHAR","S")+",";
					 aux+= "\"PATENTE_VERIF\":";
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("PATENTE")))+",";
					 aux+= "\"COMPANIA_VERIF\":";
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("COMPANIA")))+",";
					 aux+= "\"MARCA_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("MARCA")))+",";
					 aux+= "\"MODELO_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("MODELO")))+",";
					 aux+= "\"NOMBRE_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("ASEGURADO")))+","; 
					 aux+= "\"TEL_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("TELEFONO1")))+","; 
					 aux+= "\"ANIO_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR",cursor.getString(cursor.getColumnIndex("ANIO")))+",";
					 aux+= "\"NUEVO_ID_AGREGADO\":";					 
					 aux+= Functions.format_valor_para_json("NUMERIC",cursor.getString(cursor.getColumnIndex("NEW_ID")))+",";					 
				 }else{
					 aux+= Functions.format_valor_para_json("NVARCHAR","N")+",";
					 aux+= "\"PATENTE_VERIF\":";
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+",";
					 aux+= "\"COMPANIA_VERIF\":";
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+",";
					 aux+= "\"MARCA_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+",";
					 aux+= "\"MODELO_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+",";
					 aux+= "\"NOMBRE_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+","; 
					 aux+= "\"TEL_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+","; 
					 aux+= "\"ANIO_VERIF\":";					 
					 aux+= Functions.format_valor_para_json("NVARCHAR","")+",";		
					 aux+= "\"NUEVO_ID_AGREGADO\":";					 
					 aux+= Functions.format_valor_para_json("NUMERIC","0")+",";	 
				 }	 
			
				// Replaces the entry's trailing comma with the closing brace. The comma after the
				// brace separates entries and is trimmed once after the loop.
				aux=aux.substring(0, aux.length() - 1)+"},";
				tabla_verificar +=aux;
			} while (cursor.moveToNext());
			cursor.close();			
		}
		tabla_verificar = tabla_verificar.substring(0, tabla_verificar.length() - 1) + "]";
		String ret = "";
		try {
			ret = Func_WebService.VERIF_Android(tabla_verificar);
		} catch (Exception e) {
			return "Error Inesperado.";
		}
		
		return ret;
	}

	/**
	 * Sends the local center schedules, or the no-data text when the table is empty, together with
	 * the inspector code from Log. On OK or a JSON array the pending-schedule flag is cleared. A
	 * JSON array also replaces the local Horarios_centros table.
	 */
	public static String ADMINISTRAR_HORARIOS_CENTROS(Context c){
		Cursor cur = Func_db.getInstance().Get_MAESTROS("Select * from Horarios_centros");
		String aux_json = "";
		if (cur.getCount() == 0) {
			aux_json = "No hay datos para enviar.";
		}else{
			aux_json = Funciones.jsonConvertsCursor(cur, "Horarios_centros","Maestros");
		}	
		cur.close();
		cur = Func_db.getInstance().Get_Datos("Select * from Log");
		String COD_INSP = cur.getString(cur.getColumnIndex("COD_INSP"));
		cur.close();
		String aux = Func_WebService.Horarios_centros_Android(COD_INSP,aux_json);
		if (aux.equals("OK")){
			Variables.setActualizar_horario(false ,c);
			return aux;
		}else if(Estados_Sincro.CATCH_error(aux))
			return aux;
		else
			if (Functions.isJSONArray(aux)) {
				Func_db.getInstance().Borrar_MAESTROS("Horarios_centros");
				Func_db.getInstance().Json_Insert_table_maestros("Horarios_centros",aux);
				Variables.setActualizar_horario(false ,c);
				return "OK";
			}
			else
				return "Error Inesperado.";
	}

	
	/**
	 * File.length() is 0 both for an empty file and for a missing one, so either case gets the
	 * default image.
	 */
	public static void chequear_foto(String path) {
		File archivo = new File(path);
		if (archivo.length() == 0)
			copy_fotodefault(path);
	}
	
	/**
	 * Copies the bundled foto_erronea.jpg from the class path over the given path.
	 * Try-with-resources closes both streams, and an I/O error is only logged.
	 */
	public static void copy_fotodefault(String path) {
		ClassLoader classLoader = Func_WebService.class.getClassLoader();
		try (InputStream in = classLoader.getResourceAsStream("res/drawable/foto_erronea.jpg");
			 OutputStream out = new FileOutputStream(path)) {
			copyFile(in, out);
			out.flush();
		} catch (IOException e) {
			Log.d("my_tag", "Error al copiar foto_erronea.jpg hacia " + path);
		}
	}

	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1, writing only the bytes actually read.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
