/*
 * Feature set for the ING product, built on the business features. It swaps own-account IBAN and
 * BIC validators for ING-specific ones, and limits the SDD and SCT format choices to two ING
 * formats.
 */
package com.zennofen.license;

import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SddFormat;
import com.zennofen.validation.IngBicValidator;
import com.zennofen.validation.IngIbanValidator;
import com.zennofen.validation.IngIbanValidatorEmptyOk;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import org.eclipse.core.databinding.validation.IValidator;

public class IngFeatureManager extends BusinessFeatureManager {

	@Override
	public String getProductName() {
		return "ING";
	}
	
	@Override
	public Product getProduct() {
		return Product.ING;
	}

	@Override
	public Class<? extends IValidator> overrideValidator(Class<? extends IValidator> validator) {
		// Each of the three own-account validators maps to its ING counterpart; all other
		// validators pass through unchanged.
		if (OwnBankAccountIbanValidator.class.equals(validator))
			return IngIbanValidator.class;
		if (OwnBankAccountIbanValidatorEmptyOk.class.equals(validator))
			return IngIbanValidatorEmptyOk.class;
		if (OwnBankAccountBicValidator.class.equals(validator))
			return IngBicValidator.class;
		return validator;
	}

	final static private Object[] ingSddSubset = { 	
		SddFormat.ING_IBP,
		SddFormat.ING_MINGZ };

	final static private Object[] ingSctSubset = { 	
		SctFormat.ING_IBP,
		SctFormat.ING_MINGZ };

	@Override
	public Object[] getEnumConstants(Class<?> propertyType) {
		if (!propertyType.isEnum())
			return null;
		// Only the SDD and SCT format enums are narrowed here; other types fall back to the
		// inherited lookup.
		if (propertyType.equals(SddFormat.class))
			return ingSddSubset;
		if (propertyType.equals(SctFormat.class))
			return ingSctSubset;
		return super.getEnumConstants(propertyType);
	}

	/**
	 * ING product does not use unique id's (of either own or peer bank accounts).
	 */
	@Override
	public boolean isUniqueId() {
		return false;
	}

}
