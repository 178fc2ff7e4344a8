/*
 * Text encodings a hash value can be written in: HEX or BASE64.
 */
package com.zennofen.domain;

public enum HashEncoding {
	HEX,
	BASE64
}
