/*
 * Embeddable set of transaction limits kept inside the row of its owning entity. It holds two
 * parallel groups, one for direct debit (sdd) and one for credit transfer (ct), and each group has
 * two on/off flags and three limits: maximum amount per transaction, maximum amount per batch and
 * maximum number of transactions per batch. Each setter passes the old and new values to
 * firePropertyChange. The getters carry Visualize metadata for their group and Validate metadata
 * naming input listeners and validators. maxAmountPerBatch, maxNumberPerBatch and
 * maxAmountPerTransaction choose a group by batch class and return the stored limit without
 * checking either flag of that group.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.CreditTransferGroup;
import com.zennofen.gui.group.DirectDebitGroup;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.IntegerVerifyListener;
import com.zennofen.validation.LimitAmountVerifyListener;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

@Embeddable
public class TransactionLimits extends AbstractModelObject {

	/**
	 * Marked Transient so no column is created for it. getId ignores this field and always returns
	 * null, because an embeddable has no identity of its own.
	 */
	@Transient
	private Long id = null;

	/**
	 * The four flags default to false and are primitives, so they are never null. The limit fields
	 * below start as null.
	 */
	private boolean useSddLimits = false;

	private boolean useSddFileLimits = false;

	/**
	 * Precision 23 with scale 5 allows up to 18 digits before the decimal point and 5 after it.
	 * The other three amount columns use the same setting.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal sddMaxAmountPerTransaction;

	@Column(precision = 23, scale = 5)
	private BigDecimal sddMaxAmountPerBatch;

	/**
	 * Boxed Integer so that null can stand for no value set. A primitive int would have to hold
	 * some number instead.
	 */
	private Integer sddMaxNrTransactionsPerBatch = null;

	private boolean useCtLimits = false;

	private boolean useCtFileLimits = false;

	@Column(precision = 23, scale = 5)
	private BigDecimal ctMaxAmountPerTransaction;

	@Column(precision = 23, scale = 5)
	private BigDecimal ctMaxAmountPerBatch;

	private Integer ctMaxNrTransactionsPerBatch = null;

	@Override
	public Long getId() {
		return null;
	}

	@Visualize(sortOrder = 50, group = DirectDebitGroup.class)
	public boolean isUseSddLimits() {
		return useSddLimits;
	}

	public void setUseSddLimits(boolean useSddLimits) {
		// The flag is boxed into a Boolean so that the old and new values go to firePropertyChange
		// as objects. The other flag setters do the same.
		Boolean oldUseSddLimits = this.useSddLimits;
		this.useSddLimits = useSddLimits;
		firePropertyChange("useSddLimits", oldUseSddLimits, useSddLimits);
	}

	@Visualize(sortOrder = 75, group = DirectDebitGroup.class)
	public boolean isUseSddFileLimits() {
		return useSddFileLimits;
	}

	public void setUseSddFileLimits(boolean useSddFileLimits) {
		Boolean oldUseSddFileLimits = this.useSddFileLimits;
		this.useSddFileLimits = useSddFileLimits;
		firePropertyChange("useSddFileLimits", oldUseSddFileLimits, useSddFileLimits);
	}

	/**
	 * The amount fields use LimitAmountVerifyListener together with AmountValidatorZeroOk, while
	 * the two count fields further down name only IntegerVerifyListener and so get the default
	 * validator that Validate provides.
	 */
	@Visualize(sortOrder = 100, group = DirectDebitGroup.class)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getSddMaxAmountPerTransaction() {
		return sddMaxAmountPerTransaction;
	}

	public void setSddMaxAmountPerTransaction(BigDecimal sddMaxAmountPerTransaction) {
		BigDecimal oldSddMaxAmountPerTransaction = this.sddMaxAmountPerTransaction;
		this.sddMaxAmountPerTransaction = sddMaxAmountPerTransaction;
		firePropertyChange("sddMaxAmountPerTransaction", oldSddMaxAmountPerTransaction, sddMaxAmountPerTransaction);
	}

	@Visualize(sortOrder = 200, group = DirectDebitGroup.class)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getSddMaxAmountPerBatch() {
		return sddMaxAmountPerBatch;
	}

	public void setSddMaxAmountPerBatch(BigDecimal sddMaxAmountPerBatch) {
		BigDecimal oldSddMaxAmountPerBatch = this.sddMaxAmountPerBatch;
		this.sddMaxAmountPerBatch = sddMaxAmountPerBatch;
		firePropertyChange("sddMaxAmountPerBatch", oldSddMaxAmountPerBatch, sddMaxAmountPerBatch);
	}

	@Visualize(sortOrder = 300, group = DirectDebitGroup.class)
	@Validate(verifyListener = IntegerVerifyListener.class)
	public Integer getSddMaxNrTransactionsPerBatch() {
		return sddMaxNrTransactionsPerBatch;
	}

	public void setSddMaxNrTransactionsPerBatch(Integer sddMaxNrTransactionsPerBatch) {
		Integer oldSddMaxNrTransactionsPerBatch = this.sddMaxNrTransactionsPerBatch;
		this.sddMaxNrTransactionsPerBatch = sddMaxNrTransactionsPerBatch;
		firePropertyChange("sddMaxNrTransactionsPerBatch", oldSddMaxNrTransactionsPerBatch, sddMaxNrTransactionsPerBatch);
	}

	@Visualize(sortOrder = 325, group = CreditTransferGroup.class)
	public boolean isUseCtLimits() {
		return useCtLimits;
	}

	public void setUseCtLimits(boolean useCtLimits) {
		Boolean oldUseCtLimits = this.useCtLimits;
		this.useCtLimits = useCtLimits;
		firePropertyChange("useCtLimits", oldUseCtLimits, useCtLimits);
	}

	@Visualize(sortOrder = 350, group = CreditTransferGroup.class)
	public boolean isUseCtFileLimits() {
		return useCtFileLimits;
	}

	public void setUseCtFileLimits(boolean useCtFileLimits) {
		Boolean oldUseCtFileLimits = this.useCtFileLimits;
		this.useCtFileLimits = useCtFileLimits;
		firePropertyChange("useCtFileLimits", oldUseCtFileLimits, useCtFileLimits);
	}

	@Visualize(sortOrder = 400, group = CreditTransferGroup.class)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getCtMaxAmountPerTransaction() {
		return ctMaxAmountPerTransaction;
	}

	public void setCtMaxAmountPerTransaction(BigDecimal ctMaxAmountPerTransaction) {
		BigDecimal oldCtMaxAmountPerTransaction = this.ctMaxAmountPerTransaction;
		this.ctMaxAmountPerTransaction = ctMaxAmountPerTransaction;
		firePropertyChange("ctMaxAmountPerTransaction", oldCtMaxAmountPerTransaction, ctMaxAmountPerTransaction);
	}

	@Visualize(sortOrder = 500, group = CreditTransferGroup.class)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getCtMaxAmountPerBatch() {
		return ctMaxAmountPerBatch;
	}

	public void setCtMaxAmountPerBatch(BigDecimal ctMaxAmountPerBatch) {
		BigDecimal oldCtMaxAmountPerBatch = this.ctMaxAmountPerBatch;
		this.ctMaxAmountPerBatch = ctMaxAmountPerBatch;
		firePropertyChange("ctMaxAmountPerBatch", oldCtMaxAmountPerBatch, ctMaxAmountPerBatch);
	}

	@Visualize(sortOrder = 600, group = CreditTransferGroup.class)
	@Validate(verifyListener = IntegerVerifyListener.class)
	public Integer getCtMaxNrTransactionsPerBatch() {
		return ctMaxNrTransactionsPerBatch;
	}

	public void setCtMaxNrTransactionsPerBatch(Integer ctMaxNrTransactionsPerBatch) {
		Integer oldCtMaxNrTransactionsPerBatch = this.ctMaxNrTransactionsPerBatch;
		this.ctMaxNrTransactionsPerBatch = ctMaxNrTransactionsPerBatch;
		firePropertyChange("ctMaxNrTransactionsPerBatch", oldCtMaxNrTransactionsPerBatch, ctMaxNrTransactionsPerBatch);
	}

	/**
	 * Matches the class exactly with equals, so a subclass of either batch type, or any other
	 * class, throws IllegalArgumentException, and a null argument throws NullPointerException. For
	 * example, passing DirectDebitBatch.class returns sddMaxAmountPerBatch, which may be null.
	 */
	public BigDecimal maxAmountPerBatch(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxAmountPerBatch;
		} else if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxAmountPerBatch;
		} else {
			throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
		}
	}

	/**
	 * Follows the same exact-class dispatch as maxAmountPerBatch, but returns the per-batch
	 * transaction count limit, which is null when none has been set.
	 */
	public Integer maxNumberPerBatch(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxNrTransactionsPerBatch;
		} else if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxNrTransactionsPerBatch;
		} else {
			throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
		}
	}

	/**
	 * Follows the same exact-class dispatch, and returns the per-transaction amount limit whatever
	 * the useSddLimits or useCtLimits flag holds.
	 */
	public BigDecimal maxAmountPerTransaction(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxAmountPerTransaction;
		} else if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxAmountPerTransaction;
		} else {
			throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
		}
	}

}
