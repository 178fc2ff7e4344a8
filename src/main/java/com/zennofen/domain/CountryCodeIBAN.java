/*
 * Enum of country codes, each convertible to the CountryCode constant with the same name.
 */
package com.zennofen.domain;

public enum CountryCodeIBAN {
	AL, AD, AE, AT, AX, AZ, BA, BH, BL, BE, BG, BR, BY, CH, CR, CY, CZ, DE, DK, DO, EE, ES, FI, FO, FR, GE, GB, GF, GI, GL, GP, GR, GT, HR, HU, IE, IL, IS, IT, IQ, JO, KW, KZ, LB, LC, LI, LT, LU, LV, MC, MD, ME, MF, MK, MR, MQ, MT, MU, NC, NL, NO, PF, PK, PL, PM, PS, PT, QA, RE, RO, RS, SA, SC, SE, SI, SK, SM, ST, SV, TF, TL, TN, TR, UA, VA, VG, WF, XK, YT;

	public CountryCode toCountryCode(){
		// valueOf throws IllegalArgumentException if CountryCode has no constant of that name.
		return CountryCode.valueOf(name());
		}
}
