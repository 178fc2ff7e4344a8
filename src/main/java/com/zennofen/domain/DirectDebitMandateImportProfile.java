/*
 * Persists an import profile for direct debit mandates as twelve String properties, one per
 * mandate attribute, on top of the shared ImportProfile. Each setter stores the new value and then
 * fires a property change that carries the old and new values under the property's name, so
 * observers of the bean see every edit. The Visualize sortOrder on most getters ranks the
 * properties for display, and the rank does not follow declaration order.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import javax.persistence.Entity;

/**
 * Specialized ImportProfile for the direct debit mandates (sepa)
 */
@Entity
public class DirectDebitMandateImportProfile extends ImportProfile {

	/**
	 * Every property is a plain String, even those that DirectDebitMandate_ types as Date,
	 * BigDecimal, an enum or SequenceType1Code, such as endDate, defaultAmount, mandateType and
	 * seqTp.
	 */
	private String creditorId;
	private String debtorIban;
	private String mandateReference;
	private String reason;
	private String signatureDate;
	private String seqTp;
	private String mandateType;
	private String endDate;
	private String defaultAmount;
	private String defaultDescription;
	private String defaultRmtInfStrd;
	private String status;

	@Visualize(sortOrder = 10)
	public String getCreditorId() {
		return creditorId;
	}

	public void setCreditorId(String creditorId) {
		// The old value is read before the assignment so the change event can carry both values;
		// the string passed as the property name must match the property, since listeners
		// registered by name would otherwise never see the change.
		String oldCreditorId = this.creditorId;
		this.creditorId = creditorId;
		this.firePropertyChange("creditorId", oldCreditorId, creditorId);
	}

	@Visualize(sortOrder = 20)
	public String getDebtorIban() {
		return debtorIban;
	}

	public void setDebtorIban(String debtorIban) {
		String oldDebtorIban = this.debtorIban;
		this.debtorIban = debtorIban;
		this.firePropertyChange("debtorIban", oldDebtorIban, debtorIban);
	}

	@Visualize(sortOrder = 30)
	public String getMandateReference() {
		return mandateReference;
	}

	public void setMandateReference(String mandateReference) {
		String oldMandateReference = this.mandateReference;
		this.mandateReference = mandateReference;
		this.firePropertyChange("mandateReference", oldMandateReference,
				mandateReference);
	}

	@Visualize(sortOrder = 40)
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		String oldReason = this.reason;
		this.reason = reason;
		this.firePropertyChange("reason", oldReason, reason);
	}

	@Visualize(sortOrder = 50)
	public String getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(String signatureDate) {
		String oldSignatureDate = this.signatureDate;
		this.signatureDate = signatureDate;
		this.firePropertyChange("signatureDate", oldSignatureDate,
				signatureDate);
	}

	@Visualize(sortOrder = 60)
	public String getSeqTp() {
		return seqTp;
	}

	public void setSeqTp(String seqTp) {
		String oldSeqTp = this.seqTp;
		this.seqTp = seqTp;
		this.firePropertyChange("seqTp", oldSeqTp, seqTp);
	}

	/**
	 * Rank 55 sorts mandate type between signature date (50) and sequence type (60), although it
	 * is declared after sequence type.
	 */
	@Visualize(sortOrder = 55)
	public String getMandateType() {
		return mandateType;
	}

	public void setMandateType(String mandateType) {
		String oldMandateType = this.mandateType;
		this.mandateType = mandateType;
		this.firePropertyChange("mandateType", oldMandateType, mandateType);
	}

	/**
	 * Unlike most getters here, end date carries no Visualize annotation and so no sortOrder.
	 */
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		String oldEndDate = this.endDate;
		this.endDate = endDate;
		this.firePropertyChange("endDate", oldEndDate, endDate);
	}

	@Visualize(sortOrder = 70)
	public String getDefaultAmount() {
		return defaultAmount;
	}

	public void setDefaultAmount(String defaultAmount) {
		String oldDefaultAmount = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		this.firePropertyChange("defaultAmount", oldDefaultAmount,
				defaultAmount);
	}

	@Visualize(sortOrder = 80)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String oldDefaultDescription = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		this.firePropertyChange("defaultDescription", oldDefaultDescription,
				defaultDescription);
	}

	/**
	 * Rank 82 sorts this right after default description (80), making it the last of the ranked
	 * properties.
	 */
	@Visualize(sortOrder = 82)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}

	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String oldDefaultRmtInfStrd = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		this.firePropertyChange("defaultRmtInfStrd", oldDefaultRmtInfStrd,
				defaultRmtInfStrd);
	}

	/**
	 * Status, like end date, has no Visualize annotation.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		String oldStatus = this.status;
		this.status = status;
		this.firePropertyChange("status", oldStatus, status);
	}

}
