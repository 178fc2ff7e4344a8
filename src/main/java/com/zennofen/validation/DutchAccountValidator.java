/*
 * Accepts only a String of one to ten digits. Null, non-String, blank and non-matching input each
 * get a warning with an empty message.
 */
package com.zennofen.validation;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates a Dutch domestic account number (1 to 10 digits)
 */
public class DutchAccountValidator implements IValidator {
	
	/**
	 * matches() must cover the whole string, so surrounding spaces or an eleventh digit fail.
	 */
	private static final Pattern numericPattern = Pattern.compile("\\d{1,10}");

	@Override
	public IStatus validate(Object value) {
		if (value == null) {
			return ValidationStatus.warning("");
		}

		if (!(value instanceof String)) {
			return ValidationStatus.warning("");
		}
		
		if(StringUtils.isBlank((String)value)) {
			return ValidationStatus.warning(""); 
		}

		String account = (String)value;
		if (!numericPattern.matcher(account).matches()) {
			return ValidationStatus.warning("");
		}
	
		return ValidationStatus.ok();
	}
}
