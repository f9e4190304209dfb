package com.rd.android.appprod;

import android.database.Cursor;

import com.rd.android.appprod.data.Func_db;

/** What the app wrote into Datos.sqlite, read through its own Func_db. */
public class Datos {
    /** The inspection the app works on (pref ID). */
    public static long id() {
        return Variables.getId(Host.app());
    }

    /** The query's first row. */
    public static Cursor row(String sql) {
        return Func_db.getInstance().Get_Datos(sql);
    }

    public static int count(String sql) {
        Cursor c = row(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The row's columns joined with "|". */
    public static String join(Cursor row) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < row.getColumnCount(); i++)
            all.append(i == 0 ? "" : "|").append(row.getString(i));
        return all.toString();
    }
}
