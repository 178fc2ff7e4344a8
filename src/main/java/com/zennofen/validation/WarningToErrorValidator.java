/*
 * Delegates to the validator from getParentValidator and turns a WARNING result into an ERROR with
 * the same message. Every other severity passes through unchanged.
 */
package com.zennofen.validation;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public abstract class WarningToErrorValidator implements IValidator {

	/**
	 * Returns the validator used to check the data
	 * 
	 * @return the parent validator
	 */
	protected abstract IValidator getParentValidator();

	@Override
	public IStatus validate(final Object value) {
		// The parent validator is fetched again on every call, so getParentValidator must not
		// return null.
		IStatus result = getParentValidator().validate(value);
		if (result.getSeverity() == IStatus.WARNING) {
			return ValidationStatus.error(result.getMessage());
		}

		return result;

	}

}
