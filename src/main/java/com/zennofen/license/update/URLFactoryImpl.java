/*
 * Supplies the fixed service and web-page URLs the application uses, all built once at class load
 * from string constants. Renewal pages are chosen per UI language from a small map with a default
 * fallback. The manual URL is built on each call from the current version and the language.
 */
package com.zennofen.license.update;

import com.zennofen.domain.UiLanguage;
import com.zennofen.license.VersionInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of URLFactory
 */
public class URLFactoryImpl implements URLFactory  {
	
	//Creates an java.net.URL from a string holding the url. Used for defining static URL constants with the constants directly inline.
	private static URL StringToURL(String urlStr) {
		// A malformed string yields null, so a bad constant makes its getter return null rather
		// than failing class loading.
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			//do nothing; return null
		}
		return url;
	}
	
	private final static URL updateServiceUrl = StringToURL("https://update2.vendor.example/Updater");
	private final static URL backupServiceUrl = StringToURL("https://update2.vendor.example/BackupService");
	private final static URL defaultRenewalBaseUrl = StringToURL("https://www.vendor.example/order");
	private final static URL defaultSupportFormUrl = StringToURL("https://www.vendor.example/forms/support");
	private final static URL manualBaseUrl = StringToURL("https://www.vendor.example/manual/");
	private final static URL genericQuickSupportUrl = StringToURL("https://www.vendor.example/tv/");
	
	private final static Map<UiLanguage, URL> renewalBaseUrlMap = new HashMap<UiLanguage, URL>();
	static {
		renewalBaseUrlMap.put(UiLanguage.en, StringToURL("https://www.vendor.example/order"));
		renewalBaseUrlMap.put(UiLanguage.fr, StringToURL("https://www.vendor.example/commander"));
		renewalBaseUrlMap.put(UiLanguage.it, StringToURL("https://www.vendor.example/ordine"));
		renewalBaseUrlMap.put(UiLanguage.nl, StringToURL("https://www.vendor.example/bestellen"));
	}
 
	@Override
	public URL getRenewalBaseUrl(UiLanguage language) {
		// A null language, or any language not put in the map above, gets the default renewal
		// page.
		if( null == language) return defaultRenewalBaseUrl;

		URL url = renewalBaseUrlMap.get(language);
		if( null == url) url = defaultRenewalBaseUrl; // no such language
		return url;
	}
	
	@Override
	public URL getSupportFormUrl() {
		return defaultSupportFormUrl;
	}
	
	@Override
	public URL getManualUrl(UiLanguage language) {
		try {
			// manualBaseUrl ends with a slash, so the relative part becomes the last path segment;
			// with version 5.0.0 and UiLanguage en it resolves to "5.0.0?lang=en" under the manual
			// path. language must be non-null, since name() is called on it and only
			// MalformedURLException is caught.
			return new URL(manualBaseUrl, VersionInfo.getVersion()+"?lang="+language.name().toLowerCase());
		} catch (MalformedURLException e) {
			//should never occur
		}
		return manualBaseUrl;
	}
	
	@Override
	public URL getGenericQuickSupportUrl() {
		return genericQuickSupportUrl;
	}

	@Override
	public URL getBackupServiceUrl() {
		return backupServiceUrl;
	}

	@Override
	public URL getUpdateServiceUrl() {
		return updateServiceUrl;
	}
}
