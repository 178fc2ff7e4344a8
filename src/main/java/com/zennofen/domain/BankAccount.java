/*
 * JPA mapped superclass with the columns every bank account table shares: IBAN and BIC, and a
 * domestic account split into bank, branch and check codes with their country. It also holds the
 * holder's name, address, e-mail and currency. Every setter fires a property change with the old
 * and new value, so bound views and validators see each edit. The Visualize sort orders lay out
 * the fields: domestic country and parts at 30 to 34, then name, e-mail and address from 40 to 80.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.DomesticAccountVerifyListener;
import com.zennofen.validation.NotEmpty;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang3.StringUtils;

/**
 * Data shared by own and peer bank accounts. Each subclass has its own table holding these
 * columns. The account number is not unique; the dba_ fields hold the other parts of a domestic
 * account. Subclasses annotate the IBAN and BIC getters with their own validators.
 */
@MappedSuperclass
public abstract class BankAccount extends AbstractModelObject {

	/**
	 * The persistence provider picks the key generation strategy; the id stays null until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * 34 characters is the longest IBAN the ISO 13616 standard allows.
	 */
	@Column(length = 34)
	private String iban;

	/**
	 * 11 characters fit a full BIC including its branch code.
	 */
	@Column(length = 11)
	private String bic;

	private String accountNumber;

	private String dba_bankCode;

	private String dba_branchCode;

	private String dba_checkCode;

	/**
	 * Stored as the constant's name, so reordering CountryCode leaves stored rows valid but
	 * renaming a constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private CountryCode dba_country;

	// Column DBA_SALT: migration V29 stores a random salt here for accounts without account number.
	private String dba_salt;

	private String email;

	@Column(length = 70)
	private String name;

	@Column(length = 70)
	private String street;

	@Column(length = 29)
	private String postalCode;

	@Column(length = 50)
	private String city;

	@Enumerated(EnumType.STRING)
	private CountryCode country;

	/**
	 * New accounts default to EUR, stored as its three-letter name.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency currency = Currency.EUR;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		// The old value is read before the assignment so the event carries both states.
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		String oldValue = this.iban;
		this.iban = iban;
		firePropertyChange("iban", oldValue, iban);
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		String oldValue = this.bic;
		this.bic = bic;
		firePropertyChange("bic", oldValue, bic);
	}

	/**
	 * The four domestic parts share one class as validator and input filter, so a change to its
	 * rules affects all of them together. showInTableViewer=false keeps these columns out of the
	 * table viewer.
	 */
	@Visualize(sortOrder = 31, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		String oldValue = this.accountNumber;
		this.accountNumber = accountNumber;
		firePropertyChange("accountNumber", oldValue, accountNumber);
	}

	@Visualize(sortOrder = 32, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDba_bankCode() {
		return dba_bankCode;
	}

	public void setDba_bankCode(String dba_bankCode) {
		String oldValue = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		firePropertyChange("dba_bankCode", oldValue, dba_bankCode);
	}

	@Visualize(sortOrder = 33, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDba_branchCode() {
		return dba_branchCode;
	}

	public void setDba_branchCode(String dba_branchCode) {
		String oldValue = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		firePropertyChange("dba_branchCode", oldValue, dba_branchCode);
	}

	@Visualize(sortOrder = 34, showInTableViewer = false)
	@Validate(verifyListener = DomesticAccountVerifyListener.class)
	@Filter(filter = DomesticAccountVerifyListener.class)
	public String getDba_checkCode() {
		return dba_checkCode;
	}

	public void setDba_checkCode(String dba_checkCode) {
		String oldValue = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		firePropertyChange("dba_checkCode", oldValue, dba_checkCode);
	}

	@Visualize(sortOrder = 30, showInTableViewer = false)
	public CountryCode getDba_country() {
		return dba_country;
	}

	public void setDba_country(CountryCode dba_country) {
		CountryCode oldValue = this.dba_country;
		this.dba_country = dba_country;
		firePropertyChange("dba_country", oldValue, dba_country);
	}

	@Visualize(sortOrder = 45, showInTableViewer = false)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String oldValue = this.email;
		this.email = email;
		firePropertyChange("email", oldValue, email);
	}

	/**
	 * Name is the only field here with a required-value validator.
	 */
	@Visualize(sortOrder = 40)
	@Validate(validator = NotEmpty.class)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}

	@Visualize(sortOrder = 50)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		String oldValue = this.street;
		this.street = street;
		firePropertyChange("street", oldValue, street);
	}

	@Visualize(sortOrder = 60)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		String oldValue = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", oldValue, postalCode);
	}

	@Visualize(sortOrder = 70)
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		String oldValue = this.city;
		this.city = city;
		firePropertyChange("city", oldValue, city);
	}

	@Visualize(sortOrder = 80)
	public CountryCode getCountry() {
		return country;
	}

	public void setCountry(CountryCode country) {
		CountryCode oldValue = this.country;
		this.country = country;
		firePropertyChange("country", oldValue, country);
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		Currency oldValue = this.currency;
		this.currency = currency;
		firePropertyChange("currency", oldValue, currency);
	}

	// Shown in combo boxes, e.g. "Name (NL91ABNA0417164300)".
	@Override
	public String toString() {
		// A null name or IBAN becomes empty, so an account with neither shows " ()" rather than
		// "null (null)".
		return StringUtils.defaultString(getName()) + " (" + StringUtils.defaultString(getIban()) + ")";
	}
}
