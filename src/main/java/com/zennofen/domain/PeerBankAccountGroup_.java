/*
 * Gives Criteria queries typed handles on PeerBankAccountGroup's attributes; the provider assigns
 * these static fields at startup, so they are null before then.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccountGroup.class)
public class PeerBankAccountGroup_ {
	public static volatile SingularAttribute<PeerBankAccountGroup, Boolean> useInCreditTransfer;
	/**
	 * The two collection attributes are SetAttribute, so queries reach them through joins rather
	 * than comparing them as single values.
	 */
	public static volatile SetAttribute<PeerBankAccountGroup, ScheduledTask> scheduledTasks;
	public static volatile SingularAttribute<PeerBankAccountGroup, Boolean> useInDirectDebit;
	public static volatile SingularAttribute<PeerBankAccountGroup, String> name;
	public static volatile SetAttribute<PeerBankAccountGroup, PeerBankAccountGroupMembership> groupMemberships;
	public static volatile SingularAttribute<PeerBankAccountGroup, Long> id;
}
