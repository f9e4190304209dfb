/*
 * Helpers shared by screens and services: starting the sync service, opening a dialog activity,
 * choosing between the professional and regular variant of several screens from the stored
 * professional flag, and asking for runtime permissions. The resolver methods only return a class
 * for callers to put in an Intent; none of them starts a screen. The three permission checks feed
 * shouldAskPermissions, which gathers every missing permission into a single request.
 */
package com.rd.android.appprod.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.rd.android.appprod.Variables;
import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.ui.Accesorios_2_Pro;
import com.rd.android.appprod.ui.Carga_1;
import com.rd.android.appprod.ui.Carga_1_Pro;
import com.rd.android.appprod.ui.Cubiertas;
import com.rd.android.appprod.ui.Cubiertas_Pro;
import com.rd.android.appprod.ui.Estado_General;
import com.rd.android.appprod.ui.Estado_General_Pro;
import com.rd.android.core.ActivityDialog;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static void makeSync(Context context) {
        context.startService(new Intent(context , SyncService.class));
    }

    /**
     * The dialog activity reads its text from the TITLE and CONTENT extras. NEW_TASK lets this be
     * called from a non-activity context such as a service.
     */
    public static void showActivityDialog(Context context ,String title , String msg) {
        Intent intent = new Intent(context , ActivityDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TITLE" , title);
        intent.putExtra("CONTENT" , msg);
        context.startActivity(intent);
    }
    /**
     * Besides choosing the class, this resolver sets the global pro-mode flag to true on every
     * call, whichever class it returns.
     */
    public static Class resolveClassForCarga1(Context context) {
        Variables.IS_IN_PRO_MODE = true;
        if (Variables.get_isProfesional(context)) {
            return Carga_1_Pro.class;
        }
        else return Carga_1.class;
    }
    public static Class resolveClassForEstadoGeneral(Context context) {
        if (Variables.get_isProfesional(context)) {
            return Estado_General_Pro.class;
        }
        else return Estado_General.class;
    }
    public static Class resolveClassForCubiertas(Context context) {
        if (Variables.get_isProfesional(context)) {
            return Cubiertas_Pro.class;
        }
        else return Cubiertas.class;
    }
    /**
     * Regular users get Carga_1 here, the same screen resolveClassForCarga1 gives them, while
     * professional users get Accesorios_2_Pro.
     */
    public static Class resolveClassForAnteiorCartaDanos(Context context) {
        if (Variables.get_isProfesional(context)) {
            return Accesorios_2_Pro.class;
        }
        else return Carga_1.class;
    }

    /**
     * Each of these checks returns true when the permission is not granted, so true means it must
     * still be requested.
     */
    public static boolean needCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED;
    }
    public static boolean needGPSPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }
    public static boolean needStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static void shouldAskPermissions(Activity activity) {
        List<String> resultPermissions = new ArrayList<String>();
        if (needCameraPermission(activity)) {
            resultPermissions.add(Manifest.permission.CAMERA);
        }
        if (needGPSPermission(activity)) {
            resultPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Only the read permission is checked, but when it is missing both read and write are
        // requested together.
        if (needStoragePermission(activity)) {
            resultPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            resultPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // An empty list sends no request, so calling this with everything granted does nothing.
        if (resultPermissions.size() > 0) {
            String[] permissions = new String[resultPermissions.size()];
            int index = 0;
            for (String permission: resultPermissions) {
                permissions[index] = permission;
                index ++;
            }
            // 1000 is the request code handed back to the activity's permission result callback,
            // which must match on it. The request is asynchronous, so this method returns before
            // the user answers.
            ActivityCompat.requestPermissions(activity, permissions, 1000);
        }

    }
}
