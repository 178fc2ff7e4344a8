/*
 * Declares the remote JAX-WS update service: license lookup, version checks, installer links and
 * messages, each keyed by a license string or user key plus a metaData string. The @WebParam names
 * fix the parameter names in the messages, so changing them changes what clients must send.
 */
package com.zennofen.license.update;

import java.util.ArrayList;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService
public interface Updater {
	public String getLicense( @WebParam(name="license") String licenseTag, @WebParam(name="metaData") String md);

	public String getLicenseByUserKey(@WebParam(name="userKey") String userKey, @WebParam(name="metaData") String md);
	
	/** @deprecated - use getLatestVersion2 instead! */
	@Deprecated
	public String getLatestVersion();

	public String getLatestVersion2( @WebParam(name="license") String license, @WebParam(name="metaData") String md);

	public String getAllowedVersion( @WebParam(name="license") String license, @WebParam(name="metaData") String md);

	public String getInstallerUrl( @WebParam(name="license") String license, @WebParam(name="metaData") String md, @WebParam(name="platform") String platform);
	
	public ArrayList<byte[]> getMessages( @WebParam(name="license") String license, @WebParam(name="metaData") String md);

}
