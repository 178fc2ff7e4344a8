/*
 * Accepts an IBAN only if IbanValidator passes it and its first two characters name a
 * CountryCodeSEPA constant. Otherwise it returns an error with getErrorMessage(), which subclasses
 * can override.
 */
package com.zennofen.validation;

import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.gui.Messages;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class SctIbanValidator extends IbanValidator {

	@Override
	public IStatus validate(final Object value) {
		final IStatus result = super.validate(value);
		if (!result.isOK()) {
			return result;
		}

		boolean isSepa = false;
		try {
			final String iban = (String) value;
			// valueOf throws for a code that is not a constant, and the catch then leaves isSepa
			// false.
			final CountryCodeSEPA cc = CountryCodeSEPA.valueOf(StringUtils.left(iban, 2));
			if (null != cc) {
				isSepa = true;
			}
		} catch (final Exception e) {
			// the iban might be broken -- it doesn't matter, we know its invalid!
		}
		if (!isSepa) {
			return ValidationStatus.error(getErrorMessage());
		}

		return ValidationStatus.ok();
	}

	protected String getErrorMessage() {
		return Messages.SctIbanValidator_nonSepaAccount;
	}

}
