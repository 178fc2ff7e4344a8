/*
 * Each direct debit export format carries a fixed flag, set at its constant, saying whether COR1
 * is accepted; only SEPA has it true.
 */
package com.zennofen.domain;

/**
 * Export format of a direct debit batch. SEPA is the generic pain.008 format.
 */
public enum SddFormat {
	SEPA(true),
	IT(false),
	ING_IBP(false),
	ING_MINGZ(false);

	private final boolean cor1Supported;

	private SddFormat(boolean cor1Supported) {
		this.cor1Supported = cor1Supported;
	}

	/**
	 * Whether the format accepts the COR1 local instrument.
	 */
	public boolean isCOR1Supported() {
		return cor1Supported;
	}
}
