/*
 * Accepts only a BIC equal to BICTableNL.BIC_NL_ING and returns an error for anything else. The
 * inherited validation is never called.
 */
package com.zennofen.validation;

import com.zennofen.bic.BICTableNL;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class IngBicValidator extends OwnBankAccountBicValidator {

	@Override
	public IStatus validate(Object value) {
		// A null value passes the cast and then fails the equals check, so it gets an error.
		String bic = (String)value;
		
		if(!BICTableNL.BIC_NL_ING.equals(bic)) {
			return ValidationStatus.error(Messages.IngBicValidator_InvalidBic);
		}
		
		return ValidationStatus.ok();
	}

}
