/*
 * Holds the settings for one own bank account as a persistent JPA entity, storing every value,
 * flags and format choices included, as a plain String. Each setter keeps the previous value,
 * assigns the new one and then calls the inherited firePropertyChange with the property name, old
 * value and new value, so anything listening sees both states. Each getter carries a @Visualize
 * sortOrder that ranks the properties for display, and two of them also name the MultiCurrency
 * feature indicator. Apart from currency, which starts as "EUR", every field starts as null until
 * a setter or the persistence layer fills it.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import javax.persistence.Entity;

/**
 * Marked as an entity, so the fields below are persisted alongside those inherited from
 * ImportProfile, and its metamodel mirror is OwnBankAccountImportProfile_.
 */
@Entity
public class OwnBankAccountImportProfile extends ImportProfile {

	/**
	 * Every field here is a String, although the OwnBankAccount metamodel lists Boolean and enum
	 * types for several of the same names, such as multiBankSct and defaultSeqTp.
	 */
	private String accountNumber;
	private String iban;
	private String bic;
	private String dba_bankCode;
	private String dba_branchCode;
	private String dba_checkCode;
	private String dba_country;
	private String email;
	/**
	 * A freshly constructed profile reports "EUR" until setCurrency replaces it, and passing null
	 * to setCurrency clears it.
	 */
	private String currency = "EUR";
	private String name;
	private String street;
	private String postalCode;
	private String city;
	private String country;
	private String directDebitContract;
	private String defaultSddFormat;
	private String defaultSctFormat;
	private String nonSepaCtFormat;
	private String defaultCtChargeBearer;
	private String defaultLclInstrm_Cd;
	private String defaultSctBtchBookg;
	private String defaultSddBtchBookg;
	private String defaultSeqTp;
	private String multiBankSct;
	private String useStructuredAddressFieldsForOwnAccountSct;
	private String useStructuredAddressFieldsForOwnAccountSdd;
	private String useStructuredAddressFieldsForPeerAccountSct;
	private String useStructuredAddressFieldsForPeerAccountSdd;

	/**
	 * JPA needs an accessible no-argument constructor to create instances when it loads rows.
	 */
	public OwnBankAccountImportProfile() {
	
	}

	/**
	 * Value 320 places the account number inside the 300–360 block: dba_country 300, accountNumber
	 * 320, dba_bankCode 330, dba_branchCode 340, dba_checkCode 350, currency 360.
	 */
	@Visualize(sortOrder = 320)
	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		// The old value is read before the assignment. Reading it afterwards would hand listeners
		// the new value twice.
		String oldValue = this.accountNumber;
		this.accountNumber = accountNumber;
		// The property name string must match the bean property exactly, because listeners tell
		// changes apart only by this name.
		firePropertyChange("accountNumber", oldValue, accountNumber);
	}
	
	/**
	 * With 100, the lowest sortOrder in this class, the IBAN is ranked ahead of the BIC at 200 and
	 * the account-number block starting at 300.
	 */
	@Visualize(sortOrder = 100)
	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		String oldValue = this.iban;
		this.iban = iban;
		firePropertyChange("iban", oldValue, iban);
	}
	
	@Visualize(sortOrder = 200)
	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		String oldValue = this.bic;
		this.bic = bic;
		firePropertyChange("bic", oldValue, bic);
	}
	
	@Visualize(sortOrder = 500)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String oldValue = this.email;
		this.email = email;
		firePropertyChange("email", oldValue, email);
	}
	
	/**
	 * Value 360 ranks currency directly after dba_checkCode at 350 and before name at 400.
	 */
	@Visualize(sortOrder = 360)
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		String oldValue = this.currency;
		this.currency = currency;
		firePropertyChange("currency", oldValue, currency);
	}

	/**
	 * The name and the address fields run name 400, email 500, street 600, postalCode 700, city
	 * 800, country 900. Email therefore sits between name and street, even though the fields are
	 * declared in a different order.
	 */
	@Visualize(sortOrder = 400)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}
	
	@Visualize(sortOrder = 600)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		String oldValue = this.street;
		this.street = street;
		firePropertyChange("street", oldValue, street);
	}
	
	@Visualize(sortOrder = 700)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		String oldValue = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", oldValue, postalCode);
	}
	
	@Visualize(sortOrder = 800)
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		String oldValue = this.city;
		this.city = city;
		firePropertyChange("city", oldValue, city);
	}
	
	@Visualize(sortOrder = 900)
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		String oldValue = this.country;
		this.country = country;
		firePropertyChange("country", oldValue, country);
	}
	
	@Visualize(sortOrder = 1000)
	public String getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(String directDebitContract) {
		String oldValue = this.directDebitContract;
		this.directDebitContract = directDebitContract;
		firePropertyChange("directDebitContract", oldValue, directDebitContract);
	}
	
	@Visualize(sortOrder = 1100)
	public String getDefaultSddFormat() {
		return defaultSddFormat;
	}

	public void setDefaultSddFormat(String defaultSddFormat) {
		String oldValue = this.defaultSddFormat;
		this.defaultSddFormat = defaultSddFormat;
		firePropertyChange("defaultSddFormat", oldValue, defaultSddFormat);
	}
	
	@Visualize(sortOrder = 1200)
	public String getDefaultSctFormat() {
		return defaultSctFormat;
	}

	public void setDefaultSctFormat(String defaultSctFormat) {
		String oldValue = this.defaultSctFormat;
		this.defaultSctFormat = defaultSctFormat;
		firePropertyChange("defaultSctFormat", oldValue, defaultSctFormat);
	}
	
	/**
	 * Besides its sortOrder, this getter names the MultiCurrency feature indicator. That sets it
	 * apart from the neighbouring format getters at 1100 and 1200, which name no feature.
	 */
	@Visualize(sortOrder = 1250, feature = FeatureIndicator.MultiCurrency.class)
	public String getNonSepaCtFormat() {
		return nonSepaCtFormat;
	}

	public void setNonSepaCtFormat(String nonSepaCtFormat) {
		String oldValue = this.nonSepaCtFormat;
		this.nonSepaCtFormat = nonSepaCtFormat;
		firePropertyChange("nonSepaCtFormat", oldValue, nonSepaCtFormat);
	}
	
	/**
	 * The value 1300 is also used by getDefaultLclInstrm_Cd, so sortOrder alone does not decide
	 * which of the two comes first.
	 */
	@Visualize(sortOrder = 1300, feature = FeatureIndicator.MultiCurrency.class)
	public String getDefaultCtChargeBearer() {
		return defaultCtChargeBearer;
	}

	public void setDefaultCtChargeBearer(String defaultCtChargeBearer) {
		String oldValue = this.defaultCtChargeBearer;
		this.defaultCtChargeBearer = defaultCtChargeBearer;
		firePropertyChange("defaultCtChargeBearer", oldValue, defaultCtChargeBearer);
	}
	
	/**
	 * The dba_ getters are declared out of display order. Their sortOrder values (300, 330, 340,
	 * 350), not their position in this file, interleave them with accountNumber at 320.
	 */
	@Visualize(sortOrder = 340)
	public String getDba_branchCode() {
		return dba_branchCode;
	}

	public void setDba_branchCode(String dba_branchCode) {
		String oldValue = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		firePropertyChange("dba_branchCode", oldValue, dba_branchCode);
	}

	@Visualize(sortOrder = 300)
	public String getDba_country() {
		return dba_country;
	}

	public void setDba_country(String dba_country) {
		String oldValue = this.dba_country;
		this.dba_country = dba_country;
		firePropertyChange("dba_country", oldValue, dba_country);
	}

	@Visualize(sortOrder = 330)
	public String getDba_bankCode() {
		return dba_bankCode;
	}

	public void setDba_bankCode(String dba_bankCode) {
		String oldValue = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		firePropertyChange("dba_bankCode", oldValue, dba_bankCode);
	}

	@Visualize(sortOrder = 350)
	public String getDba_checkCode() {
		return dba_checkCode;
	}

	public void setDba_checkCode(String dba_checkCode) {
		String oldValue = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		firePropertyChange("dba_checkCode", oldValue, dba_checkCode);
	}
	
	/**
	 * The getter shares 1300 with getDefaultCtChargeBearer. Unlike that one, it names no feature
	 * indicator.
	 */
	@Visualize(sortOrder = 1300)
	public String getDefaultLclInstrm_Cd() {
		return defaultLclInstrm_Cd;
	}

	public void setDefaultLclInstrm_Cd(String defaultLclInstrm_Cd) {
		String oldValue = this.defaultLclInstrm_Cd;
		this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
		firePropertyChange("defaultLclInstrm_Cd", oldValue, defaultLclInstrm_Cd);
	}

	/**
	 * The batch-booking and multi-bank getters rank defaultSctBtchBookg 1400, multiBankSct 1450,
	 * defaultSddBtchBookg 1500.
	 */
	@Visualize(sortOrder = 1400)
	public String getDefaultSctBtchBookg() {
		return defaultSctBtchBookg;
	}

	public void setDefaultSctBtchBookg(String defaultSctBtchBookg) {
		String oldValue = this.defaultSctBtchBookg;
		this.defaultSctBtchBookg = defaultSctBtchBookg;
		firePropertyChange("defaultSctBtchBookg", oldValue, defaultSctBtchBookg);
	}
	
	@Visualize(sortOrder = 1500)
	public String getDefaultSddBtchBookg() {
		return defaultSddBtchBookg;
	}

	public void setDefaultSddBtchBookg(String defaultSddBtchBookg) {
		String oldValue = this.defaultSddBtchBookg;
		this.defaultSddBtchBookg = defaultSddBtchBookg;
		firePropertyChange("defaultSddBtchBookg", oldValue, defaultSddBtchBookg);
	}
	
	@Visualize(sortOrder = 1600)
	public String getDefaultSeqTp() {
		return defaultSeqTp;
	}

	public void setDefaultSeqTp(String defaultSeqTp) {
		String oldValue = this.defaultSeqTp;
		this.defaultSeqTp = defaultSeqTp;
		firePropertyChange("defaultSeqTp", oldValue, defaultSeqTp);
	}
	
	/**
	 * Value 1450 slots multiBankSct between the two batch-booking settings instead of after them.
	 */
	@Visualize(sortOrder = 1450)
	public String getMultiBankSct() {
		return multiBankSct;
	}

	public void setMultiBankSct(String multiBankSct) {
		String oldValue = this.multiBankSct;
		this.multiBankSct = multiBankSct;
		firePropertyChange("multiBankSct", oldValue, multiBankSct);
	}
	
	/**
	 * The four structured-address flags rank peer before own: PeerAccountSct 1550, PeerAccountSdd
	 * 1560, OwnAccountSct 1570, OwnAccountSdd 1580, then defaultSeqTp at 1600. This is the reverse
	 * of their declaration order.
	 */
	@Visualize(sortOrder = 1570)
	public String getUseStructuredAddressFieldsForOwnAccountSct() {
		return useStructuredAddressFieldsForOwnAccountSct;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSct(
			String useStructuredAddressFieldsForOwnAccountSct) {
		String oldValue = this.useStructuredAddressFieldsForOwnAccountSct;
		this.useStructuredAddressFieldsForOwnAccountSct = useStructuredAddressFieldsForOwnAccountSct;
		// The long property name passed here has to stay identical to the field and getter name,
		// or listeners keyed on it will miss the change.
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSct",
				oldValue, useStructuredAddressFieldsForOwnAccountSct);
	}
	
	@Visualize(sortOrder = 1580)
	public String getUseStructuredAddressFieldsForOwnAccountSdd() {
		return useStructuredAddressFieldsForOwnAccountSdd;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSdd(
			String useStructuredAddressFieldsForOwnAccountSdd) {
		String oldValue = this.useStructuredAddressFieldsForOwnAccountSdd;
		this.useStructuredAddressFieldsForOwnAccountSdd = useStructuredAddressFieldsForOwnAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSdd",
				oldValue, useStructuredAddressFieldsForOwnAccountSdd);
	}
	
	@Visualize(sortOrder = 1550)
	public String getUseStructuredAddressFieldsForPeerAccountSct() {
		return useStructuredAddressFieldsForPeerAccountSct;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSct(
			String useStructuredAddressFieldsForPeerAccountSct) {
		String oldValue = this.useStructuredAddressFieldsForPeerAccountSct;
		this.useStructuredAddressFieldsForPeerAccountSct = useStructuredAddressFieldsForPeerAccountSct;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSct",
				oldValue, useStructuredAddressFieldsForPeerAccountSct);
	}
	
	@Visualize(sortOrder = 1560)
	public String getUseStructuredAddressFieldsForPeerAccountSdd() {
		return useStructuredAddressFieldsForPeerAccountSdd;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSdd(
			String useStructuredAddressFieldsForPeerAccountSdd) {
		String oldValue = this.useStructuredAddressFieldsForPeerAccountSdd;
		this.useStructuredAddressFieldsForPeerAccountSdd = useStructuredAddressFieldsForPeerAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSdd",
				oldValue, useStructuredAddressFieldsForPeerAccountSdd);
	}
}
