/*
 * JPA static metamodel for the embeddable TransactionLimits. It has 10 typed attributes, one for
 * each persisted field, and the provider fills them at startup for use in Criteria queries. The
 * transient id has no entry. The primitive boolean flags appear as Boolean, and the nullable
 * counts appear as Integer.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TransactionLimits.class)
public class TransactionLimits_ {

    public static volatile SingularAttribute<TransactionLimits, BigDecimal> sddMaxAmountPerTransaction;
    public static volatile SingularAttribute<TransactionLimits, BigDecimal> sddMaxAmountPerBatch;
    public static volatile SingularAttribute<TransactionLimits, Boolean> useSddLimits;
    public static volatile SingularAttribute<TransactionLimits, Boolean> useCtFileLimits;
    public static volatile SingularAttribute<TransactionLimits, Boolean> useSddFileLimits;
    public static volatile SingularAttribute<TransactionLimits, Integer> sddMaxNrTransactionsPerBatch;
    public static volatile SingularAttribute<TransactionLimits, Integer> ctMaxNrTransactionsPerBatch;
    public static volatile SingularAttribute<TransactionLimits, Boolean> useCtLimits;
    public static volatile SingularAttribute<TransactionLimits, BigDecimal> ctMaxAmountPerTransaction;
    public static volatile SingularAttribute<TransactionLimits, BigDecimal> ctMaxAmountPerBatch;

}
