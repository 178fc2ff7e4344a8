/*
 * Enum with the two outcomes of a snapshot, FAILED and UPLOADED.
 */
package com.zennofen.domain;

public enum SnapshotStatus {
	FAILED,
	UPLOADED
}
