/*
 * Defines the schema of a local SQLite database of vehicle inspection data and keeps older copies
 * of it up to date through Android's SQLiteOpenHelper. A new file gets all fifteen tables from the
 * CREATE strings at version 10 in onCreate. A file stored at a lower version goes through
 * onUpgrade, which applies cumulative steps in version order. The version 9 and version 10 steps
 * rebuild Qr and Estado_General from the same CREATE strings. Those strings are therefore shared
 * between both paths and must keep the column order that the upgrade steps produce.
 */
package com.rd.android.appprod.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Crear_dbdatos extends SQLiteOpenHelper {

	//version base de datos
	private static final int DB_DATOS_VERSION = 10;	


	/**
	 * Most tables hold one row per inspection, keyed by ID_INSPEC; SQLite gives NVARCHAR(n) text
	 * affinity and does not enforce the length, so n only documents the expected size.
	 */
	String sqlAccesorios_1="CREATE TABLE [Accesorios_1] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[AIRE_ACOND] NVARCHAR(1) DEFAULT '' ,[ALARMA] NVARCHAR(1) DEFAULT '' ,[COD_ALARMA] INTEGER  ,[CORTA_CORRIENTE] NVARCHAR(1) DEFAULT '' ,[ALERON] NVARCHAR(1) DEFAULT '' ,[MOLDURA_LAT] NVARCHAR(1) DEFAULT '' ,[PARA_PINTAD] NVARCHAR(1) DEFAULT '' ,[ESPEJO_RET_ELECTRICO] NVARCHAR(1) DEFAULT '' ,[TECHO_CORREDIZO] NVARCHAR(1) DEFAULT '' ,[RADIO_ESTEREO] NVARCHAR(1) DEFAULT '' ,[PARLANTES] NVARCHAR(1) DEFAULT '' ,[COMANDO_SAT_STEREO] NVARCHAR(1) DEFAULT '' ,[FAROS_AUX_ANTINIEBLA] NVARCHAR(1) DEFAULT '' ,[LUZ_NIEBLA_TRAS] NVARCHAR(1) DEFAULT '' ,[CAJA_AUTOMATICA] NVARCHAR(1) DEFAULT '' ,[AIR_BAG] NVARCHAR(1) DEFAULT '' ,[AIR_BAG_ACOMPA] NVARCHAR(1) DEFAULT '' ,[AIRBAG_LAT] NVARCHAR(1) DEFAULT '' ,[COMP_ABORDO] NVARCHAR(1) DEFAULT '' ,[ABS] NVARCHAR(1) DEFAULT '' ,[BANDEJA_CD] NVARCHAR(1) DEFAULT '' ,[CUPULA] NVARCHAR(1) DEFAULT '' ,[ANTENA_MANUAL] NVARCHAR(1) DEFAULT '' ,[ANTENA_TECHO] NVARCHAR(1) DEFAULT '' ,[ANTENA_LUNETA] NVARCHAR(1) DEFAULT '' ,[ANTENA_ELECT] NVARCHAR(1) DEFAULT '' )";
	String sqlAccesorios_2="CREATE TABLE [Accesorios_2] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[DIREC_HIDRAULICA] NVARCHAR(1) DEFAULT '' ,[CIERRE_CENTRALIZADO] NVARCHAR(1) DEFAULT '' ,[RELOJ] NVARCHAR(1) DEFAULT '' ,[LAVA_FAROS_DEL] NVARCHAR(1) DEFAULT '' ,[LEV_CRISTALES_ELEC] NVARCHAR(1) DEFAULT '' ,[CRISTALES_GRABADOS] NVARCHAR(1) DEFAULT '' ,[CRISTALES_TONALIZADOS] NVARCHAR(1) DEFAULT '' ,[CRISTALES_POLARIZADOS] NVARCHAR(1) DEFAULT '' ,[LUNETA_TERMICA] NVARCHAR(1) DEFAULT '' ,[LIMPIA_LAVA_LUNETA] NVARCHAR(1) DEFAULT '' ,[TER_LUZ_STOP] NVARCHAR(1) DEFAULT '' ,[COMD_VEL_CRUCERO] NVARCHAR(1) DEFAULT '' ,[COMD_INF_PTAS] NVARCHAR(1) DEFAULT '' ,[TRABA_PTAS_CRISTALES] NVARCHAR(1) DEFAULT '' )";
	String sqlAntifraude="CREATE TABLE [Antifraude] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[ANTIFRAUDE1] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE2] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE3] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE4] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE5] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE6] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE7] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE8] NVARCHAR(1) DEFAULT '' ,[ANTIFRAUDE9] NVARCHAR(1) DEFAULT '' )";
	/**
	 * ANIO is INTEGER here but NVARCHAR(4) in Input, so the same year is stored as a number in one
	 * table and as text in the other.
	 */
	String sqlCarga1="CREATE TABLE [Carga1] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[MARCA] NVARCHAR(20) DEFAULT '' ,[MODELO] NVARCHAR(50) DEFAULT '' ,[ANIO] INTEGER DEFAULT 0 ,[CHASIS] NVARCHAR(20) DEFAULT '' ,[MOTOR] NVARCHAR(20) DEFAULT '' ,[COLOR] INTEGER ,[KILOMETROS] NVARCHAR(7) DEFAULT '' ,[VERIFICO] NVARCHAR(1) DEFAULT '' ,[ASIENTOS] NVARCHAR(2) DEFAULT '' ,[VTV_NUM] NVARCHAR(10) DEFAULT '' ,[VTV_VTO] NVARCHAR(10) DEFAULT '' ,[Odom_5] NVARCHAR(8) DEFAULT '' ,[TIPOVEHICULO] INTEGER ,[PATENTE] NVARCHAR(10) DEFAULT '' ,[COMBUSTIBLE] INTEGER )";
	String sqlCartaDanios="CREATE TABLE [CartaDanios] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[PARAGOLPE_DEL] NVARCHAR(50) DEFAULT '' ,[SPOILER_DEL] NVARCHAR(50) DEFAULT '' ,[REJILLA] NVARCHAR(50) DEFAULT '' ,[OPTICA_DEL_DER] NVARCHAR(50) DEFAULT '' ,[FARO_GIRO_DEL_DER] NVARCHAR(50) DEFAULT '' ,[OPTICA_DEL_IZQ] NVARCHAR(50) DEFAULT '' ,[FARO_GIRO_DEL_IZQ] NVARCHAR(50) DEFAULT '' ,[CAPOT] NVARCHAR(50) DEFAULT '' ,[TORPEDO] NVARCHAR(50) DEFAULT '' ,[PARABRISAS] NVARCHAR(50) DEFAULT '' ,[TECHO] NVARCHAR(50) DEFAULT '' ,[GUARDABARROS_DEL_IZQ] NVARCHAR(50) DEFAULT '' ,[PUERTA_DEL_IZQ] NVARCHAR(50) DEFAULT '' ,[PUERTA_TRAS_IZQ] NVARCHAR(50) DEFAULT '' ,[ZOCALO_IZQ] NVARCHAR(50) DEFAULT '' ,[GUARDABARROS_TRAS_IZQ] NVARCHAR(50) DEFAULT '' ,[PARAGOLPE_TRAS] NVARCHAR(50) DEFAULT '' ,[SPOILER_TRAS] NVARCHAR(50) DEFAULT '' ,[PANEL_COLA] NVARCHAR(50) DEFAULT '' ,[TAPA_BAUL] NVARCHAR(50) DEFAULT '' ,[LUNETA] NVARCHAR(50) DEFAULT '' ,[FARO_GIRO_TRAS_DER] NVARCHAR(50) DEFAULT '' ,[FARO_GIRO_TRAS_IZQ] NVARCHAR(50) DEFAULT '' ,[GUARDABARROS_TRAS_DER] NVARCHAR(50) DEFAULT '' ,[PUERTA_DEL_DER] NVARCHAR(50) DEFAULT '' ,[PUERTA_TRAS_DER] NVARCHAR(50) DEFAULT '' ,[ZOCALO_DER] NVARCHAR(50) DEFAULT '' ,[GUARDABARROS_DEL_DER] NVARCHAR(50) DEFAULT '' ,[DANIOS] NVARCHAR(50) DEFAULT '' )";
	String sqlEstado_General="CREATE TABLE [Estado_General] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[GARAGE] INTEGER DEFAULT 0,[ESTADOCRISTALES] INTEGER DEFAULT 0,[ESTADOELECTRICO] INTEGER DEFAULT 0,[ESTADOCROMADO] INTEGER DEFAULT 0,[ESTADOCARROCERIA] INTEGER DEFAULT 0,[TAPIZADO] INTEGER DEFAULT 0,[USO] NVARCHAR(3) DEFAULT '' ,[OBSERVACIONES] NVARCHAR(250) DEFAULT '' ,[ESTADOTAPIZADO] INTEGER DEFAULT 0,[Encendido_motor] NVARCHAR(1) DEFAULT '' ,[Cerradura_rota] NVARCHAR(1) DEFAULT '' ,[Piezas_grabadas] NVARCHAR(1) DEFAULT '' ,[EvaluaInspector] INTEGER DEFAULT 0)";
	String sqlGNC="CREATE TABLE [GNC] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[GNC_OBLEA] NVARCHAR(50) DEFAULT '' ,[GNC_VTO] NVARCHAR(10) DEFAULT '' ,[GNC_REG_MARCA] NVARCHAR(50) DEFAULT '' ,[GNC_REG_NUM_SERIE] NVARCHAR(50) DEFAULT '' ,[GNC_CIL1_MARCA] NVARCHAR(50) DEFAULT '' ,[GNC_CIL1_NUM] NVARCHAR(50) DEFAULT '' ,[GNC_CIL1_VTO] NVARCHAR(10) DEFAULT '' ,[GNC_CIL1_CAPACIDAD] NVARCHAR(50) DEFAULT '' ,[GNC_CIL2_MARCA] NVARCHAR(50) DEFAULT '' ,[GNC_CIL2_NUM] NVARCHAR(50) DEFAULT '' ,[GNC_CIL2_VTO] NVARCHAR(10) DEFAULT '' ,[GNC_CIL2_CAPACIDAD] NVARCHAR(50) DEFAULT '' ,[GNC_TALLER] NVARCHAR(50) DEFAULT '' ,[GNC_MATRICULA] NVARCHAR(50) DEFAULT '' ,[GNC_AMARILLA] NVARCHAR(1) DEFAULT '' )";
	/**
	 * ESTADO is NOT NULL with no default, so every insert into Input must supply it or the insert
	 * fails; Borrar defaults to the text 'false', which SQLite keeps as text because it cannot be
	 * read as a number.
	 */
	String sqlInput="CREATE TABLE [Input] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[ASEGURADO] NVARCHAR(50) DEFAULT '',[TELEFONO1] NVARCHAR(50) DEFAULT '',[COD_POSTAL] NVARCHAR(6) DEFAULT '',[PATENTE] NVARCHAR(10) DEFAULT '',[MARCA] NVARCHAR(30) DEFAULT '',[MODELO] NVARCHAR(50) DEFAULT '',[ANIO] NVARCHAR(4) DEFAULT '',[CHASIS] NVARCHAR(20) DEFAULT '',[MOTOR] NVARCHAR(20) DEFAULT '',[LOCALIDAD] NVARCHAR(50) DEFAULT '',[COMENTARIO] NVARCHAR(255) DEFAULT '',[HORA_INI] NVARCHAR(5) DEFAULT '',[HORA_FIN] NVARCHAR(5) DEFAULT '',[FECHA] DATE,[ORDEN] INTEGER ,[DOMICILIO] NVARCHAR(100) DEFAULT '',[COMPANIA] NVARCHAR(50) DEFAULT '',[ESTADO] INTEGER NOT NULL,[Fecha_INF] DATE,[NUEVA] NVARCHAR(1) DEFAULT '',[NEW_ID] INTEGER DEFAULT 0,[Tel_insp_1] NVARCHAR(20) DEFAULT '',[Tel_insp_2] NVARCHAR(20) DEFAULT '',[Entre_Calles] NVARCHAR(50) DEFAULT '',[NIC] NVARCHAR(20) DEFAULT '',[IP_RD] NVARCHAR(20) DEFAULT '',[gps_LAT] NVARCHAR(30) DEFAULT '',[gps_LONG] NVARCHAR(30) DEFAULT '',[gps_PAIS] NVARCHAR(50) DEFAULT '',[gps_PROV] NVARCHAR(50) DEFAULT '',[gps_LOCA] NVARCHAR(50) DEFAULT '',[gps_DOM] NVARCHAR(100) DEFAULT '',[Imei] NVARCHAR(50) DEFAULT '',[Nro_cel] NVARCHAR(20) DEFAULT '', [Version_name] NVARCHAR(10) DEFAULT '' ,[Marca_cel] NVARCHAR(50) DEFAULT '' ,[Borrar] BOOLEAN DEFAULT 'false' )";
	/**
	 * Log has no key and no ID_INSPEC column, so it is not tied to any inspection and duplicate
	 * rows are allowed.
	 */
	String sqlLog="CREATE TABLE [Log] ([Nombre] NVARCHAR(30) DEFAULT '' ,[Apellido] NVARCHAR(30) DEFAULT '' ,[Usuario] NVARCHAR(50) DEFAULT '' ,[Contrasena] NVARCHAR(20) DEFAULT '' ,[SIGLA] NVARCHAR(20) DEFAULT '' ,[AAA] NVARCHAR(50) DEFAULT '' ,[COD_INSP] NVARCHAR(10) DEFAULT '' ,[Version_name] NVARCHAR(10) DEFAULT '' ,[Marca_cel] NVARCHAR(50) DEFAULT '' ,[Nro_cel] NVARCHAR(20) DEFAULT '' ,[Cuit] NVARCHAR(11) DEFAULT '' , [isProfesional] BOOLEAN DEFAULT 'false' )";
	String sqlLuces="CREATE TABLE [Luces] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[LUZ_ALTA_IZQ] NVARCHAR(15) DEFAULT '' ,[LUZ_ALTA_DER] NVARCHAR(15) DEFAULT '' ,[LUZ_BAJA_IZQ] NVARCHAR(15) DEFAULT '' ,[LUZ_BAJA_DER] NVARCHAR(15) DEFAULT '' ,[LUZ_GIRO_DEL_IZQ] NVARCHAR(15) DEFAULT '' ,[LUZ_GIRO_DEL_DER] NVARCHAR(15) DEFAULT '' ,[LUZ_GIRO_TRAS_IZQ] NVARCHAR(15) DEFAULT '' ,[LUZ_GIRO_TRAS_DER] NVARCHAR(15) DEFAULT '' ,[STOP_IZQ] NVARCHAR(15) DEFAULT '' ,[STOP_DER] NVARCHAR(15) DEFAULT '' ,[MARCHA_ATRAS_IZQ] NVARCHAR(15) DEFAULT '' ,[MARCHA_ATRAS_DER] NVARCHAR(15) DEFAULT '' )";
	String sqlMensaje="CREATE TABLE [Mensaje] ([Msj] NVARCHAR(1000) DEFAULT '' ,[Titulo] NVARCHAR(50) DEFAULT '')";
	/**
	 * Unlike the other inspection tables, ID_INSPEC is not a primary key here, so one inspection
	 * can hold many COD_DATO/VALOR pairs.
	 */
	String sqlNeumaticos="CREATE TABLE [Neumaticos] ([ID_INSPEC] INTEGER NOT NULL,[COD_DATO] INTEGER  ,[VALOR] NVARCHAR(50) DEFAULT '' )";
	String sqlNO_REALIZADAS="CREATE TABLE [NO_REALIZADAS] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[CAUSA] INTEGER  ,[COMENTARIO] NVARCHAR(500) DEFAULT '' )";
	/**
	 * ID_INSPEC defaults to 0 and is not unique, so the same inspection can appear more than once
	 * in Enviadas.
	 */
	String sqlEnviadas="CREATE TABLE [Enviadas] ([ID_INSPEC] INTEGER  DEFAULT 0,[ASEGURADO] NVARCHAR(50) DEFAULT '',[MARCA] NVARCHAR(30) DEFAULT '',[MODELO] NVARCHAR(50) DEFAULT '',[PATENTE] NVARCHAR(10) DEFAULT '',[Fecha_INF] DATE,[COMPANIA] NVARCHAR(50) DEFAULT '',[NUEVA] NVARCHAR(1) DEFAULT '',[NIC] NVARCHAR(20) DEFAULT '',[IP_RD] NVARCHAR(20) DEFAULT '')";
	
	//VER 5

	String sqlQr="CREATE TABLE [Qr] ([ID_INSPEC] INTEGER  PRIMARY KEY NOT NULL,[NRO_CONTROL] NVARCHAR(15) DEFAULT '' ,[PATENTE] NVARCHAR(15) DEFAULT '' ,[MARCA] NVARCHAR(20) DEFAULT '' ,[MODELO] NVARCHAR(50) DEFAULT '' ,[TIPO] NVARCHAR(20) DEFAULT '' ,[NRO_CHASIS] NVARCHAR(20) DEFAULT '' ,[NRO_MOTOR] NVARCHAR(20) DEFAULT '' ,[VENCIMIENTO] NVARCHAR(25) DEFAULT '' ,[TITULAR] TEXT DEFAULT '' ,[CODIGO_REGISTRO] NVARCHAR(15) DEFAULT '' ,[DESCRI_REGISTRO] TEXT DEFAULT '' ,[USO] NVARCHAR(15) DEFAULT '' ,[PROHIBIC_CIRCULAR] INTEGER DEFAULT 0 ,[CONSUMIO_WS] INTEGER DEFAULT 0 ,[DescripcionError] NVARCHAR(250) DEFAULT '')";


	
	/**
	 * No cursor factory is passed, so the default cursors are used; nombre_DB names the database
	 * file, and the version is always DB_DATOS_VERSION.
	 */
	public Crear_dbdatos(Context context, String nombre_DB) {
		super(context, nombre_DB, null, DB_DATOS_VERSION);
	}
	
	//Se ejecuta la sentencia SQL de creación de la tabla
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Runs only when the file is new and builds the version 10 schema directly, so onUpgrade
		// is not called afterwards; SQLiteOpenHelper runs it inside a transaction, so a failing
		// statement leaves no partial schema and no stored version.
		db.execSQL(sqlAccesorios_1);
		db.execSQL(sqlAccesorios_2);
		db.execSQL(sqlAntifraude);
		db.execSQL(sqlCarga1);
		db.execSQL(sqlCartaDanios);
		db.execSQL(sqlEstado_General);
		db.execSQL(sqlGNC);
		db.execSQL(sqlInput);
		db.execSQL(sqlLog);
		db.execSQL(sqlLuces);
		db.execSQL(sqlMensaje);
		db.execSQL(sqlNeumaticos);
		db.execSQL(sqlNO_REALIZADAS);
		db.execSQL(sqlEnviadas);
		db.execSQL(sqlQr);
		
	}

	/**
	 * Gets the version stored in the file; with oldVersion 6 the blocks for 7, 8, 9 and 10 run,
	 * and afterwards the helper stores newVersion 10; an exception here rolls the whole upgrade
	 * back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		// Every step uses "<" and runs in sequence, so a database from version 1 takes them all.
		if(oldVersion<2){//ACTUALIZA DE VERSION 1 A VERSION 2
			Update_ver1_to_ver2(db);
		}

		if(oldVersion<3){//ACTUALIZA DE VERSION 2 A VERSION 3
			Update_ver2_to_ver3(db);
		}

		if(oldVersion<4){//ACTUALIZA DE VERSION 3 A VERSION 4
			Update_ver3_to_ver4(db);
		}

		// Their order matters: Qr must exist before the version 9 rebuild, and the Estado_General
		// columns must be added before the version 10 rebuild copies them.
		if(oldVersion<5){
			// Created from the current sqlQr; for such old files the version 9 block then runs as
			// well and copies this still-empty table.
			db.execSQL(sqlQr);
		}

		if(oldVersion<6){
			// ALTER TABLE ADD appends at the end, and isProfesional is also the last column of
			// sqlLog, so upgraded and new Log tables have the same layout.
			db.execSQL("ALTER TABLE [Log] ADD [isProfesional] BOOLEAN DEFAULT 'false' ");
		}

		if(oldVersion<7){
			// Added in the same order these three columns follow ESTADOTAPIZADO in
			// sqlEstado_General, which the version 10 copy relies on.
			db.execSQL("ALTER TABLE [Estado_General] ADD [Encendido_motor] NVARCHAR(1) DEFAULT '';");
			db.execSQL("ALTER TABLE [Estado_General] ADD [Cerradura_rota] NVARCHAR(1) DEFAULT '';");
			db.execSQL("ALTER TABLE [Estado_General] ADD [Piezas_grabadas] NVARCHAR(1) DEFAULT '';");
		}

		if(oldVersion<8){
			// EvaluaInspector becomes the last, fourteenth column, matching its place in
			// sqlEstado_General.
			db.execSQL("ALTER TABLE [Estado_General] ADD [EvaluaInspector] INTEGER DEFAULT 0;");
		}

		if(oldVersion<9){
			// The replace matches only the bracketed table name, so qrtmp gets exactly the 16
			// columns of sqlQr; "select *" copies by position, so Qr must already have those 16
			// columns in the same order or the insert fails.
			db.execSQL(sqlQr.replace("[Qr]", "[qrtmp]"));
			db.execSQL("Insert into qrtmp select * from Qr");
			db.execSQL("DROP TABLE Qr");

			// Dropping and recreating Qr from sqlQr applies column definitions that ALTER TABLE
			// cannot change, and the data is copied back from qrtmp.
			db.execSQL(sqlQr);
			db.execSQL("Insert into Qr select * from qrtmp");

		}
		if(oldVersion<10){
			// Same copy, drop and recreate pattern as the Qr step, with a 14-column temporary
			// table built from sqlEstado_General.
			db.execSQL(sqlEstado_General.replace("[Estado_General]", "[Estado_General_tmp]"));
			// Relies on the version 7 and 8 steps having already appended the last four columns,
			// so both tables have 14 columns in the same order.
			db.execSQL("Insert into Estado_General_tmp select * from Estado_General");
			db.execSQL("DROP TABLE Estado_General");

			// Recreating the table makes its column definitions equal to sqlEstado_General, the
			// same as a database built by onCreate.
			db.execSQL(sqlEstado_General);
			db.execSQL("Insert into Estado_General select * from Estado_General_tmp");

		}


		// Logs, for example, "version 4 a 10" for a file upgraded from version 4.
		Log.i("Upgrade DB ","Actualizacion de DBDatos, version "+oldVersion+" a "+newVersion);

	}

	/**
	 * Actualizacion de la base de datos de version 1 a version 2
	 */
	private boolean Update_ver1_to_ver2(SQLiteDatabase db){

		// Existing Input rows get the column defaults, NEW_ID 0 and '' for the text columns; in
		// sqlInput these four columns also follow NUEVA in this order.
		db.execSQL("ALTER TABLE [Input] ADD [NEW_ID] INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE [Input] ADD [Tel_insp_1] NVARCHAR(20) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Tel_insp_2] NVARCHAR(20) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Entre_Calles] NVARCHAR(50) DEFAULT ''");

		// Always true, and onUpgrade ignores the result; a failing ALTER, for instance on a column
		// that already exists, throws instead.
		return true;
	}

	/**
	 * Actualizacion de la base de datos de version 2 a version 3
	 */
	private boolean Update_ver2_to_ver3(SQLiteDatabase db){

		// Appended in the order NIC and IP_RD follow Entre_Calles in sqlInput.
		db.execSQL("ALTER TABLE [Input] ADD [NIC] NVARCHAR(20) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [IP_RD] NVARCHAR(20) DEFAULT ''");
		// COD_INSP lands after AAA, which matches its position in sqlLog.
		db.execSQL("ALTER TABLE [Log] ADD [COD_INSP] NVARCHAR(10) DEFAULT ''");

		return true;
	}


	/**
	 * Actualizacion de la base de datos de version 3 a version 4
	 */
	private boolean Update_ver3_to_ver4(SQLiteDatabase db){

		// These columns are appended to Input and Log in the same order they have in sqlInput and
		// sqlLog.
		db.execSQL("ALTER TABLE [Input] ADD [gps_LAT] NVARCHAR(30) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [gps_LONG] NVARCHAR(30) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [gps_PAIS] NVARCHAR(50) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [gps_PROV] NVARCHAR(50) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [gps_LOCA] NVARCHAR(50) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [gps_DOM] NVARCHAR(100) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Imei] NVARCHAR(50) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Nro_cel] NVARCHAR(20) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Version_name] NVARCHAR(10) DEFAULT ''");
		db.execSQL("ALTER TABLE [Input] ADD [Marca_cel] NVARCHAR(50) DEFAULT ''");
		// Borrar ends up as the last Input column, as in sqlInput; its default text 'false' fills
		// every existing row.
		db.execSQL("ALTER TABLE [Input] ADD [Borrar] BOOLEAN DEFAULT 'false'");
		db.execSQL("ALTER TABLE [Log] ADD [Version_name] NVARCHAR(10) DEFAULT ''");
		db.execSQL("ALTER TABLE [Log] ADD [Marca_cel] NVARCHAR(50) DEFAULT ''");
		db.execSQL("ALTER TABLE [Log] ADD [Nro_cel] NVARCHAR(20) DEFAULT ''");
		// After this step Cuit is the last Log column until the version 6 step appends
		// isProfesional.
		db.execSQL("ALTER TABLE [Log] ADD [Cuit] NVARCHAR(11) DEFAULT ''");

		// As in the other step methods, the value is not read by onUpgrade.
		return true;
	}
	
	
	
}
