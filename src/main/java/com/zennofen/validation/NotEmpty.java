/*
 * Flags a missing required value with a warning: null and the empty string fail, and every other
 * value passes.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class NotEmpty implements IValidator {

	@Override
	public IStatus validate(final Object value) {
		if (value == null) {
			return ValidationStatus.warning(Messages.NotEmpty_RequiredField);
		}
		// Non-string values are not inspected further, and a string of only spaces is not empty
		// here, so both pass.
		if (value instanceof String) {
			final String str = (String) value;
			if (str.isEmpty()) {
				return ValidationStatus.warning(Messages.NotEmpty_RequiredField);
			}
		}
		return ValidationStatus.ok();
	}

}
