/*
 * Stored by constant name (EnumType.STRING), so renaming a constant orphans persisted values.
 */
package com.zennofen.domain;

/**
 * ISO 20022 external category purpose codes.
 */
public enum CategoryPurposeCode {
	BONU, CASH, CBLK, CCRD, CORT, DCRD, DIVI, DVPM, EPAY, FCOL, GOVT, HEDG, ICCP, IDCP, INTC, INTE, LOAN, OTHR, PENS, RVPM, SALA, SECU, SSBE, SUPP, TAXS, TRAD, TREA, VATX, WHLD;
}
