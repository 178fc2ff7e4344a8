/*
 * validate drives the whole check. It passes transactions of non-draft batches at once and
 * requires a batch IBAN. It then looks up the own and peer accounts into fields, runs the base
 * field checks, and in strict mode compares the creditor with its stored peer account. The fields
 * cti, oba and pba hold state for one call, so an instance must not validate two transactions at
 * the same time.
 */
package com.zennofen.validation;

import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.gui.Messages;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates a credit transfer: first its own fields, then the debtor (own account) against the
 * stored own bank accounts and, in strict mode, the creditor against the stored peer bank accounts.
 */
public class CreditTransferInitiationValidator extends Validator<CreditTransferInitiation> {

	/**
	 * Set at the start of each validate call and read by the lookups and the creditor comparison;
	 * the per-field methods get the transaction as an argument instead.
	 */
	private CreditTransferInitiation cti;
	/**
	 * Null when no own account matched. That fails validation after the field checks, and
	 * validate_dbtrAgt_FinInstnId_BIC then still checks the BIC.
	 */
	private OwnBankAccount oba;
	/**
	 * Creditor's stored peer account, read only by the strict creditor comparison.
	 */
	private PeerBankAccount pba;
	private final OwnBankAccountDao obaDao;
	private final PeerBankAccountDao pbaDao;
	private final IValidator dbtrIbanValidator;
	private final IValidator dbtrBicValidator;
	private final IValidator cdtrIbanValidator;
	/**
	 * Unlike the other account validators, the creditor BIC validator is created here and not
	 * passed in.
	 */
	private final BicValidator cdtrBicValidator = new BicValidator();
	private final Collection<Currency> allowedCurrencies;
	private final Collection<CategoryPurposeCode> allowedCtgyPurp;
	/**
	 * When set, the strict creditor comparison also requires matching unique ids.
	 */
	private final boolean useUniqueId;
	/**
	 * Allows a creditor given only by domestic account number: the IBAN check is skipped and the
	 * peer lookup falls back to domestic account data.
	 */
	private final boolean allowBankAccountOnly;

	public CreditTransferInitiationValidator(OwnBankAccountDao obaDao, PeerBankAccountDao pbaDao,
			IValidator dbtrIbanValidator, IValidator dbtrBicValidator, IValidator cdtrIbanValidator,
			Collection<Currency> allowedCurrencies, Collection<CategoryPurposeCode> allowedCtgyPurp,
			boolean useUniqueId, boolean allowBankAccountOnly) {
		super(CreditTransferInitiation.class);
		this.obaDao = obaDao;
		this.pbaDao = pbaDao;
		this.dbtrIbanValidator = dbtrIbanValidator;
		this.dbtrBicValidator = dbtrBicValidator;
		this.cdtrIbanValidator = cdtrIbanValidator;
		this.allowedCurrencies = allowedCurrencies;
		this.allowedCtgyPurp = allowedCtgyPurp;
		this.useUniqueId = useUniqueId;
		this.allowBankAccountOnly = allowBankAccountOnly;
	}

	@Override
	public IStatus validate(Object value) {
		cti = (CreditTransferInitiation) value;

		// if already exported, no need to validate
		if (cti.getBatch() != null && cti.getBatch().getStatus() != BatchStatus.DRAFT) {
			return ValidationStatus.ok();
		}
		if (cti.getBatch() != null && StringUtils.isBlank(cti.getBatch().getAcct_Id_IBAN())) {
			// A transaction without a batch skips this test and goes on to the lookups.
			messages = new ArrayList<>();
			messages.add(Messages.DirectDebitInitiationValidator_ObaMissing);
			return error();
		}

		// The lookups run first: validate_dbtrAgt_FinInstnId_BIC reads oba.
		findOwnBankAccount();
		findPeerBankAccount();

		// A field error returns here, so the creditor and own-account errors appear only when
		// every field passes.
		IStatus status = super.validate(value);
		if (!status.isOK()) {
			return status;
		}
		if (isStrictValidation() && !validateCdtrWithPeerBankAccounts()) {
			return error();
		}
		// Checked after the strict creditor comparison, so an unknown creditor is reported before
		// an unknown own account.
		if (null == oba) {
			messages.add(Messages.DirectDebitInitiationValidator_ObaUnknown);
			return error();
		}
		return status;
	}

	/**
	 * Lookup order: transaction IBAN, then domestic account, then the batch IBAN.
	 */
	private void findOwnBankAccount() {
		// Example: a transaction IBAN unknown to the store still finds the own account on the
		// third lookup when the batch IBAN is stored.
		oba = obaDao.getByIban(cti.getDbtrAcct_Id_IBAN());
		if (oba != null) {
			return;
		}
		oba = obaDao.getByDomesticBankAccount(cti.toOwnDomesticBankAccount());
		if (oba != null) {
			return;
		}
		// Last lookup; oba stays null when the batch IBAN is unknown too.
		oba = obaDao.getByIban(cti.getDbtrAcct_Id_IBAN_UsingBatch());
	}

	private void findPeerBankAccount() {
		pba = pbaDao.getByIban(cti.getCdtrAcct_Id_IBAN());
		// The domestic lookup runs only when the IBAN finds nothing and account-only creditors are
		// allowed.
		if (pba == null && allowBankAccountOnly) {
			pba = pbaDao.getByDomesticBankAccount(new DomesticBankAccount(cti.getCdtrAccountNumber(),
					cti.getCdtrDba_country(), cti.getCdtrDba_bankCode(), cti.getCdtrDba_branchCode(),
					cti.getCdtrDba_checkCode()));
		}
	}

	/**
	 * The creditor must be a stored peer bank account with the same name and, where given, BIC and
	 * unique id.
	 */
	private boolean validateCdtrWithPeerBankAccounts() {
		if (pba == null) {
			messages.add(Messages.CreditTransferInitiationValidator_PbaUnknown);
			return false;
		}
		// The name comparison is exact and case-sensitive, and a peer with a blank stored name
		// always fails.
		if (StringUtils.isBlank(pba.getName()) || !pba.getName().equals(cti.getCdtr_Nm())) {
			messages.add(Messages.CreditTransferInitiationValidator_PbaNameMismatch);
			return false;
		}
		// A blank BIC on the transaction skips the comparison, so only a BIC that is given must
		// equal the stored one.
		if (StringUtils.isNotBlank(cti.getCdtrAgt_FinInstnId_BIC())
				&& !cti.getCdtrAgt_FinInstnId_BIC().equals(pba.getBic())) {
			messages.add(Messages.CreditTransferInitiationValidator_PbaBicMismatch);
			return false;
		}
		// defaultIfBlank turns blanks into null on both sides, so "" against null passes while "A"
		// against "" fails.
		if (useUniqueId && !StringUtils.equals(StringUtils.defaultIfBlank(cti.getCdtrUniqueId(), null),
				StringUtils.defaultIfBlank(pba.getUniqueId(), null))) {
			messages.add(Messages.CreditTransferInitiationValidator_PbaUniqueIdMismatch);
			return false;
		}
		return true;
	}

	protected IStatus validate_dbtrAcct_Id_IBAN(CreditTransferInitiation cti) {
		return dbtrIbanValidator.validate(cti.getDbtrAcct_Id_IBAN());
	}

	protected IStatus validate_dbtrAgt_FinInstnId_BIC(CreditTransferInitiation cti) {
		// An own account set to omit the BIC skips the BIC check; when no own account was found,
		// the BIC is still validated.
		if (oba != null && oba.isOmitBicInSepaPayments()) {
			return ValidationStatus.ok();
		}
		return dbtrBicValidator.validate(cti.getDbtrAgt_FinInstnId_BIC());
	}

	protected IStatus validate_cdtrAcct_Id_IBAN(CreditTransferInitiation cti) {
		// Example: a blank IBAN with an account number passes when allowBankAccountOnly is set;
		// with both blank, the IBAN validator decides.
		if (allowBankAccountOnly && StringUtils.isBlank(cti.getCdtrAcct_Id_IBAN())
				&& StringUtils.isNotBlank(cti.getCdtrAccountNumber())) {
			return ValidationStatus.ok();
		}
		return cdtrIbanValidator.validate(cti.getCdtrAcct_Id_IBAN());
	}

	protected IStatus validate_cdtrAgt_FinInstnId_BIC(CreditTransferInitiation cti) {
		return cdtrBicValidator.validate(cti.getCdtrAgt_FinInstnId_BIC());
	}

	protected IStatus validate_instdAmt(CreditTransferInitiation cti) {
		return new AmountValidator().validate(cti.getInstdAmt());
	}

	protected IStatus validate_instdAmt_Ccy(CreditTransferInitiation cti) {
		// A missing currency is reported as a required field before the allowed-set test.
		if (null == cti.getInstdAmt_Ccy()) {
			return ValidationStatus.error(Messages.NotEmpty_RequiredField);
		}
		// The only restricted set in practice is EUR alone.
		if (!allowedCurrencies.contains(cti.getInstdAmt_Ccy())) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CurrencyMustBeEUR);
		}
		return ValidationStatus.ok();
	}

	protected IStatus validate_ctgyPurp(CreditTransferInitiation cti) {
		// An empty category purpose passes; a disallowed one reports its translated name as the
		// error.
		if (null != cti.getCtgyPurp() && !allowedCtgyPurp.contains(cti.getCtgyPurp())) {
			return ValidationStatus.error(Messages.getEnumTranslation(cti.getCtgyPurp()));
		}
		return ValidationStatus.ok();
	}

	protected IStatus validate_endToEndId(CreditTransferInitiation cti) {
		// isBlank also rejects an id made only of whitespace.
		if (StringUtils.isBlank(cti.getEndToEndId())) {
			return ValidationStatus.error(Messages.NotEmpty_RequiredField);
		}
		return ValidationStatus.ok();
	}

	protected IStatus validate_cdtr_Nm(CreditTransferInitiation cti) {
		return new NotEmpty().validate(cti.getCdtr_Nm());
	}

	protected IStatus validate_cdtrCity(CreditTransferInitiation cti) {
		// StringUtils.length gives 0 for null, so a missing city passes and 36 characters fail.
		if (StringUtils.length(cti.getCdtrCity()) > 35) {
			return ValidationStatus.error(Messages.Validator_CityMax35Char);
		}
		return ValidationStatus.ok();
	}

	protected IStatus validate_cdtrPostalCode(CreditTransferInitiation cti) {
		// The same rule applies to postal codes: null passes and 17 characters fail.
		if (StringUtils.length(cti.getCdtrPostalCode()) > 16) {
			return ValidationStatus.error(Messages.Validator_PostalCodeMax16Char);
		}
		return ValidationStatus.ok();
	}

	protected IStatus validate_reqdExctnDt(CreditTransferInitiation cti) {
		return new NotEmpty().validate(cti.getReqdExctnDt());
	}
}
