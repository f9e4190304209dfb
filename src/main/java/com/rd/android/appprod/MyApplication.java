/*
 * Sets up the app process: on creation it points Constants' QR-finished action at this app's
 * value, then opens both databases writable and hands them to the Func_db singleton. Location
 * works through a lazily bound LocationService. The first requestLocationUpdates call only binds,
 * and onServiceConnected then registers the callback stub and sends the request with the flag kept
 * in mAvoidDialog. Each fix is stored through Variables. removeLocationUpdates stops updates,
 * unbinds and clears the interface, so the next request binds again.
 */
package com.rd.android.appprod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.rd.android.appprod.data.Crear_dbdatos;
import com.rd.android.appprod.data.Crear_dbmaestros;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.core.CoreApp;
import com.rd.android.core.ILocationService;
import com.rd.android.core.ILocationServiceCallback;
import com.rd.android.core.services.LocationService;
import com.rd.android.core.utils.Constants;

public class MyApplication extends CoreApp {

    /**
     * Null until the service connects, and again after a disconnect or removeLocationUpdates;
     * requestLocationUpdates binds whenever it finds null here.
     */
    private ILocationService mLocationService;
    /**
     * Carries the avoidDialog argument over to onServiceConnected, which runs only after
     * bindService has returned.
     */
    private boolean mAvoidDialog;

    private final ILocationServiceCallback.Stub mLocationCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void onLocationUpdated(double latitude, double longitude) {
            // Coordinates are narrowed from double to float before they are stored.
            Variables.setgpslat((float) latitude, MyApplication.this);
            Variables.setgpslong((float) longitude, MyApplication.this);
        }
    };

    private final ServiceConnection mLocationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mLocationService = ILocationService.Stub.asInterface(binder);
            try {
                // The callback is registered before the request, so the first fix already reaches
                // mLocationCallback.
                mLocationService.setCallback(mLocationCallback);
                mLocationService.requestLocation(mAvoidDialog);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLocationService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // QrActivity builds its service intent from Constants.ACTION_QR_FINISHED, so this
        // assignment has to happen before any scan.
        Constants.ACTION_QR_FINISHED = AppConstants.ACTION_QR_FINISHED;

        Func_db.getInstance().setmDbDatos(new Crear_dbdatos(this, Variables.DB_DATOS_NAME).getWritableDatabase());
        Func_db.getInstance().setmDbMaestros(new Crear_dbmaestros(this, Variables.DB_MAESTROS_NAME).getWritableDatabase());
    }

    /** Asks LocationService for one fix; avoidDialog keeps it from opening the location settings dialog. */
    public void requestLocationUpdates(boolean avoidDialog) {
        mAvoidDialog = avoidDialog;
        if (mLocationService == null) {
            bindService(new Intent(this, LocationService.class), mLocationConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            mLocationService.requestLocation(avoidDialog);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeLocationUpdates() {
        if (mLocationService == null)
            return;
        try {
            mLocationService.removeLocationUpdates();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindService(mLocationConnection);
        mLocationService = null;
    }
}
