/*
 * Describes one payment group for display through @Visualize-annotated getters, and is not marked
 * as an entity. Its setters fire property changes through the inherited firePropertyChange, except
 * setBatchBooking, which only assigns. The display order is executionDate 1, IBANOwnAccount 5,
 * paymentGroupName 10, amtTransactions 20, totalAmounts 30, serviceLevel 150.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import java.util.Date;

public class PaymentGroupInformationModelTemplate extends AbstractModelObject {

	private Date executionDate;
	private String IBANOwnAccount;
	private String paymentGroupName;
	private Integer amtTransactions;
	private String totalAmounts;
	private String batchBooking;
	private String serviceLevel;

	public PaymentGroupInformationModelTemplate() {

	}

	/**
	 * Every instance returns -1 as its id whatever its contents, since the class has no identity
	 * field of its own.
	 */
	@Override
	public Long getId() {
		return -1L;
	}

	@Visualize(sortOrder = 10)
	public String getPaymentGroupName() {
		return paymentGroupName;
	}

	public void setPaymentGroupName(String paymentGroupName) {
		String oldValue = this.paymentGroupName;
		this.paymentGroupName = paymentGroupName;
		firePropertyChange("paymentGroupName", oldValue, paymentGroupName);
	}

	@Visualize(sortOrder = 20)
	public Integer getAmtTransactions() {
		return amtTransactions;
	}

	public void setAmtTransactions(Integer amtTransactions) {
		Integer oldValue = this.amtTransactions;
		this.amtTransactions = amtTransactions;
		firePropertyChange("amtTransactions", oldValue, amtTransactions);
	}

	@Visualize(sortOrder = 30)
	public String getTotalAmounts() {
		return totalAmounts;
	}

	public void setTotalAmounts(String totalAmounts) {
		String oldValue = this.totalAmounts;
		this.totalAmounts = totalAmounts;
		firePropertyChange("totalAmounts", oldValue, totalAmounts);
	}

	@Visualize(sortOrder = 1)
	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		Date oldValue = this.executionDate;
		this.executionDate = executionDate;
		firePropertyChange("executionDate", oldValue, executionDate);
	}

	/**
	 * The property name "IBANOwnAccount" matches what java.beans.Introspector derives from
	 * getIBANOwnAccount, because a name whose first two letters are capitals is not lower-cased.
	 */
	@Visualize(sortOrder = 5)
	public String getIBANOwnAccount() {
		return IBANOwnAccount;
	}

	public void setIBANOwnAccount(String IBANOwnAccount) {
		String oldValue = this.IBANOwnAccount;
		this.IBANOwnAccount = IBANOwnAccount;
		firePropertyChange("IBANOwnAccount", oldValue, IBANOwnAccount);
	}

	/**
	 * This setter stores the value without calling firePropertyChange, so listeners are not told
	 * when batchBooking changes.
	 */
	public void setBatchBooking(String batchBooking) {
		this.batchBooking = batchBooking;
	}

	public String getBatchBooking() {
		return batchBooking;
	}

	/**
	 * Besides sortOrder 150, this getter names the MultiCurrency feature indicator, like the two
	 * multi-currency getters of the import profile.
	 */
	@Visualize(sortOrder = 150, feature = FeatureIndicator.MultiCurrency.class)
	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(String serviceLevel) {
		String oldValue = this.serviceLevel;
		this.serviceLevel = serviceLevel;
		firePropertyChange("serviceLevel", oldValue, serviceLevel);
	}

}
