/*
 * Filters input down to ASCII letters and digits; input that is not a String passes through
 * unchanged.
 */
package com.zennofen.validation;

/**
 * Strips everything but A-Z, a-z and 0-9, keeping the case.
 */
public class AlphaNumericVerifyListener extends AlphaNumericUpperCaseVerifyListener {

	@Override
	public Object filter(Object input) {
		if (input instanceof String) {
			return ((String) input).replaceAll("[^A-Za-z0-9]", "");
		}
		return input;
	}
}
