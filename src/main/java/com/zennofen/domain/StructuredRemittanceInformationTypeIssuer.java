/*
 * Enum of three issuer codes, BBA, CUR and ISO, for a structured remittance information type.
 */
package com.zennofen.domain;

public enum StructuredRemittanceInformationTypeIssuer {
	BBA,
	CUR,
	ISO
}
