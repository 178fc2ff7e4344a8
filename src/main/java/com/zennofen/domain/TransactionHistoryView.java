/*
 * Read-only row model that flattens either a direct debit or a credit transfer initiation into one
 * common shape for a transaction history list. Each constructor fills the fields that differ
 * between the two kinds, then calls copy for the fields shared through BatchElement. The source
 * transaction stays reachable through getObject. The view is not persisted, getId always returns
 * null, and unlike the entity setters these setters fire no property change.
 */
package com.zennofen.domain;

import com.zennofen.gui.Messages;
import com.zennofen.gui.annotation.Visualize;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class TransactionHistoryView extends AbstractModelObject {

	private AbstractModelObject object;
	private Date executionDate;
	private String type;
	private String mandateId;

	private BigDecimal amount;
	private Currency currency;
	private String ownIban;
	private String peerIban;

	private String description;
	private String endToEndId;

	public TransactionHistoryView() {
	}

	/**
	 * For a direct debit, the execution date comes from the requested collection date, the own
	 * IBAN comes from the creditor account, and the mandate id is filled in.
	 */
	public TransactionHistoryView(DirectDebitInitiation tx) {
		object = tx;
		executionDate = tx.getReqdColltnDt();
		type = Messages.Enum_BankStatementEntryType_SDD_text;
		ownIban = tx.getCdtrAcct_Id_IBAN_UsingBatch();
		mandateId = tx.getMndtId();
		copy(tx);
	}

	/**
	 * For a credit transfer, the execution date comes from the requested execution date and the
	 * own IBAN from the debtor account. The mandate id is left null.
	 */
	public TransactionHistoryView(CreditTransferInitiation tx) {
		object = tx;
		executionDate = tx.getReqdExctnDt();
		type = Messages.Enum_BankStatementEntryType_SCT_text;
		ownIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();
		copy(tx);
	}

	/**
	 * Copies the fields that both kinds of transaction share. For the description, structured
	 * remittance text wins unless it is null, empty or only whitespace, in which case the
	 * unstructured text is used. For example, a structured value of three spaces falls back to the
	 * unstructured text.
	 */
	private void copy(BatchElement<?> tx) {
		peerIban = tx.getPeerIban();
		currency = tx.getInstdAmt_Ccy();
		amount = tx.getInstdAmt();
		if (StringUtils.isNotBlank(tx.getRmtInfStrd())) {
			description = tx.getRmtInfStrd();
		} else {
			description = tx.getRmtInfUstrd();
		}
		endToEndId = tx.getEndToEndId();
	}

	/**
	 * Returns null because the view has no identity of its own, and getObject gives access to the
	 * underlying transaction.
	 */
	@Override
	public Long getId() {
		return null;
	}

	@Visualize(sortOrder = 100)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Visualize(sortOrder = 200)
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Visualize(sortOrder = 75)
	public String getOwnIban() {
		return ownIban;
	}

	public void setOwnIban(String ownIban) {
		this.ownIban = ownIban;
	}

	@Visualize(sortOrder = 50)
	public String getPeerIban() {
		return peerIban;
	}

	public void setPeerIban(String peerIban) {
		this.peerIban = peerIban;
	}

	@Visualize(sortOrder = 300)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Visualize(sortOrder = 150)
	public String getMandateId() {
		return mandateId;
	}

	public void setMandateId(String mandateId) {
		this.mandateId = mandateId;
	}

	@Visualize(sortOrder = 250)
	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	@Visualize(sortOrder = 10)
	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	public AbstractModelObject getObject() {
		return object;
	}

	public void setObject(AbstractModelObject object) {
		this.object = object;
	}

	@Visualize(sortOrder = 400)
	public String getEndToEndId() {
		return endToEndId;
	}

	public void setEndToEndId(String endToEndId) {
		this.endToEndId = endToEndId;
	}

}
