/*
 * Creates and upgrades an SQLite file of code-and-name lookup tables, opened under the name passed
 * to the constructor. The Android helper calls onCreate for a new file, which runs sixteen CREATE
 * TABLE statements held as instance strings. It calls onUpgrade when the stored version is below
 * DB_MAESTROS_VERSION, and that method runs only the steps the old version lacks. No table
 * declares a primary key or unique constraint, so duplicate codes are accepted. Both paths record
 * what they did in static flags on Variables, and the version 7 step passes the open database to
 * Func_db.
 */
package com.rd.android.appprod.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rd.android.appprod.Variables;

public class Crear_dbmaestros extends SQLiteOpenHelper{

    //------------------------- Versión de BD --------------------------------------------------
    //--- Indicación de versión por defecto de la BD.
    private static final int DB_MAESTROS_VERSION = 7;

    //--------------------------- Sentencias create de las tablas maestras
    String sqlALARMAS = "CREATE TABLE [ALARMAS] ([COD_ALARMA] INTEGER  NOT NULL,[ALARMA] NVARCHAR(50) DEFAULT '' NOT NULL)";
    /**
     * SQLite reads the bracketed names as quoted identifiers and does not enforce NVARCHAR
     * lengths, so a colour name longer than 30 characters is stored whole.
     */
    String sqlCOLORES = "CREATE TABLE [COLORES] ([COD_COLOR] INTEGER  NOT NULL,[COLOR] NVARCHAR(30) DEFAULT '' NOT NULL)";
    String sqlCOMBUSTIBLE = "CREATE TABLE [COMBUSTIBLE] ([IDCOMBUSTIBLE] INTEGER  NOT NULL,[COMBUSTIBLE] NVARCHAR(50) DEFAULT '' NOT NULL)";
    String sqlESTADOGRAL = "CREATE TABLE [ESTADOGRAL] ([COD_ESTADO] INTEGER  NOT NULL,[NOM_ESTADO] NVARCHAR(50) DEFAULT '' NOT NULL)";
    String sqlMARCANEUMATICOS = "CREATE TABLE [MARCANEUMATICOS] ([IDMARCANEUMA] INTEGER  NOT NULL,[MARCANEUMA] NVARCHAR(50) DEFAULT '' NOT NULL)";

    /**
     * Ruedas is the only code/name table with a third column, a nullable Codigo that defaults to
     * 0.
     */
    String sqlRuedas = "CREATE TABLE [Ruedas] ([ID_RUEDAS] INTEGER  NOT NULL,[Nombre] NVARCHAR(20) DEFAULT '' NOT NULL,[Codigo] INTEGER DEFAULT 0)";

    String sqlTAPIZADOS = "CREATE TABLE [TAPIZADOS] ([COD_TAPIZADO] INTEGER  NOT NULL,[NOM_TAPIZADO] NVARCHAR(50) DEFAULT '' NOT NULL)";
    String sqlTIPOLLANTAS = "CREATE TABLE [TIPOLLANTAS] ([IDTIPOLLANTA] INTEGER  NOT NULL,[TIPOLLANTA] NVARCHAR(50) DEFAULT '' NOT NULL)";
    String sqlTIPOSESTADOS = "CREATE TABLE [TIPOSESTADOS] ([IDTIPOESTADO] INTEGER  NOT NULL,[ESTADO] NVARCHAR(50) DEFAULT '' NOT NULL)";
    String sqlTIPOVEHICULO = "CREATE TABLE [TIPOVEHICULO] ([CODTIPO] INTEGER  NOT NULL,[TIPOVEHICULO] NVARCHAR(50) DEFAULT '' NOT NULL)";

    /**
     * Holds two DATE columns and an integer, not a code and name. SQLite gives DATE numeric
     * affinity, so values keep the form the writer supplies.
     */
    String sqlUltima_Actualizacion = "CREATE TABLE [Ultima_Actualizacion] ([Fecha_Ultima_Actualizacion] DATE  NOT NULL,[Fecha_Ultimo_Intento] DATE  NOT NULL ,[Time_delete_borrado] INTEGER  NOT NULL )";

    String sqlUSOS = "CREATE TABLE [USOS] ([COD_USO] INTEGER  NOT NULL,[NOM_USO] NVARCHAR(50) DEFAULT '' NOT NULL)";

    String sqlMARCAS_vehi = "CREATE TABLE [MARCAS_vehi] (" +
            "[COD_MARCA] INTEGER  NOT NULL," +
            "[DES_MARCA] NVARCHAR(50) DEFAULT '' NOT NULL)";

    /**
     * Shares the COD_MARCA column with MARCAS_vehi but declares no foreign key, so a model row can
     * carry a brand code with no matching brand.
     */
    String sqlMODELOS_vehi = "CREATE TABLE [MODELOS_vehi] (" +
            "[COD_MARCA] INTEGER  NOT NULL," +
            "[COD_MODELO] INTEGER  NOT NULL," +
            "[DES_MODELO] NVARCHAR(50) DEFAULT '' NOT NULL," +
            "[UBICACION_VIN] NVARCHAR(100) DEFAULT '' NOT NULL)";

    String sqlCentros_insp = "CREATE TABLE [Centros_insp] (" +
            "[Region_nro] INTEGER DEFAULT 0 NOT NULL," +
            "[PROVINCIA] NVARCHAR(20) DEFAULT ''  NOT NULL," +
            "[LOCALIDAD] NVARCHAR(50) DEFAULT ''  NOT NULL," +
            "[DIRECCION] NVARCHAR(100) DEFAULT ''  NOT NULL," +
            "[Horarios_resumido] NVARCHAR(250) DEFAULT ''  NOT NULL," +
            "[INSPECTOR] NVARCHAR(50) DEFAULT ''  NOT NULL," +
            "[Observaciones] NVARCHAR(250) DEFAULT ''  NOT NULL)";

    /**
     * Unlike the other tables, every column here is nullable. This is also the table created by
     * the version 5 upgrade step.
     */
    String sqlCompaniasFotos = "CREATE TABLE [CompaniasFotos] (" +
            "[CompaniaSigla] NVARCHAR(50) DEFAULT '''''' NULL," +
            "[NombreFoto] NVARCHAR(50) DEFAULT '''''' NULL," +
            "[Orden] INTEGER DEFAULT '0' NULL," +
            "[Condicion] NVARCHAR(200) DEFAULT '''''' NULL," +
            "[Mensaje] NVARCHAR(100) DEFAULT '''''' NULL" +
    ")";

    /**
     * The constructor takes the context to allow the database object to open or create,
     * and it takes the database name.
     *
     * @param context que utiliza la DB.
     * @param name    base de datos.
     */
    public Crear_dbmaestros(Context context, String name) {
        // The null factory selects the default cursor. Raising DB_MAESTROS_VERSION sends existing
        // installs through onUpgrade, so each increase needs a matching step there.
        super(context, name, null, DB_MAESTROS_VERSION);
    }

    /**
     * The system calls this when creating the database for the first time.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The helper runs onCreate inside a transaction, so if any statement throws, none of the
        // tables are kept.
        database.execSQL(this.sqlALARMAS);
        database.execSQL(this.sqlCOLORES);
        database.execSQL(this.sqlCOMBUSTIBLE);
        database.execSQL(this.sqlESTADOGRAL);
        database.execSQL(this.sqlMARCANEUMATICOS);
        database.execSQL(this.sqlRuedas);
        database.execSQL(this.sqlTAPIZADOS);
        database.execSQL(this.sqlTIPOLLANTAS);
        database.execSQL(this.sqlTIPOSESTADOS);
        database.execSQL(this.sqlTIPOVEHICULO);
        database.execSQL(this.sqlUltima_Actualizacion);
        database.execSQL(this.sqlUSOS);
        database.execSQL(this.sqlMARCAS_vehi);
        database.execSQL(this.sqlMODELOS_vehi);
        database.execSQL(this.sqlCentros_insp);
        database.execSQL(this.sqlCompaniasFotos);

        // Reached only after all sixteen statements succeed.
        Variables.Creacion_tablas = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // From version 1 both older steps run in order: the first creates MARCAS_vehi and
        // MODELOS_vehi, and the second only sets a flag.
        if (oldVersion == 1) {
            Update_ver1_to_ver2(database);
            Update_ver2_to_ver3(database);
        }
        if (oldVersion == 2) Update_ver2_to_ver3(database);

        // Example: an upgrade from 4 creates CompaniasFotos and then runs the version 7 step. From
        // 5 or 6 only the version 7 step runs, and from 1 all four steps run.
        if( oldVersion < 5 ) {
            database.execSQL( sqlCompaniasFotos );
            Variables.actualizacion_tablas_maestros_ver5 = true;
        }

        // SI VERSIÓN ACTUAL de la BD es menor que la versión de bd 7..
        if( oldVersion < 7 ) {
            // Uses the same handle the helper passed in, so these writes fall inside the helper's
            // upgrade transaction.
            Func_db.getInstance().updateDefaultItems(database);
        }

        Log.i("Upgrade DB ", "Actualizacion de DBDatos, version "+oldVersion+" a "+newVersion);
    }

    /**
     * Always returns true, and onUpgrade ignores the result.
     */
    private boolean Update_ver1_to_ver2( SQLiteDatabase database ) {
        database.execSQL(sqlMARCAS_vehi);
        database.execSQL(sqlMODELOS_vehi);

        Variables.actualizacion_tablas_maestros_ver2 = true;

        return true;
    }
    private boolean Update_ver2_to_ver3( SQLiteDatabase database )
    {
        // SIN CAMBIOS.

        Variables.actualizacion_tablas_maestros_ver3 = true;

        return true;
    }

}//== Final de la class.
