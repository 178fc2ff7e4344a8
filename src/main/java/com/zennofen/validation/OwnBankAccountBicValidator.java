package com.zennofen.validation;

/**
 * Validates the BIC of an own bank account; products may replace it with a stricter validator.
 */
public class OwnBankAccountBicValidator extends BicValidator {
}
