package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.gui.Messages;
import com.zennofen.util.TransactionUtils;

import java.math.BigInteger;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * T is the object the target supplier yields; subclasses say how to read its country code from it.
 */
public abstract class RmtInfStrdValidator<T> extends ValidatorWithTarget<T> {

	/**
	 * validates that the taken reference is valid based on its RmtInfStrdTpIssr
	 * type. References starting with "RF" are checked as ISO, otherwise the type
	 * is resolved from the country code of the target.
	 *
	 * @param value
	 *            Value of the field
	 *
	 * @return OK status if the value is null or empty, if there is no target or
	 *         country code, or if the check passes.<br>
	 *         Error if the value is not a String or no issuer type can be
	 *         resolved.<br>
	 *         Warning if the length or checksum check fails
	 */
	@Override
	public IStatus validate(final Object value) {
		if (value == null) {
			return ValidationStatus.ok();
		}
		if (!(value instanceof String)) {
			return ValidationStatus.error(Messages.IbanValidator_InvalidDataType);
		}

		final String ref = (String) value;

		if (StringUtils.isEmpty(ref)) {
			return ValidationStatus.ok();
		}

		// first check if its ISO type -- otherwise requires the target
		// in order to check country-code
		if (StringUtils.startsWithIgnoreCase(ref, "RF")) {
			return validateISO(ref);
		}

		Supplier<T> targetSupplier = getTarget();
		T target = targetSupplier != null ? targetSupplier.get() : null;

		// Without a supplier or target the country-dependent checks cannot run, so the value is
		// accepted.
		if (null == target) {
			return ValidationStatus.ok();
		}

		CountryCode countryCode = getCountryCode(target);
		if (null == countryCode) {
			return ValidationStatus.ok();
		}
		final StructuredRemittanceInformationTypeIssuer tpIssr = TransactionUtils
				.getStructuredRemittanceInformationTypeIssuer(countryCode, ref);

		if (null == tpIssr) {
			return ValidationStatus.error(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		} else {
			switch (tpIssr) {
			case BBA:
				return validateBba(ref);
			case CUR:
				return validateCurrence(ref);
			case ISO:
				return validateISO(ref);
			default:
				// Reached only if the issuer enum has a constant not handled above.
				throw new IllegalArgumentException("rmtInfStrdTpIssr has unexpected value " + tpIssr);
			}
		}
	}

	protected abstract CountryCode getCountryCode(T target);

	/**
	 * Applied from the rightmost digit leftwards, restarting after ten digits; the first digit is
	 * the check digit and takes no weight.
	 */
	private static final long[] weights = new long[] { 2, 4, 8, 5, 10, 9, 7, 3, 6, 1 };

	private IStatus validateCurrence(final String ref) {
		try {
			if (!StringUtils.isNumeric(ref)) {
				return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
			}
			// Only 7 to 16 digits are accepted; a 7-digit reference is not checksummed.
			if ((ref.length() < 7) || (ref.length() > 16)) {
				return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
			}

			if (ref.length() == 7) {
				return ValidationStatus.ok();
			}

			int w = 0;
			final long checkCode = Long.parseLong(ref.substring(0, 1));
			long sum = 0;
			for (int i = ref.length() - 1; i > 0; i--){
				final String s = ref.substring(i, i + 1);
				final long n = Long.parseLong(s);
				sum += (n * weights[w]);
				w++;
				w = w % weights.length;
			}
			// Remainder 0 gives 11, mapped to 0; remainder 1 gives 10, mapped to 1. Example
			// "02345678": 8*2+7*4+6*8+5*5+4*10+3*9+2*7 = 198, 198 % 11 = 0, so the first digit
			// must be 0.
			long calcCheckCode = 11 - (sum % 11);
			if (calcCheckCode == 11) {
				calcCheckCode = 0;
			} else if (calcCheckCode == 10) {
				calcCheckCode = 1;
			}
			if (calcCheckCode != checkCode) {
				return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
			} else {
				return ValidationStatus.ok();
			}
		} catch (final Exception e) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}
	}

	private IStatus validateISO(final String ref) {
		// ISO references must be 4 to 35 characters before the mod-97 check.
		if ((ref.length() < 4) || (ref.length() > 35)) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}

		// Upper-cased because the RF prefix test above ignores case.
		BigInteger checkSum = IbanValidator.getCheckSumMod97(ref.toUpperCase());

		// check if DigitMod97 results in 1 (Expected result)
		if (!checkSum.equals(BigInteger.ONE)) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}

		return ValidationStatus.ok();
	}

	private IStatus validateBba(final String ref) {
		if (ref.length() != 12) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}

		if (!StringUtils.isNumeric(ref)) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}
		// Ten digits always fit in a long. A remainder of 0 counts as 97. Example: 1234567890 % 97
		// = 2, so "123456789002" passes.
		long data = Long.parseLong(ref.substring(0, 10));
		long checksum = data % 97;
		long checksumRef = Long.parseLong(ref.substring(10, 12));
		if (checksum == 0) {
			checksum = 97;
		}

		if (checksumRef != checksum) {
			return ValidationStatus.warning(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}

		return ValidationStatus.ok();
	}

}
