package com.zennofen.validation;

import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SddFormat;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverter;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.objectlab.kit.datecalc.joda.LocalDateCalculator;
import net.objectlab.kit.datecalc.joda.LocalDateKitCalculatorsFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.joda.time.LocalDate;

/**
 * Validates two things: first the direct debit itself using
 * the information available in the debit. In a second step
 * this validator matches the bank accounts and the mandate with
 * the bank account and mandate stored in the application.
 */
public class DirectDebitInitiationValidator extends Validator<DirectDebitInitiation> {

	private static final int nrOfBusinessDaysBeforeExecDate = 1;
	private DirectDebitInitiation ddi;
	private DirectDebitMandate matchedMandate = null;
	private PeerBankAccount pba;
	private OwnBankAccount oba;
	private final boolean alwaysAllowCor1;
	private final Collection<MandateType> allowedMandateTypes;
	private final boolean useUniqueId;
	private final OwnBankAccountDao obaDao;
	private final PeerBankAccountDao pbaDao;
	private final DirectDebitInitiationDao ddiDao;
	private final IbanValidator dbtrIbanValidator = new SddIbanValidator();
	private final BicValidator dbtrBicValidator = new BicValidator();
	private final MandateIdSeqTpValidator mandateIdValidator;
	private final IValidator cdtrIbanValidator;
	private final IValidator cdtrBicValidator;
	private final IbanBicConverter ibanBicConverter;
	private final LocalDateCalculator dateCalculator;

	public DirectDebitInitiationValidator(OwnBankAccountDao obaDao, PeerBankAccountDao pbaDao,
			DirectDebitInitiationDao ddiDao, IValidator cdtrIbanValidator,
			IValidator cdtrBicValidator, MandateIdSeqTpValidator mandateIdValidator,
			IbanBicConverter ibanBicConverter,
			Collection<MandateType> allowedMandateTypes, boolean alwaysAllowCor1, boolean useUniqueId) {
		super(DirectDebitInitiation.class);
		this.obaDao = obaDao;
		this.pbaDao = pbaDao;
		this.ddiDao = ddiDao;
		this.cdtrIbanValidator = cdtrIbanValidator;
		this.cdtrBicValidator  = cdtrBicValidator;
		this.mandateIdValidator = mandateIdValidator;
		this.ibanBicConverter = ibanBicConverter;
		// The holiday set name is null, so only the working week decides business days. "forward"
		// rolls a non-business start date on to the next business day.
		this.dateCalculator = LocalDateKitCalculatorsFactory.getDefaultInstance().getDateCalculator(null, "forward");
		
		this.allowedMandateTypes = allowedMandateTypes;
		this.alwaysAllowCor1 = alwaysAllowCor1;
		this.useUniqueId = useUniqueId;
	}

	
	/**
	 * Find the own bank account based on the IBAN of this direct debit transaction.
	 */
	private void findOwnBankAccount() {
		// Lookup order: transaction IBAN, then domestic account, then the batch IBAN. The first
		// match wins and later lookups are skipped.
		oba = obaDao.getByIban(ddi.getCdtrAcct_Id_IBAN());
		if (oba != null) {
			return;
		}
		oba = obaDao.getByDomesticBankAccount(ddi.toOwnDomesticBankAccount());
		if (oba != null) {
			return;
		}
		oba = obaDao.getByIban(ddi.getCdtrAcct_Id_IBAN_UsingBatch());
	}

	
	/**
	 * Find the peer bank account based on the IBAN of this direct debit transaction.
	 */
	private void findPeerBankAccount() {
		pba = pbaDao.getByIban(ddi.getDbtrAcct_Id_IBAN());
	}



	/**
	 * Validates the Creditor (myself) information purely based on the information in the SDD transaction and persisted details.
	 * There is no intelligence. 
	 */
	private boolean validateCdtrWithOwnBankAccounts() {
		String bic = null;
		String name = null;
		Currency currency = null;
		String street = ddi.getCdtrStreet_UsingBatch();
		String postalCode = ddi.getCdtrPostalCode_UsingBatch();
		String city = ddi.getCdtrCity_UsingBatch();
		CountryCode country = ddi.getCdtr_PstlAdr_Ctry_UsingBatch();
		bic = ddi.getCdtrAgt_FinInstnId_BIC_UsingBatch();
		name = ddi.getCdtr_Nm_UsingBatch();
		currency = ddi.getCdtrAcct_Ccy_UsingBatch();
		
		// include batch information if available
		SddFormat sddFormat = null;
		String bicInBatch = null;
		// Without a batch, bicInBatch stays null, so a known own account then always fails with
		// BicNotSpecifiedInBatch.
		if (ddi.getBatch() != null) {
			DirectDebitBatch b = ddi.getBatch();
			sddFormat = b.getExportFormat();
			bicInBatch = b.getAgt_FinInstnId_BIC();
		}
		
		// compare values with OBA
		if (oba != null) {
			if (StringUtils.isBlank(oba.getBic()) || !oba.getBic().equals(bic)) { // BIC = must be equal
				messages.add(Messages.DirectDebitInitiationValidator_ObaBicMismatch);
				return false;
			}
			if (StringUtils.isBlank(bicInBatch)) { // BIC in Batch = must be filled in
				messages.add(Messages.DirectDebitInitiationValidator_BicNotSpecifiedInBatch);
				return false;
			}
			if (!bicInBatch.equals(bic)) { // BIC in Batch = must match
				messages.add(Messages.DirectDebitInitiationValidator_BicInTxDiffersFromBicInBatch);
				return false;
			}
			// This only requires the own account to have some currency and the transaction to be
			// EUR. The two currencies are not compared with each other.
			if (oba.getCurrency() == null || currency != Currency.EUR) { // oba must have a currency and currency must be EUR
				messages.add(Messages.DirectDebitInitiationValidator_ObaCurrencyMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getName()) || !oba.getName().equals(name)) { // name must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaNameMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getStreet()) || !oba.getStreet().equals(street)) { // street (or more generally stuff in AdrLine) must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaStreetMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getPostalCode()) || !oba.getPostalCode().equals(postalCode)) { // postal code must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaPostalCodeMismatch);
				return false;
			}
			if (oba.getCountry() == null || !oba.getCountry().equals(country)) { // country must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaCountryMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getCity()) || !oba.getCity().equals(city)) { // city must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaCityMismatch);
				return false;
			}
			if (sddFormat == null || !oba.getDefaultSddFormat().equals(sddFormat)) { // SDD export format must match
				messages.add(Messages.DirectDebitInitiationValidator_ObaExportFormatMismatch);
				return false;
			}
			
		} else {
			messages.add(Messages.DirectDebitInitiationValidator_ObaUnknown);
			return false;
		}


		// The creditor scheme id is checked only after all own-account checks pass.
		if (StringUtils.isBlank(ddi.getCdtrSchmeId_Id_UsingBatch())) { // CdtrSchmeId = must be filled in, in batch
			messages.add(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_cdtrSchmeId_Id_text));
			return false;
		}
		return true;
	}


	/**
	 * Validates whether or not the incoming Debtor BIC matches
	 * - the data in the collection of persisted Peer Bank Accounts
	 * - the mandate
	 */
	private boolean validateDbtrWithPeerBankAccounts() {
		if (pba != null) { // known pba
			// A blank debtor BIC is accepted if BICs may be omitted or one can be derived from the
			// IBAN. The derived BIC is not compared with pba's BIC.
			if (StringUtils.isBlank(ddi.getDbtrAgt_FinInstnId_BIC())) {
				if(!isOmitBicInSepaPayments(oba)) {
					String derivedBic = ibanBicConverter.getBicByIban(ddi.getDbtrAcct_Id_IBAN());
					if (StringUtils.isBlank(derivedBic)) {
						messages.add(Messages.DirectDebitInitiationValidator_CannotDeriveBic);
						return false;
					}					
				}
			} else if (pba.getBic() == null || !pba.getBic().equals(ddi.getDbtrAgt_FinInstnId_BIC())) { // bic must match
				messages.add(Messages.DirectDebitInitiationValidator_PbaBicMismatch);
				return false;
			}
	
			// Name and country are required on the stored account. Street, postal code and city
			// are compared only when stored.
			if (StringUtils.isBlank(pba.getName()) || !pba.getName().equals(ddi.getDbtr_Nm())) { // name must match
				messages.add(Messages.DirectDebitInitiationValidator_PbaNameMismatch);
				return false;
			}
			// if street in database has been filled in, it must match
			if (StringUtils.isNotBlank(pba.getStreet()) && !pba.getStreet().equals(ddi.getDbtrStreet())) {
				messages.add(Messages.DirectDebitInitiationValidator_PbaStreetMismatch);
				return false;
			}
			if (StringUtils.isNotBlank(pba.getPostalCode()) && !pba.getPostalCode().equals(ddi.getDbtrPostalCode())) { // same for post code
				messages.add(Messages.DirectDebitInitiationValidator_PbaPostalCodeMismatch);
				return false;
			}
			if (StringUtils.isNotBlank(pba.getCity()) && !pba.getCity().equals(ddi.getDbtrCity())) { // and for city
				messages.add(Messages.DirectDebitInitiationValidator_PbaCityMismatch);
				return false;
			}
			if (pba.getCountry() == null || !pba.getCountry().equals(ddi.getDbtr_PstlAdr_Ctry())) { // country must match
				messages.add(Messages.DirectDebitInitiationValidator_PbaCountryMismatch);
				return false;
			}
			// unique identifier, if specified, must match 
			if(useUniqueId && (StringUtils.isNotBlank(ddi.getDbtrUniqueId()) || StringUtils.isNotBlank(pba.getUniqueId())) &&
					!StringUtils.equals(ddi.getDbtrUniqueId(), pba.getUniqueId())) {
				messages.add(Messages.DirectDebitInitiationValidator_PbaUniqueIdMismatch);
				return false;
			}
			
		} else { // missing pba
			messages.add(Messages.DirectDebitInitiationValidator_PbaUnknown);
			return false;
		}
		
		
		if (matchedMandate == null) { // mandate reference unknown
			messages.add(Messages.DirectDebitInitiationValidator_MandateRefUnknown);
			return false;
		}
		
		// OOFF_USED is tested before the general status check to give its own message.
		if (matchedMandate.getStatus() == DirectDebitMandateStatus.OOFF_USED) { // order already used
			messages.add(Messages.DirectDebitInitiationValidator_MandateAlreadyUsed);
			return false;
		}
		
		if (matchedMandate.getStatus() != DirectDebitMandateStatus.ACTIVE && // order no longer active
				matchedMandate.getStatus() != DirectDebitMandateStatus.EXPORTED_FRST
				&& matchedMandate.getStatus() != DirectDebitMandateStatus.RECONCILED_FRST) {
			messages.add(Messages.DirectDebitInitiationValidator_MandateNotActive);
			return false;
		}
		
		if (matchedMandate.getDirectDebitContract() == null || !StringUtils.equals(ddi.getCdtrSchmeId_Id_UsingBatch(), matchedMandate.getDirectDebitContract().getCreditorId())) { // CdtrSchmeId = incoming vs creditor id of the mandate's contract
			messages.add(Messages.DirectDebitInitiationValidator_ObaCreditorIdMismatch);
			return false;
		}
		
		if (ddi.getDtOfSgntr() == null || !ddi.getDtOfSgntr().equals(matchedMandate.getSignatureDate())) { // mandate signed on a specific date
			messages.add(Messages.DirectDebitInitiationValidator_MandateSignDateMismatch);
			return false;
		}
		
		// Compared by day, so a signature dated today or earlier passes.
		if (DateUtils.truncatedCompareTo(ddi.getDtOfSgntr(), getToday(), Calendar.DAY_OF_MONTH) > 0) { // mandate for transaction cannot be signed in the future
			messages.add(Messages.DirectDebitInitiationValidator_MandateSignDateInFuture);
			return false;
		}

		if (ddi.getLclInstrm_Cd() == null || !ddi.getLclInstrm_Cd().equals(matchedMandate.getMandateType())) { // mandate type mismatch between B2B/COR1/CORE
			messages.add(Messages.DirectDebitInitiationValidator_MandateTypeMismatch);
			return false;
		}
		
		// no check on amount
		// no check on currency
		// no check on order reference
		return true;
	}


	private Date getToday() {
		// Truncates to midnight in the default time zone.
		return DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	}



	/**
	 * Matches the given ddi transaction with the stored mandate having the same unique mandate identification.
	 */

	private void findMandate() {
		matchedMandate = null;
		if (pba == null) { // no pba, so obviously no mandate
			return;
		}
		for (DirectDebitMandate mandate : pba.getMandates()) {
			if (mandate.getMandateReference() != null && mandate.getMandateReference().equals(ddi.getMndtId())) {
				matchedMandate = mandate;
				break;
			}
		}
	}


	/**
	 * Runs only the base validation. oba, pba and matchedMandate are not refreshed, so per-field
	 * checks that read them see the values from the last validate call.
	 */
	public IStatus validateSimple(Object value) {
		return super.validate(value);
	}	
	

	/**
	 * Tries to match the info in the debit transaction with the stored information.
	 * @param value a {@link DirectDebitInitiation} being processed
	 */
	@Override
	public IStatus validate(Object value) {
		ddi = (DirectDebitInitiation) value;
		
		// if already exported, no need to validate
		if (ddi.getBatch() != null && ddi.getBatch().getStatus() != BatchStatus.DRAFT) {
			return ValidationStatus.ok();
		}
	
		// abort at once if no own account specified for the selected batch
		if (ddi.getBatch() != null && StringUtils.isBlank(ddi.getBatch().getAcct_Id_IBAN())) {
			messages = new ArrayList<>();
			messages.add(Messages.DirectDebitInitiationValidator_ObaMissing);
			return error();
		}


		// The lookups must run before super.validate. validate_seqTp reads matchedMandate and
		// validate_dbtrAgt_FinInstnId_BIC reads oba, so per-field checks called from there only
		// see this transaction's accounts and mandate if these run first.
		findOwnBankAccount();
		findPeerBankAccount();
		// findMandate searches pba's mandates, so it must follow findPeerBankAccount.
		findMandate();
		
		IStatus status = super.validate(value);
		if (!status.isOK()) {
			return status;
		}
		
		// if specified, validate debtor data
		if (isStrictValidation() && !validateDbtrWithPeerBankAccounts()) {
			return error();
		}

		// validate creditor data
		if (!validateCdtrWithOwnBankAccounts()) {
			return error();
		}

		return status; // ok
	}
	
	
	protected IStatus validate_dbtr_PstlAdr_Ctry(DirectDebitInitiation ddi) {
		if (ddi.getDbtr_PstlAdr_Ctry() == null) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_DbtrCountryMissing);
		}
		return ValidationStatus.ok();
	}
	
	
	/**
	 * Legacy lead times in business days from today: 1 for B2B, COR1 and RVR. For other mandate
	 * types, 2 for RCUR and FNAL and 5 for anything else. The switch dereferences
	 * getEffectiveSeqTp, so callers must ensure it is non-null.
	 */
	private Date getNextPossibleDatePre201611(DirectDebitInitiation ddi, AtomicReference<Integer> daysMinimum) {
		
		final int daysMinimumInt;
		if (MandateType.B2B.equals(ddi.getLclInstrm_Cd())) {
			daysMinimumInt = 1;
		} else if (MandateType.COR1.equals(ddi.getLclInstrm_Cd())) {
			daysMinimumInt = 1;
		} else if (MandateType.RVR.equals(ddi.getLclInstrm_Cd())) {
			daysMinimumInt = 1;
		} else {
			switch (ddi.getEffectiveSeqTp()) {
			case RCUR:
			case FNAL:
				daysMinimumInt = 2;
				break;
			default:
				daysMinimumInt = 5;
				break;
			}
		}
		
		// daysMinimum is an optional out-parameter that receives the lead time used, for the error
		// message.
		if (null != daysMinimum) {
			daysMinimum.set(daysMinimumInt);
		}
		// dateCalculator is shared state. The start date is reset on every call so each result
		// counts from today, never from the previous result.
		dateCalculator.setStartDate(new LocalDate(getToday()));

		return dateCalculator.moveByBusinessDays(daysMinimumInt).getCurrentBusinessDate().toDateTimeAtStartOfDay().toDate();
	}
	
	
	/**
	 * Without a batch, or when the batch does not use sequence-type-first, the lead time is always
	 * nrOfBusinessDaysBeforeExecDate. A null ddi is accepted.
	 */
	public Date getNextPossibleDate(DirectDebitInitiation ddi, AtomicReference<Integer> daysMinimum) {
		
		if(ddi == null || ddi.getBatch() == null || !ddi.getBatch().isUseSeqTpFrst()) {
			
			int daysMinimumInt = nrOfBusinessDaysBeforeExecDate;
			if (null != daysMinimum) {
				daysMinimum.set(daysMinimumInt);
			}
			dateCalculator.setStartDate(new LocalDate(getToday()));
	
			return dateCalculator.moveByBusinessDays(daysMinimumInt)
					.getCurrentBusinessDate().toDateTimeAtStartOfDay().toDate();
		} 
		else {
			return getNextPossibleDatePre201611(ddi, daysMinimum);
		}
	}
	

	protected IStatus validate_reqdColltnDt(DirectDebitInitiation ddi) {
		if (ddi.getReqdColltnDt() == null) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CollectionDateMissing);
		}
		
		// Checked first because getNextPossibleDate may switch on the effective sequence type.
		if (ddi.getEffectiveSeqTp() == null) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_TypeUnknown);
		}
		
		AtomicReference<Integer> daysMinimum = new AtomicReference<Integer>();
		Date sendBefore = getNextPossibleDate(ddi, daysMinimum);
		// sendBefore is midnight of the earliest allowed day, so a collection date on that day
		// passes.
		if (ddi.getReqdColltnDt().before(sendBefore)) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_DateMinimumError, daysMinimum));
		}
		return ValidationStatus.ok();
	}


	protected IStatus validate_cdtrAcct_Id_IBAN(DirectDebitInitiation ddi) {
		return cdtrIbanValidator.validate(ddi.getCdtrAcct_Id_IBAN_UsingBatch());
	}
	

	protected IStatus validate_cdtrAcct_Ccy(DirectDebitInitiation ddi) {
		Currency ccy = ddi.getCdtrAcct_Ccy_UsingBatch();
		if (ccy != Currency.EUR) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CreditorCurrencyMustBeEUR);
		}
		return ValidationStatus.ok();
	}

	
	protected IStatus validate_instdAmt_Ccy(DirectDebitInitiation ddi) {
		if (ddi.getInstdAmt_Ccy() != Currency.EUR) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CurrencyMustBeEUR);
		}
		return ValidationStatus.ok();
	}


	protected IStatus validate_cdtrAgt_FinInstnId_BIC(DirectDebitInitiation ddi) {
		return cdtrBicValidator.validate(ddi.getCdtrAgt_FinInstnId_BIC_UsingBatch());
	}
	

	protected IStatus validate_dbtrAcct_Id_IBAN(DirectDebitInitiation ddi) {
		return dbtrIbanValidator.validate(ddi.getDbtrAcct_Id_IBAN());
	}
	

	protected IStatus validate_dbtrAgt_FinInstnId_BIC(DirectDebitInitiation ddi) {
		// An unknown own account counts as omitting BICs, so this check passes.
		if (isOmitBicInSepaPayments(oba)) {
			return ValidationStatus.ok();
		}
		String bic = StringUtils.defaultString(ddi.getDbtrAgt_FinInstnId_BIC());
		int length = StringUtils.length(bic);
		// A missing debtor BIC is only a warning, not an error.
		if (length == 0) {
			return ValidationStatus.warning(Messages.BicValidator_InvalidLength);
		}
		return dbtrBicValidator.validate(bic);
	}


	protected IStatus validate_seqTp(DirectDebitInitiation ddi) {
		// In non-strict mode only the presence of a sequence type is checked.
		if (!isStrictValidation()) {
			if (ddi.getEffectiveSeqTp() == null) {
				return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_seqTp_text));
			}
			return ValidationStatus.ok();
		}
		
		// No mandate means there is nothing to compare against. The unknown mandate is reported by
		// the strict debtor check instead.
		if (matchedMandate == null) {
			// we cannot validate
			return ValidationStatus.ok();
		}
		
		// FRST is rejected unless the transaction uses the sequence-type-first approach.
		if (!ddi.isUseSeqTpFrst() && ddi.getSeqTp() == SequenceType1Code.FRST) {
			// FRST is only allowed when the sequence-type-first approach is used
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_DoNotUseFRST);
		}
		
		SequenceType1Code effectiveSeqTp = matchedMandate.getEffectiveSeqTp(ddi);
		if (effectiveSeqTp == null) {
			return ValidationStatus.error(Messages.DirectDebitInitiationValidator_TypeUnknown);
		}
		
		
		// which collections exist for this mandate in the batch?
		List<DirectDebitInitiation> matches = ddiDao.getByBatchAndMandateRef(ddi.getBatch(), matchedMandate.getMandateReference());
		// A single match is checked against the mandate alone. Any other count is checked as a
		// timeline of all collections for this mandate in the batch.
		if (matches.size() == 1) {
			// only a single collection for this mandate
			if (!matchedMandate.compareSeqTp(ddi)) {
				return getSeqTpError(effectiveSeqTp);
			}
			if (effectiveSeqTp == SequenceType1Code.FNAL) {
				// A final collection must not be requested after the mandate's end date. No end
				// date means no limit.
				if (matchedMandate.getEndDate() != null && matchedMandate.getEndDate().before(ddi.getReqdColltnDt())) {
					return ValidationStatus.error(Messages.DirectDebitInitiationValidator_MandateExpired);
				}
			}
			return ValidationStatus.ok();
		}
		return validateTimeLine(matches, ddi);
	}

	
	/**
	 * Sort by calendar day, then SeqTp (FRST, RCUR etc.)
	 */
	public static final Comparator<? super DirectDebitInitiation> timeLineComparator = new Comparator<DirectDebitInitiation>() {
		@Override
		public int compare(DirectDebitInitiation o1, DirectDebitInitiation o2) {
			if (!DateUtils.isSameDay(o1.getReqdColltnDt(), o2.getReqdColltnDt())) {
				return o1.getReqdColltnDt().compareTo(o2.getReqdColltnDt());
			}
			return o1.getEffectiveSeqTp().compareTo(o2.getEffectiveSeqTp());
		}
	};

	
	/**
	 * Given the time line of transactions that have been collected for a specific mandate, validates
	 * whether the given transaction fits on the chain of sequence types.
	 * @param transactions all transactions for a specific mandate
	 * @param tx the transaction being validated
	 * @return status indicating whether the given transaction does or doesn't fit on the timeline
	 */
	private IStatus validateTimeLine(List<DirectDebitInitiation> transactions, DirectDebitInitiation tx) {
		// Each entry of transactions is checked for a collection date and sequence type before
		// sorting, because timeLineComparator dereferences both and would throw on null.
		assert(transactions.size() > 0);
		for (DirectDebitInitiation match : transactions) {
			if (null == match.getReqdColltnDt()) {
				return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, 
						Messages.Domain_DirectDebitInitiation_reqdColltnDt_text));
			}
			if (null == match.getEffectiveSeqTp()) {
				return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, 
						Messages.Domain_DirectDebitInitiation_seqTp_text));
			}
		}

		if (transactions.size() > 1) {
			// now sort them in timely order
			transactions.sort(timeLineComparator);
		}
		
		// Every rule below only reports an error when the offending entry is tx itself. Faults in
		// other entries of the timeline are left for their own validation.
		int pos = 0;
		// match sequenceType at first transaction
		SequenceType1Code expectedSeqTp = matchedMandate.getEffectiveSeqTp(ddi);
		DirectDebitInitiation firstTx = transactions.get(pos);
		Date notBeforeDate = firstTx.getReqdColltnDt();
		if (expectedSeqTp != firstTx.getEffectiveSeqTp()) {
			if (tx.getId().equals(firstTx.getId())) {
				return getSeqTpError(expectedSeqTp);
			}
		}
		// walk through the timeline and find out what the next sequence type should be
		switch (expectedSeqTp) {
		case FRST:
			expectedSeqTp = SequenceType1Code.RCUR;
			// Worked example: FRST on day 10 makes notBeforeDate day 11, so an RCUR on day 10
			// fails and an RCUR on day 11 passes.
			notBeforeDate = DateUtils.addDays(notBeforeDate, 1); // next collection date cannot be before reqd coll date of first (same day is not allowed)
			break;
		case OOFF:
			expectedSeqTp = null;
			break;
		case FNAL:
			expectedSeqTp = null;
			break;
		default:
			// leave as it is
		}
		
		for (pos = 1; pos < transactions.size(); ++pos) {
			DirectDebitInitiation match = transactions.get(pos);
			
			// OOFF is only valid as the first entry. Later, tx gets the multiple-occurrence error
			// if the mandate itself expects OOFF, otherwise it is told to use RCUR.
			if (match.getEffectiveSeqTp() == SequenceType1Code.OOFF) {
				if (tx.getId().equals(match.getId())) {
					if (matchedMandate.getEffectiveSeqTp(ddi) == SequenceType1Code.OOFF) {
						return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_MandateInvalidMultipleOccurence, 
								Messages.Enum_SequenceType1Code_OOFF_text));
					} 
					
					return getSeqTpError(SequenceType1Code.RCUR);
				}				
			}
			
			
			if (null == expectedSeqTp) {
				if (tx.getId().equals(match.getId())) {
					return ValidationStatus.error(Messages.DirectDebitInitiationValidator_NoMoreTransactionsExpected);
				}
			} else {
				// This relies on the declaration order of SequenceType1Code, as does
				// timeLineComparator. A sequence type earlier than the expected one is rejected.
				if (match.getEffectiveSeqTp().compareTo(expectedSeqTp) < 0) { // match must be same or greater than expected
					if (tx.getId().equals(match.getId())) {
						return getSeqTpError(expectedSeqTp);
					}
				}
				
				// a final collection must lie after the previous collection date
				if (match.getEffectiveSeqTp() == SequenceType1Code.FNAL) {
					// FNAL must lie strictly after the previous collection. With RCUR on day 11,
					// notBeforeDate becomes day 12, so an FNAL on day 11 fails.
					notBeforeDate = DateUtils.addDays(notBeforeDate, 1);
				}
				
				// this is a possible disturbance of the timeline.
				// it must for instance not be before the previous transaction date
				// so increase minimum
				
				if (match.getReqdColltnDt().before(notBeforeDate)) {
					if (tx.getId().equals(match.getId())) {
						return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_DateMustBeAfter, 
								SimpleDateFormat.getDateInstance().format(notBeforeDate)));
					}
				} else {
					// notBeforeDate only moves forward. A rejected entry does not lower it, so
					// later entries are still compared with the latest accepted date.
					notBeforeDate = match.getReqdColltnDt();
				}
				
				
				if (match.getEffectiveSeqTp() == SequenceType1Code.FNAL) {
					// advanced past last
					expectedSeqTp = null;
				}
			}		
		}
		return ValidationStatus.ok();
	}


	private IStatus getSeqTpError(SequenceType1Code seqTp) {
		switch (seqTp) {
		case FRST:
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseFRST, Messages.Enum_SequenceType1Code_FRST_text));
		case OOFF:
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseOOFF, Messages.Enum_SequenceType1Code_OOFF_text));
		case RCUR:
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseRCUR, Messages.Enum_SequenceType1Code_RCUR_text));
		case FNAL:
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseFNAL, Messages.Enum_SequenceType1Code_FNAL_text));
		default:
			// With assertions disabled, an unexpected value falls through to an error with empty
			// text.
			assert(false);
		}
		return ValidationStatus.error("");
	}
	
	protected IStatus validate_lclInstrm_Cd(DirectDebitInitiation ddi) {
		
		if (ddi.getLclInstrm_Cd() == null) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_lclInstrm_Cd_text));
		}
		
		if(!allowedMandateTypes.contains(ddi.getLclInstrm_Cd())) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_MandateTypeNotSupported, 
					Messages.getEnumTranslation(ddi.getLclInstrm_Cd())));
		}

		// unless COR1 is always allowed, COR1 items require an export format of the batch that supports COR1
		if(alwaysAllowCor1) {
			return ValidationStatus.ok();
		}
		
		// COR1 passes when no batch or export format is known, because support cannot be
		// determined.
		if (ddi.getLclInstrm_Cd() != null && ddi.getLclInstrm_Cd().equals(MandateType.COR1)) {
			if (ddi.getBatch() == null) {
				// we cannot determine format for COR1
				return ValidationStatus.ok();
			} else {
				SddFormat format = ddi.getBatch().getExportFormat();
				if (format == null) {
					// we cannot determine format for COR1
					return ValidationStatus.ok();
				} else {
					if (format.isCOR1Supported()) {
						return ValidationStatus.ok();
					} else {
						return ValidationStatus.error(Messages.DirectDebitInitiationValidator_Cor1NotSupported);
					}
				}
			}
		}
		
		return ValidationStatus.ok();
	}
	

	protected IStatus validate_endToEndId(DirectDebitInitiation ddi) {
		if (StringUtils.isBlank(ddi.getEndToEndId())) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_endToEndId_text));
		}
		
		return ValidationStatus.ok();
	}

	
	protected IStatus validate_instdAmt(DirectDebitInitiation ddi) {
		if (ddi.getInstdAmt() == null) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_instdAmt_text));
		}
		// The amount must be strictly positive and at most AmountValidator.maximumAmount,
		// inclusive.
		if (ddi.getInstdAmt().compareTo(BigDecimal.ZERO) <= 0) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_CannotBeZeroOrNegative, Messages.Domain_DirectDebitInitiation_instdAmt_text));
		}
		if (ddi.getInstdAmt().compareTo(AmountValidator.maximumAmount) > 0) {
			return ValidationStatus.error(NLS.bind(Messages.TransactionValidator_AmountExceedsMax, AmountValidator.maximumAmount));
		}
		return ValidationStatus.ok();
	}
	

	protected IStatus validate_dbtrCity(DirectDebitInitiation ddi) {
		// A null city counts as length 0 and passes.
		if (StringUtils.length(ddi.getDbtrCity()) > 35) {
			return ValidationStatus.error(Messages.Validator_CityMax35Char);
		}
		return ValidationStatus.ok();
	}
	
	
	/**
	 * @param ddi
	 *            instance of Direct Debit Initiation
	 * @return a status object
	 */
	protected IStatus validate_dbtr_Nm(DirectDebitInitiation ddi) {
		// isEmpty, not isBlank, so a whitespace-only name passes here but fails the strict name
		// comparison.
		if (StringUtils.isEmpty(ddi.getDbtr_Nm())) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_dbtr_Nm_text));
		}
		return ValidationStatus.ok();
	}



	/**
	 * @param ddi
	 *            instance of Direct Debit Initiation
	 * @return a status object
	 */
	protected IStatus validate_dbtrPostalCode(DirectDebitInitiation ddi) {
		if (StringUtils.length(ddi.getDbtrPostalCode()) > 16) {
			return ValidationStatus.error(Messages.Validator_PostalCodeMax16Char);
		}
		return ValidationStatus.ok();
	}

	

	protected IStatus validate_mndtId(DirectDebitInitiation ddi) {
		if (StringUtils.isEmpty(ddi.getMndtId())) {
			return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn, Messages.Domain_DirectDebitInitiation_mndtId_text));
		}
		// The mandate id and sequence type cross-check runs only in strict mode.
		if (isStrictValidation()) {
			IStatus status = mandateIdValidator.validate(ddi);
			if (!status.isOK()) {
				return status;
			}
		}
		return ValidationStatus.ok();
	}


	protected boolean isOmitBicInSepaPayments(OwnBankAccount ownAccount ){
		
		// A null account or one that omits BICs returns true.
		if (null != ownAccount && !ownAccount.isOmitBicInSepaPayments()) {
			return false;
		}
		
		return true;
	}
	
}
