package com.zennofen.validation;

import com.zennofen.cbi.CheckDigitCalculator;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates an CBI CUC.  This verifies the check digit, but does not verify it
 * against any external source.
 * 
 */
public class CbiCucValidator implements IValidator {

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
	 */
	@Override
	public IStatus validate(Object cuc) {
		// Unlike BicValidator, a null CUC is a warning, so this field is effectively required.
		if (null == cuc) {
			return ValidationStatus.warning(Messages.CucValidator_invalidCuc);
		}
        if (!(cuc instanceof String)) {
            // A wrong type is only a warning here, unlike the other validators.
            return ValidationStatus.warning(Messages.CucValidator_invalidDatatype);
        }
		// All format and check-digit rules live in CheckDigitCalculator. A failure reports the
		// same message as null.
		if (CheckDigitCalculator.isValidCUCIT((String)cuc)) {
    		return ValidationStatus.ok();
		}
		return ValidationStatus.warning(Messages.CucValidator_invalidCuc);
	}

}
