package com.zennofen.validation;

/**
 * Validates the IBAN of a direct debit's debtor: a valid IBAN of a SEPA country.
 */
public class SddIbanValidator extends SctIbanValidator {
}
