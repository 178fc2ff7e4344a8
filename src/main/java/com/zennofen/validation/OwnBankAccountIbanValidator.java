package com.zennofen.validation;

/**
 * Validates the IBAN of an own bank account; products may replace it with a stricter validator.
 */
public class OwnBankAccountIbanValidator extends IbanValidator {
}
