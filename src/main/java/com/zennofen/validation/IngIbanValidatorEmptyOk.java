/*
 * Accepts null, empty or whitespace-only input as OK; every other value, non-String objects
 * included, goes to the inherited IngIbanValidator check unchanged.
 */
package com.zennofen.validation;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Like IngIbanValidator, but null or blank is OK.
 */
public class IngIbanValidatorEmptyOk extends IngIbanValidator {

	@Override
	public IStatus validate(Object value) {
		if (null == value || (value instanceof String && StringUtils.isBlank((String) value))) {
			return ValidationStatus.ok();
		}
		return super.validate(value);
	}
}
