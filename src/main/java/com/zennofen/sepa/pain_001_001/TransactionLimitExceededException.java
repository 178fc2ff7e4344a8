/*
 * Base checked exception for an exceeded transaction limit. It keeps the TransactionLimitsResult
 * it was built with, while the subclasses name which limit was exceeded.
 */
package com.zennofen.sepa.pain_001_001;

import com.zennofen.sepa.SepaExporter.TransactionLimitsResult;

/**
 * Thrown by an export when the own account's transaction limits are exceeded. Used for credit
 * transfers and direct debits alike.
 */
public class TransactionLimitExceededException extends Exception {

    private static final long serialVersionUID = 1L;

    private final TransactionLimitsResult result;

    public TransactionLimitExceededException(TransactionLimitsResult result) {
        this.result = result;
    }
}
