/*
 * BTL91 is the only non-SEPA credit transfer format defined.
 */
package com.zennofen.domain;

/**
 * Export format for credit transfers that are not SEPA.
 */
public enum NonSepaCtFormat {
	BTL91
}
