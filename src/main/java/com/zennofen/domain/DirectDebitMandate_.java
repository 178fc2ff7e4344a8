/*
 * Metamodel for the DirectDebitMandate entity, giving criteria queries typed handles to its
 * attributes. It extends no other metamodel, so id, contract, debtor and group memberships are all
 * declared here, with Date, BigDecimal and enum types where the import profile holds Strings.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA Static Metamodel Class
 */
@StaticMetamodel(DirectDebitMandate.class)
public class DirectDebitMandate_ {

	public static volatile SingularAttribute<DirectDebitMandate, String> reason;
	public static volatile SingularAttribute<DirectDebitMandate, DirectDebitContract> directDebitContract;
	public static volatile SingularAttribute<DirectDebitMandate, Date> endDate;
	public static volatile SingularAttribute<DirectDebitMandate, String> mandateReference;
	public static volatile SingularAttribute<DirectDebitMandate, PeerBankAccount> debtor;
	public static volatile SingularAttribute<DirectDebitMandate, Date> signatureDate;
	public static volatile SingularAttribute<DirectDebitMandate, MandateType> mandateType;
	public static volatile SingularAttribute<DirectDebitMandate, BigDecimal> defaultAmount;
	/**
	 * defaultCurrency has no counterpart among the import profile's properties.
	 */
	public static volatile SingularAttribute<DirectDebitMandate, Currency> defaultCurrency;
	public static volatile SingularAttribute<DirectDebitMandate, String> defaultRmtInfStrd;
	/**
	 * groupMemberships is a SetAttribute, a collection, so a query reaches its members through a
	 * join rather than a plain path.
	 */
	public static volatile SetAttribute<DirectDebitMandate, PeerBankAccountGroupMembership> groupMemberships;
	public static volatile SingularAttribute<DirectDebitMandate, Long> id;
	/**
	 * seqTp is typed by the sequence type enum from the ISO 20022 pain.008 schema bindings.
	 */
	public static volatile SingularAttribute<DirectDebitMandate, SequenceType1Code> seqTp;
	public static volatile SingularAttribute<DirectDebitMandate, String> defaultDescription;
	public static volatile SingularAttribute<DirectDebitMandate, DirectDebitMandateStatus> status;

}
