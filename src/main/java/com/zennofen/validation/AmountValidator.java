/*
 * Validates an amount. After the inherited NotEmpty check, the value must be a BigDecimal above
 * zero and no greater than the maximum.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class AmountValidator extends NotEmpty {

	/**
	 * Inclusive upper bound: 999999999.99 passes, while 1000000000.00 gets a warning.
	 */
	protected static final BigDecimal maximumAmount = new BigDecimal("999999999.99");
	
	@Override
	public IStatus validate(Object value) {
        IStatus status = super.validate(value);
        // A failed parent status is returned unchanged, ahead of the checks below.
        if (!status.isOK()) { return status; }
        if (!(value instanceof BigDecimal)) {
            return ValidationStatus.error("Invalid data type for amount");
        } 
        BigDecimal bd = (BigDecimal)value;
        // Zero and negative amounts are both rejected here.
        if (bd.compareTo(BigDecimal.ZERO) <= 0) {
            return ValidationStatus.warning(Messages.AmountValidator_AmountInvalid);
        }
        if (bd.compareTo(maximumAmount) > 0) {
            return ValidationStatus.warning("Amount cannot be greater than 999999999.99");
        }
        
        return ValidationStatus.ok();
	}

}
