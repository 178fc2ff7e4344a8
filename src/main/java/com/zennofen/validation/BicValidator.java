/*
 * Checks a BIC string by structure only. Null and empty pass; otherwise it must have 8 or 11
 * characters. These are split into institution, country, location and optional branch parts, each
 * tested in that order, and the first part that fails produces a warning.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates ISO9362 BIC.
 * 
 */
public class BicValidator implements IValidator {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
	@Override
	public IStatus validate(Object value) {
        if (value == null)
        {
            // Can't validate a null target
            return ValidationStatus.ok();
        }

        if (!(value instanceof String)) {
            return ValidationStatus.error(Messages.BicValidator_InvalidDataType);
        }

        String bic = (String)value;
        if (bic.length() == 0) {
            // An empty BIC is acceptable
            return ValidationStatus.ok();
        }

		// Length is checked before slicing so the substring calls below stay within range.
		if (bic.length() != 8 && bic.length() != 11)
        {
            return ValidationStatus.warning(Messages.BicValidator_InvalidLength);
        }

        // Example: "ABCDGB2L123" gives institution "ABCD", country "GB", location "2L" and branch
        // "123".
        String institution = bic.substring(0, 4);
        String isoCountry = bic.substring(4, 6);
        String locationCode = bic.substring(6, 8);
        // An 8-character BIC leaves the branch empty, and the branch check below is then skipped.
        String branchCode = "";
        if (bic.length() == 11)
        {
            branchCode = bic.substring(8, 11);
        }

        if (!institutionPattern.matcher(institution).matches())
        {
            return ValidationStatus.warning(Messages.BicValidator_InvalidBankCode);
        }

        // The country must be one of the two-letter codes from Locale.getISOCountries() on the
        // running JVM.
        if (!isoCountryCodes.contains(isoCountry))
        {
            return ValidationStatus.warning(Messages.BicValidator_InvalidCountryCode);
        }

        if (!locationCodePattern.matcher(locationCode).matches())
        {
            return ValidationStatus.warning(Messages.BicValidator_InvalidLocationCode);
        }

       if (StringUtils.isNotBlank(branchCode) && !branchCodePattern.matcher(branchCode).matches())
        {
            return ValidationStatus.warning(Messages.BicValidator_InvalidBranchCode);
        }
	    
	    return ValidationStatus.ok();
	}

    /**
     * The patterns are case-sensitive, so lowercase input fails; location and branch also accept
     * digits and underscore.
     */
    private static final Pattern institutionPattern = Pattern.compile("^[A-Z]{4}$");
    private static final Pattern locationCodePattern = Pattern.compile("^[A-Z_0-9]{2}$");
    private static final Pattern branchCodePattern = Pattern.compile("^[A-Z_0-9]{3}$");
    /**
     * Filled once by the static initializer below; a HashSet gives constant-time lookups.
     */
    private static final Set<String> isoCountryCodes;

    static {
        String[] codes = Locale.getISOCountries();
        isoCountryCodes = new HashSet<String>();
        isoCountryCodes.addAll(Arrays.asList(codes));
    }

}
