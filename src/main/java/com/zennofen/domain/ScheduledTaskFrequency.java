/*
 * Enum of how often a scheduled task recurs, from a single run to yearly.
 */
package com.zennofen.domain;

public enum ScheduledTaskFrequency {
	ONCE,
	WEEKLY,
	MONTHLY,
	QUARTERLY,
	HALF_YEARLY,
	YEARLY
}
