/*
 * Enum of five service level codes; the constant names are the codes.
 */
package com.zennofen.domain;

/**
 * ISO 20022 external service level codes.
 */
public enum ServiceLevelCode {
	NURG,
	PRPT,
	SDVA,
	SEPA,
	URGP
}
