/*
 * Enum with the single update frequency DAILY.
 */
package com.zennofen.domain;

public enum UpdateFrequency {
	DAILY
}
