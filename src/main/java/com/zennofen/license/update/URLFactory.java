/*
 * Single source of external addresses: renewal and manual pages vary by UI language, while the
 * support, backup and update addresses do not.
 */
package com.zennofen.license.update;

import com.zennofen.domain.UiLanguage;

import java.net.URL;

/**
 * The vendor's web addresses.
 */
public interface URLFactory {

	URL getRenewalBaseUrl(UiLanguage language);

	URL getSupportFormUrl();

	URL getManualUrl(UiLanguage language);

	URL getGenericQuickSupportUrl();

	URL getBackupServiceUrl();

	URL getUpdateServiceUrl();
}
