/*
 * Persistent counterparty account that adds default payment values and an optional unique id to
 * the IBAN and BIC it inherits from BankAccount. Every setter keeps the old value, stores the new
 * one and then fires a property change carrying both, so bound editors and listeners see each
 * edit. The IBAN and BIC getters are overridden only to attach display order, validation and an
 * upper-case alphanumeric input filter; the values still come from BankAccount. Of the add
 * methods, only the transaction ones also set the owning side.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.PeerBankAccountIbanValidator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;

/**
 * A bank account of a creditor or debtor. The collections are the inverse sides of relations owned
 * by the mandates, memberships and transactions.
 */
@Entity
public class PeerBankAccount extends BankAccount {

	/**
	 * Precision 23 with scale 5 allows up to 18 digits before the decimal point and 5 after it.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal defaultAmount;

	/**
	 * Stored as the constant name in a three-character column; new accounts start with EUR.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency defaultCurrency = Currency.EUR;

	@Column(length = 140)
	private String defaultDescription;

	@Column(length = 35)
	private String defaultRmtInfStrd;

	private String uniqueId;

	/**
	 * Each inverse set names the field on the other entity that holds the link; renaming that
	 * field breaks the mapping.
	 */
	@OneToMany(mappedBy = "debtor")
	private Set<DirectDebitMandate> mandates = new HashSet<>();

	@OneToMany(mappedBy = "peerBankAccount")
	private Set<PeerBankAccountGroupMembership> groupMemberships = new HashSet<>();

	@OneToMany(mappedBy = "peerBankAccount")
	private Set<CreditTransferInitiation> creditTransferTransactions = new HashSet<>();

	@OneToMany(mappedBy = "peerBankAccount")
	private Set<DirectDebitInitiation> directDebitTransactions = new HashSet<>();

	public PeerBankAccount() {
	}

	@Override
	@Visualize(sortOrder = 10)
	@Validate(validator = PeerBankAccountIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getIban() {
		return super.getIban();
	}

	@Override
	@Visualize(sortOrder = 20)
	@Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getBic() {
		return super.getBic();
	}

	@Visualize(sortOrder = 200, showInTableViewer = false)
	public BigDecimal getDefaultAmount() {
		return defaultAmount;
	}

	public void setDefaultAmount(BigDecimal defaultAmount) {
		// The old value is read before assignment so the change event can report both values.
		BigDecimal oldValue = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		firePropertyChange("defaultAmount", oldValue, defaultAmount);
	}

	@Visualize(sortOrder = 210, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public Currency getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(Currency defaultCurrency) {
		Currency oldValue = this.defaultCurrency;
		this.defaultCurrency = defaultCurrency;
		firePropertyChange("defaultCurrency", oldValue, defaultCurrency);
	}

	@Visualize(sortOrder = 300, showInTableViewer = false)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String oldValue = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		firePropertyChange("defaultDescription", oldValue, defaultDescription);
	}

	@Visualize(sortOrder = 400, showInTableViewer = false)
	@Validate(verifyListener = AlphaNumericVerifyListener.class)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}

	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String oldValue = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		firePropertyChange("defaultRmtInfStrd", oldValue, defaultRmtInfStrd);
	}

	@Visualize(sortOrder = 410, feature = FeatureIndicator.UniqueId.class)
	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		String oldValue = this.uniqueId;
		this.uniqueId = uniqueId;
		firePropertyChange("uniqueId", oldValue, uniqueId);
	}

	public Set<DirectDebitMandate> getMandates() {
		return mandates;
	}

	// Called by DirectDebitMandate.setDebtor, which sets its own field, so this must not call back.
	public void addMandate(DirectDebitMandate mandate) {
		// Adding a mandate that is already in the set leaves the set unchanged, since it is a
		// HashSet.
		mandates.add(mandate);
	}

	/**
	 * Adds to the inverse set and then points the transaction at this account, since only the
	 * transaction's field is persisted.
	 */
	public void addCreditTransferInitiation(CreditTransferInitiation tx) {
		creditTransferTransactions.add(tx);
		tx.setPeerBankAccount(this);
	}

	public void addDirectDebitInitiation(DirectDebitInitiation tx) {
		directDebitTransactions.add(tx);
		tx.setPeerBankAccount(this);
	}
}
