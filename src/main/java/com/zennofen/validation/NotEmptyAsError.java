package com.zennofen.validation;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Produces an error instead of a warning if a value is empty
 *
 */
public class NotEmptyAsError extends WarningToErrorValidator implements IValidator {
	/**
	 * NotEmpty only warns; the base class promotes those warnings to errors.
	 */
	final IValidator parentValidator = new NotEmpty();

	@Override
	protected IValidator getParentValidator() {
		return parentValidator;
	}

}
