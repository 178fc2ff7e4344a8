/*
 * Metamodel for ScheduledTask, assigned by the persistence provider at startup so Criteria queries
 * can reach the task's attributes through typed fields.
 */
package com.zennofen.domain;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ScheduledTask.class)
public class ScheduledTask_ {
	public static volatile SingularAttribute<ScheduledTask, ScheduledTaskStatus> scheduledTaskStatus;
	public static volatile SingularAttribute<ScheduledTask, Date> executionDate;
	public static volatile SingularAttribute<ScheduledTask, OwnBankAccount> ownBankAccount;
	/**
	 * Batch is used as a raw type here, while the entity field is declared Batch<?,?>.
	 */
	public static volatile SingularAttribute<ScheduledTask, Batch> batch;
	public static volatile SingularAttribute<ScheduledTask, Long> id;
	public static volatile SingularAttribute<ScheduledTask, String> batchDescription;
	public static volatile SingularAttribute<ScheduledTask, PeerBankAccountGroup> group;
	public static volatile SingularAttribute<ScheduledTask, ScheduledTaskType> scheduledTaskType;
}
