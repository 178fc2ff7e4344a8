/*
 * Validates SEPA-style creditor identifiers for data binding. It drops the three characters at
 * positions 4–6 and runs the rest through IbanValidator's mod-97 check. It also builds a creditor
 * id with real check digits from one that carries "00". Null, short or failing input gets a
 * warning, and a non-String value gets an error.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.util.Formatter;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class CreditorIdValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		if (value == null) {
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);
		}

		if (!(value instanceof String)) {
			return ValidationStatus.error(Messages.CreditorIdValidator_InvalidDataType);
		}

		String cid = (String) value;

		// Requiring at least 8 characters keeps substring(0, 4) and substring(7) in range.
		if (cid.length() < 8) {
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);
		}

		
		// creditor id is "<countryCodeAlpha2> XX <businessCode(3)> <alphanumericString>"
		// strip the business code so the checksum can be computed like an IBAN
		cid = cid.substring(0, 4) + cid.substring(7);

		if (cid.length() < 5) {
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);
		}

		// The remainder must be 1. Characters other than letters and digits make the BigInteger
		// parse in getCheckSumMod97 throw instead of giving a warning.
		if (IbanValidator.validateChecksum(cid)) {
			return ValidationStatus.ok();
		} else {
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);
		}
	}
	
	/**
	 * Returns null for null input, input shorter than 4 characters, or check digits other than
	 * "00". The remainder is computed with "00" in place and with characters 4–6 left out, as in
	 * validate. The check is 98 minus the remainder, padded to two digits, so a remainder of 96
	 * gives "02". The output keeps everything from index 4 on, business code included.
	 */
	public static String getCreditorIdWithCheckSum(String creditorId) {
		if(null == creditorId || creditorId.length() < 4) {
			return null;
		}
	
		String country = creditorId.substring(0, 2);
		String check = creditorId.substring(2, 4);
		if(!StringUtils.equals("00", check)) {
			return null;
		}
		String strippedCreditorId = country + check + StringUtils.substring(creditorId, 7);
		StringBuilder sb = new StringBuilder();
		try(Formatter formatter = new Formatter(sb)) {
			return formatter.format("%s%02d%s", country, Integer.valueOf(98 - IbanValidator.getCheckSumMod97(strippedCreditorId).intValue()), StringUtils.substring(creditorId, 4)).toString();
		}
	}

}
