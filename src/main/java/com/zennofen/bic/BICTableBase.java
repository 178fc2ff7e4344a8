/*
 * Maps domestic bank codes to BICs through per-country subclasses. Each subclass supplies the
 * one-argument lookup, the two-argument form drops the branch code, and getBICPadded gives all of
 * them one common key form.
 */
package com.zennofen.bic;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the per-country tables that map a domestic bank code to a BIC.
 */
public abstract class BICTableBase {

    /**
     * Returns the BIC for a bank code, or null when the code is malformed or unknown.
     */
    public abstract String getBIC(String bankCode);

    /**
     * The tables here are keyed by bank code alone; the branch code does not change the BIC.
     */
    public String getBIC(String bankCode, String branchCode) {
        return getBIC(bankCode);
    }

    /**
     * Normalizes a numeric bank code to the table's key width: trimmed and left-padded with the
     * given character. Null, blank, non-numeric or too long codes give null.
     */
    protected String getBICPadded(String code, int width, char pad) {
        // Example with width 5 and pad '0': " 123 " trims to "123" and becomes "00123", while
        // "123456" (too long) and "12a" (not numeric) both give null.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        code = code.trim();
        if (code.length() > width || !StringUtils.isNumeric(code)) {
            return null;
        }
        return StringUtils.leftPad(code, width, pad);
    }
}
