/*
 * Stores a license whose signature is three arbitrary bytes, together with two own bank accounts,
 * then restarts the application on the same directory. The feature manager must report the demo
 * product and its limits, and only one own account may be listed. An unsigned license is then
 * offered and must not replace the stored one.
 */
package com.zennofen.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.zennofen.controller.Main;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.domain.Currency;
import com.zennofen.domain.License;
import com.zennofen.domain.OwnBankAccount;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unverifiedLicencesAreRefusedAndTheProgramRunsAsDemo() throws Exception {
		Path dir = tmp.getRoot().toPath().resolve("db");
		Injector injector = Main.start(dir).getInjector();
		License stored = new License("Stored", "a@example.com", Product.BUSINESS, "S1", "K1", new byte[] { 1, 2, 3 });
		stored.getFeatures().setMultiCurrency(true);
		// Multi-currency and a support end one year ahead are set, yet after the restart only EUR
		// is allowed and the license counts as expired, so these stored features are not applied.
		stored.setSupportEndDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		injector.getInstance(LicenseDao.class).persist(stored);
		OwnBankAccountDao ownDao = injector.getInstance(OwnBankAccountDao.class);
		for (String iban : new String[] { "NL91ABNA0417164300", "BE68539007547034" }) {
			OwnBankAccount oba = new OwnBankAccount();
			oba.setIban(iban);
			ownDao.persist(oba);
		}
		Main.stop(injector);

		// The restart reads the persisted license and accounts back from the same directory.
		injector = Main.start(dir).getInjector();
		FeatureManager fm = injector.getInstance(FeatureManager.class);
		assertEquals(Product.DEMO, fm.getProduct());
		// Two own accounts were stored, but only one is returned while running as demo.
		assertEquals(1, injector.getInstance(OwnBankAccountDao.class).getAll().getList().size());
		assertEquals(3, fm.getExportLimit());
		assertEquals(Collections.singletonList(Currency.EUR), fm.getAllowedCurrencies());
		assertEquals(CountryCodeSEPA.values().length, fm.getAllowedCountryCodes().size());
		assertTrue(fm.licenseExpired());

		LicenseDao licenseDao = injector.getInstance(LicenseDao.class);
		License offered = new License("Offered", "b@example.com", Product.ULTIMATE, "S2", "K2");
		offered.setSignature(null);
		// The offered license makes a round trip through deflated Base64 with no signature, and
		// after updateLicense the stored name is still the one returned.
		licenseDao.updateLicense(licenseDao.getLicense(), License.fromDeflatedBase64(License.toDeflatedBase64(offered)));
		assertEquals("Stored", licenseDao.getLicense().getName());
		Main.stop(injector);
	}
}
