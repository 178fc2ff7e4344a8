/*
 * Typed JPA metamodel handles for the BankAccount attributes, so criteria queries can refer to
 * attributes with their value types instead of string names. The persistence provider assigns each
 * static field when the persistence unit starts. Before that every handle is null, so a static
 * initialiser that runs earlier cannot use them.
 */
package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Metamodel for the attributes OwnBankAccount and PeerBankAccount inherit from BankAccount.
 */
@StaticMetamodel(BankAccount.class)
public class BankAccount_ {
	/**
	 * Each handle's name and value type must match the entity property exactly. For example,
	 * dba_country is a CountryCode and currency is a Currency, not a String.
	 */
	public static volatile SingularAttribute<BankAccount, Long> id;
	public static volatile SingularAttribute<BankAccount, String> iban;
	public static volatile SingularAttribute<BankAccount, String> bic;
	public static volatile SingularAttribute<BankAccount, String> accountNumber;
	public static volatile SingularAttribute<BankAccount, String> dba_bankCode;
	public static volatile SingularAttribute<BankAccount, String> dba_branchCode;
	public static volatile SingularAttribute<BankAccount, String> dba_checkCode;
	public static volatile SingularAttribute<BankAccount, CountryCode> dba_country;
	public static volatile SingularAttribute<BankAccount, String> dba_salt;
	public static volatile SingularAttribute<BankAccount, String> email;
	public static volatile SingularAttribute<BankAccount, String> name;
	public static volatile SingularAttribute<BankAccount, String> street;
	public static volatile SingularAttribute<BankAccount, String> postalCode;
	public static volatile SingularAttribute<BankAccount, String> city;
	public static volatile SingularAttribute<BankAccount, CountryCode> country;
	public static volatile SingularAttribute<BankAccount, Currency> currency;
}
