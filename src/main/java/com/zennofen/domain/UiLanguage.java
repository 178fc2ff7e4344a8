/*
 * Enum of four UI languages; name() yields the language code.
 */
package com.zennofen.domain;

/**
 * User interface languages. The constants are the lower-case ISO 639-1 codes.
 */
public enum UiLanguage {
	en,
	fr,
	it,
	nl
}
