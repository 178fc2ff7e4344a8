package com.zennofen.cbi;

import java.util.regex.Pattern;

public final class CheckDigitCalculator {

    private static final Pattern cucPattern = Pattern.compile("[A-Z0-9]{8}");

    private CheckDigitCalculator() {
    }

    /**
     * Checks the form of an Italian CBI CUC: eight upper-case letters or digits.
     */
    public static boolean isValidCUCIT(String cuc) {
        return null != cuc && cucPattern.matcher(cuc).matches();
    }
}
