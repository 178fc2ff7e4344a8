/*
 * Static helper that maps dotted version strings to doubles.
 */
package com.zennofen.license;

public final class LicenseUtils {

	private LicenseUtils() {
	}

	/**
	 * "a.b.c" becomes a + b/100 + c/10000, so "2.0.43" is 2.0043 and "3.1.0" is 3.01.
	 */
	public static double getVersionAsDouble(String version) {
		String[] parts = version.split("\\.");
		double result = 0;
		double factor = 1;
		for (String part : parts) {
			// Non-numeric or empty parts throw NumberFormatException; with two digits per part, a
			// part of 100 or more spills into the one before.
			result += Integer.parseInt(part) * factor;
			factor /= 100;
		}
		return result;
	}
}
