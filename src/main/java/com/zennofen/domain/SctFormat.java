/*
 * Enum of credit transfer export formats; the constants carry no extra data.
 */
package com.zennofen.domain;

/**
 * Export format of a credit transfer batch. SEPA is the generic pain.001 format.
 */
public enum SctFormat {
	SEPA,
	IT,
	ING_IBP,
	ING_MINGZ
}
