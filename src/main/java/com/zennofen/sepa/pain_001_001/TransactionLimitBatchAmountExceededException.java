/*
 * Signals that the summed amounts of a group or file are over the limit. It passes the limits
 * check result on to the base exception.
 */
package com.zennofen.sepa.pain_001_001;

import com.zennofen.sepa.SepaExporter.TransactionLimitsResult;

/**
 * The amounts of a group or file sum to more than allowed.
 */
public class TransactionLimitBatchAmountExceededException extends TransactionLimitExceededException {

    private static final long serialVersionUID = 1L;

    public TransactionLimitBatchAmountExceededException(TransactionLimitsResult result) {
        super(result);
    }
}
