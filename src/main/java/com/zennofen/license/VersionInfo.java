package com.zennofen.license;

/**
 * Exposes the application version info
 */
public class VersionInfo {
	/**
	 * Equals the newest entry in Release's table; keep the two in step.
	 */
	private final static String version = "5.0.0";
	
	/**
	 * Returns the version identifier of the current codebase.
	 * @return the version identifier of the current codebase, e.g. 4.0.0
	 */
	public static String getVersion() {
		return version;
	}
}
