/*
 * Date helpers in device local time: today at midnight, days before and after it, the current year
 * and month, and a working-hours check. The day-offset getters all start from getHoy, so their
 * results are at midnight too.
 */
package com.rd.android.appprod.utils;

import java.util.Calendar;

public class Func_fechas {
/**
 * These codes are only declared here; nothing in this class reads them.
 */
public static final int NINGUNA = 0;
public static final int AYER = 9;
public static final int HOY =10;
public static final int MANANA = 11;
public static final int Pas_Manana = 12;
public static final int Pas_Pas_Manana = 13;
public static final int Futuro = 14;

/**
 * RETORNA la fecha de "hoy" pero con las horas minutos y seg. en 0
 * */
public static java.sql.Date getHoy() {
    // Local time, milliseconds reset too, so 14:35:12.345 gives 00:00:00.000.
    java.util.Date date = new java.util.Date();
    date.setHours(0);
    date.setMinutes(0);
    date.setSeconds(0);
    date.setTime(date.getTime() / 1000 * 1000);
    return new java.sql.Date(date.getTime());
}

public static int getANIO_actual(){
    // Date.getYear counts from 1900 and getMonth from 0, hence the offsets; a getMonth of 0 gives
    // month 1.
    return getHoy().getYear() + 1900;
}

public static int getMES_actual(){
    return getHoy().getMonth() + 1 ;
}

/**
 * RETORNA la fecha de "hoy" pero con la fecha y hora actual
 * */
public static java.util.Date getHoy_hora() {
    return new java.util.Date();
}

//FUNCION QUE RETORNA LA FECHA DE MAÑANA y fechas siguientes

public static java.sql.Date getManana() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getHoy());
        // Calendar.add rolls over month and year ends, so the last day of a month yields the first
        // of the next; the other offset getters work the same way.
        cal.add(Calendar.DATE, 1);
        return new java.sql.Date(cal.getTimeInMillis());
        }

public static java.sql.Date getPas_Manana(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(getHoy());
        cal.add(Calendar.DATE, 2);
        return new java.sql.Date(cal.getTimeInMillis());
        }

public static java.sql.Date getPas_Pas_Manana(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(getHoy());
        cal.add(Calendar.DATE, 3);
        return new java.sql.Date(cal.getTimeInMillis());
        }

public static java.sql.Date getFuturo(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(getHoy());
        cal.add(Calendar.DATE, 4);
        return new java.sql.Date(cal.getTimeInMillis());
        }

public static java.sql.Date getAyer() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getHoy());
        cal.add(Calendar.DATE, -1);
        return new java.sql.Date(cal.getTimeInMillis());
        }

/**
 * Zero milliseconds, the epoch instant, returned instead of null.
 */
public static java.sql.Date getSinFecha() {
        return new java.sql.Date(0L);
        }

/**
 * True only Monday–Friday 8:00–18:59 and Saturday 8:00–13:59, device local time.
 */
public static boolean verif_fecha_hora() {
        Calendar cal = Calendar.getInstance();

        // Saturday is tested before the general 19:00 limit so that it closes earlier; other
        // working days only meet the last two tests.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return false;
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && cal.get(Calendar.HOUR_OF_DAY) >= 14)
        return false;
        if (cal.get(Calendar.HOUR_OF_DAY) >= 19) return false;
        if (cal.get(Calendar.HOUR_OF_DAY) < 8 ) return false;
        return true;
}
}
