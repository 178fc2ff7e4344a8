/*
 * Signals that one transaction's amount is above the maximum. It passes the limits check result on
 * to the base exception.
 */
package com.zennofen.sepa.pain_001_001;

import com.zennofen.sepa.SepaExporter.TransactionLimitsResult;

/**
 * A single transaction amount is above the allowed maximum.
 */
public class TransactionLimitTransactionAmountExceededException extends TransactionLimitExceededException {

    private static final long serialVersionUID = 1L;

    public TransactionLimitTransactionAmountExceededException(TransactionLimitsResult result) {
        super(result);
    }
}
