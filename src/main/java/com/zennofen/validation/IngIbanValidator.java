/*
 * A String IBAN whose characters 4–7 are not "INGB" gets an error. Otherwise the inherited
 * own-bank IBAN validation decides.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class IngIbanValidator extends OwnBankAccountIbanValidator {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String iban = (String)value;
			// StringUtils.substring gives a shorter or empty result for short input, so any IBAN
			// under 8 characters fails here. Non-String values skip this check.
			if(!StringUtils.substring(iban, 4, 8).equals("INGB")) {
				return ValidationStatus.error(Messages.IngIbanValidator_InvalidIban);
			}
		}
		
		return super.validate(value);
	}

}
