/*
 * Enum with the single constant IBAN, the only value a field of this type can hold.
 */
package com.zennofen.domain;

public enum PDFExportComparator {
	IBAN
}
