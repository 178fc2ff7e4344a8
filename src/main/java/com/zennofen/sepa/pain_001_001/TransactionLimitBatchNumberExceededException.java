/*
 * Signals that a group or file holds too many transactions. It passes the limits check result on
 * to the base exception.
 */
package com.zennofen.sepa.pain_001_001;

import com.zennofen.sepa.SepaExporter.TransactionLimitsResult;

/**
 * A group or file holds more transactions than allowed.
 */
public class TransactionLimitBatchNumberExceededException extends TransactionLimitExceededException {

    private static final long serialVersionUID = 1L;

    public TransactionLimitBatchNumberExceededException(TransactionLimitsResult result) {
        super(result);
    }
}
