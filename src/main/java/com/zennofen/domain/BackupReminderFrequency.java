/*
 * Frequencies for backup reminders, with MONTHLY as the only constant.
 */
package com.zennofen.domain;

public enum BackupReminderFrequency {
	MONTHLY
}
