/*
 * Presents a DirectDebitMandate for display by wrapping one instance and routing every getter to
 * it, while each setter ignores its argument, so edits made through the view never change the
 * wrapped mandate. It extends DirectDebitMandate to share its property set, but no getter here
 * reads the inherited state. The peer IBAN and name are derived from the mandate's debtor, and
 * callers who need to change data go through getDirectDebitMandate.
 */
package com.zennofen.views;

import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.validation.NotEmpty;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.util.Date;

/** This view helps to show mandate information to the user */
public class DirectDebitMandateView extends DirectDebitMandate {

	/** The underlying object */
	private final DirectDebitMandate directDebitMandate;

	/**
	 * Constructor
	 */
	public DirectDebitMandateView() {
		// Gives the view its own fresh mandate, so getters have an object to delegate to instead
		// of a null field.
		directDebitMandate = new DirectDebitMandate();
	}

	/**
	 * Constructor
	 * @param obj the mandate used as basis for this view
	 */
	public DirectDebitMandateView(final DirectDebitMandate obj) {
		// Keeps the given reference as is: later changes to that mandate show through the view,
		// and a null argument makes every getter throw NullPointerException.
		this.directDebitMandate = obj;
	}

	@Override
	public Long getId() {
		return directDebitMandate.getId();
	}

	/**
	 * Like every setter in this class, this overrides the inherited one with an empty body, so the
	 * value is dropped and the superclass field stays untouched.
	 */
	@Override
	public void setId(Long id) {
	}

	@Visualize(sortOrder = 15)
	@Validate(validator = NotEmpty.class)
	@Override
	public DirectDebitContract getDirectDebitContract() {
		return getDirectDebitMandate().getDirectDebitContract();
	}

	@Override
	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
	}

	@Visualize(sortOrder = 17)
	@Validate(validator = NotEmpty.class)
	public String getPeerIban() {
		// A mandate without a debtor yields null rather than a NullPointerException from the
		// chained call.
		if (null == directDebitMandate.getDebtor()) {
			return null;
		}
		return directDebitMandate.getDebtor().getIban();
	}

	public void setPeerIban(String peerIban) {
	}

	@Visualize(sortOrder = 18)
	@Validate(validator = NotEmpty.class)
	public String getPeerName() {
		if (null == directDebitMandate.getDebtor()) {
			return null;
		}
		return directDebitMandate.getDebtor().getName();
	}

	public void setPeerName(String peerName) {
	}

	@Override
	public PeerBankAccount getDebtor() {
		return getDirectDebitMandate().getDebtor();
	}

	@Override
	public void setDebtor(PeerBankAccount debtor) {
	}

	@Visualize(sortOrder = 20)
	@Override
	public String getMandateReference() {
		return getDirectDebitMandate().getMandateReference();
	}

	@Override
	public void setMandateReference(String mandateReference) {
	}

	@Visualize(sortOrder = 30)
	@Override
	public Date getSignatureDate() {
		return getDirectDebitMandate().getSignatureDate();
	}

	@Override
	public void setSignatureDate(Date signatureDate) {
	}

	@Override
	public Date getEndDate() {
		return getDirectDebitMandate().getEndDate();
	}

	@Override
	public void setEndDate(Date endDate) {
	}

	@Visualize(sortOrder = 50)
	@Override
	public SequenceType1Code getSeqTp() {
		return getDirectDebitMandate().getSeqTp();
	}

	@Override
	public void setSeqTp(SequenceType1Code seqTp) {
	}

	@Visualize(sortOrder = 60)
	@Override
	public BigDecimal getDefaultAmount() {
		return getDirectDebitMandate().getDefaultAmount();
	}

	@Override
	public void setDefaultAmount(BigDecimal defaultAmount) {
	}

	@Visualize(sortOrder = 70)
	@Override
	public String getDefaultDescription() {
		return getDirectDebitMandate().getDefaultDescription();
	}

	@Override
	public void setDefaultDescription(String defaultDescription) {
	}

	@Visualize(sortOrder = 55, product=ProductArrayProviderBusinessOrUltimate.class)
	@Override
	public MandateType getMandateType() {
		return getDirectDebitMandate().getMandateType();
	}

	@Override
	public void setMandateType(MandateType mandateType) {
	}

	@Visualize(sortOrder = 58)
	@Override
	public DirectDebitMandateStatus getStatus() {
		return getDirectDebitMandate().getStatus();
	}

	@Override
	public void setStatus(DirectDebitMandateStatus status) {
	}
	@Visualize(sortOrder = 52)
	@Override
	public String getReason() {
		return getDirectDebitMandate().getReason();
	}

	@Override
	public void setReason(String reason) {
	}
	@Visualize(sortOrder = 75)
	@Override
	public String getDefaultRmtInfStrd() {
		return getDirectDebitMandate().getDefaultRmtInfStrd();
	}

	@Override
	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
	}

	// helper methods

	/**
	 * @return the underlying data object
	 */
	public DirectDebitMandate getDirectDebitMandate() {
		// Returns the wrapped instance itself, so this is the way to modify the mandate that the
		// view shows.
		return directDebitMandate;
	}
}
