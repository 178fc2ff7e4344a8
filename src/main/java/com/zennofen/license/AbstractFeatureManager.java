/*
 * Decides which product features, limits, enum choices and validators are available, starting from
 * fixed demo-level defaults that subclasses override. License-dependent answers (currencies,
 * countries, reconciliation, hashing, validators, expiry) all go through getLicense, which loads
 * the license from LicenseDao once and caches it only after it verifies. When no verified license
 * is present, the license-dependent checks fall back to the most restricted choice: EUR only, SEPA
 * countries only, features off and license expired. The static helpers and mandate/category
 * functions rewrite domain objects and codes to values the base product allows.
 */
package com.zennofen.license;

import com.google.common.base.Function;
import com.google.inject.Inject;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.License;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.Messages;
import com.zennofen.validation.CtiCdtrIbanValidator;
import com.zennofen.validation.IbanValidator;
import com.zennofen.validation.IbanValidatorEmptyOk;
import com.zennofen.validation.PeerBankAccountIbanValidator;
import com.zennofen.validation.SctIbanValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang3.time.DateUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFeatureManager implements FeatureManager {

	/**
	 * Verified license cached by getLicense; it stays null while no verified license is available,
	 * so each call queries the DAO again.
	 */
	private License license = null;
	private ApplicationSettingsDao applicationSettingsDao;
	private LicenseDao licenseDao;

	private Logger log = LoggerFactory.getLogger(getClass());

	public AbstractFeatureManager() {
	}

	@Override
	public boolean isBatchLimitReached(TransactionBatch<?> batch) {
		// Uses the overridable getBatchLimit, so with the default 1000 a batch already holding
		// 1000 entries counts as full.
		if (batch.getEntries().size() >= getBatchLimit())
			return true;

		return false;
	}

	@Override
	public int getBatchLimit() {
		return 1000;
	}

	@Override
	public String getProductName() {
		return "Demo";
	}

	@Override
	public int getOwnBankAccountLimit() {
		return 1;
	}

	@Override
	public int getDirectDebitContractLimit() {
		return 1;
	}

	@Override
	public boolean canImportBtl91() {
		return false;
	}

	@Override
	public boolean canImportClieop() {
		return false;
	}

	@Override
	public boolean canImportSepaXml() {
		return false;
	}

	@Override
	public boolean canImportDTA() {
		return true;
	}

	@Override
	public boolean canImportDTACH() {
		return false;
	}

	@Override
	public boolean canImportCiri() {
		return true;
	}

	@Override
	public boolean canImportCBI() {
		return true;
	}

	@Override
	public Product getProduct() {
		return Product.DEMO;
	}

	@Override
	public int getExportLimit() {
		return 3;
	}

	@Override
	public Class<? extends IValidator> overrideValidator(Class<? extends IValidator> validator) {
		// With multi-currency, creditor and peer-account IBAN fields may be left empty, so their
		// validators are swapped for one that accepts empty input; every other validator passes
		// through unchanged.
		if (isMultiCurrency()) {
			if (CtiCdtrIbanValidator.class.equals(validator))
				return IbanValidatorEmptyOk.class;
			if (PeerBankAccountIbanValidator.class.equals(validator))
				return IbanValidatorEmptyOk.class;
		}
		return validator;
	}

	/**
	 * Clears all debtor fields and the category purpose of a credit transfer.
	 */
	protected static void setElementDefaultsInternal(CreditTransferInitiation cti) {
		cti.setCtgyPurp(null);
		cti.setDbtr_Nm(null);
		cti.setDbtrAccountNumber(null);
		cti.setDbtrAcct_Id_IBAN(null);
		cti.setDbtrAgt_FinInstnId_BIC(null);
		cti.setDbtrStreet(null);
		cti.setDbtrPostalCode(null);
		cti.setDbtrCity(null);
		cti.setDbtr_PstlAdr_Ctry(null);

		if (null == cti.getReqdExctnDt()) {
		}
	}

	/**
	 * Clears all creditor fields, makes sure an end-to-end id exists, and narrows the mandate
	 * type: B2B and RVR become CORE, CORE and COR1 stay, and any other value throws
	 * IllegalArgumentException. A null mandate type is left null.
	 */
	protected static void setElementDefaultsInternal(DirectDebitInitiation ddi) {
		ddi.setCdtr_Nm(null);
		ddi.setCdtrAccountNumber(null);
		ddi.setCdtrAcct_Id_IBAN(null);
		ddi.setCdtrAgt_FinInstnId_BIC(null);
		ddi.setCdtrStreet(null);
		ddi.setCdtrPostalCode(null);
		ddi.setCdtrCity(null);
		ddi.setCdtr_PstlAdr_Ctry(null);
		ddi.setCdtrSchmeId_Id(null);

		if (null == ddi.getEndToEndId()) {
			ddi.createEndToEndId();
		}

		if (null != ddi.getLclInstrm_Cd()) {
			switch (ddi.getLclInstrm_Cd()) {
			case B2B:
			case RVR:
				ddi.setLclInstrm_Cd(MandateType.CORE);
				break;
			case CORE:
			case COR1:
				break;
			default:
				throw new java.lang.IllegalArgumentException("Unexpected MandateType " + ddi.getLclInstrm_Cd());
			}
		}
	}

	@Override
	public Function<MandateType, MandateType> getOverrideMandateTypeFunction() {
		return overrideMandateTypeFunction;
	}

	@Override
	public Object[] getEnumConstants(Class<?> propertyType) {
		// Non-enum types yield null; MandateType, Currency and CountryCode are narrowed to the
		// allowed lists, and all other enums return every constant.
		if (!propertyType.isEnum())
			return null;
		if (propertyType.equals(MandateType.class))
			return getAllowedMandateTypes().toArray();
		if (propertyType.equals(Currency.class))
			return getAllowedCurrencies().toArray();
		if (propertyType.equals(CountryCode.class))
			return getAllowedCountryCodes().toArray();

		return propertyType.getEnumConstants();
	}

	@Override
	public boolean canImportAndExportOwnBankAccounts() {
		return false;
	}

	@Override
	public List<CategoryPurposeCode> getAllowedCategoryPurposeCodes() {
		return Collections.emptyList();
	}

	/**
	 * Shared static list returned as is by getAllowedMandateTypes, so every instance hands out the
	 * same list.
	 */
	static private List<MandateType> allowedMandates;

	static {
		allowedMandates = new ArrayList<>();
		allowedMandates.add(MandateType.CORE);
		allowedMandates.add(MandateType.COR1);
	}

	@Override
	public List<MandateType> getAllowedMandateTypes() {
		return allowedMandates;
	}
	
	static private List<Currency> eurOnlyCurrencies = new ArrayList<>();
	static private List<Currency> allCurrencies;

	static {
		eurOnlyCurrencies.add(Currency.EUR);
		// Arrays.asList gives a fixed-size list over all Currency constants.
		allCurrencies = Arrays.asList(Currency.values());
	}

	@Override
	public List<Currency> getAllowedCurrencies() {
		License lic = getLicense();
		if (null == lic || null == lic.getFeatures())
			return eurOnlyCurrencies;
		else if (lic.getFeatures().isMultiCurrency())
			return allCurrencies;
		else
			return eurOnlyCurrencies;
	}

	final static private List<CountryCode> sepaCountryCodes;
	final static private List<CountryCode> allCountryCodes;
	
	static {
		// Orders countries by their translated display name, so the lists are sorted once, at
		// class load, in the language Messages reports then.
		Comparator<? super CountryCode> countryComparator = (o1,o2) ->
			Messages.getEnumTranslation(o1).compareTo(Messages.getEnumTranslation(o2));
		// Each CountryCodeSEPA constant must have a CountryCode of the same name, or valueOf
		// throws and class initialisation fails.
		sepaCountryCodes = Arrays.asList(CountryCodeSEPA.values()).stream()
				.map(c -> CountryCode.valueOf(c.name()))
				.collect(Collectors.toList());
		sepaCountryCodes.sort(countryComparator);
		allCountryCodes = Arrays.asList(CountryCode.values());
		allCountryCodes.sort(countryComparator);
	}

	
	@Override
	public List<CountryCode> getAllowedCountryCodes() {
		License lic = getLicense();
		// A missing license or missing features gives the SEPA list, as in getAllowedCurrencies.
		if (null == lic || null == lic.getFeatures())
			return sepaCountryCodes;
		else if (lic.getFeatures().isMultiCurrency())
			return allCountryCodes;
		else
			return sepaCountryCodes;
	}

	@Override
	public IbanValidator getCreditTransferCdtrIbanValidator() {
		// Multi-currency licenses accept any IBAN for the creditor; otherwise the SCT validator is
		// used.
		if (isMultiCurrency()) {
			return new IbanValidator();
		} else {
			return new SctIbanValidator();
		}
	}

	@Override
	public boolean canReconcile() {
		License lic = getLicense();
		if (null == lic)
			return false;

		return lic.getFeatures().isReconciliation();
	}

	@Override
	public boolean licenseExpired() {
		// Without a verified license, or without a support end date, the license counts as
		// expired.
		License lic = getLicense();
		if (null == lic)
			return true;
		if (lic.getSupportEndDate() == null)
			return true;

		// Compare against the later of the timestamp stored in the application settings and the current time.
		ApplicationSettings settings = applicationSettingsDao.getApplicationSettings();
		// The stored checksum decodes to a timestamp; taking the later of it and the current time
		// means setting the clock back does not move the check date earlier.
		Long ts = ApplicationSettings.decodeChecksum(settings.getChecksum());
		Date dateApp = new Date();
		dateApp.setTime(ts);
		Date now = new Date();
		if( now.after(dateApp)) {
			dateApp = now;
		}
		
		// Expiry is judged by calendar day: with an end date on the 10th, any effective time on
		// the 10th still counts as valid, and from the 11th on it is expired.
		if (!DateUtils.isSameDay(dateApp, lic.getSupportEndDate()))
			if (lic.getSupportEndDate().before(dateApp))
				return true;

		return false;
	}

	@Override
	public boolean isAppendHash() {
		License lic = getLicense();
		if (null == lic)
			return false;

		return lic.getFeatures().isAppendHash();
	}

	@Override
	public boolean isHashEncoding() {
		License lic = getLicense();
		if (null == lic)
			return false;

		return lic.getFeatures().isHashEncoding();
	}

	@Override
	public boolean isMultiCurrency() {
		License lic = getLicense();
		if (null == lic)
			return false;

		return lic.getFeatures().isMultiCurrency();
	}

	public ApplicationSettingsDao getApplicationSettingsDao() {
		return applicationSettingsDao;
	}

	@Inject
	public void setApplicationSettingsDao(ApplicationSettingsDao applicationSettingsDao) {
		this.applicationSettingsDao = applicationSettingsDao;
	}

	public LicenseDao getLicenseDao() {
		return licenseDao;
	}

	@Inject
	public void setLicenseDao(LicenseDao licenseDao) {
		this.licenseDao = licenseDao;
	}

	@SuppressWarnings("deprecation")
	private License getLicense() {
		if (null != license)
			return license;

		try {
			License lic = licenseDao.getLicense();
			if (null == lic)
				return null;
			// Work on a copy made through a JSON round trip
			lic = License.fromJson(lic.toJson());

			// A license that fails verification is not cached, so the next call loads and checks
			// it again.
			if (!lic.verify()) {
				license = null;
				return this.license;
			}

			license = lic;
		} catch (Exception e) {
			// On any failure the error is logged and the cached value, still null here, is
			// returned.
			log.error("Cannot set license.", e);
		}

		return license;
	}

	@Override
	public boolean isBackupAllowed() {
		return backupAllowed;
	}

	@Override
	public void setBackupAllowed(boolean backupAllowed) {
		this.backupAllowed = backupAllowed;
	}

	/**
	 * Same mapping as setElementDefaultsInternal for direct debits, except that null maps to CORE
	 * here instead of staying null.
	 */
	static Function<MandateType, MandateType> overrideMandateTypeFunction = new Function<MandateType, MandateType>() {

		@Override
		public MandateType apply(MandateType input) {
			if( input == null) return MandateType.CORE;
			if( MandateType.B2B.equals(input)) return MandateType.CORE; 
			if( MandateType.RVR.equals(input)) return MandateType.CORE;
			return input;
		}
		
	};

	/**
	 * Backup is allowed by default; batch removal is not forced on by default.
	 */
	private boolean backupAllowed = true;
	private boolean alwaysEnableBatchRemove = false;

	@Override
	public boolean isAlwaysEnableBatchRemove() {
		return alwaysEnableBatchRemove;
	}

	@Override
	public void setAlwaysEnableBatchRemove(boolean alwaysEnableBatchRemove) {
		this.alwaysEnableBatchRemove = alwaysEnableBatchRemove;
	}

	@Override
	public boolean isUniqueId() {
		return false;
	}

	@Override
	public boolean isAllowBankAccountOnly() {
		return isMultiCurrency();
	}

	@Override
	public Function<CategoryPurposeCode,CategoryPurposeCode> getOverrideCategoryPurposeCodeFunction() {
		return overrideCategoryPurposeCodeFunction ;
	}
	
	final static private Function<CategoryPurposeCode,CategoryPurposeCode> overrideCategoryPurposeCodeFunction = new Function<CategoryPurposeCode,CategoryPurposeCode>() {
		@Override
		public CategoryPurposeCode apply(CategoryPurposeCode input) {
			// Always returns null, so the base product removes any category purpose code.
			return null;
		}		
	};
		
	@Override
	public boolean hasFeature(Class<? extends FeatureIndicator> featureIndicator) {
		if( null == featureIndicator)
			throw new NullPointerException("hasFeature: featureIndicator cannot be null");
		// FeatureNone is always granted without a property lookup.
		if( FeatureIndicator.FeatureNone.class == featureIndicator)
			return true;
		try {
			// Look up the boolean bean property named after the indicator's simple class name
			String featureCanonicalName = featureIndicator.getCanonicalName();
			String feature = featureCanonicalName.substring( featureCanonicalName.lastIndexOf('.')+1);
			feature = feature.substring(0, 1).toLowerCase() + feature.substring(1);
			if( (Boolean) (BeanUtilsBean.getInstance().getPropertyUtils().getProperty(this, feature)))
				return true;
			return false;
		} catch (Exception e) {
			// A missing or non-boolean property throws AssertionError when assertions are enabled;
			// otherwise the feature is reported absent.
			assert false;
			return false;
		}
	}
		
}
