/*
 * Persistent, observable mapping from CreditTransferInitiation properties to the column headers of
 * an import file. Every property is a String, even where the target is an amount, date or enum,
 * because it holds a header name rather than a value; this class converts nothing. The setters
 * fire property changes in the same pattern as the entity's setters. The getters repeat the
 * entity's sortOrder and feature settings, so both editors list the properties in the same order
 * under the same feature indicators.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import javax.persistence.Entity;

/**
 * Import profile for credit transfers: each property holds the column header that fills the
 * CreditTransferInitiation property of the same name.
 */
@Entity
public class CreditTransferInitiationImportProfile extends ImportProfile {

	/**
	 * To map an entity property, add a field, getter and setter here with exactly its name. This
	 * class declares nothing for id, batch, peerBankAccount, reconciliationStatus or
	 * dbtrAgt_FinInstnId_ClrSysMmbId_MmbId.
	 */
	private String endToEndId;
	private String cdtr_Nm;
	private String cdtrAcct_Id_IBAN;
	private String cdtrAgt_FinInstnId_BIC;
	/**
	 * A String header name, although the entity stores a CountryCode here; the same holds for the
	 * other country, currency and code properties.
	 */
	private String cdtrDba_country;
	private String cdtrAccountNumber;
	private String cdtrDba_bankCode;
	private String cdtrDba_branchCode;
	private String cdtrDba_checkCode;
	/**
	 * Names the amount column. The entity truncates the amount on save, for example 5.678 to 5.67
	 * for a two-digit currency.
	 */
	private String instdAmt;
	private String instdAmt_Ccy;
	/**
	 * Names the date column; the entity keeps only the date part of the parsed value.
	 */
	private String reqdExctnDt;
	private String rmtInfUstrd;
	private String rmtInfStrd;
	private String cdtrStreet;
	private String cdtrPostalCode;
	private String cdtrCity;
	private String cdtr_PstlAdr_Ctry;
	private String cdtrUniqueId;
	private String svcLvlCd;
	private String ctgyPurp;
	private String chrgBr;
	private String pmtMtd;
	private String cdtrAgtNm;
	private String cdtrAgtStreet;
	private String cdtrAgtPostalCode;
	private String cdtrAgtCity;
	private String pmtInfId;
	private String dbtr_Nm;
	private String dbtrAcct_Id_IBAN;
	private String dbtrAgt_FinInstnId_BIC;
	private String dbtrAccountNumber;
	private String dbtrDba_country;
	private String dbtrDba_bankCode;
	private String dbtrDba_branchCode;
	private String dbtrDba_checkCode;
	private String dbtrStreet;
	private String dbtrPostalCode;
	private String dbtrCity;
	private String dbtr_PstlAdr_Ctry;
	private String dbtrAcct_Ccy;

	/**
	 * No-argument constructor for JPA; every mapping starts as null.
	 */
	public CreditTransferInitiationImportProfile() {
	}

	/**
	 * sortOrder values match the entity's getters one for one, from 10 to 420, so a property added
	 * to both should get the same number in each.
	 */
	@Visualize(sortOrder = 10)
	public String getEndToEndId() {
		return endToEndId;
	}

	/**
	 * Stores the header exactly as given, without trimming or validation, then fires the change;
	 * every setter here follows this pattern.
	 */
	public void setEndToEndId(String endToEndId) {
		String oldValue = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", oldValue, endToEndId);
	}

	/**
	 * Unlike the entity's getter, this has no Validate or Filter annotation, so any header text is
	 * accepted, including for the creditor name that the entity checks with NotEmpty.
	 */
	@Visualize(sortOrder = 20)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	/**
	 * No IBAN filter here, so the header can contain lower case and spaces, even though the entity
	 * filters its IBAN to upper-case alphanumerics.
	 */
	@Visualize(sortOrder = 30)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 40)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	/**
	 * Sort orders 41 to 45 fill the gap between BIC and amount as in the entity, but none of the
	 * entity's showInTableViewer = false flags are repeated.
	 */
	@Visualize(sortOrder = 41)
	public String getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(String cdtrDba_country) {
		String oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	@Visualize(sortOrder = 42)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	@Visualize(sortOrder = 43)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@Visualize(sortOrder = 44)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@Visualize(sortOrder = 45)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@Visualize(sortOrder = 50)
	public String getInstdAmt() {
		return instdAmt;
	}

	/**
	 * No rescaling here, unlike the entity's setInstdAmt, because the value is only a header.
	 */
	public void setInstdAmt(String instdAmt) {
		String oldValue = this.instdAmt;
		this.instdAmt = instdAmt;
		firePropertyChange("instdAmt", oldValue, instdAmt);
	}

	/**
	 * Carries the MultiCurrency feature indicator, like the entity's currency, charge bearer,
	 * creditor agent and debtor currency properties.
	 */
	@Visualize(sortOrder = 55, feature = FeatureIndicator.MultiCurrency.class)
	public String getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	public void setInstdAmt_Ccy(String instdAmt_Ccy) {
		String oldValue = this.instdAmt_Ccy;
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", oldValue, instdAmt_Ccy);
	}

	@Visualize(sortOrder = 60)
	public String getReqdExctnDt() {
		return reqdExctnDt;
	}

	public void setReqdExctnDt(String reqdExctnDt) {
		String oldValue = this.reqdExctnDt;
		this.reqdExctnDt = reqdExctnDt;
		firePropertyChange("reqdExctnDt", oldValue, reqdExctnDt);
	}

	/**
	 * Remittance headers; the entity caps unstructured text at 140 characters and structured text
	 * at 35 in its columns.
	 */
	@Visualize(sortOrder = 70)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String oldValue = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd", oldValue, rmtInfUstrd);
	}

	@Visualize(sortOrder = 80)
	public String getRmtInfStrd() {
		return rmtInfStrd;
	}

	public void setRmtInfStrd(String rmtInfStrd) {
		String oldValue = this.rmtInfStrd;
		this.rmtInfStrd = rmtInfStrd;
		firePropertyChange("rmtInfStrd", oldValue, rmtInfStrd);
	}

	/**
	 * Creditor address headers; copyCreditorInformation overwrites these entity fields if it runs
	 * after the import.
	 */
	@Visualize(sortOrder = 90)
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@Visualize(sortOrder = 100)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	@Visualize(sortOrder = 110)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	@Visualize(sortOrder = 120)
	public String getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(String cdtr_PstlAdr_Ctry) {
		String oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	/**
	 * Carries the UniqueId feature indicator, as the entity's cdtrUniqueId does.
	 */
	@Visualize(sortOrder = 130, feature = FeatureIndicator.UniqueId.class)
	public String getCdtrUniqueId() {
		return cdtrUniqueId;
	}

	public void setCdtrUniqueId(String cdtrUniqueId) {
		String oldValue = this.cdtrUniqueId;
		this.cdtrUniqueId = cdtrUniqueId;
		firePropertyChange("cdtrUniqueId", oldValue, cdtrUniqueId);
	}

	/**
	 * Header for the service level; the entity defaults this property to SEPA.
	 */
	@Visualize(sortOrder = 140)
	public String getSvcLvlCd() {
		return svcLvlCd;
	}

	public void setSvcLvlCd(String svcLvlCd) {
		String oldValue = this.svcLvlCd;
		this.svcLvlCd = svcLvlCd;
		firePropertyChange("svcLvlCd", oldValue, svcLvlCd);
	}

	/**
	 * ctgyPurp and chrgBr target enum properties that the entity marks addNullValue; that flag is
	 * not repeated here.
	 */
	@Visualize(sortOrder = 150)
	public String getCtgyPurp() {
		return ctgyPurp;
	}

	public void setCtgyPurp(String ctgyPurp) {
		String oldValue = this.ctgyPurp;
		this.ctgyPurp = ctgyPurp;
		firePropertyChange("ctgyPurp", oldValue, ctgyPurp);
	}

	@Visualize(sortOrder = 160, feature = FeatureIndicator.MultiCurrency.class)
	public String getChrgBr() {
		return chrgBr;
	}

	public void setChrgBr(String chrgBr) {
		String oldValue = this.chrgBr;
		this.chrgBr = chrgBr;
		firePropertyChange("chrgBr", oldValue, chrgBr);
	}

	/**
	 * Header for the payment method; the entity's default is TRF.
	 */
	@Visualize(sortOrder = 170)
	public String getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(String pmtMtd) {
		String oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	/**
	 * No copy method in the entity fills the creditor agent name or address, so a header mapping
	 * is one way to set them.
	 */
	@Visualize(sortOrder = 180, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtNm() {
		return cdtrAgtNm;
	}

	public void setCdtrAgtNm(String cdtrAgtNm) {
		String oldValue = this.cdtrAgtNm;
		this.cdtrAgtNm = cdtrAgtNm;
		firePropertyChange("cdtrAgtNm", oldValue, cdtrAgtNm);
	}

	@Visualize(sortOrder = 190, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtStreet() {
		return cdtrAgtStreet;
	}

	public void setCdtrAgtStreet(String cdtrAgtStreet) {
		String oldValue = this.cdtrAgtStreet;
		this.cdtrAgtStreet = cdtrAgtStreet;
		firePropertyChange("cdtrAgtStreet", oldValue, cdtrAgtStreet);
	}

	@Visualize(sortOrder = 200, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtPostalCode() {
		return cdtrAgtPostalCode;
	}

	public void setCdtrAgtPostalCode(String cdtrAgtPostalCode) {
		String oldValue = this.cdtrAgtPostalCode;
		this.cdtrAgtPostalCode = cdtrAgtPostalCode;
		firePropertyChange("cdtrAgtPostalCode", oldValue, cdtrAgtPostalCode);
	}

	@Visualize(sortOrder = 210, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtCity() {
		return cdtrAgtCity;
	}

	public void setCdtrAgtCity(String cdtrAgtCity) {
		String oldValue = this.cdtrAgtCity;
		this.cdtrAgtCity = cdtrAgtCity;
		firePropertyChange("cdtrAgtCity", oldValue, cdtrAgtCity);
	}

	/**
	 * Editable like every mapping here, although the entity's pmtInfId getter has enabled = false.
	 */
	@Visualize(sortOrder = 220)
	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		String oldValue = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", oldValue, pmtInfId);
	}

	/**
	 * Debtor mappings keep the entity's sortOrder of 300 and up but drop its
	 * hideInDomainObjectEditor flag.
	 */
	@Visualize(sortOrder = 300)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String oldValue = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", oldValue, dbtr_Nm);
	}

	/**
	 * Maps the debtor IBAN. The entity's getOwnIban returns exactly this field, while
	 * getDbtrAcct_Id_IBAN_UsingBatch falls back to the batch when it is blank.
	 */
	@Visualize(sortOrder = 310)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String oldValue = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", oldValue, dbtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 320)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	/**
	 * Debtor BIC header; the entity's copyDebtorInformation fills the same field from the own
	 * account.
	 */
	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String oldValue = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", oldValue, dbtrAgt_FinInstnId_BIC);
	}

	@Visualize(sortOrder = 330)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	/**
	 * The debtor domestic parts, sortOrder 340 to 370, feed the entity's toOwnDomesticBankAccount,
	 * which has no batch fallback.
	 */
	@Visualize(sortOrder = 340)
	public String getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(String dbtrDba_country) {
		String oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	@Visualize(sortOrder = 350)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@Visualize(sortOrder = 360)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@Visualize(sortOrder = 370)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	/**
	 * Debtor address headers; copyDebtorInformation overwrites the imported values if it runs
	 * after the import.
	 */
	@Visualize(sortOrder = 380)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String oldValue = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", oldValue, dbtrStreet);
	}

	@Visualize(sortOrder = 390)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String oldValue = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", oldValue, dbtrPostalCode);
	}

	@Visualize(sortOrder = 400)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String oldValue = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", oldValue, dbtrCity);
	}

	@Visualize(sortOrder = 410)
	public String getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(String dbtr_PstlAdr_Ctry) {
		String oldValue = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", oldValue, dbtr_PstlAdr_Ctry);
	}

	/**
	 * The last mapping, sortOrder 420 as in the entity. The entity's
	 * dbtrAgt_FinInstnId_ClrSysMmbId_MmbId has no Visualize annotation and no counterpart here.
	 */
	@Visualize(sortOrder = 420, feature = FeatureIndicator.MultiCurrency.class)
	public String getDbtrAcct_Ccy() {
		return dbtrAcct_Ccy;
	}

	public void setDbtrAcct_Ccy(String dbtrAcct_Ccy) {
		String oldValue = this.dbtrAcct_Ccy;
		this.dbtrAcct_Ccy = dbtrAcct_Ccy;
		firePropertyChange("dbtrAcct_Ccy", oldValue, dbtrAcct_Ccy);
	}
}
