/*
 * Holds shared constant values for the app: intent extra keys, file and database names, storage
 * path fields, the app type in use, state codes and millisecond durations. It has no methods.
 */
package com.rd.android.core.utils;

public class Constants {
	public static final String QR_SCANEADO = "Qr_scaneado";

	// Codigo usado para el request de scan de qr de salon
	public static final String QR_EXTRA = "QR_EXTRA";
	/**
	 * These path fields are mutable and have no initializer, so each one reads null until other
	 * code assigns it.
	 */
	public static String PHOTO_PATH;
	public static String BASE_DIR;
	public static String DB_BASE_DIR;
	public static String APP_PRIVATE_CONTENT_DIR;
	public static String APP_PRIVATE_DIR;
	public static String DB_MAESTROS_PATH;
	public static String DB_DATOS_PATH;
    public static final String DIR_FOTOS_COMPANIA = ".FotosCompanias";
	public static final String NOMEDIA_FILE = ".nomedia"; // para que no se
															// vea la carpeta
															// donde se
															// colocan las fotos
															// de los usuarios

	public static final String DB_DATOS_NAME = "Datos.sqlite";
	public static final String DB_MAESTROS_NAME = "Maestros.sqlite";

    public static String ACTION_QR_FINISHED;

	public static final String APP_TYPE_APPPROD = "prod";
	public static final String APP_TYPE_R2D2 = "R2D2";
	/**
	 * Fixed at compile time to the production value, so it is inlined wherever it is compared.
	 */
	public static final String APP_TYPE = APP_TYPE_APPPROD;

    /**** ESTADOS */
    public static final int EST_REA = 2128;
    public static final int EST_ASIGNADA = 2032;
    public static final int EST_NO_REA = 512;

	/**
	 * Durations use int arithmetic in milliseconds, for example 10*60*1000 = 600000; the largest,
	 * 6*60*60*1000 = 21600000, fits easily in an int.
	 */
	public static final int TEN_MINUTES_IN_MILLIS = 10 * 60 * 1000;
	public static final int QUARTER_DAY_IN_MILLIS = 6 * 60 * 60 * 1000;
	public static final int THREE_HOURS_IN_MILLIS = 3 * 60 * 60 * 1000;
    public static final int MINUTE_IN_MILLIS = 60 * 1000;

}
