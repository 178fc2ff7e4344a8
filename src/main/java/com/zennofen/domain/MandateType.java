/*
 * Four local instrument codes; OwnBankAccount starts its default at CORE.
 */
package com.zennofen.domain;

/**
 * SEPA direct debit local instrument codes.
 */
public enum MandateType {
	CORE,
	COR1,
	B2B,
	RVR
}
