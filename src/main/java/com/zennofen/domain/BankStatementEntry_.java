/*
 * Declares the JPA static metamodel for BankStatementEntry: one SingularAttribute per persistent
 * field, each typed with the entity and the field's Java type, for use in type-safe Criteria
 * queries. The persistence provider assigns these static fields when it initializes, so they are
 * null before then, and volatile makes the assigned values visible to other threads.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA 2 Static MetaModel class for <code>com.zennofen.domain.BankStatementEntry</code>.
 * 
 */
@StaticMetamodel(BankStatementEntry.class)
public class BankStatementEntry_ {
    /**
     * Each name and type here must match a field of the entity, so renaming or retyping a field
     * there needs the same change here.
     */
    public static volatile SingularAttribute<BankStatementEntry, String> peerIbanOrAcct;
    public static volatile SingularAttribute<BankStatementEntry, String> rtrInf_Rsn_Cd;
    public static volatile SingularAttribute<BankStatementEntry, String> stmt_Id;
    /**
     * The primitive boolean fields batch and rvslInd appear with the wrapper type Boolean, because
     * generic type arguments cannot be primitives.
     */
    public static volatile SingularAttribute<BankStatementEntry, Boolean> batch;
    public static volatile SingularAttribute<BankStatementEntry, BigDecimal> amt;
    public static volatile SingularAttribute<BankStatementEntry, Boolean> rvslInd;
    public static volatile SingularAttribute<BankStatementEntry, String> endToEndId;
    public static volatile SingularAttribute<BankStatementEntry, BankStatementEntryType> type;
    public static volatile SingularAttribute<BankStatementEntry, String> peerAddress;
    public static volatile SingularAttribute<BankStatementEntry, String> peerName;
    public static volatile SingularAttribute<BankStatementEntry, String> pmtInfId;
    public static volatile SingularAttribute<BankStatementEntry, String> mndtId;
    public static volatile SingularAttribute<BankStatementEntry, Date> bookgDt;
    public static volatile SingularAttribute<BankStatementEntry, String> rmtInfUstrd;
    public static volatile SingularAttribute<BankStatementEntry, Long> nbOfTxs;
    public static volatile SingularAttribute<BankStatementEntry, Currency> ccy;
    public static volatile SingularAttribute<BankStatementEntry, String> ownIban;
    public static volatile SingularAttribute<BankStatementEntry, Long> id;
    public static volatile SingularAttribute<BankStatementEntry, String> rmtInfStrd;
    public static volatile SingularAttribute<BankStatementEntry, CreditDebitCode> cdtDbtInd;
}
