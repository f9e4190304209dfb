/*
 * Reverse-geocodes a Location passed in the start intent and maps the first result into a
 * LocationObject. onHandleIntent runs on the IntentService worker thread. It reads the Location
 * extra and, when a platform Geocoder is present, asks for at most one address and logs its parts.
 * It then hands the possibly null list to savePrefsFromGeocoding. That method always sets the
 * coordinates and fills the text fields from the first address by one of three mapping rules.
 */
package com.rd.android.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.rd.android.core.models.LocationObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationGeocodingService extends IntentService
{
	private static final String CLASSNAME = LocationGeocodingService.class.getSimpleName();

	/**
	 * The key is built from the simple class name, giving "LocationGeocodingService.LOCATION".
	 * Senders must put a Location parcelable under it.
	 */
	public static final String LOCATION_DATA_EXTRA_KEY = CLASSNAME + ".LOCATION";

	public LocationGeocodingService(String name)
	{
		super(name);
	}

	/**
	 * The system needs a no-argument constructor to create the service, and IntentService needs a
	 * name for its worker thread.
	 */
	public LocationGeocodingService()
	{
		super("pepe");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		List<Address> list = null;
		// The extra must be present, because both the geocoding call and savePrefsFromGeocoding
		// dereference it without a null check.
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA_KEY);

		// Without a Geocoder backend, list stays null and only the latitude and longitude reach
		// the LocationObject.
		if (Geocoder.isPresent())
		{
			try
			{
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());

				// A maxResults of 1 means only the first address is ever used. The call can block
				// on the network and throws IOException when the lookup fails.
				list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

				if (list != null && list.size() > 0)
				{
					Address address = list.get(0);

					Log.i("Geocoding", address.toString());
					Log.i("Geocoding", "Country:" + address.getCountryName() + " - Feature:" + address.getFeatureName() + " - Locality:" + address .getLocality() + " - Postal Code:" + address.getPostalCode() + " - Direction:" + address .getThoroughfare() + " - Sub Admin Area:" + address.getSubAdminArea());
				}
			}
			catch (IOException ex)
			{
				// After an IOException, list is still null, so the flow continues with coordinates
				// only.
				ex.printStackTrace();
			}
		}

		savePrefsFromGeocoding(list, location);
	}

	private LocationObject savePrefsFromGeocoding(List<Address> list, Location location)
	{
		LocationObject locationObject = new LocationObject();

		locationObject.setLatitude(location.getLatitude());
		locationObject.setLongitude(location.getLongitude());

		if (list == null || list.isEmpty())
			return locationObject;

		if (list.get(0).getAddressLine(3) == null)
		{
			if (list.get(0).getAddressLine(0) != null)
				locationObject.setAddress(list.get(0).getAddressLine(0));
			if (list.get(0).getAddressLine(1) != null)
				locationObject.setState(list.get(0).getAddressLine(1));
			if (list.get(0).getCountryName() != null)
				locationObject.setCountry(list.get(0).getCountryName());
		}
		else
		{
			if (list.get(0).getAdminArea() == null)
			{
				if (list.get(0).getAddressLine(0) != null)
					locationObject.setAddress(list.get(0).getAddressLine(0));
				if (list.get(0).getAddressLine(2) != null)
					locationObject.setCity(list.get(0).getAddressLine(2));
				if (list.get(0).getAddressLine(1) != null)
					locationObject.setState(list.get(0).getAddressLine(1));
				if (list.get(0).getAddressLine(3) != null)
					locationObject.setCountry(list.get(0).getAddressLine(3));
			}
			else
			{
				if (list.get(0).getAddressLine(0) != null)
					locationObject.setAddress(list.get(0).getAddressLine(0));
				if (list.get(0).getLocality() != null)
					locationObject.setCity(list.get(0).getLocality());
				if (list.get(0).getAdminArea() != null)
					locationObject.setState(list.get(0).getAdminArea());
				if (list.get(0).getCountryName() != null)
					locationObject.setCountry(list.get(0).getCountryName());
			}
		}

		return locationObject;
	}
}
