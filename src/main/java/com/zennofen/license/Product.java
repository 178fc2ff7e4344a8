/*
 * Declaration order matters: inserting or reordering constants changes which editions pass feature
 * checks.
 */
package com.zennofen.license;

/**
 * Product editions, lowest first: CheckFeature(supportedFrom) compares ordinals. ING is built on
 * the business edition.
 */
public enum Product {
	DEMO,
	STANDARD,
	BUSINESS,
	ING,
	ULTIMATE
}
