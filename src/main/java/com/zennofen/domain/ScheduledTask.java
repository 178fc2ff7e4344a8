/*
 * Persists one planned run that pairs a PeerBankAccountGroup with an OwnBankAccount on an
 * execution date, with a type defaulting to DD, a status defaulting to PLANNED and an optional
 * Batch. The id, date, group and account setters fire property changes with the old and new
 * values; the batch, description, type and status setters only assign. The getters carry
 * @Visualize sort orders and NotEmptyAsError validation for the required values.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.NotEmptyAsError;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class ScheduledTask extends AbstractModelObject implements IScheduledTask {
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	
	/**
	 * JPA needs this no-argument constructor; it leaves the field defaults in place, so a new task
	 * is DD and PLANNED and dated at its construction.
	 */
	public ScheduledTask() {
	}
	
	@Override
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}
	
	/**
	 * DATE drops the time of day when stored, so after a reload only the calendar date of the
	 * construction moment from new Date() survives.
	 */
	@Temporal(TemporalType.DATE)
	@Column(nullable = false)
	private Date executionDate = new Date();
	/**
	 * Persisting or merging a task cascades to the group, so an unsaved group is saved with it;
	 * the non-null join column means the group must be set before the flush.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(nullable = false)
	private PeerBankAccountGroup group;
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(nullable = false)
	private OwnBankAccount ownBankAccount;
	private String batchDescription;
	/**
	 * The batch link carries no nullable constraint, so a task can be stored before a batch is
	 * attached.
	 */
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private Batch<?,?> batch;

	/**
	 * STRING stores the constant name, so renaming an enum constant breaks existing rows while
	 * reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	private ScheduledTaskType scheduledTaskType = ScheduledTaskType.DD;

	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	private ScheduledTaskStatus scheduledTaskStatus = ScheduledTaskStatus.PLANNED;

	@Visualize(sortOrder=100)
	@Validate(validator=NotEmptyAsError.class)
	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		Date oldExecutionDate = this.executionDate;
		this.executionDate = executionDate;
		firePropertyChange("executionDate", oldExecutionDate, executionDate);
	}
	
	@Visualize(sortOrder=250, enabled=false)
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

	@Visualize(sortOrder=200)
	@Validate(validator=NotEmptyAsError.class)
	public OwnBankAccount getOwnBankAccount() {
		return ownBankAccount;
	}

	public void setOwnBankAccount(OwnBankAccount ownBankAccount) {
		OwnBankAccount oldOwnBankAccount = this.ownBankAccount;
		this.ownBankAccount = ownBankAccount;
		firePropertyChange("ownBankAccount", oldOwnBankAccount, ownBankAccount);
	}

	@Visualize(sortOrder=400, enabled=false)
	public Batch<?, ?> getBatch() {
		return batch;
	}

	/**
	 * Assigns without firePropertyChange, as do the three setters below, so property listeners see
	 * no event for batch, type, status or batch description.
	 */
	public void setBatch(Batch<?, ?> batch) {
		this.batch = batch;
	}

	@Visualize(sortOrder=300, enabled=false)
	@Validate(validator=NotEmptyAsError.class)
	@Override
	public ScheduledTaskType getScheduledTaskType() {
		return scheduledTaskType;
	}

	public void setScheduledTaskType(ScheduledTaskType scheduledTaskType) {
		this.scheduledTaskType = scheduledTaskType;
	}

	/**
	 * Uses sortOrder 400, the same value as getBatch.
	 */
	@Visualize(sortOrder=400, enabled=false)
	@Validate(validator=NotEmptyAsError.class)
	public ScheduledTaskStatus getScheduledTaskStatus() {
		return scheduledTaskStatus;
	}

	public void setScheduledTaskStatus(ScheduledTaskStatus scheduledTaskStatus) {
		this.scheduledTaskStatus = scheduledTaskStatus;
	}

	@Visualize(sortOrder=350)
	@Validate(validator=NotEmptyAsError.class)
	public String getBatchDescription() {
		return batchDescription;
	}

	public void setBatchDescription(String batchDescription) {
		this.batchDescription = batchDescription;
	}
	
}
