/*
 * License transfer states; NOTIFIED is the only one defined.
 */
package com.zennofen.domain;

public enum LicenseTransferStatus {
	NOTIFIED
}
