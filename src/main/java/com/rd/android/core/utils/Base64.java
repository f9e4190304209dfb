package com.rd.android.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base64 text for the web service's byte parameters.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static String encodeFromFile(String filename) throws IOException {
		return encodeBytes(Files.readAllBytes(new File(filename).toPath()));
	}
}
