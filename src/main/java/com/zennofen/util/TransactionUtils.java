/*
 * Chooses the issuer of a structured remittance reference from its prefix and the peer's country;
 * the class has only static members and no instances.
 */
package com.zennofen.util;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;

import org.apache.commons.lang3.StringUtils;

public final class TransactionUtils {

    private TransactionUtils() {
    }

    /**
     * The issuer of a structured creditor reference: ISO for an "RF" reference, otherwise the
     * national scheme of the peer's country (BBA for Belgium, CUR for the Netherlands). The format
     * of a national reference is checked by RmtInfStrdValidator. Null when no issuer applies.
     */
    public static StructuredRemittanceInformationTypeIssuer getStructuredRemittanceInformationTypeIssuer(
            CountryCode peerCountry, String ref) {
        // Case is ignored, so "rf..." also counts as ISO, and a null reference fails this test and
        // reaches the blank check.
        if (StringUtils.startsWithIgnoreCase(ref, "RF")) {
            return StructuredRemittanceInformationTypeIssuer.ISO;
        }
        if (StringUtils.isBlank(ref)) {
            return null;
        }
        // Example: a Belgian peer with "123456789012" gives BBA, and the same reference with a
        // German peer gives null.
        if (CountryCode.BE == peerCountry) {
            return StructuredRemittanceInformationTypeIssuer.BBA;
        }
        if (CountryCode.NL == peerCountry) {
            return StructuredRemittanceInformationTypeIssuer.CUR;
        }
        return null;
    }
}
