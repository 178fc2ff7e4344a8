/*
 * Serves as a lookup set: sepaCompliant accepts a transfer only if the first two characters of the
 * creditor IBAN name one of these constants.
 */
package com.zennofen.domain;

/**
 * Countries and territories in the geographical scope of the SEPA schemes. Every constant must also
 * exist in CountryCode.
 */
public enum CountryCodeSEPA {
	AD, AT, AX, BE, BG, BL, CH, CY, CZ, DE, DK, EE, ES, FI, FR, GB, GF, GG, GI, GP, GR, HR, HU, IE, IM, IS, IT, JE, LI, LT, LU, LV, MC, MF, MQ, MT, NL, NO, PL, PM, PT, RE, RO, SE, SI, SK, SM, VA, YT;
}
