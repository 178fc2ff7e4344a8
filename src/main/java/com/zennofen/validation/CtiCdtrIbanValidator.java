/*
 * Validates IBANs exactly as IbanValidator does, passing validate straight through.
 */
package com.zennofen.validation;

import org.eclipse.core.runtime.IStatus;

/*
 * Validates an IBAN
 */
public class CtiCdtrIbanValidator extends IbanValidator {
	@Override
	public IStatus validate(Object value) {
		return super.validate(value);
	}
}
