/*
 * Keeps the app's process-wide state in one static holder: flags, storage paths built from the
 * application context, in-memory login and vehicle fields, and settings persisted in the private
 * SharedPreferences file named by mis_preferencias. Each persisted setting pairs a private static
 * cache with two methods. The getter reads the file only while the cache still holds its initial
 * marker value. The setter writes synchronously with commit() and then updates the cache. The
 * new-version block at the end has no cache and reads the file on every call; isAppBlocked,
 * mustUpdateApp and isCheckAppVersionUpToDate combine those stored values.
 */
package com.rd.android.appprod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.rd.android.core.CoreApp;
import com.rd.android.core.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, and every method takes a Context solely to open the shared preference
 * file. Once a getter has cached a non-marker value, it never sees changes made to that file by
 * anything other than the matching setter, until the process restarts.
 */
public class Variables {
	
	public static final String my_tag = "my_tag";
	
	public static boolean PHOTO_MODE_STRICT = true;
	public static boolean EVALUA_INSPECTOR = false;
	/**
	 * Public mutable flags. The only reader shown is get_isProfesional, which ANDs IS_IN_PRO_MODE
	 * into its result, so changing this flag at runtime affects the next call without touching the
	 * stored value.
	 */
	public static boolean IS_IN_PRO_MODE = true;
	public static int maximo_peso_permitido = 40000;
	
	public static int foto_obligatorias = 7;
	public static boolean mode_suggest_photo = true;
	
	/**
	 * Evaluated during class initialization, so CoreApp.getAppContext() must already return a
	 * Context the first time Variables is touched; a null there throws and class loading fails.
	 * The trailing separator lets names be appended directly, as PATH_FOTOS does.
	 */
	@SuppressWarnings("deprecation")
    @SuppressLint("SdCardPath")
    public static final String DIR_SGI = CoreApp.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
	/**
	 * Built on shared external storage rather than the app's private files directory. The leading
	 * dot on the folder name is the Unix convention for a hidden directory. Like the other paths,
	 * it is computed once at class load.
	 */
	public static final String TMP_PHOTOS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.tmp_SURA" + File.separator;
    /**
     * Not final, so other code may reassign it. Its default is derived from DIR_SGI once, at class
     * load, and always points into the private files directory.
     */
    public static String PATH_FOTOS = DIR_SGI + "photos" + File.separator;
    public static final String DB_DATOS_NAME = "Datos.sqlite";
    public static final String DB_MAESTROS_NAME = "Maestros.sqlite";    
    /**
     * getDatabasePath builds the absolute path for the given name inside the app's database
     * directory. These two paths are resolved once at class load for the two SQLite file names
     * above.
     */
    public static final String PATH_DBDATOS = CoreApp.getAppContext().getDatabasePath(DB_DATOS_NAME).getAbsolutePath();
    public static final String PATH_DB_MAESTROS = CoreApp.getAppContext().getDatabasePath(DB_MAESTROS_NAME).getAbsolutePath();
    
    /**
     * Definiciones para las fotos...
     */
    public static final int ancho=640, alto=480;
    /**
     * 0 doubles as the "not yet loaded" marker. If 0 is ever stored, get_nro_foto reads the
     * preference file on every call and still returns 0.
     */
    private static int NRO_FOTO = 0;
    /**
     * Falls back to 1 when nothing is stored and caches that value. For example, on an empty file
     * the first call reads getInt("NRO_FOTO", 1) = 1, and later calls return 1 from memory until
     * set_nro_foto changes it.
     */
    public static int get_nro_foto(Context context) {
        if (NRO_FOTO == 0) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            NRO_FOTO = settings.getInt("NRO_FOTO", 1);
        }
        return NRO_FOTO;
    }
    /**
     * commit() writes on the calling thread before returning, and the cache is updated only
     * afterwards. The next get_nro_foto therefore returns the new value from memory.
     */
    public static void set_nro_foto(int value_nro_fotos, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("NRO_FOTO", value_nro_fotos);
        editor.commit();
        NRO_FOTO = value_nro_fotos;
    }
    
    /**
     * Definiciones para la Aplicacion en si, es decir referentes al logueo en el Sistema
     */
    public static String USER = null;
    /**
     * Session values held only in memory: they start null and are lost when the process ends. The
     * persisted get_nombre, get_apellido, get_sigla and get_cuit values further down use their own
     * keys and are not synchronized with these fields.
     */
    public static String PASS = null;
    public static String SIGLA = null;
    public static String EMEI = null;
    public static String Cuit = null;
    public static String Nombre = null;
    public static String Apellido = null;
    public static String ID_app_prod = null;
    public static int Contador_loggin =0;
    /**
     * Boxed Boolean flags. If any of them is set to null, code that unboxes it throws
     * NullPointerException.
     */
    public static Boolean Loggin = false;
    
    /**
     * Empty strings until other code assigns them.
     */
    public static String query_orden_principal = "";
    public static String query_orden_principal_enviadas = "";
    
    /**
     * Vehicle and inspection data kept only in memory, null until filled and not written to
     * preferences here.
     */
    public static String PATENTE = null;
    public static String DOMICILIO = null;
    public static String ANIO = null;
    /**
     * An int flag starting at 0 rather than a boolean; nothing in this class reads it.
     */
    public static int cub_aux_es_aleacion=0;
    public static String MOTOR = null;
    public static String CHASIS = null;
    public static String Observaciones = null;
    public static String MARCA = null;
    public static String MODELO = null;
    public static String Asegurado = null;
    /**
     * Starts as null rather than false, so it has a third "unset" state; unboxing it before
     * assignment throws NullPointerException.
     */
    public static Boolean Comb_GNC = null;
    
    public static Boolean Log_Sincro = false;
    public static Boolean Sincro_Full = false;
    public static Boolean Creacion_tablas = false;
    
    public static Boolean actualizacion_tablas_maestros_ver2 = false;
    /**
     * Used as a set of table names: each key maps to itself, so containsKey and get answer the
     * same question. The reference is final but the HashMap stays mutable, so any caller can add
     * or remove entries.
     */
    public final static Map<String, String> Tablas_default_vacio = new HashMap<String, String>();
    static {
        // Static initializers run in textual order with the field initializers, so the map already
        // exists when these puts execute.
        Tablas_default_vacio.put("ALARMAS", "ALARMAS");
        Tablas_default_vacio.put("COLORES", "COLORES");
        Tablas_default_vacio.put("COMBUSTIBLE", "COMBUSTIBLE");
        Tablas_default_vacio.put("ESTADOGRAL", "ESTADOGRAL");
        Tablas_default_vacio.put("MARCANEUMATICOS", "MARCANEUMATICOS");
        Tablas_default_vacio.put("TAPIZADOS", "TAPIZADOS");
        Tablas_default_vacio.put("TIPOLLANTAS", "TIPOLLANTAS");
        Tablas_default_vacio.put("TIPOSESTADOS", "TIPOSESTADOS");
        Tablas_default_vacio.put("TIPOVEHICULO", "TIPOVEHICULO");
        Tablas_default_vacio.put("Ultima_Actualizacion", "Ultima_Actualizacion");
        Tablas_default_vacio.put("USOS", "USOS");
        Tablas_default_vacio.put("Ruedas", "Ruedas");
        Tablas_default_vacio.put("MARCAS_vehi", "MARCAS_vehi");
        Tablas_default_vacio.put("MODELOS_vehi", "MODELOS_vehi");
        Tablas_default_vacio.put("Centros_insp", "Centros_insp");
    }
    /**
     * A two-entry subset of the table names above, in the same key-to-itself form.
     */
    public final static Map<String, String> Tablas_default_vacio_actu_maestros_ver2 = new HashMap<String, String>();
    static {
        Tablas_default_vacio_actu_maestros_ver2.put("MARCAS_vehi", "MARCAS_vehi");
        Tablas_default_vacio_actu_maestros_ver2.put("MODELOS_vehi", "MODELOS_vehi");
    }
    public static Boolean actualizacion_tablas_maestros_ver3 = false;
    public static Boolean actualizacion_tablas_maestros_ver5 = false;
    
    /**
     * Definiciones para la version de la App
     */
    public static final String Nomenclatura_version = "Version_nro";
    public static String version_nro = null;
    /**
     * 0 is both the marker and the read default. With nothing stored, every getVersionCode call
     * reads the preference file again and returns 0.
     */
    private static int versionCode = 0;
    public static int getVersionCode(Context context) {
        if (versionCode==0) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            versionCode = settings.getInt("versionCode", 0);
        }//endif
        return versionCode;
    }
    public static void setVersionCode(int newVersionCode, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("versionCode", newVersionCode);
        editor.commit();
        versionCode = newVersionCode;
    }//endset_VersionCode
    
    /**
     * Definiciones: ID
     */
    private static long ID = 0;
    /**
     * Same caching as getVersionCode, but with a long. A stored ID of 0 cannot be told apart from
     * "not loaded", so it is re-read on every call.
     */
    public static long getId(Context context) {
        if (ID==0) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            ID = settings.getLong("ID", 0);
        }//endif
        return ID;
    }//endgetID
    public static void setId(long newID, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("ID", newID);
        editor.commit();
        ID = newID;
    }//endsetID
    
    
    /**
     * Definiciones: EST_INSP
     */
    private static int EST_INSP = Constants.EST_ASIGNADA;
    /**
     * The cache starts at Constants.EST_ASIGNADA, and that constant is also the marker and the
     * read default. While the state equals it, the file is read on every call; any other state is
     * served from memory.
     */
    public static int getEST_INSP(Context context) {
        if (EST_INSP==Constants.EST_ASIGNADA) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            EST_INSP = settings.getInt("EST_INSP", Constants.EST_ASIGNADA);
        }//endif
        return EST_INSP;
    }//endgetEST_INSP
    public static void setEST_INSP(int newEST_INSP, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("EST_INSP", newEST_INSP);
        editor.commit();
        EST_INSP = newEST_INSP;
    }//endsetEST_INSP
    
    //-------------------------------------------------------------------------
    // METODOS DE LA CLASE
    //-------------------------------------------------------------------------
    private static final String mis_preferencias = "mis_preferencias";
    
    private static boolean _menuinicio_on = false;
    /**
     * The marker is false. A stored false is re-read on every call, while a true, once read, is
     * returned from memory until setMenuInicio_ON changes it.
     */
    public static boolean getMenuInicio_ON(Context context) {
        if (!_menuinicio_on) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _menuinicio_on = settings.getBoolean("menuinicio_on", false);
        }//endif
        return _menuinicio_on;
    }//endgetMenuInicio_ON
    public static void setMenuInicio_ON(boolean newMenuInicio_ON, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("menuinicio_on", newMenuInicio_ON);
        editor.commit();
        _menuinicio_on = newMenuInicio_ON;
    }//endsetMenuInicio_ON
    
    /**
     * Definiciones: _sound
     */
    private static boolean _sound = true;
    /**
     * The reverse of the other boolean getters: the marker is true. The file is consulted while
     * the cache is true; once false has been read, false is returned from memory until
     * setSound(true) is called.
     */
    public static boolean getSound(Context context) {
        if (_sound) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _sound = settings.getBoolean("sound", true);
        }//endif
        return _sound;
    }//endgetSound
    public static void setSound(boolean NewSound, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sound", NewSound);
        editor.commit();
        _sound = NewSound;
    }//endsetSound
    
    /**
     * Definiciones: _Leer_new_msj
     */
    private static boolean _Leer_new_msj = false;
    /**
     * Same false-marker caching as getMenuInicio_ON, under the key "Leer_new_msj".
     */
    public static boolean getLeer_new_msj(Context context) {
        if (!_Leer_new_msj) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _Leer_new_msj = settings.getBoolean("Leer_new_msj", false);
        }//endif
        return _Leer_new_msj;
    }//endgetLeer_new_msj
    public static void setLeer_new_msj(boolean NewLeer_new_msj, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Leer_new_msj", NewLeer_new_msj);
        editor.commit();
        _Leer_new_msj = NewLeer_new_msj;
    }//endsetLeer_new_msj
    
    /**
     * Definiciones: _lastloggin
     */
    private static String _lastloggin = "";
    /**
     * The empty string marks "not yet loaded"; the stored value, or "2000-01-01 00:00" when none
     * was saved, is read on the first call.
     */
    public static String getLastLoggin(Context context) {
        if (_lastloggin.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _lastloggin = settings.getString("LastLoggin", "2000-01-01 00:00");
        } //endif
        return _lastloggin;
    }//endgetLast_lastloggin
    public static void setLastLoggin(String NewLastLoggin, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastLoggin", NewLastLoggin);
        editor.commit();
        _lastloggin = NewLastLoggin;
    }//endsetLastLoggin
    
    
    
    private static String _LastcheckIsProfesional = "";
    /**
     * Same as getLastLoggin: the stored value, or "2000-01-01 00:00" when none was saved, is read on
     * the first call.
     */
    public static String getLastCheckIsProfesional(Context context) {
        if (_LastcheckIsProfesional.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _LastcheckIsProfesional = settings.getString("LastCheckIsProfesional", "2000-01-01 00:00");
        } //endif
        return _LastcheckIsProfesional;
    }//endgetLast_LastcheckIsProfesional
    public static void setLastCheckIsProfesional(String NewCheckIsProfesional, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastCheckIsProfesional", NewCheckIsProfesional);
        editor.commit();
        _LastcheckIsProfesional = NewCheckIsProfesional;
    }//endsetLastCheckIsProfesional
    
    /**
     * Definiciones: _codprodcia
     */
    private static String _codprodcia = "";
    /**
     * The empty string is both marker and default. With nothing stored, this reads the file on
     * every call and returns ""; storing "" has the same effect. The same holds for the other
     * string getters below that default to "".
     */
    public static String get_codprodcia(Context context) {
        if (_codprodcia.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _codprodcia = settings.getString("codprodcia", "");
        }//endif
        return _codprodcia;
    }//endget_codprodcia
    public static void set_codprodcia(String New_codprodcia, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("codprodcia", New_codprodcia);
        editor.commit();
        _codprodcia = New_codprodcia;
    }//endset_codprodcia
    
    /**
     * Definiciones: _cuit
     */
    private static String _cuit= "";
    /**
     * Independent of the in-memory Cuit field above; only set_cuit changes this cache and its
     * "cuit" key.
     */
    public static String get_cuit(Context context) {
        if (_cuit.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _cuit = settings.getString("cuit", "");
        }//endif
        return _cuit;
    }//endget_cuit
    public static void set_cuit(String New_cuit, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("cuit", New_cuit);
        editor.commit();
        _cuit = New_cuit;
    }//endset_cuit

    /**
     * Definiciones: _email
     */
    private static String _email = "";
    /**
     * Same empty-string caching as get_codprodcia, under the key "email".
     */
    public static String get_email(Context context) {
        if (_email.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _email = settings.getString("email", "");
        }//endif
        return _email;
    }//endget_email
    public static void set_email(String New_email, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("email", New_email);
        editor.commit();
        _email = New_email;
    }//endset_email

    /**
     * Definiciones: _cel
     */
    private static String _cel = "";
    /**
     * Same empty-string caching, under the key "cel".
     */
    public static String get_cel(Context context) {
        if (_cel.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _cel = settings.getString("cel", "");
        }//endif
        return _cel;
    }//endget_cel
    public static void set_cel(String New_cel, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("cel", New_cel);
        editor.commit();
        _cel = New_cel;
    }//endset_cel

    /**
     * Definiciones: _nombre
     */
    private static String _nombre = "";
    /**
     * Persisted under "nombre" and separate from the in-memory Nombre field.
     */
    public static String get_nombre(Context context) {
        if (_nombre.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _nombre = settings.getString("nombre", "");
        }//endif
        return _nombre;
    }//endget_nombre
    public static void set_nombre(String New_nombre, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("nombre", New_nombre);
        editor.commit();
        _nombre = New_nombre;
    }//endset_nombre

    /**
     * Definiciones: _apellido
     */
    private static String _apellido = "";
    public static String get_apellido(Context context) {
        if (_apellido.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _apellido = settings.getString("apellido", "");
        }//endif
        return _apellido;
    }//endget_apellido
    public static void set_apellido(String New_apellido, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("apellido", New_apellido);
        editor.commit();
        _apellido = New_apellido;
    }//endset_apellido

    /**
     * Definiciones: _sigla
     */
    private static String _sigla = "";
    /**
     * Persisted under "sigla" and separate from the in-memory SIGLA field.
     */
    public static String get_sigla(Context context) {
        if (_sigla.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _sigla = settings.getString("sigla", "");
        }//endif
        return _sigla;
    }//endget_sigla
    public static void set_sigla(String New_sigla, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("sigla", New_sigla);
        editor.commit();
        _sigla = New_sigla;
    }//endset_sigla
    
    /**
     * Definiciones: _isProfesional
     */
    private static boolean _isProfesional = false;
    /**
     * The cache holds the raw stored flag, and IS_IN_PRO_MODE is applied only on return. For
     * example, stored true with IS_IN_PRO_MODE false returns false while the cache stays true.
     * Setting IS_IN_PRO_MODE back to true makes the next call return true without reading the
     * file.
     */
    public static boolean get_isProfesional(Context context) {
        if (!_isProfesional) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _isProfesional = settings.getBoolean("isProfesional", false);
        }//endif
        return _isProfesional && IS_IN_PRO_MODE;
    }//endgetisProfesional
    /**
     * Stores the raw flag without consulting IS_IN_PRO_MODE.
     */
    public static void set_isProfesional(boolean New_isProfesional, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isProfesional", New_isProfesional);
        editor.commit();
        _isProfesional = New_isProfesional;
    }//endsetisProfesional
        
    /**
     * Definiciones: _cod_inspec
     */
    private static String _cod_inspec = "";
    /**
     * Same empty-string caching, under the key "cod_inspec".
     */
    public static String get_cod_inspec(Context context) {
        if (_cod_inspec.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _cod_inspec = settings.getString("cod_inspec", "");
        }//endif
        return _cod_inspec;
    }//endget_cod_inspec
    public static void set_cod_inspec(String New_cod_inspec, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("cod_inspec", New_cod_inspec);
        editor.commit();
        _cod_inspec = New_cod_inspec;
    }//endset_cod_inspec
    
    /**
     * Definiciones: getActualizar_horario
     */
    private static boolean Actualizar_horario = false;
    /**
     * Same false-marker caching as getMenuInicio_ON, under the key "Actualizar_horario".
     */
    public static boolean getActualizar_horario(Context context) {
        if (!Actualizar_horario) {            
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            Actualizar_horario = settings.getBoolean("Actualizar_horario", false);
        }//endif
        return Actualizar_horario;
    }//endgetActualizar_horario
    public static void setActualizar_horario(boolean newActualizar_horario, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Actualizar_horario", newActualizar_horario);
        editor.commit();
        Actualizar_horario = newActualizar_horario;
    }//endsetActualizar_horario
    
    /**
     * Definiciones: getgpslat
     */
    private static Float _gps_lat = 0.0f;
    /**
     * The cache is a boxed Float, unboxed for the comparison. 0.0f is the marker, so a coordinate
     * stored as exactly 0 is re-read on every call. As a float, the coordinate keeps only about
     * seven significant digits.
     */
    public static float getgpslat(Context context) {
        if (_gps_lat == 0.0f) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _gps_lat = settings.getFloat("_gps_lat", 0.0f);
        }//endif
        return _gps_lat;
    }//endgetgpslat
    /**
     * The float is autoboxed into the Float cache after the synchronous write.
     */
    public static void setgpslat(float newgpslat, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("_gps_lat", newgpslat);
        editor.commit();
        _gps_lat = newgpslat;
    }//endsetgpslat
    
    /**
     * Definiciones: getgpslong
     */
    private static Float _gps_long = 0.0f;
    /**
     * Same caching and precision as getgpslat, under the key "_gps_long".
     */
    public static float getgpslong(Context context) {
        if (_gps_long == 0.0f) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _gps_long = settings.getFloat("_gps_long", 0.0f);
        }//endif
        return _gps_long;
    }//endgetgpslong
    public static void setgpslong(float newgpslong, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("_gps_long", newgpslong);
        editor.commit();
        _gps_long = newgpslong;
    }//endsetgpslong
    
    /**
     * Definiciones: _pathTmp_photoFile
     */
    private static String _pathTmp_photoFile = "";
    /**
     * The path is persisted, so a temporary photo file recorded before the process ended can still
     * be found afterwards. An empty result means none was saved.
     */
    public static String get_pathTmp_photoFile(Context context) {
        if (_pathTmp_photoFile.equals("")) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            _pathTmp_photoFile = settings.getString("pathTmp_photoFile", "");
        }//endif
        return _pathTmp_photoFile;
    }//endget_pathTmp_photoFile
    /**
     * Stores the path string as given; nothing here checks that the file exists.
     */
    public static void set_pathTmp_photoFile(String New_pathTmp_photoFile, Context context) {
        SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("pathTmp_photoFile", New_pathTmp_photoFile);
        editor.commit();
        _pathTmp_photoFile = New_pathTmp_photoFile;
    }//endset_pathTmp_photoFile

    /**
     * Definiciones: Es_Centro
     */
    private static boolean Es_Centro = false;
    /**
     * This class has no setter for Es_Centro, so it returns true only after the "Es_Centro" key
     * has been written to the same preference file some other way. A stored false is re-read on
     * every call.
     */
    public static boolean getEs_Centro(Context context) {
        if (!Es_Centro) {
            SharedPreferences settings = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
            Es_Centro = settings.getBoolean("Es_Centro", false);
        }
        return Es_Centro;
    }

    /**
     * Verificar si hay una nueva version de la App y bloquear el uso de la misma 
     * si es necesario en función del código de versión y de la cantidad de horas
     * antes de bloquear la App.
     * 
     */
	private static final String KEY_NEW_APP_VERSION = "new_version_code";
	/**
	 * These four keys drive the version check. Unlike the settings above they have no in-memory
	 * cache, so each getter below reads the preference file directly.
	 */
	private static final String KEY_NEW_APP_VERSION_HOURS = "new_version_hours";
	private static final String KEY_NEW_APP_VERSION_CHECK_TIME = "new_version_check_time";
	private static final String KEY_NEW_APP_VERSION_CHECK_STATUS = "new_version_check_status";
	
	/**
	 * Records the newest version code reported; isAppBlocked and mustUpdateApp compare it against
	 * 90.
	 */
	public static void setNewVersionCode(int version_code, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		prefs.edit().putInt(KEY_NEW_APP_VERSION, version_code).commit();
	}
	
	/**
	 * Stores the hour count read by isAppBlocked; any positive value keeps the app unblocked.
	 */
	public static void setNewVersionHours(int hours, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		prefs.edit().putInt(KEY_NEW_APP_VERSION_HOURS, hours).commit();
	}
	
	/**
	 * Returns 0 when never set. That is at or below 90, so isAppBlocked and mustUpdateApp both
	 * return false until a code is stored.
	 */
	public static int getNewVersionCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_NEW_APP_VERSION, 0);
	}
	
	public static int getNewVersionHours(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_NEW_APP_VERSION_HOURS, 0);
	}
	
	/**
	 * isCheckAppVersionUpToDate subtracts this value from System.currentTimeMillis(), so it is
	 * compared as milliseconds since the epoch.
	 */
	public static void setNewVersionCheckTime(long time, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		prefs.edit().putLong(KEY_NEW_APP_VERSION_CHECK_TIME, time).commit();
	}
	
	public static long getNewVersionCheckTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		return prefs.getLong(KEY_NEW_APP_VERSION_CHECK_TIME, 0);
	}
	
	/**
	 * Returns true only when the stored code is above 90 and the hour count is zero or negative.
	 * For example, code 95 with hours 12 gives false, code 95 with hours 0 gives true, and code 90
	 * gives false whatever the hours.
	 */
	public static boolean isAppBlocked(Context context) {
		int newVersionCode = Variables.getNewVersionCode(context);
		int newVersionHours = Variables.getNewVersionHours(context);
		if (newVersionCode <= 90) return false;
		if (newVersionHours > 0) return false;
		return true;
	}
	
	/**
	 * Uses the same threshold as isAppBlocked but ignores the hour count. It can therefore report
	 * a required update while the app is still usable: code 95 with hours 12 returns true here and
	 * false from isAppBlocked.
	 */
	public static boolean mustUpdateApp(Context context) {
		int newVersionCode = Variables.getNewVersionCode(context);
		if (newVersionCode <= 90) return false;
		return true;
	}
	
	/**
	 * 6 * 60 * 60 * 1000 is 21,600,000 ms, six hours. The result is true only when the stored
	 * check time is under six hours old and the checked flag is set. With no stored time, the
	 * default 0 makes diff the whole current epoch time, so it returns false. A stored time later
	 * than now gives a negative diff, which also passes the time test.
	 */
	public static boolean isCheckAppVersionUpToDate(Context context) {
		long diff = System.currentTimeMillis() - Variables.getNewVersionCheckTime(context);
		if (diff < 6 * 60 * 60 * 1000 && isNewVersionChecked(context)) return true;
		return false;
	}
	
	/**
	 * Defaults to false, so before setNewVersionChecked(true) is called, isCheckAppVersionUpToDate
	 * returns false whatever the stored time.
	 */
	public static boolean isNewVersionChecked(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		return prefs.getBoolean(KEY_NEW_APP_VERSION_CHECK_STATUS, false);
	}
	
	/**
	 * isCheckAppVersionUpToDate needs both this flag and a recent time from
	 * setNewVersionCheckTime. Setting only one of them leaves it returning false.
	 */
	public static void setNewVersionChecked(boolean checked, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(mis_preferencias, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(KEY_NEW_APP_VERSION_CHECK_STATUS, checked).commit();
	}

}
