/*
 * Enum with two reconciliation states, NONE and RECONCILED.
 */
package com.zennofen.domain;

public enum ReconciliationStatus {
	NONE,
	RECONCILED
}
