package com.rd.android.appprod.data.model;

/**
 * A wheel position and whether all of its data has been entered.
 */
public class Rueda {

	private final String key;
	private final boolean filled;

	public Rueda(String key, boolean filled) {
		this.key = key;
		this.filled = filled;
	}

	public String getKey() {
		return key;
	}

	public boolean isFilled() {
		return filled;
	}
}
