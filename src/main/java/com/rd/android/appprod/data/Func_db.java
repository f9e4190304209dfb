/*
 * Keeps two SQLite handles, a master-data database (mDbMaestros) and a working-data database
 * (mDbDatos), behind one shared instance that is created on first use, and offers read, insert,
 * update and delete helpers. Most helpers build SQL text by joining the caller's fragments. Both
 * setters must be called before most methods, which go straight through those fields. Lookup
 * tables listed in Variables get a placeholder row keyed by codigo_default when tables are created
 * or upgraded, and again whenever such a table is emptied. Login data from the log table is cached
 * in static fields of Variables, and JSON arrays become one INSERT per element once their keys are
 * checked against the table's columns.
 */
package com.rd.android.appprod.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rd.android.appprod.Variables;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.models.CedulaObject;
import com.rd.android.core.utils.Functions;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class Func_db {

	/**
	 * Key of the placeholder row in lookup tables. It is joined into SQL without quotes, so it
	 * reaches SQLite as the numeric literal 999999.
	 */
	public static final String codigo_default = "999999";
	private static Func_db mInstance=null;

	protected Func_db(){}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static Func_db getInstance(){
		if(mInstance == null)
			mInstance = new Func_db();
		return mInstance;
	}

	/**
	 * Both handles stay null until setmDbMaestros and setmDbDatos are called; this class never
	 * opens or closes them itself.
	 */
	private SQLiteDatabase mDbMaestros;
	private SQLiteDatabase mDbDatos;
	public void setmDbMaestros(SQLiteDatabase db)
	{
		this.mDbMaestros = db;
	}
	public void setmDbDatos(SQLiteDatabase db)
	{this.mDbDatos = db;}

	/**
	 * Chooses which map of table names to seed. If both flags are set, the upgrade map wins
	 * because it is assigned second. If neither is set, nothing is inserted. The map's values, not
	 * its keys, are the table names.
	 */
	public void Insert_defaulf_item()
	{
		Iterator<String> i = null;
		if (Variables.Creacion_tablas)
			i=Variables.Tablas_default_vacio.values().iterator();
		if (Variables.actualizacion_tablas_maestros_ver2)
			i=Variables.Tablas_default_vacio_actu_maestros_ver2.values().iterator();
		if (i==null) return;

		while (i.hasNext()) {
			Insert_defaulf_item_table(i.next());
		}
	}
	/**
	 * Opens a cursor on the whole table only to read its column names, so an empty table works.
	 * Three row shapes are built: Ultima_Actualizacion gets two fixed timestamps and 15;
	 * MODELOS_vehi gets the code in its first two columns and the label in the third; any other
	 * table gets the code and then the label. For COLORES with columns A and B this gives "insert
	 * into COLORES( A, B ) values ( 999999, ' Color...' )". The label is stored with a leading
	 * space.
	 */
	private void Insert_defaulf_item_table(String tabla)
	{
		String consulta = "Select * from " + tabla;
		Cursor localCursor = this.mDbMaestros.rawQuery(consulta, null);
		String nombre_default = getdefaultItemName(tabla);
		String insert;
		if (!tabla.equals("Ultima_Actualizacion")) {
			if (!tabla.equals("MODELOS_vehi")) {
				insert = "insert into " + tabla + "(";
				insert = insert + " " + localCursor.getColumnName(0) + ",";
				insert = insert + " " + localCursor.getColumnName(1) ;
				insert = insert +  " ) values ( ";
				insert = insert + codigo_default + ", ' " + nombre_default + "'" ;
				insert = insert + " )";
			}
			else {
				insert = "insert into " + tabla + "(";
				insert = insert + " " + localCursor.getColumnName(0) + ",";
				insert = insert + " " + localCursor.getColumnName(1) + ",";
				insert = insert + " " + localCursor.getColumnName(2);
				insert = insert +  " ) values ( ";
				insert = insert + codigo_default + ", " + codigo_default + ", ' " + nombre_default + "'" ;
				insert = insert + " )";
			}
		} else {
			insert = "insert into " + tabla + "(";
			insert = insert + " " + localCursor.getColumnName(0) + ",";
			insert = insert + " " + localCursor.getColumnName(1) + ",";
			insert = insert + " " + localCursor.getColumnName(2);
			insert = insert + " ) values ( ";
			insert = insert + "'2000-01-31 23:11:01', '2000-01-31 23:11:01', 15 ";
			insert = insert + " )";
		}


		// The column names are already copied into the SQL string, so the cursor can be closed
		// before the insert runs.
		localCursor.close();
		this.mDbMaestros.execSQL(insert);
	}

	/**
	 * Rewrites the label of each placeholder row in the database passed in, not in mDbMaestros. It
	 * walks only Tablas_default_vacio. The SET target is column 1, or column 2 for MODELOS_vehi,
	 * matching how Insert_defaulf_item_table placed the label. Ultima_Actualizacion has its cursor
	 * opened and closed but gets no UPDATE.
	 */
	public void updateDefaultItems(SQLiteDatabase database)
	{
		Iterator i = Variables.Tablas_default_vacio.values().iterator();
		if (i==null) return;
		while (i.hasNext()){
			String tabla = i.next().toString();
			Cursor localCursor = database.rawQuery("SELECT * FROM " + tabla, null);
			String nombre_default = getdefaultItemName(tabla);
			String str = "";
			if (!tabla.equals("Ultima_Actualizacion")) {
				if (!tabla.equals("MODELOS_vehi")) {
					str = "UPDATE " + tabla + " SET ";
					str = str + localCursor.getColumnName(1) + "=' " + nombre_default + "'";
					str = str + " WHERE ";
					str = str + localCursor.getColumnName(0) + "=" + codigo_default;
				}
				else {
					str = "UPDATE " + tabla + " SET ";
					str = str + localCursor.getColumnName(2) + "=' " + nombre_default + "'";
					str = str + " WHERE ";
					str = str + localCursor.getColumnName(0) + "=" + codigo_default;
				}
				database.execSQL(str);
			}
			localCursor.close();
		}
	}
	/**
	 * Gives the placeholder label for a table. Several lookups, and any name not listed, get the
	 * empty string.
	 */
	private String getdefaultItemName(String tabla)
	{
		if (tabla.equals("ALARMAS"))
			return "Tipo de Alarma...";
		if (tabla.equals("COLORES"))
			return "Color...";
		if (tabla.equals("COMBUSTIBLE"))
			return "Combustible...";
		if (tabla.equals("MARCANEUMATICOS"))
			return "";
		if (tabla.equals("Ruedas"))
			return "";
		if (tabla.equals("TAPIZADOS"))
			return "";
		if (tabla.equals("TIPOLLANTAS"))
			return "";
		if (tabla.equals("TIPOSESTADOS"))
			return "";
		if (tabla.equals("TIPOVEHICULO"))
			return "Tipo de Vehiculo...";
		if (tabla.equals("USOS"))
			return "";
		if (tabla.equals("MARCAS_vehi"))
			return "Marca...";
		if (tabla.equals("MODELOS_vehi"))
			return "Modelo...";
		if (tabla.equals("USOS"))
			return "";
		return "";
	}

	/**
	 * Returns true at once, with no query, when all eight cached login fields are non-blank.
	 * Otherwise it loads the first log row into Variables. Sigla, password, Cuit, AAA and version
	 * are upper-cased, while names and COD_INSP are only trimmed.
	 */
	public boolean Get_User(){
		Cursor localCursor = null;
		try{
			if(!Funciones.isNullOrBlank(Variables.SIGLA) && !Funciones.isNullOrBlank(Variables.PASS)
					&& !Funciones.isNullOrBlank(Variables.Cuit) && !Funciones.isNullOrBlank(Variables.EMEI)
					&& !Funciones.isNullOrBlank(Variables.Nombre) && !Funciones.isNullOrBlank(Variables.Apellido)
					&& !Funciones.isNullOrBlank(Variables.ID_app_prod) && !Funciones.isNullOrBlank(Variables.version_nro)){
				return true;
			} else {
				localCursor = this.mDbDatos.rawQuery("Select * from log", null);
				// With no log row, only five fields are cleared; Nombre, Apellido and ID_app_prod
				// keep whatever they held.
				if (localCursor.getCount() == 0){
					Variables.SIGLA = "";
					Variables.PASS = "";
					Variables.Cuit = "";
					Variables.EMEI = "";
					Variables.version_nro = "";
					localCursor.close();
					return false;
				}
				else{
					localCursor.moveToFirst();
					Variables.SIGLA = localCursor.getString(localCursor.getColumnIndex("SIGLA")).toUpperCase().trim();
					Variables.PASS = localCursor.getString(localCursor.getColumnIndex("Contrasena")).toUpperCase().trim();
					Variables.Cuit = localCursor.getString(localCursor.getColumnIndex("Cuit")).toUpperCase().trim();
					Variables.EMEI = localCursor.getString(localCursor.getColumnIndex("AAA")).toUpperCase().trim();
					Variables.Nombre = localCursor.getString(localCursor.getColumnIndex("Nombre")).trim();
					Variables.Apellido = localCursor.getString(localCursor.getColumnIndex("Apellido")).trim();
					Variables.ID_app_prod = localCursor.getString(localCursor.getColumnIndex("COD_INSP")).trim();
					// Version_name has its own try, so a missing column or a null value there
					// leaves version_nro unchanged and still returns true.
					try{
						Variables.version_nro = localCursor.getString(localCursor.getColumnIndex("Version_name")).toUpperCase().trim();
					}
					catch(Exception e ){}
					localCursor.close();
					return true;
				}
			}
		}
		catch (Exception ex){if (localCursor != null) localCursor.close(); return false;}
	}

	/**
	 * Runs any query on the working database and returns only its row count.
	 */
	public int Get_Cant_inspecciones(String querry){
		int count = 0;
		Cursor localCursor = this.mDbDatos.rawQuery(querry, null);
		count = localCursor.getCount();
		localCursor.close();
		return count;}
	public int Get_Cant_centros(){
		int count = 0;
		Cursor localCursor = this.Get_MAESTROS("Select * from Centros_insp");
		count = localCursor.getCount();
		localCursor.close();
		return count;}
	/**
	 * Reads only the first Mensaje row. If the table is empty, both elements of the array stay
	 * null.
	 */
	public String[] Get_Mensaje(){
		Cursor localCursor = this.mDbDatos.rawQuery("Select * from Mensaje", null);
		String[] mensaje_titulo = new String[2];
		if (localCursor.getCount() != 0){
			localCursor.moveToFirst();
			mensaje_titulo[0] = localCursor.getString(localCursor.getColumnIndex("Msj")).trim();
			mensaje_titulo[1] = localCursor.getString(localCursor.getColumnIndex("Titulo")).trim();}
		localCursor.close();
		return mensaje_titulo;}
	/**
	 * Returns an open cursor already moved to the first row; the caller must close it and should
	 * check getCount, because an empty result has no current row.
	 */
	public Cursor Get_Datos(String querry){Cursor localCursor = this.mDbDatos.rawQuery(querry, null);localCursor.moveToFirst();return localCursor;}

	/**
	 * Lists the master tables in name order, leaving out three tables. The array is sized from the
	 * row count and filled by stepping moveToNext once per index.
	 */
	public String[] Get_Nombres_tablas_Maestros(){
		Cursor localCursor = this.Get_MAESTROS("SELECT name FROM sqlite_master WHERE type='table' " +
				" AND name NOT LIKE 'android_metadata' " +
				" AND name NOT LIKE 'Horarios_centros' " +
				" AND name NOT LIKE 'Contador_IPRD' " +
				" ORDER BY name");
		localCursor.moveToFirst();
		String[] arrayStrings = new String[localCursor.getCount()];
		int i=0;
		while (i < localCursor.getCount()){
			arrayStrings[i] = localCursor.getString(0);
			localCursor.moveToNext();
			i++;}

		localCursor.close();

		return arrayStrings;
	}
	/**
	 * The first eleven values are bound as parameters. isProfesional is joined into the SQL text
	 * as it is, so it must already be a valid SQL literal.
	 */
	public void Insert_Log(
									String Nombre,
									String Apellido,
									String usuario,
									String pass,
									String sigla,
									String emei,
									String cod_insp,
									String version_nro,
									String modelo_cel,
									String nro_cel,
									String cuit, String isProfesional)
	{
		String str = "Insert into log (";
		str = str + "Nombre, Apellido,  Usuario , Contrasena, SIGLA, AAA , COD_INSP, Version_name, Marca_cel, Nro_cel, Cuit, isProfesional ";
		str = str +  " )";
		str = str + " values ";
		str = str + "( ?, ?, ?, ?, ?";
		str = str + ", ?, ?, ?, ?, ?, ?, " + isProfesional + ")";
		this.mDbDatos.execSQL(str, new Object[]{Nombre, Apellido, usuario, pass, sigla, emei, cod_insp, version_nro, modelo_cel, nro_cel, cuit});
	}
	/**
	 * Has no WHERE clause, so every row of log gets the new version name.
	 */
	public void Set_Versionname(String version_name)
	{
		String str = "UPDATE log SET ";
		str = str + "  Version_name= ?";
		this.mDbDatos.execSQL(str, new Object[]{version_name});
	}
	/**
	 * Expects "[message][title]". For "[Hola][Aviso]", i is 5, the message is "Hola", the
	 * remainder becomes "[Aviso]" and the title is "Aviso". The message is cut to 999 characters
	 * and the title to 49, both before sanitizing. With no ']' present, indexOf returns -1 and
	 * substring throws.
	 */
	public String[] Edit_Mensaje(String Msj)
	{
		// formato esperado: [mensaje][titulo]
		int i = Msj.indexOf("]");
		// Starting at index 1 drops the first character, whatever it is.
		String Msj_aux = Msj.substring(1, i);
		//******************Limite en la cantidad de caracteres!!!!!!
		if (Msj_aux.length() > 999) {
			Msj_aux = Msj_aux.substring(0, 999);}

		Msj = Msj.substring(i + 1, Msj.length());

		String title=Msj.substring(1, Msj.indexOf("]"));
		if (title.length() > 49) {
			title = title.substring(0, 49);}

		Msj_aux = Functions.sanitize(Msj_aux);
		title = Functions.sanitize(title);
		// Inserts when Mensaje is empty and otherwise updates without a WHERE, so the table ends
		// with every row holding this message. The pair returned is the truncated, sanitized text
		// that was stored.
		Cursor localCursor = this.mDbDatos.rawQuery("Select * from Mensaje", null);
		String str;
		if (localCursor.getCount() == 0){
			str = "Insert into Mensaje (";
			str = str + " Msj, Titulo ";
			str = str + " )";
			str = str + " values ";
			str = str + "( '" + Msj_aux + "', '" + title + "' )";
		}
		else{
			str = "UPDATE Mensaje SET ";
			str = str + " Msj ='" + Msj_aux + "' ,";
			str = str + " Titulo ='" + title + "'";
		}
		localCursor.close();
		this.mDbDatos.execSQL(str);

		String[] mensaje_titulo = new String[2];
		mensaje_titulo[0] = Msj_aux;
		mensaje_titulo[1] = title;
		return mensaje_titulo;
	}

	/**
	 * Works on the master database the same way Get_Datos works on the working one: the cursor
	 * starts at the first row and is owned by the caller.
	 */
	public Cursor Get_MAESTROS(String querry){
		Cursor localCursor = this.mDbMaestros.rawQuery(querry, null);
		localCursor.moveToFirst();
		return localCursor;
	}

	/**
	 * Returns the COMPANIA for the trimmed sigla, or the sigla exactly as passed, untrimmed, when
	 * nothing matches.
	 */
	public String Buscar_cia(String sigla){

		String queryCia = "Select * from COMPANIAS where SIGLA=?";
		Cursor localCursor = this.mDbMaestros.rawQuery(queryCia, new String[]{sigla.trim()});
		localCursor.moveToFirst();
		String cia = sigla;
		if (localCursor.getCount() !=0){
			cia = localCursor.getString(localCursor.getColumnIndex("COMPANIA"));
		}
		localCursor.close();
		return cia;
	}
	/**
	 * Like the other EDITAR_ methods that take an id, campos must be a ready "COL=value, ..."
	 * fragment, and the row is picked by ID_INSPEC. A missing row is left as it is.
	 */
	public void EDITAR_Input(String campos, long id){
		String querry = "UPDATE Input SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	/**
	 * No WHERE is added, so every Log row is updated.
	 */
	public void EDITAR_Log(String campos){
		String querry = "UPDATE Log SET ";
		querry = querry+campos;
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Carga1(String campos, long id){
		String querry = "UPDATE Carga1 SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}

	public void EDITAR_QR(String campos, long id){
		String querry = "UPDATE QR SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Accesorios_1(String campos, long id){
		String querry = "UPDATE Accesorios_1 SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Accesorios_2(String campos, long id){
		String querry = "UPDATE Accesorios_2 SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Antifraude(String campos, long id){
		String querry = "UPDATE Antifraude SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_GNC(String campos, long id){
		String querry = "UPDATE GNC SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Estado_General(String campos, long id){
		String querry = "UPDATE Estado_General SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_EvaluaInspector(int valor, long id){
		// Carta_danos_menu also leads here, before any Estado_General row exists: the empty one is added first.
		Cursor c = this.mDbDatos.rawQuery("Select ID_INSPEC from Estado_General where ID_INSPEC = ?", new String[]{String.valueOf(id)});
		if (c.getCount() == 0)
			Insert_Estado_General_vacio(id);
		c.close();
		// Both values are bound as parameters, so only EvaluaInspector changes; the rest of the
		// row keeps the defaults from Insert_Estado_General_vacio, or its earlier values.
		this.mDbDatos.execSQL("UPDATE Estado_General SET EvaluaInspector = ? where ID_INSPEC = ?", new Object[]{valor, id});
	}
	public void EDITAR_Luces(String campos, long id){
		String querry = "UPDATE Luces SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_CartaDanios(String campos, long id){
		String querry = "UPDATE CartaDanios SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	public void EDITAR_Neumaticos(String campos, long id){
		String querry = "UPDATE Neumaticos SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}
	/**
	 * Runs caller-built SQL unchanged on the master database; EDITAR_DATOS does the same on the
	 * working database.
	 */
	public void EDITAR_MAESTROS(String sql){
		this.mDbMaestros.execSQL(sql);
	}
	public void EDITAR_DATOS(String sql){
		this.mDbDatos.execSQL(sql);
	}
	public void EDITAR_NO_REALIZADA(String campos, long id){
		String querry = "UPDATE NO_REALIZADAS SET ";
		querry = querry+campos+" where ID_INSPEC="+String.valueOf(id);
		this.mDbDatos.execSQL(querry);
	}

	/**
	 * ID_INSPEC is placed before both lists, so columnas and valores must match in count and
	 * order. With columnas "A, B", valores "1, 2" and id 7 the statement is "insert into
	 * CartaDanios (ID_INSPEC ,A, B ) values ( 7 , 1, 2 )".
	 */
	public void Insert_CartaDanios(String columnas, String valores,long id_bdd)
	{String str = "insert into CartaDanios (ID_INSPEC ," + columnas;
		str = str +  " )";
		str = str + " values ";
		str = str + "( " + id_bdd + " , " + valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	/**
	 * Only ID_INSPEC is given, so every other column takes the table's default.
	 */
	public void Insert_CartaDanios_blanco(long id_bdd)
	{String str = "insert into CartaDanios (";
		str = str + "ID_INSPEC ";
		str = str +  " )";
		str = str + " values ";
		str = str + "( " + id_bdd ;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	/**
	 * valores must supply all sixteen values in the listed order, starting with ID_INSPEC.
	 */
	public void Insert_Carga1(String valores)
	{String str = "insert into Carga1 (";
		str = str + "ID_INSPEC, MARCA, MODELO, ANIO, CHASIS, MOTOR, COLOR, KILOMETROS, ";
		str = str + " VERIFICO, ASIENTOS, VTV_NUM, VTV_VTO, ODOM_5, TIPOVEHICULO, PATENTE ,COMBUSTIBLE";
		str = str +  ")";
		str = str + " values ";
		str = str + "( " + valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	/**
	 * valores must supply twenty-seven values in the listed order, starting with ID_INSPEC;
	 * Insert_Accesorios_vacio_1 builds a matching set.
	 */
	public void Insert_Accesorios_1(String valores)
	{
		String str = "insert into Accesorios_1 (";
		str = str + " ID_INSPEC, AIRE_ACOND, ALARMA, COD_ALARMA,";
		str = str + " CORTA_CORRIENTE,  ALERON, MOLDURA_LAT,";
		str = str + " PARA_PINTAD, ESPEJO_RET_ELECTRICO, TECHO_CORREDIZO,";
		str = str + " RADIO_ESTEREO, PARLANTES, COMANDO_SAT_STEREO, FAROS_AUX_ANTINIEBLA,";
		str = str + " LUZ_NIEBLA_TRAS, CAJA_AUTOMATICA, AIR_BAG, AIR_BAG_ACOMPA,";
		str = str + " AIRBAG_LAT, COMP_ABORDO, ABS, BANDEJA_CD, CUPULA, ANTENA_MANUAL,";
		str = str + " ANTENA_TECHO, ANTENA_LUNETA, ANTENA_ELECT)";
		str = str + " values ";
		str = str + "( " + valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	/**
	 * valores must supply fifteen values in the listed order, starting with ID_INSPEC;
	 * Insert_Accesorios_vacio_2 builds a matching set.
	 */
	public void Insert_Accesorios_2(String valores)
	{String str = "insert into Accesorios_2 (";
		str = str + " ID_INSPEC, DIREC_HIDRAULICA, CIERRE_CENTRALIZADO,";
		str = str + " RELOJ, LAVA_FAROS_DEL, LEV_CRISTALES_ELEC,";
		str = str + " CRISTALES_GRABADOS, CRISTALES_TONALIZADOS, CRISTALES_POLARIZADOS,";
		str = str + " LUNETA_TERMICA, LIMPIA_LAVA_LUNETA,TER_LUZ_STOP,";
		str = str + " COMD_VEL_CRUCERO, COMD_INF_PTAS, TRABA_PTAS_CRISTALES";
		str = str +  " )";
		str = str + " values ";
		str = str + "( " + valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}
	/**
	 * The caller gives the whole tail, "(columns) values (...)"; Insert_INPUT, Insert_Enviadas and
	 * Insert_NO_REALIZADA take the same form.
	 */
	public void Insert_GNC(String columnas_valores)
	{ String str = "insert into GNC " + columnas_valores;
		this.mDbDatos.execSQL(str);
	}

	public void Insert_Estado_General(String columnas, String valores)
	{ String str = "insert into Estado_General (" + columnas + ") Values (" + valores + ")";
		this.mDbDatos.execSQL(str);
	}
	public void Insert_Antifraude(String columnas, String valores)
	{
		String str = "insert into Antifraude (" + columnas;
		str = str +  " )  values ( ";
		str = str +  valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	/**
	 * id_inspec is joined in without quotes, and each of the nine ANTIFRAUDE columns starts as
	 * 'N'.
	 */
	public void Insert_Antifraudes_Vacias(String id_inspec){
		String str = "insert into Antifraude (";
		str = str + "ID_INSPEC, ANTIFRAUDE1, ANTIFRAUDE2, ANTIFRAUDE3, ANTIFRAUDE4, ANTIFRAUDE5, ANTIFRAUDE6,";
		str = str + "ANTIFRAUDE7, ANTIFRAUDE8,ANTIFRAUDE9"+")" + " values (";
		str = str + id_inspec+",'N','N','N','N','N','N','N','N','N')";
		this.mDbDatos.execSQL(str);
	}

	public void Insert_Luces(String columnas, String valores)
	{
		String str = "insert into Luces (" + columnas;
		str = str +  " )  values ( ";
		str = str +  valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}
	public void Insert_Luces_Vacias(String id_inspec){
		String str = "insert into Luces (";
		str = str + "ID_INSPEC"+")" + " values (";
		str = str + id_inspec+")";
		this.mDbDatos.execSQL(str);
	}
	/**
	 * Each call adds one row; valores must hold exactly three values: id, data code and value.
	 */
	public void Insert_Neumaticos(String valores)
	{
		String str = "insert into Neumaticos ( ID_INSPEC, COD_DATO, VALOR";
		str = str +  " )  values ( ";
		str = str +  valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	public void Insert_INPUT(String columnas_valores){
		String str = "insert into Input " + columnas_valores;
		this.mDbDatos.execSQL(str);
	}

	/**
	 * Used only by Json_Insert_table_datos, with the same text layout as Insert_MAESTROS but on
	 * the working database.
	 */
	private void Insert_datos(String columnas, String valores,String tabla)
	{String str = "insert into " + tabla + " (";
		str = str + columnas;
		str = str +  " )";
		str = str + " values ";
		str = str + "( " + valores;
		str = str + " )";
		this.mDbDatos.execSQL(str);
	}

	public void Insert_Enviadas(String columnas_valores)
	{
		String str = "insert into Enviadas " + columnas_valores;
		this.mDbDatos.execSQL(str);
	}
	public void Insert_NO_REALIZADA(String columnas_valores)
	{
		String str = "Insert into NO_REALIZADAS " + columnas_valores;
		this.mDbDatos.execSQL(str);
	}


	/**
	 * Adds to Contador_IPRD, which Get_Nombres_tablas_Maestros leaves out of its list.
	 */
	public void Insert_Contador_IPRD(String valores)
	{
		Insert_MAESTROS("IP_RD", valores, "Contador_IPRD");
	}
	public void Insert_MAESTROS(String columnas, String valores,String tabla)
	{
		String str = "insert into "+tabla+" (";
		str = str + columnas;
		str = str +  " )";
		str = str + " values ";
		str = str + "( " + valores;
		str = str + " )";
		this.mDbMaestros.execSQL(str);
	}
	public void Borrar_GNC(long id){String str = "DELETE FROM GNC where ID_Inspec="+String.valueOf(id);this.mDbDatos.execSQL(str);}
	public void Borrar_Neumaticos(long id){String str = "DELETE FROM Neumaticos  where ID_INSPEC="+String.valueOf(id);this.mDbDatos.execSQL(str);}
	public void Borrar_DATOS(String table){String str = "DELETE FROM "+table;this.mDbDatos.execSQL(str);}
	/**
	 * After emptying the table, puts the placeholder row back when the name is a key of
	 * Tablas_default_vacio, so lookups keep their 999999 entry.
	 */
	public void Borrar_MAESTROS(String table){
		String str = "DELETE FROM "+table;
		this.mDbMaestros.execSQL(str);
		if (Variables.Tablas_default_vacio.get(table)!=null)
			Insert_defaulf_item_table(table);

	}

	public boolean Json_Insert_table_maestros(String tabla, String Json_Values){
		String columnas="";
		String valores="";
		HashMap columnas_tipo = new HashMap();

		//recopilar nombres de las columnas de la tabla
		String querry = "PRAGMA table_info("+tabla+")";
		Cursor dbCursor = this.Get_MAESTROS(querry);
		do{
			String columna = dbCursor.getString(dbCursor.getColumnIndex("name"));
			String tipo = dbCursor.getString(dbCursor.getColumnIndex("type"));
			columnas_tipo.put(columna,tipo);
		}while(dbCursor.moveToNext());
		dbCursor.close();

		//pasar el arreglo json a tabla
		String[] array_colum = null;
		try {
			JSONArray jObject=new JSONArray(Json_Values);
			// An empty array makes getJSONObject(0) throw, so the result is false. Keys found only
			// in later elements are ignored.
			int cantColum=jObject.getJSONObject(0).length();
			array_colum=new String[cantColum];
			for (int j=0; j<cantColum; j++){
				array_colum[j]=jObject.getJSONObject(0).names().get(j).toString();
				if (!columnas_tipo.containsKey(array_colum[j]))
					return false;
				columnas=columnas+array_colum[j]+",";
			}
			columnas=columnas.substring(0,columnas.length()-1);

			for (int i=0;i<jObject.length();i++){
				valores="";
				for (int j=0; j<cantColum; j++){
					String tipo=(String)columnas_tipo.get(array_colum[j]);
					// Each value is formatted for SQL by the column's declared type. An element
					// missing one of the first element's keys throws here.
					valores=valores+Functions.format_valor_para_sql(tipo,jObject.getJSONObject(i).get(array_colum[j]).toString())+",";
				}
				valores=valores.substring(0,valores.length()-1);
				Insert_MAESTROS(columnas,valores,tabla);
			}
			return true;
		}
		catch(JSONException e){ return false;}
	}

	/**
	 * Same steps as Json_Insert_table_maestros, but it reads the schema through Get_Datos and
	 * writes through Insert_datos on the working database.
	 */
	public boolean Json_Insert_table_datos(String tabla, String Json_Values){
		String columnas="";
		String valores="";
		HashMap columnas_tipo = new HashMap();

		//recopilar nombres de las columnas de la tabla
		String querry = "PRAGMA table_info("+tabla+")";
		Cursor dbCursor = this.Get_Datos(querry);
		do{
			String columna = dbCursor.getString(dbCursor.getColumnIndex("name"));
			String tipo = dbCursor.getString(dbCursor.getColumnIndex("type"));
			columnas_tipo.put(columna,tipo);
		}while(dbCursor.moveToNext());
		dbCursor.close();

		//pasar el arreglo json a tabla
		String[] array_colum = null;
		try {
			JSONArray jObject=new JSONArray(Json_Values);
			int cantColum=jObject.getJSONObject(0).length();
			array_colum=new String[cantColum];
			for (int j=0; j<cantColum; j++){
				array_colum[j]=jObject.getJSONObject(0).names().get(j).toString();
				if (!columnas_tipo.containsKey(array_colum[j]))
					return false;
				columnas=columnas+array_colum[j]+",";
			}
			columnas=columnas.substring(0,columnas.length()-1);

			for (int i=0;i<jObject.length();i++){
				valores="";
				for (int j=0; j<cantColum; j++){
					String tipo=(String)columnas_tipo.get(array_colum[j]);
					valores=valores+Functions.format_valor_para_sql(tipo,jObject.getJSONObject(i).get(array_colum[j]).toString())+",";
				}
				valores=valores.substring(0,valores.length()-1);
				Insert_datos(columnas,valores,tabla);
			}
			return true;
		}
		catch(JSONException e){ return false;}
	}

	/**
	 * Returns the ESTADO of the Input row with this id, or 0 when there is none.
	 */
	public int VERIF_INPUT_ID_PATENTE(long id_inspec, String Patente){
		Cursor localCursor = this.Get_Datos("SELECT * FROM Input "+" WHERE ID_INSPEC ="+String.valueOf(id_inspec));
		int res=0;
		if (localCursor.getCount() != 0)
			res=localCursor.getInt(localCursor.getColumnIndex("ESTADO"));
		localCursor.close();
		return res;
	}

	/**
	 * condicion is joined straight after "Input" with no space, so it must start with one, for
	 * example " where ...". An empty string deletes every row.
	 */
	public void Borrar_INPUT(String condicion){
		String str = "DELETE FROM Input" + condicion;
		this.mDbDatos.execSQL(str);}

	public void Borrar_INPUT_id(String ID){
		String str = "DELETE FROM Input where ID_INSPEC ="+ID;
		this.mDbDatos.execSQL(str);}

	/**
	 * All statements share the prefix ending in "values (id,". Codes 1 and 2 come first, then five
	 * codes in each block 1101–1105, 2101–2105, 3101–3105, 4101–4105 and 5101–5105, with one fixed
	 * value per block: twenty-seven rows in all. For id 42 the first block row is "insert into
	 * Neumaticos (ID_INSPEC,COD_DATO,VALOR ) values (42,1101,'68')".
	 */
	public void Insert_Neumaticos_vacio(long id)
	{
		String insert;
		String str = "insert into Neumaticos (";
		str = str + "ID_INSPEC,COD_DATO,VALOR ";
		str = str + ") values (" + String.valueOf(id) + ",";
		insert = str + "1,'1')";
		this.mDbDatos.execSQL(insert);
		insert = str + "2,'8')";
		this.mDbDatos.execSQL(insert);
		for (int i=1101;i<=1105;i++) {
			insert = str + String.valueOf(i) + ",'68')";
			this.mDbDatos.execSQL(insert);}
		for (int i=2101;i<=2105;i++) {
			insert = str + String.valueOf(i) + ",'0')";
			this.mDbDatos.execSQL(insert);}
		for (int i=3101;i<=3105;i++) {
			insert = str + String.valueOf(i) + ",'.')";
			this.mDbDatos.execSQL(insert);}
		for (int i=4101;i<=4105;i++) {
			insert = str + String.valueOf(i) + ",'2')";
			this.mDbDatos.execSQL(insert);}
		for (int i=5101;i<=5105;i++) {
			insert = str + String.valueOf(i) + ",'.')";
			this.mDbDatos.execSQL(insert);
		}
	}


	/**
	 * Eleven columns and eleven values in matching order. USO and Encendido_motor are written as
	 * quoted text, the other flags as bare numbers, and OBSERVACIONES as an empty string.
	 */
	public void Insert_Estado_General_vacio(long id)
	{String str = "insert into Estado_General (";
		str = str + "ID_INSPEC,GARAGE,ESTADOCRISTALES,";
		str = str + "ESTADOELECTRICO,ESTADOCROMADO,ESTADOCARROCERIA,";
		str = str + "TAPIZADO,USO,OBSERVACIONES,ESTADOTAPIZADO";
		str = str + ",Encendido_motor";
		str = str + ") values (" + String.valueOf(id);
		str = str + ",0,1,1,1,1,";
		str = str + "0,'2','',1";
		str = str + ",'3'";
		str = str + ")";
		this.mDbDatos.execSQL(str);}

	/**
	 * COD_ALARMA gets the number 0; every other accessory column gets 'N'.
	 */
	public void Insert_Accesorios_vacio_1(long id)
	{String str = "insert into Accesorios_1 (";
		str = str + "ID_INSPEC,AIRE_ACOND,ALARMA,COD_ALARMA,CORTA_CORRIENTE,ALERON,";
		str = str + "MOLDURA_LAT,PARA_PINTAD,ESPEJO_RET_ELECTRICO,TECHO_CORREDIZO,RADIO_ESTEREO,";
		str = str + "PARLANTES,COMANDO_SAT_STEREO,FAROS_AUX_ANTINIEBLA,LUZ_NIEBLA_TRAS,";
		str = str + "CAJA_AUTOMATICA,AIR_BAG,AIR_BAG_ACOMPA,AIRBAG_LAT,COMP_ABORDO,ABS,BANDEJA_CD,";
		str = str + "CUPULA, ANTENA_MANUAL, ANTENA_TECHO,ANTENA_LUNETA,ANTENA_ELECT";
		str = str + ") values (" + String.valueOf(id);
		str = str + ",'N','N',0,";
		str = str + "'N','N','N','N','N','N',";
		str = str + "'N','N','N','N','N','N',";
		str = str + "'N','N','N','N','N','N',";
		str = str + "'N','N','N','N','N')";
		this.mDbDatos.execSQL(str);}

	public void Insert_Accesorios_vacio_2(long id)
	{String str = "insert into Accesorios_2 (";
		str = str + "ID_INSPEC,DIREC_HIDRAULICA,CIERRE_CENTRALIZADO,RELOJ,";
		// The tab is only whitespace to SQLite, so the column list is unchanged.
		str = str + "\tLAVA_FAROS_DEL,";
		str = str + "LEV_CRISTALES_ELEC,CRISTALES_GRABADOS,CRISTALES_TONALIZADOS,";
		str = str + "CRISTALES_POLARIZADOS,LUNETA_TERMICA,LIMPIA_LAVA_LUNETA,";
		str = str + "TER_LUZ_STOP,COMD_VEL_CRUCERO,COMD_INF_PTAS,TRABA_PTAS_CRISTALES";
		str = str + ") values (" + String.valueOf(id) + ",'N','N',";
		str = str + "'N','N','N','N','N','N',";
		str = str + "'N','N','N','N','N','N')";
		this.mDbDatos.execSQL(str);}

	/**
	 * Tries an UPDATE by ID_INSPEC first and inserts only when no row changed, so each inspection
	 * keeps a single Qr row. SQLite table names ignore case, so this is the same table EDITAR_QR
	 * writes as QR. The Boolean values are stored as 1 or 0, which serializeCedula reads back with
	 * getInt > 0.
	 */
	public void insertCedulaFromQr(long id, CedulaObject cedula){
		ContentValues values = new ContentValues();
		values.put("ID_INSPEC", id);
		values.put("NRO_CONTROL", cedula.getCedula());
		values.put("PATENTE", cedula.getPatente());
		values.put("MARCA", cedula.getMarca());
		values.put("MODELO", cedula.getModelo());
		values.put("TIPO", cedula.getTipo());
		values.put("NRO_CHASIS", cedula.getChasis());
		values.put("NRO_MOTOR", cedula.getMotor());
		values.put("VENCIMIENTO", cedula.getFechaVencimiento());
		values.put("TITULAR", cedula.getTitular());
		values.put("CODIGO_REGISTRO", cedula.getRegistro());
		values.put("DESCRI_REGISTRO", cedula.getDescri_registro());
		values.put("USO", cedula.getUso());
		values.put("PROHIBIC_CIRCULAR", cedula.isProhibicionCircular());
		values.put("CONSUMIO_WS", cedula.isWsConsumed());
		values.put("DescripcionError", cedula.getErrorDescription());

		int rowsAffected = mDbDatos.update("Qr",values,"ID_INSPEC=?",new String[]{String.valueOf(id)});

		if(rowsAffected>0){
			Log.d(Func_db.class.getSimpleName(), "QR Cedula updated...");
		}else {
			mDbDatos.insert("Qr", null, values);
			Log.d(Func_db.class.getSimpleName(), "QR Cedula inserted...");
		}
	}

	/**
	 * The cursor is closed here, after serializeCedula has copied the row.
	 */
	public CedulaObject getCedulaFromQr(long id){
		Cursor c = mDbDatos.rawQuery("Select * from Qr where ID_INSPEC=?", new String[]{String.valueOf(id)});
		CedulaObject cedula = serializeCedula(c);
		c.close();
		return cedula;
	}

	/**
	 * Copies only the first row and leaves the cursor open for the caller to close. With no row,
	 * it returns a new object where only wsConsumed has been set, to false. ID_INSPEC is not
	 * copied.
	 */
	public CedulaObject serializeCedula(Cursor c){
		CedulaObject cedula = new CedulaObject();
		if (c.moveToFirst()){
			cedula.setCedula(c.getString(c.getColumnIndex("NRO_CONTROL")));
			cedula.setChasis(c.getString(c.getColumnIndex("NRO_CHASIS")));
			cedula.setDescri_registro(c.getString(c.getColumnIndex("DESCRI_REGISTRO")));
			cedula.setFechaVencimiento(c.getString(c.getColumnIndex("VENCIMIENTO")));
			cedula.setMarca(c.getString(c.getColumnIndex("MARCA")));
			cedula.setModelo(c.getString(c.getColumnIndex("MODELO")));
			cedula.setMotor(c.getString(c.getColumnIndex("NRO_MOTOR")));
			cedula.setPatente(c.getString(c.getColumnIndex("PATENTE")));
			cedula.setProhibicionCircular(c.getInt(c.getColumnIndex("PROHIBIC_CIRCULAR")) > 0);
			cedula.setTitular(c.getString(c.getColumnIndex("TITULAR")));
			cedula.setRegistro(c.getString(c.getColumnIndex("CODIGO_REGISTRO")));
			cedula.setTipo(c.getString(c.getColumnIndex("TIPO")));
			cedula.setUso(c.getString(c.getColumnIndex("USO")));
			cedula.setWsConsumed(c.getInt(c.getColumnIndex("CONSUMIO_WS")) > 0);
			cedula.setErrorDescription(c.getString(c.getColumnIndex("DescripcionError")));
		}else {
			cedula.setWsConsumed(false);
		}

		return cedula;
	}

}
