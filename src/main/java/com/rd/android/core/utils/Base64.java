/*
 * Turns bytes, or a whole file, into single-line Base64 text using Android's encoder with NO_WRAP,
 * so no line breaks appear.
 */
package com.rd.android.core.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64 text for the web service's byte parameters.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static String encodeFromFile(String filename) throws IOException {
		File file = new File(filename);
		// The whole file is read into memory, with its length cast to int.
		byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
		}
		return encodeBytes(bytes);
	}
}
