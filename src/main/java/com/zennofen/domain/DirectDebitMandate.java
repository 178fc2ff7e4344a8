/*
 * JPA entity for a direct debit mandate that links a DirectDebitContract to a debtor
 * PeerBankAccount under a mandate reference. Every setter stores the new value and then calls
 * firePropertyChange from AbstractModelObject with the old and new values, so bound listeners see
 * each change. Getter annotations carry a sort order and validator classes for code that reads
 * them. The default amount is truncated to the currency's fraction digits on set, on currency
 * change, after load and before save, and a save is rejected unless the currency is EUR.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.DirectDebitMandateAmountVerifyListener;
import com.zennofen.validation.DirectDebitMandateRmtInfStrdValidator;
import com.zennofen.validation.NotEmpty;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

/**
 * Besides the unique mandateReference column, the contract and reference pair is also constrained
 * to be unique.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { DirectDebitMandate.colDirectDebitContract, DirectDebitMandate.colMandateReference }))
public class DirectDebitMandate extends AbstractModelObject {

	// These constants must match the generated column names, because the unique constraint refers
	// to columns by name.
	static final String colDirectDebitContract = "DIRECTDEBITCONTRACT_ID";
	static final String colMandateReference = "MANDATEREFERENCE";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	// PERSIST and MERGE cascade, so persisting or merging a mandate also persists or merges its
	// contract.
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private DirectDebitContract directDebitContract;

	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private PeerBankAccount debtor;

	// The relation is owned by PeerBankAccountGroupMembership.directDebitMandate, so only changes
	// on the membership side are written to the database.
	@OneToMany(mappedBy = "directDebitMandate", cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private Set<PeerBankAccountGroupMembership> groupMemberships = new HashSet<>();

	// Limited to 35 characters, indexed and unique across all mandates, not only within one
	// contract.
	@Column(unique = true, length = 35)
	@Index
	private String mandateReference;
	
	private String reason;

	// A new mandate defaults its signature date to the moment it is built; the DATE mapping stores
	// only the day.
	@Temporal(TemporalType.DATE)
	private Date signatureDate = new Date();

	@Enumerated(EnumType.STRING)
	private SequenceType1Code seqTp = SequenceType1Code.RCUR;

	@Enumerated(EnumType.STRING)
	private MandateType mandateType = MandateType.CORE;
	
	@Temporal(TemporalType.DATE)
	private Date endDate;
	
	// Scale 5 allows more fraction digits than the currency uses, but updateScale truncates stored
	// values further.
	@Column(precision = 23, scale = 5)
	private BigDecimal defaultAmount;

	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency defaultCurrency = Currency.EUR;

	private String defaultDescription;

	@Column(length = 35)
	private String defaultRmtInfStrd;

	// The column is not nullable, so a persisted mandate always has a status; it starts as ACTIVE.
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	private DirectDebitMandateStatus status = DirectDebitMandateStatus.ACTIVE;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	@Visualize(sortOrder = 15)
	@Validate(validator = NotEmpty.class)
	public DirectDebitContract getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
		DirectDebitContract oldValue = this.directDebitContract;
		this.directDebitContract = directDebitContract;
		firePropertyChange("directDebitContract", oldValue, directDebitContract);
	}

	// Returns an empty string instead of null when no contract is set, which toString depends on
	// through isNotBlank.
	public String getCreditorId() {
		if (null == directDebitContract) {
			return "";
		}
		return directDebitContract.getCreditorId();
	}

	
	// Fixed day computed once when the class loads.
	public static final Date legacySignatureDate;
	
	static {
		final Calendar cal = Calendar.getInstance();
		// clear() zeroes every calendar field first, so the result is midnight of the set day in
		// the default time zone instead of carrying the current time of day.
		cal.clear();
		cal.set(2009, Calendar.NOVEMBER, 1);
		legacySignatureDate = cal.getTime();
	}
	
	
	@Visualize(sortOrder = 18, showInTableViewer = false)
	public PeerBankAccount getDebtor() {
		return debtor;
	}

	// The mandate registers itself with the new debtor before the field changes; a null debtor
	// skips that call.
	public void setDebtor(PeerBankAccount debtor) {
		if (debtor != null) {
			debtor.addMandate(this);
		}
		PeerBankAccount oldValue = this.debtor;
		this.debtor = debtor;
		firePropertyChange("debtor", oldValue, debtor);
	}

	// Returns an empty string when no debtor is set.
	public String getDebtorIban() {
		if (null == debtor) {
			return "";
		}
		return debtor.getIban();
	}

	@Visualize(sortOrder = 20)
	@Validate(validator = NotEmpty.class)
	public String getMandateReference() {
		return mandateReference;
	}

	public void setMandateReference(String mandateReference) {
		String oldValue = this.mandateReference;
		this.mandateReference = mandateReference;
		firePropertyChange("mandateReference", oldValue, mandateReference);
	}

	@Visualize(sortOrder = 30)
	@Validate(validator = NotEmpty.class)
	public Date getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(Date signatureDate) {
		Date oldValue = this.signatureDate;
		this.signatureDate = signatureDate;
		firePropertyChange("signatureDate", oldValue, signatureDate);
	}

	public Date getEndDate() {
		return endDate;
	}
	
	public void setEndDate(Date endDate) {
		Date oldValue = this.endDate;
		this.endDate = endDate;
		firePropertyChange("endDate", oldValue, endDate);
	}

	@Visualize(sortOrder = 50)
	@Validate(validator = NotEmpty.class)
	public SequenceType1Code getSeqTp() {
		return seqTp;
	}

	// When the initiation uses a first-time sequence, the stored seqTp is returned as is;
	// otherwise FRST becomes RCUR and every other code passes through. Example: with seqTp FRST
	// and isUseSeqTpFrst false the result is RCUR; with it true the result is FRST.
	public SequenceType1Code getEffectiveSeqTp(DirectDebitInitiation ddi) {
		if (ddi.isUseSeqTpFrst())
			return seqTp;

		SequenceType1Code effectiveSeqTp;
		if (seqTp == SequenceType1Code.FRST) {
			effectiveSeqTp = SequenceType1Code.RCUR;
		} else {
			effectiveSeqTp = seqTp;
		}

		return effectiveSeqTp;
	}
	
	// True when this mandate's effective sequence type, derived for the same initiation, equals
	// the initiation's own effective sequence type.
	public boolean compareSeqTp(DirectDebitInitiation ddi) {
		return getEffectiveSeqTp(ddi) == ddi.getEffectiveSeqTp();
	}

	public void setSeqTp(SequenceType1Code seqTp) {
		SequenceType1Code oldValue = this.seqTp;
		this.seqTp = seqTp;
		firePropertyChange("seqTp", oldValue, seqTp);
	}

	@Visualize(sortOrder = 60)
	@Validate(verifyListener = DirectDebitMandateAmountVerifyListener.class)
	public BigDecimal getDefaultAmount() {
		return defaultAmount;
	}

	// Truncates toward zero to the currency's fraction digits. If the currency reports 2 digits,
	// 12.349 becomes 12.34 and -1.239 becomes -1.23. When the amount or the currency is null, the
	// amount is returned unchanged, possibly null.
	public BigDecimal getDefaultAmountRounded() {
		if (null != defaultAmount && null != defaultCurrency) {
			return defaultAmount.setScale(defaultCurrency.getDefaultFractionDigits(), RoundingMode.DOWN);
		}
		return defaultAmount;
	}

	public void setDefaultAmount(BigDecimal defaultAmount) {
		BigDecimal prev = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		// Rescaling happens before the event fires, so listeners receive the truncated value, not
		// the raw input.
		updateScale();
		firePropertyChange("defaultAmount", prev, this.defaultAmount);
	}

	@Visualize(sortOrder = 65, enabled = false)
	public Currency getDefaultCurrency() {
		return defaultCurrency;
	}

	// Changing the currency fires two events, first for the currency and then for the rescaled
	// amount.
	public void setDefaultCurrency(Currency defaultCurrency) {
		Currency oldValue = this.defaultCurrency;
		this.defaultCurrency = defaultCurrency;
		firePropertyChange("defaultCurrency", oldValue, defaultCurrency);
		// the currency may have changed its scale, so reapply it to the amount
		setDefaultAmount(defaultAmount);
	}

	@Visualize(sortOrder = 70)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String oldValue = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		firePropertyChange("defaultDescription", oldValue, defaultDescription);
	}

	@Visualize(sortOrder = 55)
	@Validate(validator = NotEmpty.class)
	public MandateType getMandateType() {
		return mandateType;
	}

	public void setMandateType(MandateType mandateType) {
		MandateType oldValue = this.mandateType;
		this.mandateType = mandateType;
		firePropertyChange("mandateType", oldValue, mandateType);
	}

	@Visualize(sortOrder = 58)
	public DirectDebitMandateStatus getStatus() {
		return status;
	}

	public void setStatus(DirectDebitMandateStatus status) {
		DirectDebitMandateStatus oldValue = this.status;
		this.status = status;
		firePropertyChange("status", oldValue, status);
	}

	@Visualize(sortOrder = 52)
	public String getReason() {
		return reason;
	}
	
	public void setReason(String reason) {
		String oldValue = this.reason;
		this.reason = reason;
		firePropertyChange("reason", oldValue, reason);
	}

	@Visualize(sortOrder = 75)
	@Validate(validator = DirectDebitMandateRmtInfStrdValidator.class, verifyListener = AlphaNumericVerifyListener.class)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}

	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String oldValue = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		firePropertyChange("defaultRmtInfStrd", oldValue, defaultRmtInfStrd);
	}

	public Set<PeerBankAccountGroupMembership> getGroupMemberships() {
		return groupMemberships;
	}

	public void setGroupMemberships(Set<PeerBankAccountGroupMembership> groupMemberships) {
		Set<PeerBankAccountGroupMembership> oldValue = this.groupMemberships;
		this.groupMemberships = groupMemberships;
		firePropertyChange("groupMemberships", oldValue, groupMemberships);
	}

	// When isUpdateScaleEnabled returns false, the stored amount is left with its current scale.
	private void updateScale() {
		if (!isUpdateScaleEnabled())
			return;
		defaultAmount = getDefaultAmountRounded();
	}

	// Runs before every insert and update. A null currency also fails the EUR check and throws.
	// The exception aborts the write.
	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScale();
		if (getDefaultCurrency() != Currency.EUR)
			throw new IllegalStateException("instdAmt must be EUR in DirectDebitMandate. Other currencies are not supported.");
	}

	// Amounts read from the scale-5 column are truncated to the currency scale as soon as the
	// entity loads.
	@PostLoad
	public void onLoad() {
		updateScale();
	}

	// A null status counts as inactive. Only ACTIVE, RECONCILED_FRST and EXPORTED_FRST return
	// true; INACTIVE, OOFF_USED and any other constant fall to false.
	public boolean isActive() {
		if (getStatus() == null)
			return false;

		switch (getStatus()) {
		case ACTIVE:
		case RECONCILED_FRST:
		case EXPORTED_FRST:
			return true;
		case INACTIVE:
		case OOFF_USED:
		default:
			return false;
		}
	}

	// Shows the reference, or an empty string when it is null, and adds the creditor id in
	// parentheses when it is not blank. For example, a mandate with reference M1 and no contract
	// prints as "M1".
	@Override
	public String toString() {
		String str = StringUtils.defaultString(getMandateReference());
		if (StringUtils.isNotBlank(getCreditorId()))
			str += " (" + getCreditorId() + ")";
		return str;
	}
}
