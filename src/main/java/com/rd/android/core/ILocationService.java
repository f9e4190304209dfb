/*
 * Binder interface for a location service, laid out in the standard AIDL pattern. The service side
 * extends Stub, whose onTransact maps each incoming transaction code to requestLocation,
 * removeLocationUpdates or setCallback. Clients get an implementation through asInterface: the
 * local object when in the same process, and otherwise a Proxy that packs the arguments into a
 * Parcel and calls transact. Proxy writes and Stub reads the arguments in the same order after the
 * same interface token, so both sides must change together. setCallback hands the service an
 * ILocationServiceCallback binder to call back through.
 */
package com.rd.android.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A minimal AIDL interface to work with a location service.
 */
public interface ILocationService extends android.os.IInterface {
    public int requestLocation(boolean gps) throws RemoteException;
    public void removeLocationUpdates() throws RemoteException;
    public void setCallback(ILocationServiceCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements ILocationService {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.rd.android.core.ILocationService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.rd.android.core.ILocationService interface,
         * generating a proxy if needed.
         */
        public static ILocationService asInterface(IBinder obj) {
        	
            // A null binder yields a null interface.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the Stub registered by attachInterface only when the
            // binder lives in this process; calls then go straight to it, without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof ILocationService)) {
                return ((ILocationService)iin);
            }
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with the
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, 1 for true and 0 for false, matching
                    // Proxy.requestLocation; any non-zero value reads as true.
                    boolean gps = data.readInt() != 0;

                    int result = this.requestLocation(gps);
                    // writeNoException must come before the result so that the proxy's
                    // readException finds the status header before its readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeLocationUpdates: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeLocationUpdates();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped the same way asInterface
                    // wraps one, so a null binder gives a null callback.
                    ILocationServiceCallback cb = ILocationServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(cb);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; Proxy and Stub must
         * agree on each number.
         */
        static final int TRANSACTION_requestLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeLocationUpdates = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements ILocationService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int requestLocation(boolean gps) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    // The token must go first because enforceInterface on the receiving side reads
                    // it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(gps ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_requestLocation, data, reply, 0);
                    // readException rethrows any exception reported by the remote side before the
                    // result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Parcels come from a shared pool, so both are recycled in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Remove all location updates.
             */
            public void removeLocationUpdates() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeLocationUpdates, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setCallback(ILocationServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_setCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
