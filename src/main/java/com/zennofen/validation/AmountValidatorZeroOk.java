/*
 * Amount check that also accepts null and zero. Any other value goes through the parent check and
 * is then tested again against the same bounds.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class AmountValidatorZeroOk extends AmountValidator {

    @Override
    public IStatus validate(Object value) {
        // Null passes here, before the parent's NotEmpty check could reject it.
        if (value == null) {
            return ValidationStatus.ok();
        }


        if (!(value instanceof BigDecimal)) {
            return ValidationStatus.error("Invalid data type for amount");
        }

        BigDecimal bd = (BigDecimal)value;
        // compareTo ignores scale, so 0, 0.00 and 0E+2 all count as zero and pass.
        if (BigDecimal.ZERO.compareTo(bd) == 0) {
            return ValidationStatus.ok();
        }
        
        // Nonzero values go through the full parent check, so negatives and amounts above the
        // maximum come back as warnings from there.
        IStatus status = super.validate(bd);
        if (!status.isOK()) { return status; }
        if (bd.compareTo(BigDecimal.ZERO) <= 0) {
            return ValidationStatus.warning(Messages.AmountValidator_AmountInvalid);
        }
        if (bd.compareTo(maximumAmount) > 0) {
            return ValidationStatus.warning("Amount cannot be greater than 999999999.99");
        }
        
        return ValidationStatus.ok();
    }

}
