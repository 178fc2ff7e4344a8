/*
 * Checks a mandate id value. Anything that is not a String gives an error, a String that does not
 * fully match Patterns.AlphaNumeric gives a warning, and anything else is OK.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class MandateIdValidator implements IValidator {

	@Override
	public IStatus validate(final Object value) {
		if (!(value instanceof String)) {
			return ValidationStatus.error("Invalid data type");
		}
		final String ref = (String) value;

		// matches() needs the whole string to fit the pattern, not only part of it.
		if (!Patterns.AlphaNumeric.matcher(ref).matches()) {
			return ValidationStatus.warning(Messages.MandateIdValidator_InvalidCharacters);
		}

		return ValidationStatus.ok();
	}

}
