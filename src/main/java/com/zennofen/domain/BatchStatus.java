/*
 * A batch's state, which is either DRAFT or EXPORTED and nothing else.
 */
package com.zennofen.domain;

public enum BatchStatus {
	DRAFT,
	EXPORTED
}
