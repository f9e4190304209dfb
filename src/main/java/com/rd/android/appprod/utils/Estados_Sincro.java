/*
 * Fixed status texts for synchronization results, with two checks against them. CATCH_error needs
 * the whole value to equal one of a wider set of texts, while catchSincroError searches a longer
 * response for any of a smaller set of error texts.
 */
package com.rd.android.appprod.utils;

public class Estados_Sincro {
    //Tipo de estado de Sincronizacion
    public static final String Error_Login = "Error Login.";
    public static final String User_no_activo = "Usuario NO activo";
    public static final String User_activo_loggin = "Usuario activo validar por password";
    public static final String Error_Inesp = "Error Inesperado.";
    public static final String Error_coneccion = "Error de coneccion";
    public static final String Error_Version ="Error de version";
    public static final String No_hay_datos_para_enviar ="No hay datos para enviar.";
    public static final String No_hay_inspecciones ="No hay inspecciones";
    public static final String No_prod_en_cia ="No hay prod en cia";
    public static final String OK ="OK";
    //Tipo de activacion de sincro
    public static final String CIA_NO_SE_SABE ="NO SE SABE";
    private static final String No_hay_Sigla_INSP ="Error de Sigla.";
    private static final String Error_Emei ="Error Tipo X.";

    /**
     * Exact, case-sensitive match. True for the error texts and for the no-data, inactive-user,
     * no-inspections and no-company-product texts; false for OK, the password-validation text and
     * CIA_NO_SE_SABE. A null argument throws NullPointerException.
     */
    public static Boolean CATCH_error(String valor) {
        return valor.equals(Error_Login) ||valor.equals(Error_Inesp) ||valor.equals(Error_coneccion) ||
                valor.equals(No_hay_Sigla_INSP)||valor.equals(No_hay_datos_para_enviar)||valor.equals(Error_Version) ||
                valor.equals(Error_Emei)||valor.equals(User_no_activo)||valor.equals(No_hay_inspecciones)||valor.equals(No_prod_en_cia);
    }

    /**
     * Substring search, so "Error de coneccion: timeout" counts; the inactive-user, no-data and
     * no-inspections texts are not checked here.
     */
    public static Boolean catchSincroError(String tmpDatos) {
        return tmpDatos.contains(Error_Login) ||tmpDatos.contains(Error_Inesp)  ||tmpDatos.contains(Error_coneccion) ||
                tmpDatos.contains(No_hay_Sigla_INSP)||tmpDatos.contains(Error_Version) ||   tmpDatos.contains(Error_Emei);
    }
}
