/*
 * Holds the text settings of one import profile for peer bank accounts as a JPA entity that
 * extends ImportProfile. Every property is a String, even the default amount and currency that
 * PeerBankAccount's metamodel types as BigDecimal and Currency. Each setter saves the old value,
 * assigns the new one and passes the property name with both values to the inherited
 * firePropertyChange. Each getter carries a @Visualize sortOrder, and two getters also name a
 * FeatureIndicator class.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import javax.persistence.Entity;

@Entity
public class PeerBankAccountImportProfile extends ImportProfile {
	
	/**
	 * Each field name is also the property name handed to firePropertyChange and the attribute
	 * name in PeerBankAccountImportProfile_, so renaming one means renaming all three, the dba_
	 * underscore included.
	 */
	private String accountNumber;
	private String iban;
	private String bic;
	private String dba_bankCode;
	private String dba_branchCode;
	private String dba_checkCode;
	private String dba_country;
	private String email;
	private String name;
	private String street;
	private String postalCode;
	private String city;
	private String country;
	private String defaultAmount;
	private String defaultCurrency;
	private String defaultDescription;
	private String defaultRmtInfStrd;
	private String uniqueId;
	
	
	/**
	 * JPA needs a no-argument constructor to instantiate the entity when loading rows; every field
	 * starts null.
	 */
	public PeerBankAccountImportProfile() {
	}

	/**
	 * By sortOrder the account and address fields run 10 iban, 20 bic, 30 dba_country, 31
	 * accountNumber, 32 to 34 the dba codes, then 40 name, 45 email and 50 to 80 the postal
	 * fields.
	 */
	@Visualize(sortOrder = 31)
	public String getAccountNumber() {
		return accountNumber;
	}
	/**
	 * The old value must be read before the assignment; reading it afterwards would report the new
	 * value as both old and new.
	 */
	public void setAccountNumber(String accountNumber) {
		String oldAccountNumber = this.accountNumber;
		this.accountNumber = accountNumber;
		firePropertyChange("accountNumber", oldAccountNumber, accountNumber);
	}
	
	@Visualize(sortOrder = 10)
	public String getIban() {
		return iban;
	}
	public void setIban(String iban) {
		String oldIban = this.iban;
		this.iban = iban;
		firePropertyChange("iban", oldIban, iban);
	}
	
	@Visualize(sortOrder = 20)
	public String getBic() {
		return bic;
	}
	public void setBic(String bic) {
		String oldBic = this.bic;
		this.bic = bic;
		firePropertyChange("bic", oldBic, bic);
	}
	
	@Visualize(sortOrder = 45)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		String oldEmail = this.email;
		this.email = email;
		firePropertyChange("email", oldEmail, email);
	}
	
	@Visualize(sortOrder = 40)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);
	}
	
	@Visualize(sortOrder = 50)
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		String oldStreet = this.street;
		this.street = street;
		firePropertyChange("street", oldStreet, street);
	}
	
	@Visualize(sortOrder = 60)
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		String oldPostalCode = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", oldPostalCode, postalCode);
	}
	
	@Visualize(sortOrder = 70)
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		String oldCity = this.city;
		this.city = city;
		firePropertyChange("city", oldCity, city);
	}
	
	@Visualize(sortOrder = 80)
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		String oldCountry = this.country;
		this.country = country;
		firePropertyChange("country", oldCountry, country);
	}
	
	/**
	 * The default settings take sortOrders 200 to 410, which places them after every account and
	 * address field.
	 */
	@Visualize(sortOrder = 200)
	public String getDefaultAmount() {
		return defaultAmount;
	}
	public void setDefaultAmount(String defaultAmount) {
		String oldDefaultAmount = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		firePropertyChange("defaultAmount", oldDefaultAmount, defaultAmount);
	}

	/**
	 * Shares sortOrder 200 with defaultAmount, so sortOrder alone leaves these two unranked; the
	 * feature attribute names FeatureIndicator.MultiCurrency.
	 */
	@Visualize(sortOrder = 200, feature=FeatureIndicator.MultiCurrency.class)
	public String getDefaultCurrency() {
		return defaultCurrency;
	}
	public void setDefaultCurrency(String defaultCurrency) {
		String oldDefaultCurrency = this.defaultCurrency;
		this.defaultCurrency = defaultCurrency;
		firePropertyChange("defaultCurrency", oldDefaultCurrency, defaultCurrency);
	}
	
	@Visualize(sortOrder = 300)
	public String getDefaultDescription() {
		return defaultDescription;
	}
	public void setDefaultDescription(String defaultDescription) {
		String oldDefaultDescription = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		firePropertyChange("defaultDescription", oldDefaultDescription, defaultDescription);
	}

	@Visualize(sortOrder = 400)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}
	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String oldDefaultRmtInfStrd = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		firePropertyChange("defaultRmtInfStrd", oldDefaultRmtInfStrd, defaultRmtInfStrd);
	}

	@Visualize(sortOrder = 32)
	public String getDba_bankCode() {
		return dba_bankCode;
	}
	/**
	 * The dba_ setters keep the same order as the others: read the old value, assign, then fire
	 * with the dba_ name spelled exactly as the field.
	 */
	public void setDba_bankCode(String dba_bankCode) {
		String oldDba_bankCode = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		firePropertyChange("dba_bankCode", oldDba_bankCode, dba_bankCode);
	}
	
	@Visualize(sortOrder = 33)
	public String getDba_branchCode() {
		return dba_branchCode;
	}
	public void setDba_branchCode(String dba_branchCode) {
		String oldDba_branchCode = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		firePropertyChange("dba_branchCode", oldDba_branchCode, dba_branchCode);
	}
	
	@Visualize(sortOrder = 34)
	public String getDba_checkCode() {
		return dba_checkCode;
	}
	public void setDba_checkCode(String dba_checkCode) {
		String oldDba_checkCode = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		firePropertyChange("dba_checkCode", oldDba_checkCode, dba_checkCode);
	}
	
	@Visualize(sortOrder = 30)
	public String getDba_country() {
		return dba_country;
	}
	public void setDba_country(String dba_country) {
		String oldDba_country = this.dba_country;
		this.dba_country = dba_country;
		firePropertyChange("dba_country", oldDba_country, dba_country);
	}
	
	/**
	 * Has the highest sortOrder, 410, and names FeatureIndicator.UniqueId as its feature.
	 */
	@Visualize(sortOrder = 410, feature=FeatureIndicator.UniqueId.class)
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		String oldUniqueId = this.uniqueId;
		this.uniqueId = uniqueId;
		firePropertyChange("uniqueId", oldUniqueId, uniqueId);
	}
	
}
