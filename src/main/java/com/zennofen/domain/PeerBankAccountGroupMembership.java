/*
 * Persistent link between one peer bank account and one group, holding two independent sets of
 * payment values: amount, currency, description and structured remittance info for credit
 * transfers (sct) and the same for direct debits (sdd), plus an optional mandate. Every setter
 * fires a property change with the old and new value. The visualize annotations place the credit
 * transfer fields (sort orders 100 to 130) before the direct debit fields (200 to 240), each in
 * its own group.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.CreditTransferGroup;
import com.zennofen.gui.group.DirectDebitGroup;
import com.zennofen.validation.AlphaNumericVerifyListener;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Puts a peer bank account into a group, with the amount and remittance information used when the
 * group adds a credit transfer (sct) or a direct debit (sdd) to a batch.
 */
@Entity
public class PeerBankAccountGroupMembership extends AbstractModelObject {

	/**
	 * Generated by the persistence provider on first save; null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Owning side of the link; PeerBankAccount.groupMemberships maps to this field by name, so
	 * only setting it here persists the membership.
	 */
	@ManyToOne
	private PeerBankAccount peerBankAccount;

	/**
	 * Owning side for PeerBankAccountGroup.groupMemberships, which maps to this field by name.
	 */
	@ManyToOne
	private PeerBankAccountGroup peerBankAccountGroup;

	// Optional. Without it a valid mandate of the account is searched.
	@ManyToOne
	private DirectDebitMandate directDebitMandate;

	/**
	 * Same precision and scale as the account's default amount: 18 integer and 5 fractional
	 * digits.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal sctAmount;

	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency sctCurrency = Currency.EUR;

	@Column(length = 140)
	private String sctDescription;

	@Column(length = 35)
	private String sctRmtInfStrd;

	@Column(precision = 23, scale = 5)
	private BigDecimal sddAmount;

	/**
	 * Starts as EUR; its getter carries enabled = false, unlike the one for sctCurrency.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency sddCurrency = Currency.EUR;

	@Column(length = 140)
	private String sddDescription;

	@Column(length = 35)
	private String sddRmtInfStrd;

	public PeerBankAccountGroupMembership() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	/**
	 * Marked enabled = false, like sddCurrency; the setter still accepts any account, including
	 * null.
	 */
	@Visualize(sortOrder = 10, enabled = false)
	public PeerBankAccount getPeerBankAccount() {
		return peerBankAccount;
	}

	public void setPeerBankAccount(PeerBankAccount peerBankAccount) {
		PeerBankAccount oldValue = this.peerBankAccount;
		this.peerBankAccount = peerBankAccount;
		firePropertyChange("peerBankAccount", oldValue, peerBankAccount);
	}

	public PeerBankAccountGroup getPeerBankAccountGroup() {
		return peerBankAccountGroup;
	}

	public void setPeerBankAccountGroup(PeerBankAccountGroup peerBankAccountGroup) {
		PeerBankAccountGroup oldValue = this.peerBankAccountGroup;
		this.peerBankAccountGroup = peerBankAccountGroup;
		firePropertyChange("peerBankAccountGroup", oldValue, peerBankAccountGroup);
	}

	/**
	 * Sort order 200 puts the mandate first in the direct debit group, ahead of the amount at 210.
	 */
	@Visualize(sortOrder = 200, group = DirectDebitGroup.class)
	public DirectDebitMandate getDirectDebitMandate() {
		return directDebitMandate;
	}

	public void setDirectDebitMandate(DirectDebitMandate directDebitMandate) {
		DirectDebitMandate oldValue = this.directDebitMandate;
		this.directDebitMandate = directDebitMandate;
		firePropertyChange("directDebitMandate", oldValue, directDebitMandate);
	}

	@Visualize(sortOrder = 100, group = CreditTransferGroup.class)
	public BigDecimal getSctAmount() {
		return sctAmount;
	}

	/**
	 * Null is accepted and fires a change like any other value; nothing here checks the sign or
	 * scale.
	 */
	public void setSctAmount(BigDecimal sctAmount) {
		BigDecimal oldValue = this.sctAmount;
		this.sctAmount = sctAmount;
		firePropertyChange("sctAmount", oldValue, sctAmount);
	}

	@Visualize(sortOrder = 110, group = CreditTransferGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getSctCurrency() {
		return sctCurrency;
	}

	public void setSctCurrency(Currency sctCurrency) {
		Currency oldValue = this.sctCurrency;
		this.sctCurrency = sctCurrency;
		firePropertyChange("sctCurrency", oldValue, sctCurrency);
	}

	@Visualize(sortOrder = 120, group = CreditTransferGroup.class)
	public String getSctDescription() {
		return sctDescription;
	}

	public void setSctDescription(String sctDescription) {
		String oldValue = this.sctDescription;
		this.sctDescription = sctDescription;
		firePropertyChange("sctDescription", oldValue, sctDescription);
	}

	@Visualize(sortOrder = 130, group = CreditTransferGroup.class)
	@Validate(verifyListener = AlphaNumericVerifyListener.class)
	public String getSctRmtInfStrd() {
		return sctRmtInfStrd;
	}

	public void setSctRmtInfStrd(String sctRmtInfStrd) {
		String oldValue = this.sctRmtInfStrd;
		this.sctRmtInfStrd = sctRmtInfStrd;
		firePropertyChange("sctRmtInfStrd", oldValue, sctRmtInfStrd);
	}

	@Visualize(sortOrder = 210, group = DirectDebitGroup.class)
	public BigDecimal getSddAmount() {
		return sddAmount;
	}

	/**
	 * Kept separate from sctAmount, so one membership can pay and collect different amounts.
	 */
	public void setSddAmount(BigDecimal sddAmount) {
		BigDecimal oldValue = this.sddAmount;
		this.sddAmount = sddAmount;
		firePropertyChange("sddAmount", oldValue, sddAmount);
	}

	@Visualize(sortOrder = 220, group = DirectDebitGroup.class, enabled = false, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getSddCurrency() {
		return sddCurrency;
	}

	public void setSddCurrency(Currency sddCurrency) {
		Currency oldValue = this.sddCurrency;
		this.sddCurrency = sddCurrency;
		firePropertyChange("sddCurrency", oldValue, sddCurrency);
	}

	@Visualize(sortOrder = 230, group = DirectDebitGroup.class)
	public String getSddDescription() {
		return sddDescription;
	}

	public void setSddDescription(String sddDescription) {
		String oldValue = this.sddDescription;
		this.sddDescription = sddDescription;
		firePropertyChange("sddDescription", oldValue, sddDescription);
	}

	@Visualize(sortOrder = 240, group = DirectDebitGroup.class)
	@Validate(verifyListener = AlphaNumericVerifyListener.class)
	public String getSddRmtInfStrd() {
		return sddRmtInfStrd;
	}

	public void setSddRmtInfStrd(String sddRmtInfStrd) {
		String oldValue = this.sddRmtInfStrd;
		this.sddRmtInfStrd = sddRmtInfStrd;
		firePropertyChange("sddRmtInfStrd", oldValue, sddRmtInfStrd);
	}
}
