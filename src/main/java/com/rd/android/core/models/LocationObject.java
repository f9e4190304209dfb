/*
 * Serializable holder of a fix's coordinates and of its geocoded address, city, state and country,
 * filled one setter per field.
 */
package com.rd.android.core.models;

import java.io.Serializable;

/**
 * A location fix with the address that geocoding found for it.
 */
public class LocationObject implements Serializable {

	/**
	 * Fixed so that serialized objects stay readable while the field set does not change.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String address;
	private String city;
	private String state;
	private String country;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
