package com.zennofen.validation;

/**
 * SWT Verify Listener to only allow alphanumerical (uppercase only) characters and ".-/" characters as input.
 * 
 * Also convert characters to upper case.
 * 
 */
public class DomesticAccountVerifyListener extends AlphaNumericUpperCaseVerifyListener {

	/**
	 * Every character is accepted here; the restriction lives in filter.
	 */
	@Override
	protected boolean isAllowedChar(char ch) {
		return true;
	}

	@Override
	public Object filter(Object input) {
		if(input instanceof String) {
			String s = (String)input;
			// Upper-casing before stripping keeps lowercase letters, e.g. "ab-1" becomes "AB-1".
			return s.toUpperCase().replaceAll("[^A-Z0-9\\/\\.\\-]", "");
		}
		return input;
	}
}
