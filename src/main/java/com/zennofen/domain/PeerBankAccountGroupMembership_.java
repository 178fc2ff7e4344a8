/*
 * Declares the JPA static metamodel for PeerBankAccountGroupMembership. The persistence provider
 * fills each public static volatile field when the persistence unit starts. Criteria queries then
 * name the membership's attributes through these typed fields instead of strings, so a renamed
 * entity field shows up as a compile error rather than a failing query.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccountGroupMembership.class)
public class PeerBankAccountGroupMembership_ {
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, DirectDebitMandate> directDebitMandate;
	/**
	 * The sct-prefixed and sdd-prefixed attributes form two parallel sets, each with its own
	 * amount, currency, description and RmtInfStrd.
	 */
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, String> sctDescription;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, String> sddRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, BigDecimal> sctAmount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, String> sddDescription;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, BigDecimal> sddAmount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, Currency> sddCurrency;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, Long> id;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, String> sctRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, PeerBankAccountGroup> peerBankAccountGroup;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership, Currency> sctCurrency;
}
