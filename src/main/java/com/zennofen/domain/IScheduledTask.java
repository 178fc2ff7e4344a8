/*
 * Lets callers read the group and task type from either implementation alike.
 */
package com.zennofen.domain;

/**
 * Shared by the stored ScheduledTask and the unsaved ScheduledTaskTemplate.
 */
public interface IScheduledTask {

	public PeerBankAccountGroup getGroup();

	public ScheduledTaskType getScheduledTaskType();
}
