package com.zennofen.domain;

import com.zennofen.domesticaccount.AccountDef;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * DomesticBankAccount is a generic representation of a bank account. The field
 * sizes depends on the country (see {@link AccountDef}).
 * <p>
 * the main fields are the bank account number ({@link #getBankAccountNumber()}
 * ) and the country code ({@link #getCountry()}).
 */
public class DomesticBankAccount extends AbstractModelObject {

	/**
	 * id has a getter but no setter in this class.
	 */
	private Long id;

	private String bankAccountNumber;
	private String bankCode;
	private String branchCode;
	private String checkCode;

	/**
	 * The country is stored by its enum name.
	 */
	@Enumerated(EnumType.STRING)
	private CountryCode country;

	public DomesticBankAccount(final String bankAccountNumber,
			final CountryCode country, final String bankCode,
			final String branchCode, final String checkCode) {
		super();

		this.bankAccountNumber = bankAccountNumber;
		this.bankCode = bankCode;
		this.branchCode = branchCode;
		this.checkCode = checkCode;
		this.country = country;
	}

	@Override
	public boolean equals(Object obj) {

		if (null == obj) {
			return false;
		}
		if (!(obj instanceof DomesticBankAccount)) {
			return false;
		}

		final DomesticBankAccount rhs = (DomesticBankAccount) obj;

		// A null country compares as "", so two accounts with null countries and equal parts are
		// equal. hashCode applies the same substitution and must stay in step with this.
		String lhsCountry = "";
		if (null != country) {
			lhsCountry = country.name();
		}

		String rhsCountry = "";
		if (null != rhs.country) {
			rhsCountry = rhs.country.name();
		}

		return new EqualsBuilder().append(bankAccountNumber,
				rhs.bankAccountNumber).append(bankCode, rhs.bankCode)
				.append(branchCode, rhs.branchCode)
				.append(checkCode, rhs.checkCode)
				.append(lhsCountry, rhsCountry).isEquals();
	}

	@Override
	public int hashCode() {
		// This mirrors equals: the same fields, and "" for a null country.
		String lhsCountry = "";
		if (null != country) {
			lhsCountry = country.name();
		}
		// HashCodeBuilder requires odd, non-zero seeds. Other values make it throw
		// IllegalArgumentException.
		return new HashCodeBuilder(17, 31).append(bankAccountNumber)
				.append(bankCode).append(branchCode).append(checkCode)
				.append(lhsCountry).toHashCode();
	}

	public DomesticBankAccount(final String bankAccountNumber,
			final CountryCode country) {
		// The shorter constructors leave the omitted parts null.
		this(bankAccountNumber, country, null, null, null);
	}

	public DomesticBankAccount(final String bankAccountNumber,
			final CountryCode country, final String bankCode) {
		this(bankAccountNumber, country, bankCode, null, null);
	}

	public DomesticBankAccount() {
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		String oldBankAccountNumber = this.bankAccountNumber;
		this.bankAccountNumber = bankAccountNumber;
		this.firePropertyChange("bankAccountNumber", oldBankAccountNumber,
				bankAccountNumber);
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		String oldBankCode = this.bankCode;
		this.bankCode = bankCode;
		this.firePropertyChange("bankCode", oldBankCode, bankCode);
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		String oldBranchCode = this.branchCode;
		this.branchCode = branchCode;
		this.firePropertyChange("branchCode", oldBranchCode, branchCode);
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		String oldCheckCode = this.checkCode;
		this.checkCode = checkCode;
		this.firePropertyChange("checkCode", oldCheckCode, checkCode);
	}

	public CountryCode getCountry() {
		return country;
	}

	public void setCountry(CountryCode country) {
		CountryCode oldCountry = this.country;
		this.country = country;
		this.firePropertyChange("country", oldCountry, country);
	}

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * 
	 * @return if the country is iban and iban only (no non-iban allowed
	 *         :{@link AccountDef#isAllowNonIban()}), it will attempt to compute
	 *         the {@link DomesticBankAccount} from the iban (see
	 *         {@link AccountDef#toDomesticBankAccount(String)}).<br />
	 *         If that fails, it will normalize the different parts of the
	 *         account and return an updated {@link DomesticBankAccount}.
	 */
	public DomesticBankAccount normalize() {

		// Without a country there is nothing to look up, and the same instance is returned, not a
		// copy.
		if (null == country) {
			return this;
		}

		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def) {
			// def cannot be found, normalize is not possible
			return this;
		}

		// Only IBAN-only countries are rebuilt. In every other case the caller gets this same
		// instance back.
		if (def.isIban() && !def.isAllowNonIban()) {

			// The first attempt rebuilds all parts from the IBAN computed for this account.
			DomesticBankAccount dba = AccountDef
					.toDomesticBankAccount(toIban());

			if (null != dba) {
				return dba;
			}

			// As a fallback, each part is normalized only if the country defines it. Undefined
			// parts stay null in the new object even when this one has values, and id is not
			// carried over.
			dba = new DomesticBankAccount();
			if (null != def.getBankCodeDef()) {
				dba.bankCode = def.getBankCodeDef().normalize(bankCode);
			}
			if (null != def.getBranchCodeDef()) {
				dba.branchCode = def.getBranchCodeDef().normalize(branchCode);
			}
			if (null != def.getNumberDef()) {
				dba.bankAccountNumber = def.getNumberDef().normalize(
						bankAccountNumber);
			}
			if (null != def.getCheckCodeDef()) {
				dba.checkCode = def.getCheckCodeDef().normalize(checkCode);
			}
			dba.country = country;
			return dba;

		} else {

			return this;
		}
	}

	/**
	 * compute the IBAN using the {@link AccountDef} of {@link #getCountry()}
	 * (can be null).
	 */
	public String toIban() {
		// Returns null when the country (or a null country) has no AccountDef.
		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def) {
			return null;
		}
		return def.toIban(this);
	}

	/**
	 * compute the BIC using the {@link AccountDef} of {@link #getCountry()}
	 * (can be null).
	 */
	public String toBic() {
		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def) {
			return null;
		}
		// Bank and branch codes are passed as stored, without normalization.
		return def.getBicTable().getBIC(bankCode, branchCode);
	}

}
