/*
 * Runs the NotEmptyAsError check first. After it passes, the value must be an Integer of at least
 * 1.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class IntegerGreaterThanZeroValidatorAsError extends NotEmptyAsError {

	@Override
	public IStatus validate(Object value) {
		IStatus status = super.validate(value);
		if(!status.isOK()) {
			return status;
		}

		if(!(value instanceof Integer)) {
			return ValidationStatus.error("Invalid data type"); 
		}
		Integer val = (Integer)value;
		// 0 and negative values fail, and 1 passes. The error names the number-of-repeats field.
		if(val.intValue() < 1) {
			return ValidationStatus.error(NLS.bind(Messages.Validator_CannotBeZeroOrNegative, Messages.Domain_ScheduledTaskTemplate_numberOfRepeats_text));
		}
		
		return ValidationStatus.ok();
	}
}
