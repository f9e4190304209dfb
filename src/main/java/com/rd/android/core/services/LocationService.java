/*
 * A bound service that obtains a location fix for a remote client and reports it through a
 * callback. The client binds, registers an ILocationServiceCallback with setCallback, then calls
 * requestLocation, which reconnects the Google API client. onConnected checks the location
 * settings and, on success, requests fused updates. When settings need resolution but location is
 * still usable, or the connection fails, getLocationForAndroidApis falls back to the platform
 * LocationManager. When no source can be used, showMessage opens a location-settings dialog unless
 * the request asked to avoid it. The first fix from either source goes to the callback, after
 * which both sources are stopped until the next requestLocation.
 */
package com.rd.android.core.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.ILocationService;
import com.rd.android.core.ILocationServiceCallback;
import com.rd.android.core.R;

/**
 * This class is the location main service.
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener
{
	private final static String LOG_TAG = LocationService.class.getSimpleName();
	/**
	 * Built once in onCreate and disconnected and reconnected for each request.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Holds the latest fix, which is only stored and logged here.
	 */
	private Location mCurrentLocation = null;
	/**
	 * Created in onCreate, and the same stub is returned to every bind.
	 */
	private ILocationService.Stub mBinder;
	/**
	 * Must be set before a fix arrives, because onLocationChanged calls it without a null check.
	 */
	private ILocationServiceCallback mCallback;
	/**
	 * Milliseconds. It serves both as the fused desired interval and as the platform minimum time
	 * between updates.
	 */
	private int INTERVAL = 3000; 
	private LocationRequest REQUEST = null;
	/**
	 * Non-null only after the platform fallback has run. The provider callbacks and
	 * removeLocationUpdates check it before use.
	 */
	private LocationManager mLocationManager;
	private LocationSettingsRequest mSettingsRequest;
	/**
	 * Copied from the latest requestLocation call and read by showMessage.
	 */
	private boolean mustAvoidDialog;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Note that the final priority for the update is a mix of this values, screen visible, gps, and other config.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		// Asks for high-accuracy fixes about every 3000 ms, accepting them as often as every 1000
		// ms.
		REQUEST = LocationRequest.create().setInterval(INTERVAL).setFastestInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		
		mBinder = new ILocationService.Stub()
		{
			@Override
			public int requestLocation(boolean avoidDialog) throws RemoteException
			{
				// GoogleApiClient.connect does nothing on a client that is already connected or
				// connecting. Disconnecting first makes connect fire onConnected again and drops
				// the previous request's listener.
				if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())
				{
					LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, LocationService.this); 
					mGoogleApiClient.disconnect();
				}
				
				mustAvoidDialog = avoidDialog;
				mGoogleApiClient.connect();
				
				// The return value is always 0 and carries no status.
				return 0;
			}

			@Override
			public void removeLocationUpdates() throws RemoteException
			{
				if (mGoogleApiClient.isConnected())
				{
					LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, LocationService.this); 
					mGoogleApiClient.disconnect();
				}
				
				if (mLocationManager != null)
					mLocationManager.removeUpdates(LocationService.this);
				
				// Clearing the manager makes later onProviderEnabled or onProviderDisabled calls
				// do nothing.
				mLocationManager = null;
			}

			@Override
			public void setCallback(ILocationServiceCallback callback) throws RemoteException
			{
				mCallback = callback;
			}
		};
		
		mSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(REQUEST).build();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		
		// If the process is killed, the system does not restart the service on its own.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// A request still waiting for its fix stops with the service.
		try
		{
			// This calls the stub in-process rather than over IPC. The RemoteException comes only
			// from the AIDL method signature.
			mBinder.removeLocationUpdates();
		}
		catch (RemoteException ex)
		{
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle)
	{
		Log.d(LOG_TAG, "Google Location Services connected...");
		
		LocationServices.FusedLocationApi.flushLocations(mGoogleApiClient);
		Log.d(LOG_TAG, "Google Location Flush...");
		
		// The settings check runs asynchronously, and the switch inside its callback decides which
		// source supplies the fix.
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mSettingsRequest);
		
		result.setResultCallback(new ResultCallback<LocationSettingsResult>()
		{
			@Override
			public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
			{
				final Status status = locationSettingsResult.getStatus();
				final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
				
				Log.i(LOG_TAG, "Status: NetUsable=" + state.isNetworkLocationUsable() + " GpsUsable=" + state.isGpsUsable() + " LocUsable=" + state.isLocationUsable());
				Log.i(LOG_TAG, "Status: NetPresent=" + state.isNetworkLocationPresent() + " GpsPresent=" + state.isGpsPresent() + " LocPresent=" + state.isLocationPresent());

				// For example, RESOLUTION_REQUIRED with isLocationUsable true falls back to the
				// platform API, while with it false the dialog is shown.
				// SETTINGS_CHANGE_UNAVAILABLE and any other code only log, so no fix is delivered.
				switch (status.getStatusCode())
				{
					case LocationSettingsStatusCodes.SUCCESS:
						LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, LocationService.this);
						
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						if (state.isLocationUsable())
						{
							Log.d(LOG_TAG, "Resolution Required but...");
							Log.d(LOG_TAG, "Trying with Android Api...");
							
							getLocationForAndroidApis();
						}
						else
						{
							Log.d(LOG_TAG, "Resolution Required...");
							
							try
							{
								// Any exception from building or starting the dialog is printed,
								// and no location source is started.
								showMessage();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Log.d(LOG_TAG, "Unavailable...");
						break;
				}
			}
		});
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		Log.d(LOG_TAG, "Google Location Services suspended...");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result)
	{
		Log.d(LOG_TAG, "Google Location services connection failed: " + result.getErrorMessage());
		Log.d(LOG_TAG, "Trying with Android Api...");
		
		// A failed Play services connection uses the same platform fallback as a resolvable
		// settings problem.
		getLocationForAndroidApis();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		mCurrentLocation = location;
		Log.d(LOG_TAG, "Update Location:" + mCurrentLocation.getLatitude() + ", " + mCurrentLocation.getLongitude());
		
		try
		{
			// Both the fused and the platform listener interfaces end here, so the callback fires
			// for a fix from either source.
			mCallback.onLocationUpdated(location.getLatitude(), location.getLongitude());
		}
		catch (RemoteException ex)
		{
			ex.printStackTrace();
		}
		
		// Stopping both sources after the first fix makes each requestLocation deliver a single
		// update under normal conditions.
		if (mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this); 
			mGoogleApiClient.disconnect();
		}
		
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.d(LOG_TAG, "Android Location Services status changed...");
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		Log.d(LOG_TAG, "Android provider enabled..." + provider);
		
		// Re-registers with the same INTERVAL and a 100 m minimum distance when a provider comes
		// back, but only while the fallback is active.
		if (mLocationManager != null)
			mLocationManager.requestLocationUpdates(provider, INTERVAL, 100, this);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		Log.d(LOG_TAG, "Android provider disabled..." + provider);
		
		// removeUpdates(this) stops updates from every provider registered to this listener, not
		// only the disabled one.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	/**
	 * Selects the best provider that meets fine accuracy without cost. Because enabledOnly is
	 * true, getBestProvider returns null when no matching provider is enabled, and the user is
	 * then sent to settings.
	 */
	private void getLocationForAndroidApis()
	{
		String currentLocationProvider = null;
		Criteria locationCriteria = new Criteria();
		
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationCriteria.setAltitudeRequired(false);
		locationCriteria.setBearingRequired(false);
		locationCriteria.setCostAllowed(false);
		locationCriteria.setSpeedRequired(false);
		
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		currentLocationProvider = mLocationManager.getBestProvider(locationCriteria, true);
		
		if (currentLocationProvider == null)
		{
			Log.d(LOG_TAG, "Unable to obtain location provider");
			
			showMessage();
		}
		else
		{
			// The provider's state is checked again before registering. A disabled provider leads
			// to the settings dialog instead of a silent wait.
			if (mLocationManager.isProviderEnabled(currentLocationProvider))
				mLocationManager.requestLocationUpdates(currentLocationProvider, INTERVAL, 100, this);
			else
				showMessage();
		}		
	}
	
	private void showMessage()
	{
		// Callers that set avoidDialog get no prompt and simply receive no fix.
		if (mustAvoidDialog)
			return;
		
		Intent intent = ActivityDialog.makeIntentToShowLocationSettings(this, getString(R.string.location_title), getString(R.string.settings_location_message), false);
		// The helper's intent is only started when it is non-null.
		if (intent != null)
			startActivity(intent);
	}
}
