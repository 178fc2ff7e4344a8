/*
 * Holds one direct debit as a JPA entity in which every setter fires a change event carrying the
 * old and new value. Debtor fields are filled from a peer account and a mandate by
 * copyDebtorInformation and copyMandateInformation. Creditor fields are filled from an own account
 * by copyCreditorInformation or, when left empty, read through the batch by the _UsingBatch
 * getters. The amount is kept at its currency's scale by updateScale, which runs on each amount or
 * currency change and again before save and after load. createEndToEndId draws a sequence number
 * from the owning batch, so it yields a message-id-based id only once the batch is set.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.AmountValidator;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.DomesticAccountVerifyListener;
import com.zennofen.validation.MandateIdValidator;
import com.zennofen.validation.NotEmpty;
import com.zennofen.validation.SddIbanValidator;

import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.UUID;
import java.util.function.Function;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang3.StringUtils;

/**
 * A direct debit: the user's own account (cdtr) collects from the peer account (dbtr) under a
 * mandate. The creditor fields are usually empty, because the batch holds the own account; the
 * *_UsingBatch getters fall back to it. Not final: callers subclass it anonymously.
 */
@Entity
public class DirectDebitInitiation extends AbstractModelObject implements BatchElement<DirectDebitBatch> {

	/**
	 * Assigned by the persistence provider when the entity is first saved, so it is null on a new,
	 * unsaved instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * The owning batch supplies the fallbacks in usingBatch, the FRST decision in isUseSeqTpFrst,
	 * and the message id and sequence counter used by createEndToEndId.
	 */
	@ManyToOne
	private DirectDebitBatch batch;

	@ManyToOne
	private PeerBankAccount peerBankAccount;

	/**
	 * Unique and at most 35 characters in the database, which is why createEndToEndId cuts
	 * generated ids to 35 and never replaces an existing one.
	 */
	@Column(length = 35, unique = true)
	private String endToEndId;

	@Column(length = 70)
	private String dbtr_Nm;

	@Column(length = 34)
	private String dbtrAcct_Id_IBAN;

	@Column(length = 11)
	private String dbtrAgt_FinInstnId_BIC;

	@Enumerated(EnumType.STRING)
	private CountryCode dbtrDba_country;

	/**
	 * This account number, with the bank, branch and check codes and dbtrDba_country, describes a
	 * domestic account; the creditor side has the same five values, which toOwnDomesticBankAccount
	 * combines.
	 */
	private String dbtrAccountNumber;

	private String dbtrDba_bankCode;

	private String dbtrDba_branchCode;

	private String dbtrDba_checkCode;

	/**
	 * The column stores up to 23 digits with 5 after the point, but updateScale truncates the
	 * value to the currency's fraction digits, 2 for EUR, before it is saved.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal instdAmt;

	/**
	 * Stored by enum name in three characters and EUR from the start, so a new instance already
	 * has a scale to apply to its amount.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency instdAmt_Ccy = Currency.EUR;

	@Temporal(TemporalType.DATE)
	private Date reqdColltnDt;

	@Column(length = 35)
	private String mndtId;

	@Temporal(TemporalType.DATE)
	private Date dtOfSgntr;

	/**
	 * getEffectiveSeqTp, not this raw value, decides whether FRST is exported as FRST or as RCUR.
	 */
	@Enumerated(EnumType.STRING)
	private SequenceType1Code seqTp;

	@Enumerated(EnumType.STRING)
	private MandateType lclInstrm_Cd;

	@Column(length = 140)
	private String rmtInfUstrd;

	@Column(length = 35)
	private String rmtInfStrd;

	@Column(length = 70)
	private String dbtrStreet;

	@Column(length = 29)
	private String dbtrPostalCode;

	@Column(length = 50)
	private String dbtrCity;

	@Enumerated(EnumType.STRING)
	private CountryCode dbtr_PstlAdr_Ctry;

	private String dbtrUniqueId;

	@Column(length = 4)
	private String purpCd;

	/**
	 * A Boolean, so null, meaning not set, stays distinct from false.
	 */
	private Boolean amdmntInd;

	/**
	 * Defaults to DD on every new instance.
	 */
	@Enumerated(EnumType.STRING)
	private PaymentMethod2Code pmtMtd = PaymentMethod2Code.DD;

	@Column(length = 35)
	private String pmtInfId;

	@Column(length = 70)
	private String cdtr_Nm;

	@Column(length = 34)
	private String cdtrAcct_Id_IBAN;

	@Column(length = 11)
	private String cdtrAgt_FinInstnId_BIC;

	private String cdtrAccountNumber;

	@Enumerated(EnumType.STRING)
	private CountryCode cdtrDba_country;

	private String cdtrDba_bankCode;

	private String cdtrDba_branchCode;

	private String cdtrDba_checkCode;

	@Column(length = 70)
	private String cdtrStreet;

	@Column(length = 29)
	private String cdtrPostalCode;

	@Column(length = 50)
	private String cdtrCity;

	@Enumerated(EnumType.STRING)
	private CountryCode cdtr_PstlAdr_Ctry;

	/**
	 * Unlike instdAmt_Ccy, this currency has no effect on the scale of the amount.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency cdtrAcct_Ccy;

	@Column(length = 35)
	private String cdtrSchmeId_Id;

	@Column(length = 35)
	private String cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;

	/**
	 * Every new instance starts as NONE.
	 */
	@Enumerated(EnumType.STRING)
	private ReconciliationStatus reconciliationStatus = ReconciliationStatus.NONE;

	public DirectDebitInitiation() {
	}

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Every setter follows this pattern: remember the old value, assign, then fire an event whose
	 * name string matches the property, so renaming a field also means changing that string.
	 */
	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	@Override
	public DirectDebitBatch getBatch() {
		return batch;
	}

	@Override
	public void setBatch(DirectDebitBatch batch) {
		DirectDebitBatch oldValue = this.batch;
		this.batch = batch;
		firePropertyChange("batch", oldValue, batch);
	}

	public PeerBankAccount getPeerBankAccount() {
		return peerBankAccount;
	}

	public void setPeerBankAccount(PeerBankAccount peerBankAccount) {
		PeerBankAccount oldValue = this.peerBankAccount;
		this.peerBankAccount = peerBankAccount;
		firePropertyChange("peerBankAccount", oldValue, peerBankAccount);
	}

	@Override
	@Visualize(sortOrder = 10)
	public String getEndToEndId() {
		return endToEndId;
	}

	/**
	 * Takes any value as given; the cut to 35 characters happens only inside createEndToEndId.
	 */
	public void setEndToEndId(String endToEndId) {
		String oldValue = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", oldValue, endToEndId);
	}

	@Visualize(sortOrder = 20)
	@Validate(validator = NotEmpty.class)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String oldValue = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", oldValue, dbtr_Nm);
	}

	@Visualize(sortOrder = 30)
	@Validate(validator = SddIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String oldValue = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", oldValue, dbtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 40)
	@Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String oldValue = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", oldValue, dbtrAgt_FinInstnId_BIC);
	}

	@Visualize(sortOrder = 41, showInTableViewer = false)
	public CountryCode getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(CountryCode dbtrDba_country) {
		CountryCode oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	@Visualize(sortOrder = 42, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	@Visualize(sortOrder = 43, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@Visualize(sortOrder = 44, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@Visualize(sortOrder = 45, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	@Override
	@Visualize(sortOrder = 50)
	@Validate(validator = AmountValidator.class)
	public BigDecimal getInstdAmt() {
		return instdAmt;
	}

	// The event carries the rescaled value.
	public void setInstdAmt(BigDecimal instdAmt) {
		// The old value is read before updateScale, so the event pairs the earlier amount with the
		// truncated new one; setting 10.999 in EUR stores and reports 10.99.
		BigDecimal oldValue = this.instdAmt;
		this.instdAmt = instdAmt;
		updateScale();
		firePropertyChange("instdAmt", oldValue, this.instdAmt);
	}

	@Override
	@Visualize(sortOrder = 55, enabled = false, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	public void setInstdAmt_Ccy(Currency instdAmt_Ccy) {
		Currency oldValue = this.instdAmt_Ccy;
		// The currency event fires first and setInstdAmt then fires its own amount event;
		// switching from EUR to JPY turns 12.34 into 12.
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", oldValue, instdAmt_Ccy);
		// the currency may have changed its scale, so reapply it to the amount
		setInstdAmt(instdAmt);
	}

	// Takes an ISO code such as "EUR"; a blank or unknown code gives EUR.
	public void setInstdAmt_Ccy(String instdAmt_Ccy) {
		// Delegates to the enum overload, so the amount is rescaled to the resulting currency as
		// well.
		setInstdAmt_Ccy(Currency.valueOfDefaultEUR(instdAmt_Ccy));
	}

	@Visualize(sortOrder = 60)
	@Validate(validator = NotEmpty.class)
	public Date getReqdColltnDt() {
		return reqdColltnDt;
	}

	public void setReqdColltnDt(Date reqdColltnDt) {
		Date oldValue = this.reqdColltnDt;
		this.reqdColltnDt = reqdColltnDt;
		firePropertyChange("reqdColltnDt", oldValue, reqdColltnDt);
	}

	@Visualize(sortOrder = 62)
	@Validate(validator = MandateIdValidator.class)
	public String getMndtId() {
		return mndtId;
	}

	public void setMndtId(String mndtId) {
		String oldValue = this.mndtId;
		this.mndtId = mndtId;
		firePropertyChange("mndtId", oldValue, mndtId);
	}

	@Visualize(sortOrder = 64)
	public Date getDtOfSgntr() {
		return dtOfSgntr;
	}

	public void setDtOfSgntr(Date dtOfSgntr) {
		Date oldValue = this.dtOfSgntr;
		this.dtOfSgntr = dtOfSgntr;
		firePropertyChange("dtOfSgntr", oldValue, dtOfSgntr);
	}

	@Visualize(sortOrder = 66)
	@Validate(validator = NotEmpty.class)
	public SequenceType1Code getSeqTp() {
		return seqTp;
	}

	public void setSeqTp(SequenceType1Code seqTp) {
		SequenceType1Code oldValue = this.seqTp;
		this.seqTp = seqTp;
		firePropertyChange("seqTp", oldValue, seqTp);
	}

	@Visualize(sortOrder = 68)
	@Validate(validator = NotEmpty.class)
	public MandateType getLclInstrm_Cd() {
		return lclInstrm_Cd;
	}

	public void setLclInstrm_Cd(MandateType lclInstrm_Cd) {
		MandateType oldValue = this.lclInstrm_Cd;
		this.lclInstrm_Cd = lclInstrm_Cd;
		firePropertyChange("lclInstrm_Cd", oldValue, lclInstrm_Cd);
	}

	@Override
	@Visualize(sortOrder = 70)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String oldValue = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd", oldValue, rmtInfUstrd);
	}

	@Override
	@Visualize(sortOrder = 80)
	@Validate(verifyListener = AlphaNumericVerifyListener.class)
	public String getRmtInfStrd() {
		return rmtInfStrd;
	}

	public void setRmtInfStrd(String rmtInfStrd) {
		String oldValue = this.rmtInfStrd;
		this.rmtInfStrd = rmtInfStrd;
		firePropertyChange("rmtInfStrd", oldValue, rmtInfStrd);
	}

	@Visualize(sortOrder = 90, showInTableViewer = false)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String oldValue = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", oldValue, dbtrStreet);
	}

	@Visualize(sortOrder = 100, showInTableViewer = false)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String oldValue = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", oldValue, dbtrPostalCode);
	}

	@Visualize(sortOrder = 110, showInTableViewer = false)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String oldValue = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", oldValue, dbtrCity);
	}

	@Visualize(sortOrder = 120, showInTableViewer = false)
	public CountryCode getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(CountryCode dbtr_PstlAdr_Ctry) {
		CountryCode oldValue = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", oldValue, dbtr_PstlAdr_Ctry);
	}

	@Visualize(sortOrder = 130, feature = FeatureIndicator.UniqueId.class, showInTableViewer = false)
	public String getDbtrUniqueId() {
		return dbtrUniqueId;
	}

	public void setDbtrUniqueId(String dbtrUniqueId) {
		String oldValue = this.dbtrUniqueId;
		this.dbtrUniqueId = dbtrUniqueId;
		firePropertyChange("dbtrUniqueId", oldValue, dbtrUniqueId);
	}

	@Visualize(sortOrder = 140, showInTableViewer = false)
	public String getPurpCd() {
		return purpCd;
	}

	public void setPurpCd(String purpCd) {
		String oldValue = this.purpCd;
		this.purpCd = purpCd;
		firePropertyChange("purpCd", oldValue, purpCd);
	}

	@Visualize(sortOrder = 150, showInTableViewer = false)
	public Boolean getAmdmntInd() {
		return amdmntInd;
	}

	public void setAmdmntInd(Boolean amdmntInd) {
		Boolean oldValue = this.amdmntInd;
		this.amdmntInd = amdmntInd;
		firePropertyChange("amdmntInd", oldValue, amdmntInd);
	}

	@Visualize(sortOrder = 160, showInTableViewer = false)
	public PaymentMethod2Code getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(PaymentMethod2Code pmtMtd) {
		PaymentMethod2Code oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	@Visualize(sortOrder = 170, enabled = false, showInTableViewer = false)
	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		String oldValue = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", oldValue, pmtInfId);
	}

	@Visualize(sortOrder = 300, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	@Visualize(sortOrder = 310, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 320, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	@Visualize(sortOrder = 330, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	@Visualize(sortOrder = 340, showInTableViewer = false, hideInDomainObjectEditor = true)
	public CountryCode getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(CountryCode cdtrDba_country) {
		CountryCode oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	@Visualize(sortOrder = 350, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@Visualize(sortOrder = 360, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@Visualize(sortOrder = 370, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@Visualize(sortOrder = 380, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@Visualize(sortOrder = 390, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	@Visualize(sortOrder = 400, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	@Visualize(sortOrder = 410, showInTableViewer = false, hideInDomainObjectEditor = true)
	public CountryCode getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(CountryCode cdtr_PstlAdr_Ctry) {
		CountryCode oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	@Visualize(sortOrder = 420, showInTableViewer = false, hideInDomainObjectEditor = true, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getCdtrAcct_Ccy() {
		return cdtrAcct_Ccy;
	}

	public void setCdtrAcct_Ccy(Currency cdtrAcct_Ccy) {
		Currency oldValue = this.cdtrAcct_Ccy;
		this.cdtrAcct_Ccy = cdtrAcct_Ccy;
		firePropertyChange("cdtrAcct_Ccy", oldValue, cdtrAcct_Ccy);
	}

	@Visualize(sortOrder = 430, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getCdtrSchmeId_Id() {
		return cdtrSchmeId_Id;
	}

	public void setCdtrSchmeId_Id(String cdtrSchmeId_Id) {
		String oldValue = this.cdtrSchmeId_Id;
		this.cdtrSchmeId_Id = cdtrSchmeId_Id;
		firePropertyChange("cdtrSchmeId_Id", oldValue, cdtrSchmeId_Id);
	}

	/**
	 * Copied from the own account by copyCreditorInformation; unlike most creditor fields it has
	 * no _UsingBatch getter, so no batch value replaces it when empty.
	 */
	public String getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId() {
		return cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	}

	public void setCdtrAgt_FinInstnId_ClrSysMmbId_MmbId(String cdtrAgt_FinInstnId_ClrSysMmbId_MmbId) {
		String oldValue = this.cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		this.cdtrAgt_FinInstnId_ClrSysMmbId_MmbId = cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		firePropertyChange("cdtrAgt_FinInstnId_ClrSysMmbId_MmbId", oldValue, cdtrAgt_FinInstnId_ClrSysMmbId_MmbId);
	}

	@Override
	public ReconciliationStatus getReconciliationStatus() {
		return reconciliationStatus;
	}

	public void setReconciliationStatus(ReconciliationStatus reconciliationStatus) {
		ReconciliationStatus oldValue = this.reconciliationStatus;
		this.reconciliationStatus = reconciliationStatus;
		firePropertyChange("reconciliationStatus", oldValue, reconciliationStatus);
	}

	@Override
	public String getOwnIban() {
		// Returns the raw creditor IBAN without the batch fallback, so it is null when only the
		// batch holds the own account; getCdtrAcct_Id_IBAN_UsingBatch applies the fallback.
		return cdtrAcct_Id_IBAN;
	}

	@Override
	public String getPeerIban() {
		return dbtrAcct_Id_IBAN;
	}

	@Override
	public CountryCode getPeerDba_country() {
		return dbtrDba_country;
	}

	// FRST is used only when the batch uses it.
	public boolean isUseSeqTpFrst() {
		// Without a batch this is false, so a FRST sequence type is then exported as RCUR.
		return null != batch && batch.isUseSeqTpFrst();
	}

	// The sequence type to export: FRST becomes RCUR unless isUseSeqTpFrst().
	public SequenceType1Code getEffectiveSeqTp() {
		// Only FRST is rewritten; RCUR, OOFF, FNAL and a null sequence type pass through
		// unchanged.
		if (seqTp == SequenceType1Code.FRST && !isUseSeqTpFrst()) {
			return SequenceType1Code.RCUR;
		}
		return seqTp;
	}

	// The own value when it is set and not blank, otherwise the batch's value (null without batch).
	private <T> T usingBatch(T value, Function<DirectDebitBatch, T> batchValue) {
		// Non-string values such as Currency or CountryCode fall back only when null, strings also
		// when blank; with cdtr_Nm "  " and batch name "X" the result is "X", and a blank own
		// value without a batch yields null rather than the blank string.
		if (null != value && !(value instanceof String && StringUtils.isBlank((String) value))) {
			return value;
		}
		return null == batch ? null : batchValue.apply(batch);
	}

	public String getCdtr_Nm_UsingBatch() {
		// Each _UsingBatch getter pairs one creditor field with the batch getter holding the
		// matching value and relies on usingBatch for the choice.
		return usingBatch(cdtr_Nm, DirectDebitBatch::getNm);
	}

	public String getCdtrStreet_UsingBatch() {
		return usingBatch(cdtrStreet, DirectDebitBatch::getStreet);
	}

	public String getCdtrPostalCode_UsingBatch() {
		return usingBatch(cdtrPostalCode, DirectDebitBatch::getPostalCode);
	}

	public String getCdtrCity_UsingBatch() {
		return usingBatch(cdtrCity, DirectDebitBatch::getCity);
	}

	public CountryCode getCdtr_PstlAdr_Ctry_UsingBatch() {
		return usingBatch(cdtr_PstlAdr_Ctry, DirectDebitBatch::getPstlAdr_Ctry);
	}

	public String getCdtrAgt_FinInstnId_BIC_UsingBatch() {
		return usingBatch(cdtrAgt_FinInstnId_BIC, DirectDebitBatch::getAgt_FinInstnId_BIC);
	}

	public String getCdtrAcct_Id_IBAN_UsingBatch() {
		return usingBatch(cdtrAcct_Id_IBAN, DirectDebitBatch::getAcct_Id_IBAN);
	}

	public Currency getCdtrAcct_Ccy_UsingBatch() {
		return usingBatch(cdtrAcct_Ccy, DirectDebitBatch::getAcct_Ccy);
	}

	public String getCdtrSchmeId_Id_UsingBatch() {
		return usingBatch(cdtrSchmeId_Id, DirectDebitBatch::getCdtrSchmeId_Id);
	}

	public DomesticBankAccount toOwnDomesticBankAccount() {
		// Built from this element's own creditor fields only, with no batch fallback, so its
		// values are null when the batch holds the own account.
		return new DomesticBankAccount(cdtrAccountNumber, cdtrDba_country, cdtrDba_bankCode, cdtrDba_branchCode, cdtrDba_checkCode);
	}

	public void copyCreditorInformation(OwnBankAccount oba) {
		// Overwrites every creditor field, with null wherever the own account has null; oba must
		// not be null.
		setCdtr_Nm(oba.getName());
		setCdtrAcct_Id_IBAN(oba.getIban());
		setCdtrAccountNumber(oba.getAccountNumber());
		setCdtrAgt_FinInstnId_BIC(oba.getBic());
		setCdtrAgt_FinInstnId_ClrSysMmbId_MmbId(oba.getClrSysMmbId_MmbId());
		setCdtrStreet(oba.getStreet());
		setCdtrPostalCode(oba.getPostalCode());
		setCdtrCity(oba.getCity());
		setCdtr_PstlAdr_Ctry(oba.getCountry());
		setCdtrDba_country(oba.getDba_country());
		setCdtrDba_bankCode(oba.getDba_bankCode());
		setCdtrDba_branchCode(oba.getDba_branchCode());
		setCdtrDba_checkCode(oba.getDba_checkCode());
		// Setting the account currency does not rescale instdAmt; only instdAmt_Ccy does that.
		setCdtrAcct_Ccy(oba.getCurrency());
		// Without a direct debit contract the scheme id keeps its previous value instead of being
		// cleared.
		if (null != oba.getDirectDebitContract()) {
			setCdtrSchmeId_Id(oba.getDirectDebitContract().getCreditorId());
		}
	}

	public void copyDebtorInformation(PeerBankAccount pba, boolean omitBic) {
		// Copies values only; the peerBankAccount reference is not changed, and pba must not be
		// null.
		setDbtr_Nm(pba.getName());
		setDbtrAcct_Id_IBAN(pba.getIban());
		setDbtrAccountNumber(pba.getAccountNumber());
		// With omitBic the BIC is set to null, which also removes a BIC set earlier.
		setDbtrAgt_FinInstnId_BIC(omitBic ? null : pba.getBic());
		setDbtrStreet(pba.getStreet());
		setDbtrPostalCode(pba.getPostalCode());
		setDbtrCity(pba.getCity());
		setDbtr_PstlAdr_Ctry(pba.getCountry());
		setDbtrDba_country(pba.getDba_country());
		setDbtrDba_bankCode(pba.getDba_bankCode());
		setDbtrDba_branchCode(pba.getDba_branchCode());
		setDbtrDba_checkCode(pba.getDba_checkCode());
		setDbtrUniqueId(pba.getUniqueId());
	}

	/**
	 * Takes reference, signature date, type and sequence type from the mandate. A mandate that is
	 * the only match also supplies the debtor.
	 */
	public void copyMandateInformation(DirectDebitMandate mandate, boolean uniqueMandate, boolean omitBic) {
		// Reference, signature date and mandate type are copied even when uniqueMandate is false;
		// only the debtor copy depends on it.
		setMndtId(mandate.getMandateReference());
		setDtOfSgntr(mandate.getSignatureDate());
		setLclInstrm_Cd(mandate.getMandateType());
		// The mandate receives this element while its debtor fields still hold their earlier
		// values, because the debtor copy comes after this step.
		setSeqTp(mandate.getEffectiveSeqTp(this));
		// A unique mandate without a debtor leaves the debtor fields as they were.
		if (uniqueMandate && null != mandate.getDebtor()) {
			copyDebtorInformation(mandate.getDebtor(), omitBic);
		}
	}

	/**
	 * Fills a blank end-to-end id and keeps an existing one, since Batch.setMissingValues calls this
	 * on every save. In a batch the id is the message id plus the batch's next sequence number, cut
	 * from the left to 35 characters; without a batch or message id it is random.
	 */
	@Override
	public void createEndToEndId() {
		// A blank id such as "  " counts as missing and is replaced.
		if (StringUtils.isNotBlank(endToEndId)) {
			return;
		}
		// A batch without a message id also gets a random id of 32 hex characters, which fits the
		// 35-character column.
		if (null == batch || StringUtils.isBlank(batch.getMsgId())) {
			setEndToEndId(UUID.randomUUID().toString().replace("-", ""));
			return;
		}
		// The counter is advanced before the id is set, so each generated id consumes one number;
		// message id "M1" with counter 7 gives "M1-7" and leaves the counter at 8.
		int seqNr = batch.getEndToEndSeqNr();
		batch.setEndToEndSeqNr(seqNr + 1);
		// right keeps the last 35 characters, so a 40-character message id followed by "-7" loses
		// its first 7 characters while the sequence suffix survives.
		setEndToEndId(StringUtils.right(batch.getMsgId() + "-" + seqNr, 35));
	}

	// DOWN truncates to the currency's fraction digits. Disabled while the importer fills values.
	private void updateScale() {
		// Does nothing while amount or currency is null or scaling is off; truncation goes toward
		// zero, so 12.349 becomes 12.34 and -12.349 becomes -12.34, while 5 is widened to 5.00 in
		// EUR.
		if (isUpdateScaleEnabled() && null != instdAmt && null != instdAmt_Ccy) {
			instdAmt = instdAmt.setScale(instdAmt_Ccy.getDefaultFractionDigits(), RoundingMode.DOWN);
		}
	}

	/**
	 * Runs before insert and update, so the stored amount matches the currency's scale even when
	 * values were set while scaling was off.
	 */
	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScale();
	}

	@PostLoad
	public void onLoad() {
		// Rescales the loaded amount by assigning the field directly, so no change event fires on
		// load.
		updateScale();
	}
}
