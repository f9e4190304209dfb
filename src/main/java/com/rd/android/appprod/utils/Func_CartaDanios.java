/*
 * Converts damage-sheet entries between a display form and a fixed-width stored form, and moves
 * them between layout text views and the database. Display text is a run of entries, each a damage
 * abbreviation, a count padded to four characters and a "."; stored text is eleven four-character
 * slots in the order of menu_danios. get_menu_danios must run before Leer_Danios or
 * Convertir_Danios, since the shared array starts with null entries. Existe_Danios_Porcentaje
 * edits display text, ADQUIRIR_CartaDanios fills views from a cursor row, and EDITAR_CARTADANIOS
 * and Insertar_CARTADANIOS read the views back into an update or an insert.
 */
package com.rd.android.appprod.utils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.android.appprod.data.Func_db;
import com.rd.android.core.utils.Functions;

public class Func_CartaDanios {

    /**
     * An abbreviation's index is its slot in the stored form, so slot k occupies characters 4k to
     * 4k+3.
     */
    private static  final String[] menu_danios=new String[11];
    private static final String Separador_danios=".";
    /**
     * Width of one count field in display text and of one stored slot.
     */
    private static final int Espacio_Datos=4;

    /**
     * Fills the shared table in place. The order here fixes the stored layout, so reordering it
     * would shift every slot of rows saved before.
     */
    public static void get_menu_danios() {
        menu_danios[0]="Det";
        menu_danios[1]="Abol";
        menu_danios[2]="Pic";
        menu_danios[3]="Ray";
        menu_danios[4]="Cuart";
        menu_danios[5]="Opaco";
        menu_danios[6]="Amp";
        menu_danios[7]="Falta";
        menu_danios[8]="Roto";
        menu_danios[9]="Grani";
        menu_danios[10]="Masil";
    }

    /**
     * Adds, replaces or removes one entry in display text. The count is right-aligned to four
     * characters and given a trailing ".", so "5" becomes "   5.". When the abbreviation is absent
     * and the value is not a clearing value (zero or NO), the entry is appended: "Ray   5." with
     * Pic and "2" gives "Ray   5. Pic   2.". When it is present, the old entry is cut out and then
     * removed for a clearing value or swapped for the new one.
     */
    public static String Existe_Danios_Porcentaje(String datos, String clave_abrev, String nro_cant) {
        String Aux_Nro_cant=String.format("%" + String.valueOf(Espacio_Datos) + "s",nro_cant)+".";
        int index=datos.indexOf(clave_abrev);
        //Encuentro si existe Datos es similar a la limpieza de la cadena
        if (index==-1){
            //Si el valo a ingresar es un 0 (Para limpieza)
            if (Functions.esnumerico(Aux_Nro_cant.substring(0,3))){
                if(Integer.valueOf(Aux_Nro_cant.substring(0,3).trim())==0){
                    return datos;
                }
            }else {
                //Si el valor a ingresar es NO (Para limpieza)
                if(Aux_Nro_cant.trim().equals("NO.")){
                    return datos;
                }
            }
            //No encuentro el dato y tengo algo distinto de 0 o NO para ingresar por lo tanto lo concateno a la cadena anterior
            if(!(datos.equals(""))) {
                datos=datos+" "+clave_abrev+Aux_Nro_cant;
            }else{
                datos=clave_abrev+Aux_Nro_cant;
            }
        }else{//encuetro el dato por lo tanto borro el anterior y agrego uno nuevo.
            // The old entry is taken as the abbreviation plus as many characters as the new padded
            // count, which lines up while both counts are four characters wide. For "Ray   5." and
            // key Ray, index 0 gives substring(0, 8), the whole entry.
            int Final=clave_abrev.length()+index;
            String RAY_cant=datos.substring(index,Final+Aux_Nro_cant.length());
            //Encuentro si existe danios que borre?
            if (Functions.esnumerico(Aux_Nro_cant.substring(0,3))){
                //Si el valo a ingresar es un 0 (Para limpieza)
                if(Integer.valueOf(Aux_Nro_cant.substring(0,3).trim())==0){
                    datos=Borrar(datos,RAY_cant);
                }else {
                    datos=Reemplazar(datos,RAY_cant,clave_abrev,Aux_Nro_cant);
                }
            }else {
                //Si el valor a ingresar es NO (Para limpieza)
                if(Aux_Nro_cant.trim().equals("NO.")){
                    datos=Borrar(datos,RAY_cant);
                }else {
                    datos=Reemplazar(datos,RAY_cant,clave_abrev,Aux_Nro_cant);
                }
            }
        }
        return datos;
    }

    /**
     * replace removes every occurrence of the entry, and trim drops the space left at either end.
     */
    private static String Borrar(String datos, String Elemento){
        return datos.replace(Elemento,"").trim();
    }

    private static String Reemplazar(String datos, String Elemento, String clave_abrev, String nro_cant){
        return datos.replace(Elemento,clave_abrev+nro_cant).trim();
    }

    /**
     * Builds the stored form from display text: for each abbreviation in table order, the four
     * characters just before the first "." after it, or four spaces when it is absent. "Ray   5."
     * gives 12 spaces, "   5", then 28 spaces, 44 characters in all. Blank input returns an empty
     * string rather than 44 spaces.
     */
    public static String Leer_Danios(String lee) {
        String resultado ="";
        String temp;
        int buscar;
        String ing="%" + String.valueOf(Espacio_Datos) + "s";
        // Four spaces, used both as the empty slot and for its length.
        String novalido=String.format(ing,"");

        if(lee.trim().equals("")){
            return resultado;
        }

        for (int i=0;i<menu_danios.length;i++){
            temp=menu_danios[i];
            buscar=lee.indexOf(temp);
            if (buscar==-1){
                resultado=resultado+novalido;
            }else {
                // The count is read backward from the separator, so this relies on each count
                // being exactly four characters wide.
                buscar=lee.indexOf(Separador_danios,buscar);
                resultado=resultado+lee.substring(buscar-novalido.length(),buscar);
            }

        }
        return resultado;
    }

    /**
     * Fills damage fields from the current row of db; the cursor must already be on a row, since
     * it is not moved here. Only views one level inside each child LinearLayout are visited, and
     * each TextView's tag must hold a column name.
     */
    public static void ADQUIRIR_CartaDanios(Cursor db,LinearLayout Lay_primario){
        //Variables
        LinearLayout Childlay;
        TextView textView=null;
        int index=0;
        String Campo_cab="",TempTxt="";
        //Bucles
        for (int i=0;i<Lay_primario.getChildCount();i++){
            View child=Lay_primario.getChildAt(i);
            if(child instanceof LinearLayout){
                Childlay=(LinearLayout)child;
                for (int j=0;j<Childlay.getChildCount();j++){
                    // Buttons are TextView subclasses, so they have to be excluded before the
                    // TextView test, or their tags would be read as columns.
                    if(Childlay.getChildAt(j) instanceof AppCompatButton){
                        //Los botones no se leen
                    }else {
                        if(Childlay.getChildAt(j) instanceof Button){
                            //Los botones no se leen
                        }else {
                            if(Childlay.getChildAt(j) instanceof TextView){
                                textView=(TextView)Childlay.getChildAt(j);
                                Campo_cab=textView.getTag().toString();
                                //Ubicar Capturar Dato
                                index = db.getColumnIndex(Campo_cab);
                                // Views whose tag names no column in the cursor keep their current
                                // text.
                                if (index!=-1){
                                    TempTxt=db.getString(index);
                                    textView.setText(Convertir_Danios(TempTxt));
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Inverse of Leer_Danios: each non-blank four-character slot becomes abbreviation, slot and
     * ".", with no space between entries. A non-blank input shorter than 44 characters throws
     * StringIndexOutOfBoundsException.
     */
    private static String Convertir_Danios(String datos){
        String resultado="";
        String TMP="";
        int inicio=0;
        if(datos.trim().equals("")){
            return resultado;
        }
        for (int i=0;i<menu_danios.length;i++){
            if (!(datos.substring(inicio,inicio+Espacio_Datos).trim().equals(""))){
                TMP=menu_danios[i]+datos.substring(inicio,inicio+Espacio_Datos)+Separador_danios;
                resultado=resultado+TMP;
            }
            inicio=inicio+Espacio_Datos;
        }
        return resultado;
    }

    /**
     * Walks the same views as ADQUIRIR_CartaDanios and builds a "column='value'," list, each value
     * converted to the stored form and quoted by sqlEscapeString, then updates row idFila. With no
     * text views the list stays empty and cutting the last comma throws
     * StringIndexOutOfBoundsException.
     */
    public static void EDITAR_CARTADANIOS(LinearLayout Lay_primario,Long idFila){
        //Variables
        LinearLayout Childlay;
        TextView textView;
        String Campo_cab="";
        String campos="";
        //Bucles
        for (int i=0;i<Lay_primario.getChildCount();i++){
            View child=Lay_primario.getChildAt(i);
            if(child instanceof LinearLayout){
                Childlay=(LinearLayout)child;
                for (int j=0;j<Childlay.getChildCount();j++){
                    if(Childlay.getChildAt(j) instanceof AppCompatButton){
                        //Los botones no se leen
                    }else {
                        if(Childlay.getChildAt(j) instanceof Button){
                            //Los botones no se leen
                        }else {
                            if(Childlay.getChildAt(j) instanceof TextView){
                                textView=(TextView)Childlay.getChildAt(j);
                                Campo_cab=textView.getTag().toString();
                                //Ubicar Capturar Dato

                                campos=campos + Campo_cab+"="+DatabaseUtils.sqlEscapeString(Leer_Danios(textView.getText().toString()))+",";

                            }
                        }
                    }
                }
            }
        }
        //Re estructuro string para que quede bien
        campos=campos.substring(0,campos.length()-1);
        //Llamo a la clase func_db
        Func_db.getInstance().EDITAR_CartaDanios(campos,idFila);
    }

    /**
     * Same walk, but column names and quoted values go into two comma lists kept in the same
     * order, so the nth column pairs with the nth value; id_insp is passed along to the insert.
     */
    public static void Insertar_CARTADANIOS(LinearLayout Lay_primario,Long id_insp){
        //Variables
        LinearLayout Childlay;
        TextView textView;
        String Campo_cab="";
        String campos="";
        String valores="";
        //Bucles
        for (int i=0;i<Lay_primario.getChildCount();i++){
            View child=Lay_primario.getChildAt(i);
            if(child instanceof LinearLayout){
                Childlay=(LinearLayout)child;
                for (int j=0;j<Childlay.getChildCount();j++){
                    if(Childlay.getChildAt(j) instanceof AppCompatButton){
                        //Los botones no se leen
                    }else {
                        if(Childlay.getChildAt(j) instanceof Button){
                            //Los botones no se leen
                        }else {
                            if(Childlay.getChildAt(j) instanceof TextView){
                                textView=(TextView)Childlay.getChildAt(j);
                                Campo_cab=textView.getTag().toString();
                                //Ubicar Capturar Dato
                                campos=campos + Campo_cab+",";
                                valores=valores + DatabaseUtils.sqlEscapeString(Leer_Danios(textView.getText().toString()))+",";
                            }
                        }
                    }
                }
            }
        }
        //Re estructuro string para que quede bien
        campos=campos.substring(0,campos.length()-1);
        // Drops the trailing comma; with no text views both lists are empty and substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        valores=valores.substring(0,valores.length()-1);
        //Llamo a la clase func_db
        Func_db.getInstance().Insert_CartaDanios(campos,valores,id_insp);
    }

}
