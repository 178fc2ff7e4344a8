/*
 * Holds shared compiled regular expressions; the private constructor prevents instances.
 */
package com.zennofen.validation;

import java.util.regex.Pattern;

public final class Patterns {

	/**
	 * Letters, digits and the SEPA punctuation / - ? : ( ) . , ' + and space.
	 */
	public static final Pattern AlphaNumeric = Pattern.compile("[A-Za-z0-9/\\-?:().,'+ ]+");

	private Patterns() {
	}
}
