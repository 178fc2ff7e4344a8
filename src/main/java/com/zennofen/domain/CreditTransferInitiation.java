/*
 * Persistent, observable credit transfer: each setter stores its value and then fires a property
 * change with the old and new value, and annotations on the getters tell the GUI and validation
 * code how to present and check each property. Creditor fields come from manual input, the
 * importer or copyCreditorInformation. Debtor fields come from copyDebtorInformation, or stay
 * empty so the batch supplies them. updateScale keeps the amount truncated to its currency's
 * fraction digits whenever the amount or currency changes and on every load and save.
 * createEndToEndId fills a stable id from the batch's message id and counter.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.AmountValidator;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.CtiCdtrIbanValidator;
import com.zennofen.validation.DomesticAccountVerifyListener;
import com.zennofen.validation.NotEmpty;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.UUID;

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

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A credit transfer: the user's own account (dbtr) pays the peer account (cdtr). The debtor fields
 * are usually empty, because the batch holds the own account; the *_UsingBatch getters fall back
 * to it.
 */
@Entity
public class CreditTransferInitiation extends AbstractModelObject implements BatchElement<CreditTransferBatch> {

	/**
	 * Null until the persistence provider assigns a generated value when the transfer is first
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Owning side of the link to the batch; createEndToEndId and getDbtrAcct_Id_IBAN_UsingBatch
	 * both handle it being null.
	 */
	@ManyToOne
	private CreditTransferBatch batch;

	/**
	 * Stored apart from the copied creditor fields, so the link and those values can drift apart
	 * when only one of them is changed.
	 */
	@ManyToOne
	private PeerBankAccount peerBankAccount;

	/**
	 * Unique across all stored transfers and at most 35 characters. createEndToEndId keeps within
	 * the limit by taking the right-most 35 characters, and its random fallback is 32 hex
	 * characters.
	 */
	@Column(length = 35, unique = true)
	private String endToEndId;

	/**
	 * Name columns take 70 characters, IBAN columns 34 and BIC columns 11; the setters do not
	 * check these lengths.
	 */
	@Column(length = 70)
	private String cdtr_Nm;

	@Column(length = 34)
	private String cdtrAcct_Id_IBAN;

	@Column(length = 11)
	private String cdtrAgt_FinInstnId_BIC;

	/**
	 * Country of the creditor's domestic account parts that follow; getPeerDba_country exposes it
	 * to batch code.
	 */
	@Enumerated(EnumType.STRING)
	private CountryCode cdtrDba_country;

	/**
	 * Together with the three dba code fields, this holds the creditor's domestic account parts,
	 * which copyCreditorInformation copies from the peer account along with the country.
	 */
	private String cdtrAccountNumber;

	private String cdtrDba_bankCode;

	private String cdtrDba_branchCode;

	private String cdtrDba_checkCode;

	/**
	 * Persisted with five decimals, but updateScale trims the in-memory value. With two fraction
	 * digits, 12.349 becomes 12.34 and -12.349 becomes -12.34, because DOWN rounds toward zero.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal instdAmt;

	/**
	 * Starts as EUR, which sepaCompliant requires; setting another currency re-truncates the
	 * amount.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency instdAmt_Ccy = Currency.EUR;

	/**
	 * Only the date part is persisted, so a time of day set here is lost after a save and reload.
	 */
	@Temporal(TemporalType.DATE)
	private Date reqdExctnDt;

	/**
	 * Unstructured remittance takes up to 140 characters and structured remittance up to 35; the
	 * structured getter carries the alphanumeric verify listener.
	 */
	@Column(length = 140)
	private String rmtInfUstrd;

	@Column(length = 35)
	private String rmtInfStrd;

	/**
	 * Creditor postal address, which copyCreditorInformation fills from the peer account's street,
	 * postal code, city and country.
	 */
	@Column(length = 70)
	private String cdtrStreet;

	@Column(length = 29)
	private String cdtrPostalCode;

	@Column(length = 50)
	private String cdtrCity;

	@Enumerated(EnumType.STRING)
	private CountryCode cdtr_PstlAdr_Ctry;

	private String cdtrUniqueId;

	/**
	 * Starts as SEPA, the service level that sepaCompliant requires.
	 */
	@Enumerated(EnumType.STRING)
	private ServiceLevelCode svcLvlCd = ServiceLevelCode.SEPA;

	@Enumerated(EnumType.STRING)
	private CategoryPurposeCode ctgyPurp;

	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code chrgBr;

	@Enumerated(EnumType.STRING)
	private PaymentMethod3Code pmtMtd = PaymentMethod3Code.TRF;

	/**
	 * copyCreditorInformation does not fill the creditor agent name or address; they are set by
	 * manual input or import.
	 */
	@Column(length = 70)
	private String cdtrAgtNm;

	@Column(length = 70)
	private String cdtrAgtStreet;

	@Column(length = 29)
	private String cdtrAgtPostalCode;

	@Column(length = 50)
	private String cdtrAgtCity;

	@Column(length = 35)
	private String pmtInfId;

	/**
	 * Debtor fields mirror the own account. copyDebtorInformation fills them and
	 * clearDebtorInformation nulls them, after which the IBAN falls back to the batch's.
	 */
	@Column(length = 70)
	private String dbtr_Nm;

	@Column(length = 34)
	private String dbtrAcct_Id_IBAN;

	@Column(length = 11)
	private String dbtrAgt_FinInstnId_BIC;

	private String dbtrAccountNumber;

	@Enumerated(EnumType.STRING)
	private CountryCode dbtrDba_country;

	private String dbtrDba_bankCode;

	private String dbtrDba_branchCode;

	private String dbtrDba_checkCode;

	@Column(length = 70)
	private String dbtrStreet;

	@Column(length = 29)
	private String dbtrPostalCode;

	@Column(length = 50)
	private String dbtrCity;

	@Enumerated(EnumType.STRING)
	private CountryCode dbtr_PstlAdr_Ctry;

	/**
	 * Debtor account currency, kept separate from instdAmt_Ccy; it plays no part in the amount's
	 * scale.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency dbtrAcct_Ccy;

	/**
	 * Copied and cleared with the other debtor fields, but unlike theirs its getter has no
	 * Visualize annotation.
	 */
	@Column(length = 35)
	private String dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;

	/**
	 * Every new transfer starts at NONE.
	 */
	@Enumerated(EnumType.STRING)
	private ReconciliationStatus reconciliationStatus = ReconciliationStatus.NONE;

	/**
	 * JPA needs this no-argument constructor; defaults come from the field initialisers.
	 */
	public CreditTransferInitiation() {
	}

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Every setter follows this order: keep the old value, assign, then fire. Listeners therefore
	 * see both values, and a listener that calls the getter already gets the new one.
	 */
	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}

	/**
	 * Changes only this reference; the batch object itself is not updated here.
	 */
	@Override
	public void setBatch(CreditTransferBatch batch) {
		CreditTransferBatch oldValue = this.batch;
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

	public void setEndToEndId(String endToEndId) {
		String oldValue = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", oldValue, endToEndId);
	}

	@Visualize(sortOrder = 20)
	@Validate(validator = NotEmpty.class)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	/**
	 * The creditor IBAN is filtered to upper-case alphanumerics and checked by
	 * CtiCdtrIbanValidator. The debtor IBAN getter has the filter but no validator.
	 */
	@Visualize(sortOrder = 30)
	@Validate(validator = CtiCdtrIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 40)
	@Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	@Visualize(sortOrder = 41, showInTableViewer = false)
	public CountryCode getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(CountryCode cdtrDba_country) {
		CountryCode oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	/**
	 * The domestic account parts share one verify listener and filter, and all are marked
	 * showInTableViewer = false.
	 */
	@Visualize(sortOrder = 42, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	@Visualize(sortOrder = 43, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@Visualize(sortOrder = 44, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@Visualize(sortOrder = 45, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@Override
	@Visualize(sortOrder = 50)
	@Validate(validator = AmountValidator.class)
	public BigDecimal getInstdAmt() {
		return instdAmt;
	}

	// The event carries the rescaled value.
	public void setInstdAmt(BigDecimal instdAmt) {
		// With two fraction digits, passing 10.999 stores and announces 10.99. The old value is
		// whatever was held before, scaled or not.
		BigDecimal oldValue = this.instdAmt;
		this.instdAmt = instdAmt;
		updateScale();
		firePropertyChange("instdAmt", oldValue, this.instdAmt);
	}

	/**
	 * Carries the MultiCurrency feature indicator, like the charge bearer, creditor agent and
	 * debtor currency properties.
	 */
	@Override
	@Visualize(sortOrder = 55, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	/**
	 * Changing from a two-digit to a zero-digit currency turns 12.34 into 12 through the
	 * setInstdAmt call below. Changing back gives 12.00, because the cut digits are gone.
	 */
	public void setInstdAmt_Ccy(Currency instdAmt_Ccy) {
		Currency oldValue = this.instdAmt_Ccy;
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", oldValue, instdAmt_Ccy);
		// the currency may have changed its scale, so reapply it to the amount
		setInstdAmt(instdAmt);
	}

	@Visualize(sortOrder = 60)
	public Date getReqdExctnDt() {
		return reqdExctnDt;
	}

	public void setReqdExctnDt(Date reqdExctnDt) {
		Date oldValue = this.reqdExctnDt;
		this.reqdExctnDt = reqdExctnDt;
		firePropertyChange("reqdExctnDt", oldValue, reqdExctnDt);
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
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@Visualize(sortOrder = 100, showInTableViewer = false)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	@Visualize(sortOrder = 110, showInTableViewer = false)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	@Visualize(sortOrder = 120, showInTableViewer = false)
	public CountryCode getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(CountryCode cdtr_PstlAdr_Ctry) {
		CountryCode oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	@Visualize(sortOrder = 130, feature = FeatureIndicator.UniqueId.class, showInTableViewer = false)
	public String getCdtrUniqueId() {
		return cdtrUniqueId;
	}

	public void setCdtrUniqueId(String cdtrUniqueId) {
		String oldValue = this.cdtrUniqueId;
		this.cdtrUniqueId = cdtrUniqueId;
		firePropertyChange("cdtrUniqueId", oldValue, cdtrUniqueId);
	}

	@Visualize(sortOrder = 140, showInTableViewer = false)
	public ServiceLevelCode getSvcLvlCd() {
		return svcLvlCd;
	}

	public void setSvcLvlCd(ServiceLevelCode svcLvlCd) {
		ServiceLevelCode oldValue = this.svcLvlCd;
		this.svcLvlCd = svcLvlCd;
		firePropertyChange("svcLvlCd", oldValue, svcLvlCd);
	}

	/**
	 * ctgyPurp and chrgBr have no default and carry addNullValue, unlike the service level and
	 * payment method, which start as SEPA and TRF.
	 */
	@Visualize(sortOrder = 150, addNullValue = true, showInTableViewer = false)
	public CategoryPurposeCode getCtgyPurp() {
		return ctgyPurp;
	}

	public void setCtgyPurp(CategoryPurposeCode ctgyPurp) {
		CategoryPurposeCode oldValue = this.ctgyPurp;
		this.ctgyPurp = ctgyPurp;
		firePropertyChange("ctgyPurp", oldValue, ctgyPurp);
	}

	@Visualize(sortOrder = 160, addNullValue = true, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public ChargeBearerType1Code getChrgBr() {
		return chrgBr;
	}

	public void setChrgBr(ChargeBearerType1Code chrgBr) {
		ChargeBearerType1Code oldValue = this.chrgBr;
		this.chrgBr = chrgBr;
		firePropertyChange("chrgBr", oldValue, chrgBr);
	}

	@Visualize(sortOrder = 170, showInTableViewer = false)
	public PaymentMethod3Code getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(PaymentMethod3Code pmtMtd) {
		PaymentMethod3Code oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	@Visualize(sortOrder = 180, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public String getCdtrAgtNm() {
		return cdtrAgtNm;
	}

	public void setCdtrAgtNm(String cdtrAgtNm) {
		String oldValue = this.cdtrAgtNm;
		this.cdtrAgtNm = cdtrAgtNm;
		firePropertyChange("cdtrAgtNm", oldValue, cdtrAgtNm);
	}

	@Visualize(sortOrder = 190, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public String getCdtrAgtStreet() {
		return cdtrAgtStreet;
	}

	public void setCdtrAgtStreet(String cdtrAgtStreet) {
		String oldValue = this.cdtrAgtStreet;
		this.cdtrAgtStreet = cdtrAgtStreet;
		firePropertyChange("cdtrAgtStreet", oldValue, cdtrAgtStreet);
	}

	@Visualize(sortOrder = 200, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public String getCdtrAgtPostalCode() {
		return cdtrAgtPostalCode;
	}

	public void setCdtrAgtPostalCode(String cdtrAgtPostalCode) {
		String oldValue = this.cdtrAgtPostalCode;
		this.cdtrAgtPostalCode = cdtrAgtPostalCode;
		firePropertyChange("cdtrAgtPostalCode", oldValue, cdtrAgtPostalCode);
	}

	@Visualize(sortOrder = 210, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public String getCdtrAgtCity() {
		return cdtrAgtCity;
	}

	public void setCdtrAgtCity(String cdtrAgtCity) {
		String oldValue = this.cdtrAgtCity;
		this.cdtrAgtCity = cdtrAgtCity;
		firePropertyChange("cdtrAgtCity", oldValue, cdtrAgtCity);
	}

	@Visualize(sortOrder = 220, enabled = false, showInTableViewer = false)
	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		String oldValue = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", oldValue, pmtInfId);
	}

	/**
	 * Debtor getters use sortOrder 300 and up and hideInDomainObjectEditor, which sets them apart
	 * from the creditor properties.
	 */
	@Visualize(sortOrder = 300, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String oldValue = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", oldValue, dbtr_Nm);
	}

	@Visualize(sortOrder = 310, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String oldValue = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", oldValue, dbtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 320, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String oldValue = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", oldValue, dbtrAgt_FinInstnId_BIC);
	}

	@Visualize(sortOrder = 330, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	@Visualize(sortOrder = 340, showInTableViewer = false, hideInDomainObjectEditor = true)
	public CountryCode getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(CountryCode dbtrDba_country) {
		CountryCode oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	@Visualize(sortOrder = 350, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@Visualize(sortOrder = 360, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@Visualize(sortOrder = 370, showInTableViewer = false, hideInDomainObjectEditor = true)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	@Visualize(sortOrder = 380, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String oldValue = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", oldValue, dbtrStreet);
	}

	@Visualize(sortOrder = 390, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String oldValue = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", oldValue, dbtrPostalCode);
	}

	@Visualize(sortOrder = 400, showInTableViewer = false, hideInDomainObjectEditor = true)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String oldValue = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", oldValue, dbtrCity);
	}

	@Visualize(sortOrder = 410, showInTableViewer = false, hideInDomainObjectEditor = true)
	public CountryCode getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(CountryCode dbtr_PstlAdr_Ctry) {
		CountryCode oldValue = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", oldValue, dbtr_PstlAdr_Ctry);
	}

	@Visualize(sortOrder = 420, showInTableViewer = false, hideInDomainObjectEditor = true, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getDbtrAcct_Ccy() {
		return dbtrAcct_Ccy;
	}

	public void setDbtrAcct_Ccy(Currency dbtrAcct_Ccy) {
		Currency oldValue = this.dbtrAcct_Ccy;
		this.dbtrAcct_Ccy = dbtrAcct_Ccy;
		firePropertyChange("dbtrAcct_Ccy", oldValue, dbtrAcct_Ccy);
	}

	public String getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId() {
		return dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	}

	public void setDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(String dbtrAgt_FinInstnId_ClrSysMmbId_MmbId) {
		String oldValue = this.dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		this.dbtrAgt_FinInstnId_ClrSysMmbId_MmbId = dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		firePropertyChange("dbtrAgt_FinInstnId_ClrSysMmbId_MmbId", oldValue, dbtrAgt_FinInstnId_ClrSysMmbId_MmbId);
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

	/**
	 * Returns the debtor field only, without the batch fallback of getDbtrAcct_Id_IBAN_UsingBatch,
	 * so it is null when debtor data was never copied.
	 */
	@Override
	public String getOwnIban() {
		return dbtrAcct_Id_IBAN;
	}

	@Override
	public String getPeerIban() {
		return cdtrAcct_Id_IBAN;
	}

	@Override
	public CountryCode getPeerDba_country() {
		return cdtrDba_country;
	}

	// The own IBAN when it is not blank, otherwise the IBAN of the batch (null without batch).
	public String getDbtrAcct_Id_IBAN_UsingBatch() {
		// isNotBlank treats a whitespace-only IBAN as missing, so such a value falls through to
		// the batch.
		if (StringUtils.isNotBlank(dbtrAcct_Id_IBAN)) {
			return dbtrAcct_Id_IBAN;
		}
		return null == batch ? null : batch.getAcct_Id_IBAN();
	}

	/**
	 * Uses the debtor fields alone, with no batch fallback, so every part is null after
	 * clearDebtorInformation or before any copy.
	 */
	public DomesticBankAccount toOwnDomesticBankAccount() {
		return new DomesticBankAccount(dbtrAccountNumber, dbtrDba_country, dbtrDba_bankCode, dbtrDba_branchCode, dbtrDba_checkCode);
	}

	/**
	 * @return true if the transfer can be exported as SEPA: service level SEPA, amount in EUR and a
	 *         creditor IBAN of a SEPA country.
	 */
	public boolean sepaCompliant() {
		// StringUtils.left gives null for a null IBAN and isValidEnum returns false for null, so a
		// missing IBAN yields false instead of an exception. The match is case-sensitive: an IBAN
		// starting DE passes, one starting de fails, and any currency other than EUR fails
		// whatever the IBAN.
		return svcLvlCd == ServiceLevelCode.SEPA && instdAmt_Ccy == Currency.EUR
				&& EnumUtils.isValidEnum(CountryCodeSEPA.class, StringUtils.left(cdtrAcct_Id_IBAN, 2));
	}

	/**
	 * Overwrites all fourteen debtor fields, copying nulls too, and fires one event per field.
	 * clearDebtorInformation resets the same fourteen fields, so a new debtor field belongs in
	 * both methods. A null account throws NullPointerException at the first getter.
	 */
	public void copyDebtorInformation(OwnBankAccount oba) {
		setDbtr_Nm(oba.getName());
		setDbtrAcct_Id_IBAN(oba.getIban());
		setDbtrAccountNumber(oba.getAccountNumber());
		setDbtrAgt_FinInstnId_BIC(oba.getBic());
		setDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(oba.getClrSysMmbId_MmbId());
		setDbtrStreet(oba.getStreet());
		setDbtrPostalCode(oba.getPostalCode());
		setDbtrCity(oba.getCity());
		setDbtr_PstlAdr_Ctry(oba.getCountry());
		setDbtrDba_country(oba.getDba_country());
		setDbtrDba_bankCode(oba.getDba_bankCode());
		setDbtrDba_branchCode(oba.getDba_branchCode());
		setDbtrDba_checkCode(oba.getDba_checkCode());
		setDbtrAcct_Ccy(oba.getCurrency());
	}

	/**
	 * Each null assignment fires its own event, so listeners can observe a partly cleared debtor
	 * between calls.
	 */
	public void clearDebtorInformation() {
		setDbtr_Nm(null);
		setDbtrAcct_Id_IBAN(null);
		setDbtrAccountNumber(null);
		setDbtrAgt_FinInstnId_BIC(null);
		setDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(null);
		setDbtrStreet(null);
		setDbtrPostalCode(null);
		setDbtrCity(null);
		setDbtr_PstlAdr_Ctry(null);
		setDbtrDba_country(null);
		setDbtrDba_bankCode(null);
		setDbtrDba_branchCode(null);
		setDbtrDba_checkCode(null);
		setDbtrAcct_Ccy(null);
	}

	/**
	 * Copies the peer account into the creditor fields. It does not link the account; see
	 * PeerBankAccount.addCreditTransferInitiation.
	 */
	public void copyCreditorInformation(PeerBankAccount pba, boolean omitBic) {
		// A null peer account throws NullPointerException at the first getter, before any field is
		// changed.
		setCdtr_Nm(pba.getName());
		setCdtrAcct_Id_IBAN(pba.getIban());
		setCdtrAccountNumber(pba.getAccountNumber());
		// With omitBic the BIC is replaced by null rather than keeping its previous value.
		setCdtrAgt_FinInstnId_BIC(omitBic ? null : pba.getBic());
		setCdtrStreet(pba.getStreet());
		setCdtrPostalCode(pba.getPostalCode());
		setCdtrCity(pba.getCity());
		setCdtr_PstlAdr_Ctry(pba.getCountry());
		setCdtrDba_country(pba.getDba_country());
		setCdtrDba_bankCode(pba.getDba_bankCode());
		setCdtrDba_branchCode(pba.getDba_branchCode());
		setCdtrDba_checkCode(pba.getDba_checkCode());
		setCdtrUniqueId(pba.getUniqueId());
	}

	/**
	 * Fills a blank end-to-end id and keeps an existing one, since Batch.setMissingValues calls this
	 * on every save. In a batch the id is the message id plus the batch's next sequence number, cut
	 * from the left to 35 characters; without a batch or message id it is random.
	 */
	@Override
	public void createEndToEndId() {
		if (StringUtils.isNotBlank(endToEndId)) {
			return;
		}
		// A blank message id also takes the random path, so an id made only of a dash and a number
		// is never built.
		if (null == batch || StringUtils.isBlank(batch.getMsgId())) {
			setEndToEndId(UUID.randomUUID().toString().replace("-", ""));
			return;
		}
		// The counter is read and advanced on the batch before the id is built, so each call gets
		// its own number. For example, msgId M1 with counter 7 gives M1-7 and leaves the counter
		// at 8.
		int seqNr = batch.getEndToEndSeqNr();
		batch.setEndToEndSeqNr(seqNr + 1);
		// StringUtils.right keeps the tail. A 40-character msgId plus -7 is 42 characters, so the
		// first 7 are dropped and the sequence number survives.
		setEndToEndId(StringUtils.right(batch.getMsgId() + "-" + seqNr, 35));
	}

	// DOWN truncates to the currency's fraction digits. Disabled while the importer fills values.
	private void updateScale() {
		// A null amount or currency skips the rescale, so a transfer missing either one still
		// loads and saves.
		if (isUpdateScaleEnabled() && null != instdAmt && null != instdAmt_Ccy) {
			instdAmt = instdAmt.setScale(instdAmt_Ccy.getDefaultFractionDigits(), RoundingMode.DOWN);
		}
	}

	/**
	 * Runs before insert and update, so an amount set while scaling was disabled is trimmed before
	 * it is written, provided scaling is enabled by then.
	 */
	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScale();
	}

	/**
	 * Trims values read from the five-decimal column: a stored 1.23456 comes back as 1.23 for a
	 * two-digit currency.
	 */
	@PostLoad
	public void onLoad() {
		updateScale();
	}
}
