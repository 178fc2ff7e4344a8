/*
 * Holds one own account's payment settings on top of the inherited BankAccount data: format,
 * sequence, instrument, charge and batch-booking defaults, hash options, address-field flags, two
 * identifiers capped at 35 characters, a linked DirectDebitContract and embedded
 * TransactionLimits. Each setter keeps the old value, assigns, and reports both through
 * firePropertyChange. Enum fields are stored by constant name, the boolean flags start false, and
 * most defaults come from field initializers, so a new instance already carries them before any
 * setter runs. Three inherited getters are overridden only to attach display and validation
 * annotations.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidator;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;

/**
 * A bank account of the user. Its defaults are copied into new batches (Batch.copyOwnBankAccount).
 * The settings without @Visualize here are edited through OwnBankAccountAdvancedView.
 */
@Entity
public class OwnBankAccount extends BankAccount {

	/**
	 * Primitive booleans cannot be null, so the seven flags below always read true or false and
	 * start false on a new account.
	 */
	private boolean omitBicInSepaPayments = false;

	private boolean multiBankSct = false;

	private boolean useSeqTpFrst = false;

	private boolean useStructuredAddressFieldsForOwnAccountSct = false;

	private boolean useStructuredAddressFieldsForOwnAccountSdd = false;

	private boolean useStructuredAddressFieldsForPeerAccountSct = false;

	private boolean useStructuredAddressFieldsForPeerAccountSdd = false;

	// Copied into Batch.btchBookg, which rejects null.
	private Boolean defaultSctBtchBookg = true;

	/**
	 * A wrapper Boolean like defaultSctBtchBookg and also initialized true, so a new account does
	 * not start with null here.
	 */
	private Boolean defaultSddBtchBookg = true;

	/**
	 * EnumType.STRING stores the constant name, for example SLEV. Reordering an enum's constants
	 * therefore leaves stored rows readable, but renaming a constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code defaultCtChargeBearer = ChargeBearerType1Code.SLEV;

	@Enumerated(EnumType.STRING)
	private SctFormat defaultSctFormat = SctFormat.SEPA;

	@Enumerated(EnumType.STRING)
	private SddFormat defaultSddFormat = SddFormat.SEPA;

	/**
	 * This has no initializer, so unlike the SCT and SDD formats it stays null until set.
	 */
	@Enumerated(EnumType.STRING)
	private NonSepaCtFormat nonSepaCtFormat;

	@Enumerated(EnumType.STRING)
	private MandateType defaultLclInstrm_Cd = MandateType.CORE;

	/**
	 * RCUR comes from the generated pain.008 SequenceType1Code. The separate useSeqTpFrst flag
	 * does not change this default within this class.
	 */
	@Enumerated(EnumType.STRING)
	private SequenceType1Code defaultSeqTp = SequenceType1Code.RCUR;

	// Null means no hash is appended.
	@Enumerated(EnumType.STRING)
	private HashType appendedHashSct;

	/**
	 * Set independently of appendedHashSct and, like it, null on a new account.
	 */
	@Enumerated(EnumType.STRING)
	private HashType appendedHashSdd;

	/**
	 * A single encoding sits beside two hash type fields; it starts as HEX even while both hash
	 * types are null.
	 */
	@Enumerated(EnumType.STRING)
	private HashEncoding hashEncoding = HashEncoding.HEX;

	/**
	 * length = 35 only sizes the database column; the setter stores longer strings without
	 * checking.
	 */
	@Column(length = 35)
	private String clrSysMmbId_MmbId;

	@Column(length = 35)
	private String initgPty_Id_OrgId_Othr_Id;

	/**
	 * Several accounts may reference the same DirectDebitContract; the field starts null and
	 * nothing in this class requires one.
	 */
	@ManyToOne
	private DirectDebitContract directDebitContract;

	/**
	 * Created together with the account. There is no setter, so the instance is only ever changed
	 * in place.
	 */
	@Embedded
	private TransactionLimits transactionLimits = new TransactionLimits();

	/**
	 * JPA needs a no-argument constructor to create the entity from stored rows; field
	 * initializers still apply.
	 */
	public OwnBankAccount() {
	}

	/**
	 * Overridden only to attach annotations; the value comes unchanged from BankAccount.
	 */
	@Override
	@Visualize(sortOrder = 10)
	@Validate(validator = OwnBankAccountIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getIban() {
		return super.getIban();
	}

	/**
	 * Same pattern as getIban, with OwnBankAccountBicValidator in place of the IBAN validator and
	 * the same upper-case listener serving as both verify listener and filter.
	 */
	@Override
	@Visualize(sortOrder = 20)
	@Validate(validator = OwnBankAccountBicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getBic() {
		return super.getBic();
	}

	/**
	 * Ties the inherited currency property to MultiCurrency at sortOrder 90, after the IBAN at 10
	 * and the BIC at 20.
	 */
	@Override
	@Visualize(sortOrder = 90, feature = FeatureIndicator.MultiCurrency.class)
	public Currency getCurrency() {
		return super.getCurrency();
	}

	public boolean isOmitBicInSepaPayments() {
		return omitBicInSepaPayments;
	}

	/**
	 * The previous primitive is boxed into a Boolean before the assignment so the event keeps the
	 * old state; both values reach firePropertyChange as Boolean objects.
	 */
	public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments) {
		Boolean oldValue = this.omitBicInSepaPayments;
		this.omitBicInSepaPayments = omitBicInSepaPayments;
		firePropertyChange("omitBicInSepaPayments", oldValue, omitBicInSepaPayments);
	}

	/**
	 * sortOrder 145 places it right after the batch-booking defaults at 140 and 141, and like most
	 * settings here it sets showInTableViewer = false.
	 */
	@Visualize(sortOrder = 145, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public boolean isMultiBankSct() {
		return multiBankSct;
	}

	public void setMultiBankSct(boolean multiBankSct) {
		Boolean oldValue = this.multiBankSct;
		this.multiBankSct = multiBankSct;
		firePropertyChange("multiBankSct", oldValue, multiBankSct);
	}

	public boolean isUseSeqTpFrst() {
		return useSeqTpFrst;
	}

	public void setUseSeqTpFrst(boolean useSeqTpFrst) {
		Boolean oldValue = this.useSeqTpFrst;
		this.useSeqTpFrst = useSeqTpFrst;
		firePropertyChange("useSeqTpFrst", oldValue, useSeqTpFrst);
	}

	// The four address flags are imported; the editor shows them in OwnBankAccountAdvancedView.
	@Visualize(sortOrder = 170, showInTableViewer = false, hideInDomainObjectEditor = true)
	public boolean isUseStructuredAddressFieldsForOwnAccountSct() {
		return useStructuredAddressFieldsForOwnAccountSct;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSct(boolean useStructuredAddressFieldsForOwnAccountSct) {
		Boolean oldValue = this.useStructuredAddressFieldsForOwnAccountSct;
		this.useStructuredAddressFieldsForOwnAccountSct = useStructuredAddressFieldsForOwnAccountSct;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSct", oldValue, useStructuredAddressFieldsForOwnAccountSct);
	}

	/**
	 * The fields are declared as own SCT, own SDD, peer SCT, peer SDD, but sortOrders 170, 180,
	 * 150 and 160 put the two peer flags first.
	 */
	@Visualize(sortOrder = 180, showInTableViewer = false, hideInDomainObjectEditor = true)
	public boolean isUseStructuredAddressFieldsForOwnAccountSdd() {
		return useStructuredAddressFieldsForOwnAccountSdd;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSdd(boolean useStructuredAddressFieldsForOwnAccountSdd) {
		Boolean oldValue = this.useStructuredAddressFieldsForOwnAccountSdd;
		this.useStructuredAddressFieldsForOwnAccountSdd = useStructuredAddressFieldsForOwnAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSdd", oldValue, useStructuredAddressFieldsForOwnAccountSdd);
	}

	@Visualize(sortOrder = 150, showInTableViewer = false, hideInDomainObjectEditor = true)
	public boolean isUseStructuredAddressFieldsForPeerAccountSct() {
		return useStructuredAddressFieldsForPeerAccountSct;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSct(boolean useStructuredAddressFieldsForPeerAccountSct) {
		Boolean oldValue = this.useStructuredAddressFieldsForPeerAccountSct;
		this.useStructuredAddressFieldsForPeerAccountSct = useStructuredAddressFieldsForPeerAccountSct;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSct", oldValue, useStructuredAddressFieldsForPeerAccountSct);
	}

	@Visualize(sortOrder = 160, showInTableViewer = false, hideInDomainObjectEditor = true)
	public boolean isUseStructuredAddressFieldsForPeerAccountSdd() {
		return useStructuredAddressFieldsForPeerAccountSdd;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSdd(boolean useStructuredAddressFieldsForPeerAccountSdd) {
		Boolean oldValue = this.useStructuredAddressFieldsForPeerAccountSdd;
		this.useStructuredAddressFieldsForPeerAccountSdd = useStructuredAddressFieldsForPeerAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSdd", oldValue, useStructuredAddressFieldsForPeerAccountSdd);
	}

	/**
	 * With the charge bearer at 130 and multiBankSct at 145, the two batch-booking defaults at 140
	 * and 141 fall between them.
	 */
	@Visualize(sortOrder = 140, showInTableViewer = false)
	public Boolean getDefaultSctBtchBookg() {
		return defaultSctBtchBookg;
	}

	/**
	 * Passes any Boolean through unchanged, null included, although the field starts true.
	 */
	public void setDefaultSctBtchBookg(Boolean defaultSctBtchBookg) {
		Boolean oldValue = this.defaultSctBtchBookg;
		this.defaultSctBtchBookg = defaultSctBtchBookg;
		firePropertyChange("defaultSctBtchBookg", oldValue, defaultSctBtchBookg);
	}

	@Visualize(sortOrder = 141, showInTableViewer = false)
	public Boolean getDefaultSddBtchBookg() {
		return defaultSddBtchBookg;
	}

	public void setDefaultSddBtchBookg(Boolean defaultSddBtchBookg) {
		Boolean oldValue = this.defaultSddBtchBookg;
		this.defaultSddBtchBookg = defaultSddBtchBookg;
		firePropertyChange("defaultSddBtchBookg", oldValue, defaultSddBtchBookg);
	}

	/**
	 * Starts as SLEV and is tied to MultiCurrency only through the getter; the setter stores a
	 * value either way.
	 */
	@Visualize(sortOrder = 130, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public ChargeBearerType1Code getDefaultCtChargeBearer() {
		return defaultCtChargeBearer;
	}

	public void setDefaultCtChargeBearer(ChargeBearerType1Code defaultCtChargeBearer) {
		ChargeBearerType1Code oldValue = this.defaultCtChargeBearer;
		this.defaultCtChargeBearer = defaultCtChargeBearer;
		firePropertyChange("defaultCtChargeBearer", oldValue, defaultCtChargeBearer);
	}

	/**
	 * The defaults interleave by sortOrder: SCT format at 110, nonSepaCtFormat at 115, SDD format
	 * at 120, defaultLclInstrm_Cd at 125 and defaultSeqTp at 126.
	 */
	@Visualize(sortOrder = 110, showInTableViewer = false)
	public SctFormat getDefaultSctFormat() {
		return defaultSctFormat;
	}

	public void setDefaultSctFormat(SctFormat defaultSctFormat) {
		SctFormat oldValue = this.defaultSctFormat;
		this.defaultSctFormat = defaultSctFormat;
		firePropertyChange("defaultSctFormat", oldValue, defaultSctFormat);
	}

	@Visualize(sortOrder = 120, showInTableViewer = false)
	public SddFormat getDefaultSddFormat() {
		return defaultSddFormat;
	}

	public void setDefaultSddFormat(SddFormat defaultSddFormat) {
		SddFormat oldValue = this.defaultSddFormat;
		this.defaultSddFormat = defaultSddFormat;
		firePropertyChange("defaultSddFormat", oldValue, defaultSddFormat);
	}

	@Visualize(sortOrder = 115, feature = FeatureIndicator.MultiCurrency.class, showInTableViewer = false)
	public NonSepaCtFormat getNonSepaCtFormat() {
		return nonSepaCtFormat;
	}

	public void setNonSepaCtFormat(NonSepaCtFormat nonSepaCtFormat) {
		NonSepaCtFormat oldValue = this.nonSepaCtFormat;
		this.nonSepaCtFormat = nonSepaCtFormat;
		firePropertyChange("nonSepaCtFormat", oldValue, nonSepaCtFormat);
	}

	@Visualize(sortOrder = 125, showInTableViewer = false)
	public MandateType getDefaultLclInstrm_Cd() {
		return defaultLclInstrm_Cd;
	}

	public void setDefaultLclInstrm_Cd(MandateType defaultLclInstrm_Cd) {
		MandateType oldValue = this.defaultLclInstrm_Cd;
		this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
		firePropertyChange("defaultLclInstrm_Cd", oldValue, defaultLclInstrm_Cd);
	}

	@Visualize(sortOrder = 126, showInTableViewer = false)
	public SequenceType1Code getDefaultSeqTp() {
		return defaultSeqTp;
	}

	public void setDefaultSeqTp(SequenceType1Code defaultSeqTp) {
		SequenceType1Code oldValue = this.defaultSeqTp;
		this.defaultSeqTp = defaultSeqTp;
		firePropertyChange("defaultSeqTp", oldValue, defaultSeqTp);
	}

	public HashType getAppendedHashSct() {
		return appendedHashSct;
	}

	public void setAppendedHashSct(HashType appendedHashSct) {
		HashType oldValue = this.appendedHashSct;
		this.appendedHashSct = appendedHashSct;
		firePropertyChange("appendedHashSct", oldValue, appendedHashSct);
	}

	public HashType getAppendedHashSdd() {
		return appendedHashSdd;
	}

	public void setAppendedHashSdd(HashType appendedHashSdd) {
		HashType oldValue = this.appendedHashSdd;
		this.appendedHashSdd = appendedHashSdd;
		firePropertyChange("appendedHashSdd", oldValue, appendedHashSdd);
	}

	public HashEncoding getHashEncoding() {
		return hashEncoding;
	}

	public void setHashEncoding(HashEncoding hashEncoding) {
		HashEncoding oldValue = this.hashEncoding;
		this.hashEncoding = hashEncoding;
		firePropertyChange("hashEncoding", oldValue, hashEncoding);
	}

	public String getClrSysMmbId_MmbId() {
		return clrSysMmbId_MmbId;
	}

	public void setClrSysMmbId_MmbId(String clrSysMmbId_MmbId) {
		String oldValue = this.clrSysMmbId_MmbId;
		this.clrSysMmbId_MmbId = clrSysMmbId_MmbId;
		firePropertyChange("clrSysMmbId_MmbId", oldValue, clrSysMmbId_MmbId);
	}

	public String getInitgPty_Id_OrgId_Othr_Id() {
		return initgPty_Id_OrgId_Othr_Id;
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		String oldValue = this.initgPty_Id_OrgId_Othr_Id;
		this.initgPty_Id_OrgId_Othr_Id = initgPty_Id_OrgId_Othr_Id;
		firePropertyChange("initgPty_Id_OrgId_Othr_Id", oldValue, initgPty_Id_OrgId_Othr_Id);
	}

	/**
	 * sortOrder 100 puts the contract after the currency at 90 and before the SCT format at 110.
	 */
	@Visualize(sortOrder = 100, showInTableViewer = false)
	public DirectDebitContract getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
		DirectDebitContract oldValue = this.directDebitContract;
		this.directDebitContract = directDebitContract;
		firePropertyChange("directDebitContract", oldValue, directDebitContract);
	}

	/**
	 * Returns the embedded instance itself, so edits made through it do not pass through this
	 * class's firePropertyChange.
	 */
	public TransactionLimits getTransactionLimits() {
		return transactionLimits;
	}
}
