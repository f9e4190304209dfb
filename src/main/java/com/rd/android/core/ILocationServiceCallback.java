/*
 * Binder interface through which the location service reports a new position as latitude and
 * longitude. Stub on the receiving side unpacks the two doubles in onTransact and calls
 * onLocationUpdated. Proxy on the sending side packs them in the same order after the interface
 * token and calls transact. asInterface returns the local object in the same process and a Proxy
 * otherwise.
 */
package com.rd.android.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationServiceCallback extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ILocationServiceCallback
	{
		private static final String DESCRIPTOR = "com.rd.android.core.ILocationServiceCallback";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an com.rd.android.core.ILocationServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static ILocationServiceCallback asInterface(IBinder obj)
		{
			if((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin != null)) && (iin instanceof ILocationServiceCallback))
			{
				return ((ILocationServiceCallback)iin);
			}
			return new ILocationServiceCallback.Stub.Proxy(obj);
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onLocationUpdated:
				{
					data.enforceInterface(DESCRIPTOR);
					// Latitude is read before longitude, matching the write order in
					// Proxy.onLocationUpdated; changing the order on only one side would swap the
					// coordinates.
					double latitude = data.readDouble();
					
					double longitude = data.readDouble();
					
					this.onLocationUpdated(latitude, longitude);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * The only call code, the first one after FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_onLocationUpdated = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		private static class Proxy implements ILocationServiceCallback
		{
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			public void onLocationUpdated(double latitude, double longitude) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeDouble(latitude);
					data.writeDouble(longitude);
					// Flags 0 make the call synchronous, so transact returns only after the
					// receiver's onLocationUpdated has finished and the reply is filled.
					mRemote.transact(Stub.TRANSACTION_onLocationUpdated, data, reply, 0);
					reply.readException();
				}
				finally
				{
					// Both pooled parcels are returned in finally, even if the call throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	
	public void onLocationUpdated(double latitude, double longitude) throws RemoteException;
	
}
