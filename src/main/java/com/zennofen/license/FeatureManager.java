package com.zennofen.license;

import com.google.common.base.Function;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.validation.IbanValidator;

import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Interface to control hiding or disabling of features depending on the product.
 */
public interface FeatureManager {

	/**
	 * True once the batch holds getBatchLimit() entries or more.
	 */
	public abstract boolean isBatchLimitReached(TransactionBatch<?> batch);

	public abstract boolean canImportClieop();

	public abstract boolean canImportSepaXml();

	public abstract boolean canImportAndExportOwnBankAccounts();

	public abstract boolean canReconcile();
	
	/**
	 * Implementations may throw NullPointerException for a null indicator. FeatureNone always
	 * counts as present.
	 */
	public abstract boolean hasFeature( Class<? extends FeatureIndicator> featureIndicator);

	public abstract int getBatchLimit();

	public abstract Product getProduct();

	public abstract String getProductName();

	public abstract int getOwnBankAccountLimit();

	public abstract int getDirectDebitContractLimit();

	/**
	 * Get number of export files allowed before an export info dialog is shown
	 *
	 * @return The number of export files before an export info dialog is shown
	 */
	public abstract int getExportLimit();

	/**
	 * Get a function that overrides the SDD mandate type.
	 * @return The new mandate type
	 */
	public abstract Function<MandateType,MandateType> getOverrideMandateTypeFunction();

	/**
	 * Get a function that overrides the SCT or SDD category purpose code.
	 * @return The new category purpose code
	 */
	public abstract Function<CategoryPurposeCode,CategoryPurposeCode> getOverrideCategoryPurposeCodeFunction();
	
	/**
	 * Get whether loading and exporting the direct debit format BTL9.1 is
	 * allowed
	 *
	 * @return Whether loading and exporting the direct debit format BTL9.1 is
	 *         allowed
	 */
	public abstract boolean canImportBtl91();

	/**
	 * Overrides the specified {@code validator}
	 *
	 * <p> For example, for product ING the {@code OwnBankAccountIbanValidator} is overriden
	 * by {@code IngIbanValidator}
	 *
	 * @param validator - the specified class extending IValidator to override.
	 * @return {@code extends IValidator} the overriden validator.
	 */
	@SuppressWarnings("unchecked")
	public abstract Class<? extends IValidator> overrideValidator(	Class<? extends IValidator> validator);

	/**
	 * Override the return of
	 * {@link java.lang.Class#getEnumConstants() Class.getEnumConstants}. For
	 * some products a subset of the available enum constants should be used.
	 * @param propertyType - the class to get the enum constants for
     * @return null if the specified {@code propertyType} is not an enum.
     *          An array of 0 or more enum constants.
	 */
	public abstract Object[] getEnumConstants(Class<?> propertyType);

	/**
	 * For some products some codes could be valid
	 * @return an empty list or a list of valid {@link CategoryPurposeCode}
	 */
	public abstract List<CategoryPurposeCode> getAllowedCategoryPurposeCodes();

	/**
	 * For some products some mandate types might not be allowed.
	 * @return the allowed mandates for this instance.
	 */
	public abstract List<MandateType> getAllowedMandateTypes();

	/**
	 * For some products some currencies are allowed.
	 * @return the allowed currencies for this instance.
	 */
	public abstract List<Currency> getAllowedCurrencies();

	/**
	 * For some products some countries are allowed.
	 * @return the allowed country codes for this instance.
	 */
	public abstract List<CountryCode> getAllowedCountryCodes();

	boolean canImportDTA();

	boolean canImportDTACH();

	boolean canImportCiri();

	/**
	 * This is a runtime setting changed through setBackupAllowed, independent of the license.
	 */
	public abstract boolean isBackupAllowed();

	public abstract void setBackupAllowed(boolean allowed);
	
	/**
	 * @return true if the user should be reminded to make a backup.
	 */
	boolean shouldRemindBackup();

	boolean canImportCBI();

	/**
	 * True when there is no verified license or no support end date, or when the support end day
	 * has passed.
	 */
	public abstract boolean licenseExpired();

	public abstract boolean isAppendHash();

	public abstract boolean isHashEncoding();

	/**
	 * Multi-currency also widens the allowed currencies and country codes and relaxes IBAN
	 * validation.
	 */
	public abstract boolean isMultiCurrency();
	
	/**
	 * Returns a new validator on each call, chosen by isMultiCurrency().
	 */
	public abstract IbanValidator getCreditTransferCdtrIbanValidator();

	public abstract boolean isAlwaysEnableBatchRemove();

	public abstract void setAlwaysEnableBatchRemove(boolean alwaysEnableBatchRemove);
	
	/**
	 * Indicates whether this FeatureManager instance should ev. support one 
	 * or multiple unique ID's (IBAN, BBAN, accountNumber, clientId etc).
	 * @return true if unique, false if non-unique.
	 */
	public abstract boolean isUniqueId();

	/**
	 * The base implementation returns the same value as isMultiCurrency().
	 */
	public abstract boolean isAllowBankAccountOnly();
}
