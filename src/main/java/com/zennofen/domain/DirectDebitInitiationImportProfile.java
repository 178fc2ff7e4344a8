/*
 * Records, for one direct debit import, which input column feeds each DirectDebitInitiation
 * property. All forty-one properties are plain Strings with no initializer, so a fresh profile
 * maps nothing until its setters run. Each property pairs a getter carrying @Visualize and a
 * sortOrder with a setter that keeps the previous value, assigns the new one and reports both
 * through the inherited firePropertyChange. The sortOrder values fall in two bands: 10 to 170 for
 * the dbtr fields and payment data, and 300 to 430 for the cdtr fields, so any ordering by them
 * keeps the two groups apart.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import javax.persistence.Entity;

/**
 * Import profile for direct debits: each property holds the column header that fills the
 * DirectDebitInitiation property of the same name.
 */
@Entity
public class DirectDebitInitiationImportProfile extends ImportProfile {

	/**
	 * Every field is null until set. Each field name is also the literal its setter passes to
	 * firePropertyChange, so a rename must change both or the event reports a different property
	 * than the getter exposes.
	 */
	private String endToEndId;
	private String dbtr_Nm;
	private String dbtrAcct_Id_IBAN;
	private String dbtrAgt_FinInstnId_BIC;
	private String dbtrDba_country;
	private String dbtrAccountNumber;
	private String dbtrDba_bankCode;
	private String dbtrDba_branchCode;
	private String dbtrDba_checkCode;
	/**
	 * Kept as a String like every other field; the profile never parses or checks what is stored
	 * here, amount headers included.
	 */
	private String instdAmt;
	private String instdAmt_Ccy;
	private String reqdColltnDt;
	private String mndtId;
	private String dtOfSgntr;
	private String seqTp;
	private String lclInstrm_Cd;
	private String rmtInfUstrd;
	private String rmtInfStrd;
	private String dbtrStreet;
	private String dbtrPostalCode;
	private String dbtrCity;
	private String dbtr_PstlAdr_Ctry;
	private String dbtrUniqueId;
	private String purpCd;
	private String amdmntInd;
	private String pmtMtd;
	private String pmtInfId;
	private String cdtr_Nm;
	private String cdtrAcct_Id_IBAN;
	private String cdtrAgt_FinInstnId_BIC;
	private String cdtrAccountNumber;
	private String cdtrDba_country;
	private String cdtrDba_bankCode;
	private String cdtrDba_branchCode;
	private String cdtrDba_checkCode;
	private String cdtrStreet;
	private String cdtrPostalCode;
	private String cdtrCity;
	private String cdtr_PstlAdr_Ctry;
	private String cdtrAcct_Ccy;
	/**
	 * The declaration order of the fields matches the ascending sortOrder of their getters
	 * throughout the class, so new properties stay easy to place if both orders are kept in step.
	 */
	private String cdtrSchmeId_Id;

	/**
	 * JPA needs a no-argument constructor to create the entity when loading rows; it leaves every
	 * mapping null.
	 */
	public DirectDebitInitiationImportProfile() {
	}

	/**
	 * sortOrder 10 is the lowest value in this class, so endToEndId comes first wherever
	 * properties are ordered by sortOrder.
	 */
	@Visualize(sortOrder = 10)
	public String getEndToEndId() {
		return endToEndId;
	}

	/**
	 * The old value is read before the assignment because afterwards the field already holds the
	 * new one and the event could no longer report what changed; setting "Ref" on a fresh profile
	 * reports the pair (null, "Ref").
	 */
	public void setEndToEndId(String endToEndId) {
		String oldValue = this.endToEndId;
		this.endToEndId = endToEndId;
		// The literal must match the field and getter name exactly; a typo would send the event
		// under a property name that differs from the getter's.
		firePropertyChange("endToEndId", oldValue, endToEndId);
	}

	@Visualize(sortOrder = 20)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	/**
	 * Same keep, assign and report sequence as setEndToEndId; every setter below repeats it with
	 * its own property name.
	 */
	public void setDbtr_Nm(String dbtr_Nm) {
		String oldValue = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", oldValue, dbtr_Nm);
	}

	@Visualize(sortOrder = 30)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String oldValue = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", oldValue, dbtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 40)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String oldValue = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", oldValue, dbtrAgt_FinInstnId_BIC);
	}

	/**
	 * sortOrder 41 to 45 fit the five properties dbtrDba_country, dbtrAccountNumber,
	 * dbtrDba_bankCode, dbtrDba_branchCode and dbtrDba_checkCode between the BIC at 40 and the
	 * amount at 50.
	 */
	@Visualize(sortOrder = 41)
	public String getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(String dbtrDba_country) {
		String oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	@Visualize(sortOrder = 42)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	@Visualize(sortOrder = 43)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@Visualize(sortOrder = 44)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@Visualize(sortOrder = 45)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	/**
	 * sortOrder 50 with no feature, unlike the currency property at 55 just after it.
	 */
	@Visualize(sortOrder = 50)
	public String getInstdAmt() {
		return instdAmt;
	}

	public void setInstdAmt(String instdAmt) {
		String oldValue = this.instdAmt;
		this.instdAmt = instdAmt;
		firePropertyChange("instdAmt", oldValue, instdAmt);
	}

	/**
	 * Only the getter names the MultiCurrency feature; the matching setter has no such condition
	 * and stores a value either way.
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

	/**
	 * sortOrder 60 to 68 step by two for reqdColltnDt, mndtId, dtOfSgntr, seqTp and lclInstrm_Cd,
	 * leaving the odd values between them free.
	 */
	@Visualize(sortOrder = 60)
	public String getReqdColltnDt() {
		return reqdColltnDt;
	}

	public void setReqdColltnDt(String reqdColltnDt) {
		String oldValue = this.reqdColltnDt;
		this.reqdColltnDt = reqdColltnDt;
		firePropertyChange("reqdColltnDt", oldValue, reqdColltnDt);
	}

	@Visualize(sortOrder = 62)
	public String getMndtId() {
		return mndtId;
	}

	public void setMndtId(String mndtId) {
		String oldValue = this.mndtId;
		this.mndtId = mndtId;
		firePropertyChange("mndtId", oldValue, mndtId);
	}

	@Visualize(sortOrder = 64)
	public String getDtOfSgntr() {
		return dtOfSgntr;
	}

	public void setDtOfSgntr(String dtOfSgntr) {
		String oldValue = this.dtOfSgntr;
		this.dtOfSgntr = dtOfSgntr;
		firePropertyChange("dtOfSgntr", oldValue, dtOfSgntr);
	}

	@Visualize(sortOrder = 66)
	public String getSeqTp() {
		return seqTp;
	}

	public void setSeqTp(String seqTp) {
		String oldValue = this.seqTp;
		this.seqTp = seqTp;
		firePropertyChange("seqTp", oldValue, seqTp);
	}

	@Visualize(sortOrder = 68)
	public String getLclInstrm_Cd() {
		return lclInstrm_Cd;
	}

	public void setLclInstrm_Cd(String lclInstrm_Cd) {
		String oldValue = this.lclInstrm_Cd;
		this.lclInstrm_Cd = lclInstrm_Cd;
		firePropertyChange("lclInstrm_Cd", oldValue, lclInstrm_Cd);
	}

	/**
	 * rmtInfUstrd and rmtInfStrd take 70 and 80, returning to steps of ten after the run from 60
	 * to 68.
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

	@Visualize(sortOrder = 90)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String oldValue = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", oldValue, dbtrStreet);
	}

	@Visualize(sortOrder = 100)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String oldValue = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", oldValue, dbtrPostalCode);
	}

	@Visualize(sortOrder = 110)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String oldValue = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", oldValue, dbtrCity);
	}

	@Visualize(sortOrder = 120)
	public String getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(String dbtr_PstlAdr_Ctry) {
		String oldValue = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", oldValue, dbtr_PstlAdr_Ctry);
	}

	/**
	 * The only property here tied to FeatureIndicator.UniqueId; its field is still a persistent
	 * column like all the others.
	 */
	@Visualize(sortOrder = 130, feature = FeatureIndicator.UniqueId.class)
	public String getDbtrUniqueId() {
		return dbtrUniqueId;
	}

	public void setDbtrUniqueId(String dbtrUniqueId) {
		String oldValue = this.dbtrUniqueId;
		this.dbtrUniqueId = dbtrUniqueId;
		firePropertyChange("dbtrUniqueId", oldValue, dbtrUniqueId);
	}

	@Visualize(sortOrder = 140)
	public String getPurpCd() {
		return purpCd;
	}

	public void setPurpCd(String purpCd) {
		String oldValue = this.purpCd;
		this.purpCd = purpCd;
		firePropertyChange("purpCd", oldValue, purpCd);
	}

	@Visualize(sortOrder = 150)
	public String getAmdmntInd() {
		return amdmntInd;
	}

	public void setAmdmntInd(String amdmntInd) {
		String oldValue = this.amdmntInd;
		this.amdmntInd = amdmntInd;
		firePropertyChange("amdmntInd", oldValue, amdmntInd);
	}

	@Visualize(sortOrder = 160)
	public String getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(String pmtMtd) {
		String oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	/**
	 * sortOrder 170 is the highest of the first band; the next property jumps to 300.
	 */
	@Visualize(sortOrder = 170)
	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		String oldValue = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", oldValue, pmtInfId);
	}

	/**
	 * Opens the cdtr band at 300, so properties added to the first band can use values up to 299
	 * without mixing into it.
	 */
	@Visualize(sortOrder = 300)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	@Visualize(sortOrder = 310)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 320)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	/**
	 * In the cdtr band the account number at 330 comes before the country at 340. The dbtr band
	 * has them the other way round, with the country at 41 and the account number at 42.
	 */
	@Visualize(sortOrder = 330)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	@Visualize(sortOrder = 340)
	public String getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(String cdtrDba_country) {
		String oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	@Visualize(sortOrder = 350)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@Visualize(sortOrder = 360)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@Visualize(sortOrder = 370)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@Visualize(sortOrder = 380)
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@Visualize(sortOrder = 390)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	@Visualize(sortOrder = 400)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	@Visualize(sortOrder = 410)
	public String getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(String cdtr_PstlAdr_Ctry) {
		String oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	/**
	 * The second property tied to MultiCurrency; as with instdAmt_Ccy, only the getter carries the
	 * feature.
	 */
	@Visualize(sortOrder = 420, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAcct_Ccy() {
		return cdtrAcct_Ccy;
	}

	public void setCdtrAcct_Ccy(String cdtrAcct_Ccy) {
		String oldValue = this.cdtrAcct_Ccy;
		this.cdtrAcct_Ccy = cdtrAcct_Ccy;
		firePropertyChange("cdtrAcct_Ccy", oldValue, cdtrAcct_Ccy);
	}

	@Visualize(sortOrder = 430)
	public String getCdtrSchmeId_Id() {
		return cdtrSchmeId_Id;
	}

	/**
	 * Like every setter here it reports the change even when the new value equals the old one,
	 * leaving any filtering of such events to firePropertyChange.
	 */
	public void setCdtrSchmeId_Id(String cdtrSchmeId_Id) {
		String oldValue = this.cdtrSchmeId_Id;
		this.cdtrSchmeId_Id = cdtrSchmeId_Id;
		firePropertyChange("cdtrSchmeId_Id", oldValue, cdtrSchmeId_Id);
	}
}
