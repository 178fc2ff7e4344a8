/*
 * Persists a direct-debit contract: a creditor id with a name and a postal address, each text
 * field bounded by its column length. Every setter records the old value, stores the new one and
 * passes both to firePropertyChange. Contracts print and order themselves by creditor id, which
 * the database keeps unique and indexed.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.CreditorIdValidator;
import com.zennofen.validation.NotEmpty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.persistence.annotations.Index;

@Entity
public class DirectDebitContract extends AbstractModelObject implements
	Comparable<DirectDebitContract> {

    @Column(length = 70)
    private String name;

    @Column(length = 70)
    private String street;

    @Enumerated(EnumType.STRING)
    private CountryCode country;

    @Column(length = 50)
    private String city;

    /**
     * Generated by the persistence provider when the contract is first persisted, and null for a
     * contract not yet stored.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Unique across all contracts, so storing a second contract with the same creditor id fails at
     * the database; the index speeds up lookups by this column.
     */
    @Column(unique = true)
    @Index
    private String creditorId;

    @Column(length = 29)
    private String postalCode;

    /**
     * Returns the creditor id, which is null for a contract whose creditor id has not been set.
     */
    @Override
    public String toString() {
	return this.getCreditorId();
    }

    @Override
    public Long getId() {
	return this.id;
    }

    public void setId(final Long id) {
	final Long oldId = this.id;
	this.id = id;
	firePropertyChange("id", oldId, id);
    }

    /**
     * The getters carry the validation and display settings: the creditor id has its own validator
     * and verify listener, while the other fields use NotEmpty.
     */
    @Visualize(sortOrder = 10)
    @Validate(validator = CreditorIdValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getCreditorId() {
	return this.creditorId;
    }

    public void setCreditorId(final String creditorId) {
	final String oldCreditorId = this.creditorId;
	this.creditorId = creditorId;
	firePropertyChange("creditorId", oldCreditorId, creditorId);
    }

    @Visualize(sortOrder = 20)
    @Validate(validator = NotEmpty.class)
    public String getName() {
	return this.name;
    }

    public void setName(final String name) {
	final String oldName = this.name;
	this.name = name;
	firePropertyChange("name", oldName, name);
    }

    @Visualize(sortOrder = 30)
    @Validate(validator = NotEmpty.class)
    public String getStreet() {
	return this.street;
    }

    public void setStreet(final String street) {
	final String oldStreet = this.street;
	this.street = street;
	firePropertyChange("street", oldStreet, street);
    }

    @Visualize(sortOrder = 40)
    @Validate(validator = NotEmpty.class)
    public String getPostalCode() {
	return this.postalCode;
    }

    public void setPostalCode(final String postalCode) {
	final String oldPostalCode = this.postalCode;
	this.postalCode = postalCode;
	firePropertyChange("postalCode", oldPostalCode, postalCode);
    }

    @Visualize(sortOrder = 50)
    @Validate(validator = NotEmpty.class)
    public String getCity() {
	return this.city;
    }

    public void setCity(final String city) {
	final String oldCity = this.city;
	this.city = city;
	firePropertyChange("city", oldCity, city);
    }

    @Visualize(sortOrder = 60)
    @Validate(validator = NotEmpty.class)
    public CountryCode getCountry() {
	return this.country;
    }

    public void setCountry(final CountryCode country) {
	final CountryCode oldCountry = this.country;
	this.country = country;
	firePropertyChange("country", oldCountry, country);
    }

    /**
     * Orders by creditor id through ObjectUtils.compare, which puts a null id before any non-null
     * one, so a contract without an id sorts first. Two contracts with null ids compare as equal.
     * A null argument throws NullPointerException when o.creditorId is read.
     */
    @Override
    public int compareTo(final DirectDebitContract o) {
	return ObjectUtils.compare(this.creditorId, o.creditorId);
    }
}
