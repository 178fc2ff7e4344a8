/*
 * Enum with two visibility states, VISIBLE and HIDDEN.
 */
package com.zennofen.domain;

public enum Visibility {
	VISIBLE,
	HIDDEN
}
