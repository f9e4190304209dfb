/*
 * Application-level routines that combine dialogs, global state in Variables and SQL built as
 * strings for Func_db. Login checks compare input with stored credentials and keep an attempt
 * counter. Other methods sync the professional flag, turn away unsupported company lines, build
 * insert and update clauses for GNC and inspection rows, check for unsent inspections and clear
 * the per-inspection globals. Values placed in SQL mostly go through sqlLiteral.
 */
package com.rd.android.appprod.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.core.utils.Constants;

import java.text.SimpleDateFormat;

public class Func_gene {
    /**
     * Shared result of REDIRECCION_Companias, reset at the start of each call.
     */
    private static Boolean contestacion;

    /**
     * Returns true only when the stored user and password are both set and equal to the input. A
     * missing stored credential sets the attempt counter to 3, a wrong entry adds one, and success
     * resets it to 0. Dialogs are shown without waiting, so the result comes back before the user
     * closes them.
     */
    public static Boolean Verificar_loggin(String usuario, String pass, final Context context) {

        // Stored values are checked before the input, so a device without credentials reports a
        // setup problem rather than a wrong entry.
        if (Variables.USER.equals("") ){

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Error de Usuario");
            alertDialogBuilder.setMessage("El sistema No tiene usuario, consulte con la empresa.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
            Variables.Contador_loggin = 3;
            return false;
        }

        if (Variables.PASS.equals("") ){

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Error de Password");
            alertDialogBuilder
                    .setMessage("El sistema No tiene password, consulte con la empresa.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();
            Variables.Contador_loggin = 3;
            return false;
        }

        // loggin comun
        if (!Variables.USER.equals(usuario)){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Error de Usuario");
            alertDialogBuilder
                    .setMessage("El usuario ingresado es incorrecto. intente nuevamente");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();
            Variables.Contador_loggin++;
            return false;
        }

        if (!Variables.PASS.equals(pass)){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Error de Password");
            alertDialogBuilder
                    .setMessage("El password ingresado es incorrecto. intente nuevamente");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();
            Variables.Contador_loggin++;
            return false;
        }

        // entra si y solo si todo fue correcto

        Variables.Contador_loggin = 0;

        return true;

    }

    /**
     * Changes the professional flag only when arg is "0" and the first Log row holds "1", or the
     * reverse. If Log is empty the stored value stays "" and nothing changes; because of this test
     * only "0" or "1" ever reaches the unquoted update.
     */
    public static void UpdateSetIsProfesional(String arg, Context context) {
        String GET_isProfesional="";

        String loggin ="Select * from log";
        Cursor db = Func_db.getInstance().Get_Datos(loggin);

        if(db.moveToFirst()){
            GET_isProfesional=db.getString(db.getColumnIndex("isProfesional"));
        }
        db.close();
        // 1-"0"  o 0-1
        if ( (arg.equals("1") && GET_isProfesional.equals("0")) || ((arg.equals("0") && GET_isProfesional.equals("1")))){
            if(arg.equals("1")){
                Variables.set_isProfesional(true, context);
            }else {
                Variables.set_isProfesional(false, context);
            }

            //UPDATE
            Func_db.getInstance().EDITAR_DATOS("Update Log set isProfesional ="+arg);
        }

    }
    /**
     * Keeps digits only: "20-12345678-9" becomes "20123456789".
     */
    public static String cuit_sin_guiones(String arg) {
        arg = arg.replaceAll("[^0-9]","");
        return(arg);
    }

    /**
     * Returns true when no company has this SIGLA, or when its RUBRO_SQLSGI is not 1 (after
     * showing a notice); false only for a matching company with rubro 1.
     */
    public static Boolean REDIRECCION_Companias(String arg ,Context context) {
        final String search ="Select * from COMPANIAS where SIGLA ="+sqlLiteral(arg);
        contestacion=false;
        Cursor db = Func_db.getInstance().Get_MAESTROS(search);

        if(!(db.moveToFirst()) ){
            contestacion=true;
            // sin fila no hay rubro que leer
            db.close();
            return(contestacion);
        }

        if(Integer.valueOf(db.getString(db.getColumnIndex("RUBRO_SQLSGI")))!=1){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Informacion");
            alertDialogBuilder.setMessage("Esta intentando cargar una inspeccion de Combinado Familiar, el sistema a\ufffdn no esta preparado para ello");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();

            contestacion=true;
        }

        db.close();
        return(contestacion);
    }

    /**
     * Builds "(columns) values (values)" from rows of {column, value}, stopping at the first row
     * whose column is null. Row 0's value is written raw, the rest through sqlLiteral:
     * {{"ID","5"},{"MARCA","X"},{null,null}} gives "(ID,MARCA) values (5,'X')". Row 1 is always
     * appended, so the array needs row 1 filled and a null-column row after the last filled one.
     */
    public static void GUARDAR_GNC(String campo[][]) {
        String campoTMP="";
        String SqlInsertar="";
        int i=0;
        campoTMP="("+campo[0][0];
        do {
            campoTMP=campoTMP+","+campo[i+1][0];
            i++;
        } while (campo[i+1][0]!=null);

        campoTMP=campoTMP+") values (";
        campoTMP=campoTMP+campo[0][1];
        i=0;
        do {
            campoTMP=campoTMP+","+sqlLiteral(campo[i+1][1]);
            i++;
        } while (campo[i+1][0]!=null);
        campoTMP=campoTMP+") ";
        SqlInsertar=campoTMP.trim();
        //llama al metodo de creacion de registros
        Func_db.getInstance().Insert_GNC(SqlInsertar);
    }

    /**
     * Same row layout and end marker as GUARDAR_GNC, giving "col=value,col2='value2'" with row 0's
     * value raw, applied to record regID.
     */
    public static void EDITAR_GNC(String arg[][], long regID) {
        String campoTMP="";
        int i=0;
        campoTMP=arg[0][0]+"="+arg[0][1];
        i=0;
        do {
            campoTMP=campoTMP+","+arg[i+1][0]+"="+sqlLiteral(arg[i+1][1]);
            i++;
        } while (arg[i+1][0]!=null);

        Func_db.getInstance().EDITAR_GNC(campoTMP,regID);
    }

    /**
     * Rewrites the inspection header only when its stored ESTADO differs from estado: report time,
     * new state, device fields copied from Log, and an IP_RD value for rows whose NUEVA is "S".
     * Both cursors are closed at the end whether or not anything was written.
     */
    public static void Guardar_Estado_Input (int estado,long ID_INSPEC, Context context){
        String edit_input= "";
        int nuevo_est=estado;
        SimpleDateFormat sdf1 =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final String search ="Select * from Input where  ID_INSPEC= " + String.valueOf(ID_INSPEC) ;
        Cursor db = Func_db.getInstance().Get_Datos(search);

        final String log ="Select * from Log" ;
        Cursor logg = Func_db.getInstance().Get_Datos(log);

        int est_old = db.getInt(db.getColumnIndex("ESTADO"));
        String es_nueva = db.getString(db.getColumnIndex("NUEVA"));

        if ( est_old != nuevo_est){
            //Guardo Estados de forma Cabecera
            edit_input="Fecha_Inf='"+sdf1.format(Func_fechas.getHoy_hora())+"'";
            edit_input=edit_input+ ", Estado="+String.valueOf(nuevo_est);
            edit_input=edit_input+ ", Imei="+sqlLiteral(logg.getString(logg.getColumnIndex("AAA")));
            edit_input=edit_input+ ", Nro_cel="+sqlLiteral(logg.getString(logg.getColumnIndex("Nro_cel")));
            edit_input=edit_input+ ", Version_name="+sqlLiteral(logg.getString(logg.getColumnIndex("Version_name")));
            edit_input=edit_input+ ", Marca_cel="+sqlLiteral(logg.getString(logg.getColumnIndex("Marca_cel")));
            if(es_nueva.equals("S"))
            {
                // The generated IP_RD is wrapped in quotes here directly, not through sqlLiteral.
                edit_input=edit_input+ ", IP_RD ='"+Funciones.generar_IP_RD()+"'";
            }
            //Ejecuto el update a la tabla
            Func_db.getInstance().EDITAR_Input(edit_input,ID_INSPEC);
        }
        //LIBERO MEMORIA
        db.close();
        logg.close();
    }

    public static void updateGpsCoords(Context context,long ID_INSPEC) {
        // Coordinates are stored as quoted text of the float values, so the reset value gives
        // '0.0'.
        String edit_input = " gps_LAT='" + String.valueOf(Variables.getgpslat(context)) + "'";
        edit_input = edit_input + ", gps_LONG='" + String.valueOf(Variables.getgpslong(context)) + "'";
        //Ejecuto el update a la tabla
        Func_db.getInstance().EDITAR_Input(edit_input,ID_INSPEC);
    }

    /**
     * True when any input row has an ESTADO other than 2032. The count is read before finally
     * closes the cursor; any exception is logged and yields false.
     */
    public static boolean verif_inps_no_enviadas () {
        Cursor db = null;
        try{
            db = Func_db.getInstance().Get_Datos("Select * from input where ESTADO <> 2032");
            return db.getCount() != 0;
        }catch (Exception e) {
            Log.d("my_tag", "Func_gene.verif_inps_no_enviadas, no se encuentra la base de datos");
        }finally {
            if (db != null )
                db.close();
        }

            return false;
    }

    /**
     * String.valueOf turns null into the text null, so a null value is stored as the quoted text
     * 'null', not as SQL NULL.
     */
    private static String sqlLiteral(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Clears per-inspection state: id back to 0, photo number back to 1, text fields empty, GNC
     * off, state set to assigned, coordinates 0.
     */
    public static void RESET_VARIABLES(Context context) {
        Variables.setId(0L,context);
        Variables.set_nro_foto(1,context);
        Variables.Observaciones = "";
        Variables.MARCA = "";
        Variables.MODELO = "";
        Variables.ANIO = "";
        Variables.PATENTE = "";
        Variables.DOMICILIO = "";
        Variables.CHASIS = "";
        Variables.MOTOR = "";
        Variables.Comb_GNC =false ;
        Variables.setEST_INSP(Constants.EST_ASIGNADA,context);
        Variables.cub_aux_es_aleacion = 0;
        Variables.Asegurado = "";
        Variables.setgpslat(0.0F,context);
        Variables.setgpslong(0.0F,context);
    }
}
