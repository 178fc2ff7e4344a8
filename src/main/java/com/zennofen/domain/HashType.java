/*
 * The three hash algorithms an own account can pick for appended hashes.
 */
package com.zennofen.domain;

public enum HashType {
	MD5,
	SHA1,
	SHA256
}
