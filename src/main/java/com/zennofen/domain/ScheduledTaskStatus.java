/*
 * Enum of the three states a scheduled task can be in.
 */
package com.zennofen.domain;

public enum ScheduledTaskStatus {
	PLANNED,
	UNDER_REVIEW,
	DONE
}
