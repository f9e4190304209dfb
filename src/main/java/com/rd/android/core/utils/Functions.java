package com.rd.android.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Functions {

    /**
     * Reads the two characters right after the last occurrence of del and parses them as the
     * number, e.g. "img_07.jpg" with "_" gives 7. If del is absent, lastIndexOf is -1 and the
     * first two characters are read instead.
     */
    public static int get_foto_nro(String foto, String del) {
        int posicion_foto_nombre = foto.lastIndexOf(del);
        return Integer.parseInt(foto.substring(posicion_foto_nombre + 1,
                posicion_foto_nombre + 3));
    }


    public static String sanitize(String a) {
        if (TextUtils.isEmpty(a)) return "";
        if (a.equalsIgnoreCase("null")) return "";

        // Bracket characters and the ampersand are deleted, while the single quote becomes a space
        // so adjacent words stay apart.
        a = a.replace("(", "").replace(")", "");
        a = a.replace("{", "").replace("}", "");
        a = a.replace("<", "").replace(">", "");
        a = a.replace("[", "").replace("]", "");
        a = a.replace("'", " ");
        a = a.replace("&", "");
        // Code 92 is the backslash, which is turned into a forward slash rather than deleted.
        a = a.replace(Character.toString((char) 92), "/");
        a = a.replace(Character.toString((char) 34), ""); // Comilla doble
        // Only the CR LF pair is removed; a lone CR or LF stays in the string.
        a = a.replace(
                Character.toString((char) 13) + Character.toString((char) 10),
                "");
        // Accent stripping runs last, so whatever survives the replacements above is also reduced
        // to Basic Latin.
        a = deAccent(a);
        return a;
    }

    /***
     * Usar solo si "sanitize" no alcanza para remover algunos tildes y ñ de un
     * string. Elimina todo caracter fuera de Basic Latin.
     */
    public static String deAccent(String str) {
        // NFD splits "é" into "e" plus a combining mark. The mark lies outside Basic Latin and is
        // removed, giving "e". Characters with no decomposition outside that block are dropped
        // entirely.
        String nfdNormalizedString = Normalizer.normalize(str,
                Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\P{InBasic_Latin}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * verifica si tiene solo numeros
     */
    public static boolean esnumerico(String str) {
        // Integer.parseInt accepts a leading sign, so "-12" counts as numeric. Digit strings
        // beyond the int range, such as "99999999999", return false.
        str = str.trim();
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Verifica si tiene solo numeros, espacio, punto y -
     */
    public static boolean estelefono(String str) {
        str = str.trim();
        if (str == null || str.length() == 0) {
            return false;
        }

        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            if ((ch < '0' || ch > '9') && ch != '-' && ch != ' ' && ch != '.') {
                return false;
            }
        }

        return true;
    }

    public static boolean isValidYear(String year) {
        if(TextUtils.isEmpty(year))
            return false;

        // Exactly four characters are required before parsing. The accepted range is 1900 through
        // the current calendar year inclusive.
        if(year.length()!=4)
            return false;
        try {
            // Minimum date is used to set 1900
            // And maximum date is the current year (day and month)
            // Initial formatter with default format
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

            Calendar cal = Calendar.getInstance();
            String date = "01/01/" + year;

            cal.setTime(formatter.parse(date));

            System.out.println("Year = " + cal.get(Calendar.YEAR));

            // Get and check year range
            if(cal.get(Calendar.YEAR) >= 1900 && cal.get(Calendar.YEAR) <= Calendar.getInstance().get(Calendar.YEAR))
                return true;
            else {
                System.out.println("Invalid Year entered");
                return false;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    /***
     * Obtiener la posicion del elemento en el Spinner
     */
    public static int GetPositionSpinner(Object obtProp, Spinner obtnewSpinner) {

        int obtresult = 0;
        if (obtnewSpinner.getAdapter() instanceof SimpleCursorAdapter) { // Si el
            // adaptador
            // es De
            // cursor
            // simple
            Cursor obtCursorModel = ((SimpleCursorAdapter) obtnewSpinner
                    .getAdapter()).getCursor();
            if (obtCursorModel.moveToFirst()) do {
                if (obtCursorModel.getInt(0) == Integer.valueOf(obtProp
                        .toString())) {
                    obtnewSpinner.setSelection(obtCursorModel.getPosition());
                    break;
                }
            } while (obtCursorModel.moveToNext());
            obtresult = obtCursorModel.isAfterLast() ? -1 : obtCursorModel.getPosition();
        }

        // This check runs after the cursor branch, and for an ArrayAdapter its result replaces
        // obtresult. The value is matched by its String form.
        if (obtnewSpinner.getAdapter() instanceof ArrayAdapter) {
            obtresult = ((ArrayAdapter<String>) obtnewSpinner.getAdapter())
                    .getPosition(String.valueOf(obtProp));
        }
        return obtresult;
    }

    // Para verificar que el string que recibe el servicio sea un JSONArray
    public static boolean isJSONArray(String json) {
        try {
            new JSONArray(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    // Formateando el valor recibido con la comilla simple o doble si el valor
    // es string para saber si se debe quitar una de las comillas del
    // campo en el query dinamico para evitar una exception,
    public static String format_valor_para_sql(String Field_type, String valor) {
        String valor_formateado = "";
        // Text, date and time values are wrapped in single quotes, with any quote inside doubled,
        // and numbers go through as they are. Any other type yields an empty string.
        if (Field_type.indexOf("NVARCHAR") != -1 || Field_type.equals("TEXT") || Field_type.equals("VARCHAR")) {
            valor_formateado = DatabaseUtils.sqlEscapeString(valor);
        } else if (Field_type.equals("INTEGER") || Field_type.equals("NUMERIC")) {
            valor_formateado = valor;
        } else if (Field_type.equals("DATE") || Field_type.equals("TIME")) {
            valor_formateado = DatabaseUtils.sqlEscapeString(valor);
        }
        return valor_formateado; // regresa el valor con las sitas simples o
        // sin ellas
    }


    // Formateando el valor recibido con las comillas dobles o sin ellas, si ese campo
    // llega vacio es null en el servicio y otro campo llega 0 en integer
    public static String format_valor_para_json(String Field_type, String valor) {
        String valor_formateado = "";
        // An empty numeric value becomes null, so it reaches the service as JSON null instead of
        // an empty token.
        if(TextUtils.isEmpty(valor)){
            if(Field_type.equals("INTEGER") || Field_type.equals("NUMERIC"))
                return null;
        }

        if (Field_type.indexOf("NVARCHAR") != -1 || Field_type.equals("TEXT") || Field_type.equals("VARCHAR")) {
            valor_formateado = "\"" + valor + "\"";
        } else if (Field_type.equals("INTEGER") || Field_type.equals("NUMERIC")) {
            valor_formateado = valor;
        } else if (Field_type.equals("BOOLEAN")) {
            valor_formateado = valor;
        } else if (Field_type.equals("DATE") || Field_type.equals("TIME")) {
            valor_formateado = "\"" + valor + "\"";
        }
        return valor_formateado; // regresa el valor con las comillas dobles o
        // sin ellas
    }

    // Convierte un intent implicito de servicio en explicito cuando un unico
    // servicio lo resuelve; si no, devuelve el intent original.
    public static Intent convertImplicitIntentToExplicitIntent(
            Intent implicitIntent, Context context) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(
                implicitIntent, 0);
        // A size other than 1 covers both no match and several matches; in either case no
        // component is chosen.
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return implicitIntent;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        ComponentName component = new ComponentName(
                serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);

        // The copy keeps the action, extras and data of the original and only adds the component.
        // Service intents must be explicit for bindService on Android 5.0 and later.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    // Igual que convertImplicitIntentToExplicitIntent, pero si no hay un unico
    // servicio devuelve el intent de la pantalla de ajustes del sistema.
    public static Intent getDefaultIntentForSettings(Intent implicitIntent, Context context) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(
                implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return new Intent(android.provider.Settings.ACTION_SETTINGS);
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        ComponentName component = new ComponentName(
                serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);

        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
