package com.zennofen.validation;

/**
 * Verify Listener for the default amount of a mandate.
 */
public class DirectDebitMandateAmountVerifyListener extends LimitAmountVerifyListener {
}
