package com.zennofen.validation;

import org.eclipse.core.runtime.IStatus;

public class PeerBankAccountIbanValidator extends IbanValidator {

	/**
	 * validates that the value (String) is an IBAN.
	 *
	 * @param value
	 *            the value of the field being validated
	 *
	 * @return OK status if the Object is a String and it can be an IBAN<br>
	 *         Warning when its null, not a string, its too small or too big<br>
	 *         Error if the String doesn't match pattern of IBAN or the checksum
	 *         fails
	 * @see com.zennofen.validation.IbanValidator#validate(java.lang.Object)
	 */
	@Override
	public IStatus validate(final Object value) {
		// Adds no checks of its own; which cases warn or error is whatever IbanValidator returns.
		return super.validate(value);
	}

}
