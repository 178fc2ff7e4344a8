/*
 * Rewrites a raw imported or typed value into the form to store.
 */
package com.zennofen.validation;

/**
 * Converts an imported or typed value before it is set.
 */
public interface ImportFilter {

	public Object filter(Object input);
}
