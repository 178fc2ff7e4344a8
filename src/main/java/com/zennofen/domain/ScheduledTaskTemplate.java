/*
 * Holds the settings of a scheduled-task template: frequency, start date, repeat count, group, own
 * account and task type. It implements IScheduledTask like ScheduledTask but carries no @Entity,
 * so it is not persisted and getId returns null. Every setter records the old value and fires a
 * property change, and the getters carry @Visualize sort orders and @Validate rules.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.scheduledtasks.ScheduledTaskTemplateCustomAction;
import com.zennofen.validation.IntegerGreaterThanZeroValidatorAsError;
import com.zennofen.validation.IntegerVerifyListener;
import com.zennofen.validation.NotEmptyAsError;

import java.util.Date;

public class ScheduledTaskTemplate extends AbstractModelObject implements IScheduledTask {

	public ScheduledTaskTemplate() {
	}

	/**
	 * Without a persistence mapping these are plain fields; frequency, group, ownBankAccount and
	 * scheduledTaskType start null until set.
	 */
	private ScheduledTaskFrequency frequency;
	private PeerBankAccountGroup group;
	private OwnBankAccount ownBankAccount;
	private Date startDate = new Date();
	/**
	 * Defaults to 1; as an int it can never be null, unlike the other fields.
	 */
	private int numberOfRepeats = 1;
	/**
	 * No default here, while ScheduledTask defaults its type to DD.
	 */
	private ScheduledTaskType scheduledTaskType;
	
	/**
	 * Returns null because a template has no id field and is never stored.
	 */
	@Override
	public Long getId() {
		return null;
	}
	
	/**
	 * Its sortOrder 100 is the lowest, ahead of ownBankAccount 150, scheduledTaskType 175,
	 * startDate 200, group 250 and numberOfRepeats 300; customAction names
	 * ScheduledTaskTemplateCustomAction.
	 */
	@Visualize(sortOrder=100, customAction=ScheduledTaskTemplateCustomAction.class)
	@Validate(validator=NotEmptyAsError.class)
	public ScheduledTaskFrequency getFrequency() {
		return frequency;
	}

	public void setFrequency(ScheduledTaskFrequency frequency) {
		ScheduledTaskFrequency oldFrequency = this.frequency;
		this.frequency = frequency;
		firePropertyChange("frequency", oldFrequency, frequency);
	}

	@Visualize(sortOrder=200)
	@Validate(validator=NotEmptyAsError.class)
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		Date oldStartDate = this.startDate;
		this.startDate = startDate;
		firePropertyChange("startDate", oldStartDate, startDate);
	}

	@Visualize(sortOrder=300)
	@Validate(verifyListener=IntegerVerifyListener.class, validator=IntegerGreaterThanZeroValidatorAsError.class)
	public int getNumberOfRepeats() {
		return numberOfRepeats;
	}

	public void setNumberOfRepeats(int numberOfRepeats) {
		// The old value is taken before the assignment so the event carries both the previous and
		// the new count.
		Integer oldNumberOfRepeats = this.numberOfRepeats;
		this.numberOfRepeats = numberOfRepeats;
		firePropertyChange("numberOfRepeats", oldNumberOfRepeats, numberOfRepeats);
	}

	@Visualize(sortOrder=250)
	@Validate(validator=NotEmptyAsError.class)
	@Override
	public PeerBankAccountGroup getGroup() {
		return group;
	}

	public void setGroup(PeerBankAccountGroup group) {
		PeerBankAccountGroup oldGroup = this.group;
		this.group = group;
		firePropertyChange("group", oldGroup, group);
	}

	@Visualize(sortOrder=150)
	@Validate(validator=NotEmptyAsError.class)
	public OwnBankAccount getOwnBankAccount() {
		return ownBankAccount;
	}

	public void setOwnBankAccount(OwnBankAccount ownBankAccount) {
		OwnBankAccount oldOwnBankAccount = this.ownBankAccount;
		this.ownBankAccount = ownBankAccount;
		firePropertyChange("ownBankAccount", oldOwnBankAccount, ownBankAccount);
	}

	@Visualize(sortOrder=175)
	@Validate(validator=NotEmptyAsError.class)
	@Override
	public ScheduledTaskType getScheduledTaskType() {
		return scheduledTaskType;
	}

	public void setScheduledTaskType(ScheduledTaskType scheduledTaskType) {
		ScheduledTaskType oldScheduledTaskType = this.scheduledTaskType;
		this.scheduledTaskType = scheduledTaskType;
		firePropertyChange("scheduledTaskType", oldScheduledTaskType, scheduledTaskType);
	}
}
