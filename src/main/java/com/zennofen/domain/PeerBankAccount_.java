/*
 * Metamodel for PeerBankAccount, extending BankAccount_ so the attributes inherited from
 * BankAccount stay addressable alongside the ones added here.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccount.class)
public class PeerBankAccount_ extends
		BankAccount_ {
	/**
	 * Unlike the import profile's String fields, the default amount and currency are typed
	 * BigDecimal and Currency here.
	 */
	public static volatile SingularAttribute<PeerBankAccount, BigDecimal> defaultAmount;
	public static volatile SingularAttribute<PeerBankAccount, Currency> defaultCurrency;
	public static volatile SingularAttribute<PeerBankAccount, String> defaultRmtInfStrd;
	/**
	 * The four SetAttribute members are collections reached through joins, not single-valued
	 * attributes.
	 */
	public static volatile SetAttribute<PeerBankAccount, PeerBankAccountGroupMembership> groupMemberships;
	public static volatile SetAttribute<PeerBankAccount, DirectDebitMandate> mandates;
	public static volatile SetAttribute<PeerBankAccount, CreditTransferInitiation> creditTransferTransactions;
	public static volatile SetAttribute<PeerBankAccount, DirectDebitInitiation> directDebitTransactions;
	public static volatile SingularAttribute<PeerBankAccount, String> uniqueId;
	public static volatile SingularAttribute<PeerBankAccount, String> defaultDescription;
}
