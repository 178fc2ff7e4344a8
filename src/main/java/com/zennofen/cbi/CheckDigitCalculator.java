/*
 * Checks only the shape of an Italian CBI CUC against a precompiled pattern, with no check-digit
 * arithmetic.
 */
package com.zennofen.cbi;

import java.util.regex.Pattern;

/**
 * Check of the Italian CBI CUC. The CBI check-digit algorithm is not part of this program, so only
 * the form of the code is checked.
 */
public final class CheckDigitCalculator {

    private static final Pattern cucPattern = Pattern.compile("[A-Z0-9]{8}");

    private CheckDigitCalculator() {
    }

    /**
     * Checks the form of an Italian CBI CUC: eight upper-case letters or digits.
     */
    public static boolean isValidCUCIT(String cuc) {
        // matches() needs the whole string to fit, so "AB12CD34" passes while "ab12cd34" or a
        // nine-character code fails; null gives false.
        return null != cuc && cucPattern.matcher(cuc).matches();
    }
}
