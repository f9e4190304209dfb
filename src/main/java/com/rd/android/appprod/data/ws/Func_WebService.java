/*
 * Wraps each operation of one remote SOAP web service in a static method that returns the
 * service's reply as a String. Every method follows the same sequence: getURL rebuilds the
 * endpoint, most methods then call Func_db.getInstance().Get_User() before copying credentials and
 * device data from Variables into a SoapObject, and the request is wrapped in a SOAP 1.1 envelope
 * and posted with HttpTransportSE. The request, envelope and result live in static fields shared
 * by all methods and reassigned on every call. Each method catches exceptions from the exchange
 * and returns a fixed message string rather than throwing, so callers tell success from failure by
 * comparing the returned text.
 */
package com.rd.android.appprod.data.ws;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Bkp;
import com.rd.android.appprod.utils.Func_Sincro;
import com.rd.android.core.utils.Base64;
import com.rd.android.core.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Func_WebService {

    static final String URL_localhost = "http://10.0.2.2:1502/Sincro.asmx";
    /**
     * Used both as the namespace of every SoapObject and as the prefix of the SOAPAction passed to
     * transport.call, so the operation name appended to it must match the one given to the
     * SoapObject.
     */
    private static final String NAMESPACE ="http://tempuri.org/";

    /**
     * Endpoint for the current call; it is rewritten by getURL at the start of every public
     * method, so a value set anywhere else lasts only until the next call.
     */
    private static String URL;

    /**
     * In milliseconds, so 40 * 1000 gives 40,000 ms. Only Sincro_Input and Sincro_Input2 pass it
     * to HttpTransportSE; all other methods use the transport's default timeout.
     */
    private static final int Ksoap_timeout = 40 * 1000;

    /**
     * Shared by all methods: each call replaces request, envelope and resultsRequestSOAP, so none
     * of them keeps a value from an earlier call that a later call can rely on.
     */
    private static SoapObject request;
    private static SoapSerializationEnvelope envelope;
    private static SoapPrimitive resultsRequestSOAP;

    /**
     * Sends the values typed by the user (producer code, CUIT, company code and contact data)
     * directly, without reading stored credentials from Variables or calling Get_User, so it can
     * run before any user is stored.
     */
    public static String validar_cia_cuit_prod(String codprod, String cuit, String codcia, String email, String cel, String nombre, String apellido) {

        getURL();

        request = new SoapObject(NAMESPACE,"AppProd_valida1");
        request.addProperty("codprod", codprod);
        request.addProperty("cuit", cuit);
        request.addProperty("codcia", codcia);

        request.addProperty("email", email);
        request.addProperty("cel", cel);
        request.addProperty("nombre", nombre);
        request.addProperty("apellido", apellido);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 encodes the parameters the way .NET web services expect; the
        // same setting is repeated in every method of this class.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "AppProd_valida1 enviando datos");
            // Blocks until the reply arrives or the transport fails; any failure, including a
            // non-primitive or missing response that breaks the cast or the toString below, falls
            // into the catch and becomes "Error de coneccion".
            transport.call(NAMESPACE +"AppProd_valida1",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "AppProd_valida1 datos recibidos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "AppProd_valida1 error de coneccion "+ e.toString());
            // Callers see the same text for a network failure, a server fault or an unexpected
            // reply type, because every exception lands here.
            return  "Error de coneccion";
        }
    }

    /**
     * datos must hold at least six entries in this order: activation code, password, first name,
     * last name, email and mobile number; the entries are read by position, and indexes past the
     * end throw before any request is built.
     */
    public static String validar_codigo_activacion(String codprod, String cuit, String codcia, String[] datos) {

        getURL();


        String cod_activ= datos[0], pass= datos[1], nombre= datos[2], apellido= datos[3], email= datos[4],cel_number= datos[5],VERSION_CODE ;
		// VERSION_CODE is sent as the fixed string "90" on every call, independent of the
		// installed build.
		VERSION_CODE = String.valueOf(90);
		
		request = new SoapObject(NAMESPACE,"AppProd_valida2");
        request.addProperty("codprod", codprod);
        request.addProperty("cuit", cuit);
        request.addProperty("codcia", codcia);

        request.addProperty("cod_activacion",cod_activ);
        request.addProperty("pass", pass);
        request.addProperty("nombre", nombre);
        request.addProperty("apellido", apellido);
        request.addProperty("email", email);
        request.addProperty("cel_number", cel_number);

		request.addProperty("VERSION_CODE", VERSION_CODE);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "AppProd_valida2 enviando datos");
            transport.call(NAMESPACE +"AppProd_valida2",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "AppProd_valida2 datos recibidos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "AppProd_valida2 error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Sends the stored credentials with App_type "prod" and returns the service's reply unchanged;
     * unlike the other methods it logs nothing on success or failure.
     */
    public static String FECHA() {

        getURL();

        // Runs before the Variables fields are read into the request, so whatever Get_User loads
        // is in place when SIGLA, PASS, Cuit and ID_app_prod are copied.
        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"FECHA");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            transport.call(NAMESPACE + "FECHA",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            return "Error de coneccion";
        }
    }

    /**
     * Sends msje together with the stored credentials and returns the reply text, or "Error de
     * coneccion" on any failure.
     */
    public static String send_msje(String msje ) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE ,"receive_mesaje");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("mensaje", msje);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "send_msje enviando datos");
            transport.call(NAMESPACE +"receive_mesaje",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "send_msje datos recibidos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "send_msje error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * The only request built here is the message itself; no credentials, CUIT or app identifiers
	 * are added and Get_User is not called, so it can be used when no user data is available.
	 */
	public static String send_msje_error_memo_externa(String msje ) {

        getURL();

        request = new SoapObject(NAMESPACE ,"receive_msje_error_memo_externa");

        request.addProperty("mensaje", msje);
		
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "send_msje_error_memo_externa enviando datos");
            transport.call(NAMESPACE +"receive_msje_error_memo_externa",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "send_msje_error_memo_externa datos recibidos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "send_msje_error_memo_externa1 error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * SIGLA is sent twice, as "user" and again as "SIGLA", so the service receives the same value
     * under both parameter names.
     */
    public static String MSJ_Android() {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"MSJ_Android_app_prod");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request .addProperty("SIGLA",Variables.SIGLA);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "MSJ_Android Solicitando mensaje");
            transport.call(NAMESPACE +"MSJ_Android_app_prod",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "MSJ_Android Respuesta mensaje "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "MSJ_Android Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Uses the same credential set as MSJ_Android, including the duplicate SIGLA parameter, and
     * returns the raw reply for the caller to interpret.
     */
    public static String CheckIsProfesional() {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"CheckIsProfesional_appProd");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request .addProperty("SIGLA",Variables.SIGLA);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "CheckIsProfesional_appProd Solicitando mensaje");
            transport.call(NAMESPACE +"CheckIsProfesional_appProd",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "CheckIsProfesional_appProd Respuesta mensaje "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "CheckIsProfesional_appProd Error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Requests the inspections already done for the stored user; the reply is returned as one
     * string, and any parsing happens in the caller.
     */
    public static String Sincro_insp_rea() {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Appprod_inspecciones_realizadas");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request .addProperty("SIGLA",Variables.SIGLA);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Appprod_inspecciones_realizadas Solicitando datos");
            transport.call(NAMESPACE +"Appprod_inspecciones_realizadas",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "Appprod_inspecciones_realizadas Respuesta datos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "Appprod_inspecciones_realizadas Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * dateMobile must be non-null, because format is called on it before the try block and an
     * exception there is not turned into the error string.
     */
    public static String ActualizacionMaestros(Date dateMobile){
        getURL();
        Func_db.getInstance().Get_User();

        // The pattern gives a four-digit year, month and day, then a 24-hour hour and minute with
        // no seconds, using the device's default time zone, so two instants in the same minute
        // produce the same FECHA_MOBILE.
        SimpleDateFormat sdfonly_date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String FECHA_MOBILE = sdfonly_date.format(dateMobile);

        request = new SoapObject(NAMESPACE,"ActualizacionMaestros");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request .addProperty("FECHA_MOBILE",FECHA_MOBILE);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "ActualizacionMaestros Solicitando "+ sdfonly_date.format(dateMobile));
            transport.call(NAMESPACE +"ActualizacionMaestros",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "ActualizacionMaestros Respuesta "+ resultsRequestSOAP);
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "Actualizacion Maestros Error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * The current password comes from Variables.PASS and the new one from the argument; this
     * method does not write new_pass back to Variables or the local database, so the caller must
     * store it if the service accepts the change.
     */
    public static String change_password(String new_pass ) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE ,"Change_pass");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("new_pass", new_pass);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Change_pass Solicitando ");
            transport.call(NAMESPACE +"Change_pass",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Change_pass Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Change_pass Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Sends cod_insp as COD_INSP with the stored credentials; the error log in the catch names a
     * different operation than the one called here.
     */
    public static String Sincro_New_Number(String cod_insp) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Sincro_New_Number");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("COD_INSP", cod_insp);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Sincro_New_Number Solicitando ");
            transport.call(NAMESPACE +"Sincro_New_Number",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Sincro_New_Number Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Sincro_Maestros_Android Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Unlike the other methods, the user parameter is taken from Variables.USER and x from
     * Variables.EMEI instead of SIGLA and Cuit, while pass and ID_app_prod come from the same
     * fields as elsewhere.
     */
    public static String Horarios_centros_Android(String cod_centro, String json_Hora_Centro) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Horarios_centros_Android");
        request.addProperty("user", Variables.USER);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.EMEI);
        request.addProperty("cod_centro", cod_centro);
        // json_Hora_Centro is passed as an opaque string and is written to the debug log in full
        // before sending.
        request.addProperty("json_Hora_Centro", json_Hora_Centro);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Horarios_centros_Android Solicitando " + json_Hora_Centro);
            transport.call(NAMESPACE +"Horarios_centros_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Horarios_centros_Android Respuesta " + result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Horarios_centros_Android Error  "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Nombre_Tabla selects which table the service returns; the reply is handed back as a single
     * string without checking that it matches the requested table.
     */
    public static String SincroMaestrosAndroid(String Nombre_Tabla) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"SincroMaestrosAndroid");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("Nombre_Tabla", Nombre_Tabla);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "SincroMaestrosAndroid Solicitando " + Nombre_Tabla);
            transport.call(NAMESPACE +"SincroMaestrosAndroid",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "SincroMaestrosAndroid Respuesta " + result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "SincroMaestrosAndroid Error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * From here on several methods send x as the CUIT followed by the literal "Version_nro" and
     * the app version number.
     */
    public static String Sincro_Nuevas() {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Sincro_Nuevas_Android");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        // Plain string concatenation: with Cuit "20123" and version_nro 4 the value is
        // "20123Version_nro4", with no separator before the text or the number.
        request.addProperty("x", Variables.Cuit + "Version_nro"+ Variables.version_nro);
        request .addProperty("Sigla", Variables.SIGLA);

        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Sincro_Nuevas Solicitando");
            transport.call(NAMESPACE +"Sincro_Nuevas_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Sincro_Nuevas Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Sincro_Nuevas Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * tabla_VERIFICAR is sent as Tabla_VERIFICAR_str alongside the version-tagged x value, and the
     * service reply is returned unchanged.
     */
    public static String VERIF_Android(String tabla_VERIFICAR) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"VERIF_Android");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit + "Version_nro"+ Variables.version_nro);
        request .addProperty("SIGLA",Variables.SIGLA);
        request.addProperty("Tabla_VERIFICAR_str", tabla_VERIFICAR);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "VERIF_Android Solicitando");
            transport.call(NAMESPACE +"VERIF_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "VERIF_Android Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "VERIF_Android Error "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * Reads the image at picturePath, re-encodes it as JPEG at quality 60 and sends it as Base64
	 * text, so the uploaded bytes differ from the file on disk even when the file is already a
	 * JPEG.
	 */
	public static String FOTO(String picturePath, String filename, String fecha_MOVIMIENTOS_y_FOTOS, String es_Insp_ag){

        getURL();

        Func_db.getInstance().Get_User();

        String buffer;

        // Runs before the bitmap is decoded, so whatever chequear_foto does to the file at
        // picturePath is already applied when the image is read below.
        Func_Sincro.chequear_foto(picturePath);

        request = new SoapObject(NAMESPACE,"FOTO_Android_1_1");

        Bitmap bm = BitmapFactory.decodeFile(picturePath);

        // decodeFile returns null for a file it cannot decode; the default photo is copied over
        // picturePath and decoded again, so the upload then carries the default image under the
        // original filename.
        if (bm == null) {//corrupted, empty or disappeared photo
            Func_Sincro.copy_fotodefault(picturePath);
            bm = BitmapFactory.decodeFile(picturePath);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality argument ranges from 0 to 100; 60 trades image detail for a smaller payload,
        // and BKP uses 70 for the same kind of image.
        bm.compress(Bitmap.CompressFormat.JPEG,60, baos);
        byte[] byteArrayImage = baos.toByteArray();
        // The Base64 text is held in memory in full and inserted as one SOAP parameter, so request
        // size grows with the compressed image, roughly four characters for every three bytes.
        buffer = Base64.encodeBytes(byteArrayImage);

        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit + "Version_nro"+ Variables.version_nro);

        request.addProperty("buffer",buffer);
        request.addProperty("filename",filename);
        request.addProperty("Fecha_MOVIMIENTOS_y_FOTOS",fecha_MOVIMIENTOS_y_FOTOS);
        request.addProperty("Es_insp_agregada", es_Insp_ag);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "FOTO Enviando " + filename);
            transport.call(NAMESPACE + "FOTO_Android_1_1",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "FOTO Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "FOTO Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * dt_str is sent unchanged and also written to the debug log in full before the call.
	 */
	public static String Sincro_Input(String dt_str) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Sincro_Input_Android");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit + "Version_nro"+ Variables.version_nro);
        request.addProperty("dt_str", dt_str);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // This transport gets the 40,000 ms timeout instead of the default used by most other
        // methods.
        HttpTransportSE transport = new HttpTransportSE(URL, Ksoap_timeout);

        try {

            Log.d("my_tag", "Sincro_Input Enviando " + dt_str);
            transport.call(NAMESPACE + "Sincro_Input_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Sincro_Input Respuesta "+ result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Sincro_Input Error: "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * Sends two data strings plus the movements-and-photos date, and adds the user's name from
	 * Variables after Get_User, so the name sent is the one loaded just before the request is
	 * built.
	 */
	public static String Sincro_Input2(String dt_Input_str, String dt_NO_str, String Fecha_MOVIMIENTOS_y_FOTOS_str) {

        getURL();

        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"Sincro_Input2_Android");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit + "Version_nro"+ Variables.version_nro);
        request.addProperty("SIGLA", Variables.SIGLA);
        request.addProperty("dt_Input_str", dt_Input_str);
		request.addProperty("dt_NO_str", dt_NO_str);
		request.addProperty("Fecha_MOVIMIENTOS_y_FOTOS_str", Fecha_MOVIMIENTOS_y_FOTOS_str);
        request.addProperty("App_type", "prod");
		request.addProperty("Nombre", Variables.Nombre);
		request.addProperty("Apellido", Variables.Apellido);
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Uses the same 40,000 ms timeout as Sincro_Input.
        HttpTransportSE transport = new HttpTransportSE(URL, Ksoap_timeout);

        try {

            Log.d("my_tag", "Sincro_Input2 Enviando");
            Log.d("my_tag", "[dt_Input_str] " + dt_Input_str + "[dt_NO_str] " + dt_NO_str +" [Fecha_MOVIMIENTOS_y_FOTOS_str ]"+Fecha_MOVIMIENTOS_y_FOTOS_str);
            transport.call(NAMESPACE + "Sincro_Input2_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String result = resultsRequestSOAP.toString();
            Log.d("my_tag", "Sincro_Input2 Respuesta " + result);
            return result;
        } catch (Exception e) {
            Log.e("my_tag", "Sincro_Input2 Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * Encodes the file before any request work: a non-photo file is Base64-encoded byte for byte,
	 * while a photo is decoded and re-encoded as JPEG at quality 70. Any failure while encoding
	 * returns "Error Inesperado." without contacting the service, so that text means a local file
	 * problem, unlike "Error de coneccion".
	 */
	public static String BKP(String picturePath, String filename, String Fecha_MOVIMIENTOS_y_FOTOS , Boolean foto, boolean While_no_login){

        getURL();

        String buffer;

        // When foto is false the file can be of any type, since encodeFromFile reads its raw bytes
        // and nothing is recompressed.
        if (!foto) {
            try {
                buffer = Base64.encodeFromFile(picturePath);
            } catch (Exception e) {
                return "Error Inesperado.";
            }

        } else {
            try {
                Bitmap bm = BitmapFactory.decodeFile(picturePath);

                // Same recovery as in FOTO: the default photo replaces the unreadable file on
                // disk, then the method decodes it again.
                if (bm == null) {//Foto corrompida:
                    Func_Sincro.copy_fotodefault(picturePath);
                    bm = BitmapFactory.decodeFile(picturePath);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG,70, baos);
                byte[] byteArrayImage = baos.toByteArray();
                buffer = Base64.encodeBytes(byteArrayImage);
            } catch (Exception e) {
                return "Error Inesperado.";
            }
        }

        // Called only after the file has been encoded, so a file error returns before the stored
        // user is read.
        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE,"BKP_Android");
        request.addProperty("user", Variables.SIGLA);
		// When While_no_login is true the password comes from Bkp.getMasterClave() instead of the
		// stored user password, allowing a backup without a logged-in user.
		if (!While_no_login) {
			request.addProperty("pass", Variables.PASS);
		} else {
			request.addProperty("pass", Bkp.getMasterClave());
		}
        request.addProperty("x", Variables.Cuit);

        request.addProperty("buffer",buffer);
        request.addProperty("filename",filename);
        request.addProperty("Fecha_MOVIMIENTOS_y_FOTOS",Fecha_MOVIMIENTOS_y_FOTOS);
        request.addProperty("App_type", "prod");
		// With While_no_login true a fixed literal replaces the stored CUIT in the Cuit parameter,
		// while x above still carries Variables.Cuit.
		if (!While_no_login) {
			request.addProperty("Cuit",Variables.Cuit);
		} else {
			request.addProperty("Cuit","00000000000");
		}
        request.addProperty("ID_app_prod", Variables.ID_app_prod);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "BKP Enviando " + filename);
            transport.call(NAMESPACE + "BKP_Android",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "BKP Respuesta "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "BKP Error de conecci\ufffdn "+ e.toString());
            return  "Error de coneccion";
        }
    }

    /**
     * Reads credentials from Variables without calling Get_User, so it sends whatever values
     * Variables already holds, together with the name and mobile number passed in.
     */
    public static String reenviar_pass_prod(String nombre, String apellido, String cel) {

        getURL();

        request = new SoapObject(NAMESPACE,"reenviar_pass_prod");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("nombre", nombre);
        request.addProperty("apellido", apellido);
        request.addProperty("cel", cel);
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);


        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "reenviar_pass_prod enviando datos");
            transport.call(NAMESPACE +"reenviar_pass_prod",envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "reenviar_pass_prod datos recibidos "+ resultsRequestSOAP.toString());
            return  resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "reenviar_pass_prod error de coneccion "+ e.toString());
            return  "Error de coneccion";
        }
    }

	/**
	 * Like reenviar_pass_prod it does not call Get_User, and it sends Variables.Cuit twice, as x
	 * and as Cuit.
	 */
	public static String solicitar_clave_bkp(String nombre, String apellido, String cel) {

		getURL();

		request = new SoapObject(NAMESPACE,"solicitar_clave_bkp");
		request.addProperty("user", Variables.SIGLA);
		request.addProperty("pass", Variables.PASS);
		request.addProperty("x", Variables.Cuit);
		request.addProperty("nombre", nombre);
		request.addProperty("apellido", apellido);
		request.addProperty("cel", cel);
		request.addProperty("App_type", "prod");
		request.addProperty("Cuit",Variables.Cuit);
		request.addProperty("ID_app_prod", Variables.ID_app_prod);


		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(URL);

		try {

			Log.d("my_tag", "solicitar_clave_bkp enviando datos");
			transport.call(NAMESPACE +"solicitar_clave_bkp",envelope);
			resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			Log.d("my_tag", "solicitar_clave_bkp datos recibidos "+ resultsRequestSOAP.toString());
			return  resultsRequestSOAP.toString();
		} catch (Exception e) {
			Log.e("my_tag", "solicitar_clave_bkp error de coneccion "+ e.toString());
			return  "Error de coneccion";
		}
	}
	
    /**
     * Unlike the other methods, App_type comes from the app_type argument instead of the fixed
     * "prod", and version_code is converted to its decimal string before sending.
     */
    public static String verificar_version_critica(int version_code, String Es_centro, String app_type) {

        getURL();

        // The try block also covers Get_User and request building, so a failure while loading the
        // user is reported as "Error de coneccion" as well.
        try {

            Func_db.getInstance().Get_User();

            request = new SoapObject(NAMESPACE, "verificar_version_critica");
            request.addProperty("user", Variables.SIGLA);
            request.addProperty("pass", Variables.PASS);
            request.addProperty("x", Variables.Cuit);
            request.addProperty("version_code", String.valueOf(version_code));
            request.addProperty("Es_centro", Es_centro);
            request.addProperty("App_type", app_type);
            request.addProperty("ID_app_prod", Variables.ID_app_prod);


            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            Log.d("my_tag", "verificar_version_critica Solicitando ");
            transport.call(NAMESPACE + "verificar_version_critica", envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "verificar_version_critica Respuesta " + resultsRequestSOAP);
            return resultsRequestSOAP.toString();
        } catch (Exception e) {
            Log.e("my_tag", "verificar_version_critica Error : \n" + e.toString());
            return "Error de coneccion";
        }
    }

    /**
     * Downloads every photo as one Base64-encoded zip, writes it to the app's private content
     * directory, extracts it there and deletes the zip. It returns "OK" on success, passes the
     * service's no-data message through unchanged, and returns "Error Inesperado." for any
     * failure, including network errors.
     */
    public static String getPhotos() {

        getURL();



        Func_db.getInstance().Get_User();

        request = new SoapObject(NAMESPACE, "getFoto");
        request.addProperty("user", Variables.SIGLA);
        request.addProperty("pass", Variables.PASS);
        request.addProperty("x", Variables.Cuit);
        request.addProperty("filename", "photos.zip");
        request.addProperty("App_type", "prod");
        request.addProperty("ID_app_prod", Variables.ID_app_prod);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Registering MarshalBase64 lets the envelope handle Base64 binary content; the reply is
        // still read below as a primitive string and decoded by hand.
        MarshalBase64 marshal = new MarshalBase64();
        marshal.register(envelope);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {

            Log.d("my_tag", "Downloading photos...");
            transport.call(NAMESPACE + "getFoto", envelope);
            resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            Log.d("my_tag", "Downloading photos response size: "+ resultsRequestSOAP.toString().length());

			// The service signals an empty result with this exact text, which would otherwise be
			// fed to the Base64 decoder; it is returned unchanged so callers can compare it.
			if (resultsRequestSOAP.toString().equals("No hay datos para enviar.")) {
				return  "No hay datos para enviar.";
			}
			
			//saving zip file
            File file = new File(Constants.APP_PRIVATE_CONTENT_DIR + "photos.zip");

            // An earlier zip left by a failed run is removed first, so the file written below
            // contains only this download.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            String strPD = resultsRequestSOAP.toString();

            // decode the base64 string
            byte[] byteArray = android.util.Base64.decode(strPD, android.util.Base64.DEFAULT);

            // write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The try-with-resources closes the stream before the zip is opened for
                // extraction.
                fos.write( byteArray );
                fos.flush();
            }

            Log.d("my_tag", "Zip file downloaded succefully...");

            //unzip file
            ZipFile zipFile = new ZipFile(file.getAbsolutePath());
            // Extracts into the same directory that holds photos.zip; the directory path and the
            // file name are joined by plain concatenation, so the constant must end with a
            // separator for the zip to land inside that directory.
            zipFile.extractAll(Constants.APP_PRIVATE_CONTENT_DIR);

            // The zip is deleted only after a successful extraction; an exception before this line
            // leaves photos.zip on disk until the next call removes it.
            file.delete();//delete file

            Log.d("my_tag", "Unzipped photos succefully...");

            return  "OK";
        } catch (Exception e) {
            Log.e("my_tag", "Downloading photos Error: \n"+ e.toString());
            return  "Error Inesperado.";
        }
    }

    /**
     * Rebuilds the endpoint on every call from the built-in host and service path, then lets a
     * "sincro.url" system property replace it.
     */
    private static void getURL() {

        URL = "https://";
        URL += "sincromobile.example";
        URL += "/Sincro.asmx";
        // System.getProperty returns the second argument when the property is not set, so the
        // built-in endpoint is used unless an override exists, and a change to the property takes
        // effect on the next call.
        URL = System.getProperty("sincro.url", URL);
    }
}
