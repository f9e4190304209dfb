/*
 * A service that cannot be bound, since onBind returns null. onCreate only takes and releases a
 * static lock.
 */
package com.rd.android.appprod.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServerSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
