/*
 * Enum with the two scheduled task type constants CT and DD.
 */
package com.zennofen.domain;

public enum ScheduledTaskType {
	CT,
	DD
}
