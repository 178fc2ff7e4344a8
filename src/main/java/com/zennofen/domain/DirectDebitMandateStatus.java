/*
 * Lists the five states a direct debit mandate can be in.
 */
package com.zennofen.domain;

public enum DirectDebitMandateStatus {
	ACTIVE,
	EXPORTED_FRST,
	RECONCILED_FRST,
	OOFF_USED,
	INACTIVE
}
