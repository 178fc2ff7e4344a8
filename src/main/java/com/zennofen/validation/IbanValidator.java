package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Validates an IBAN
 */
public class IbanValidator implements IValidator {

	/**
	 * Declared above the static block because specToRegex logs through it while the class is being
	 * initialised.
	 */
	private static Logger log = LoggerFactory.getLogger(IbanValidator.class);

	/**
	 * Missing or blank input is a warning (required field); a non-String is an error.
	 */
	@Override
	public IStatus validate(Object value) {

		if (null == value) {
			return ValidationStatus.warning(Messages.IbanValidator_RequiredField);
		}

		if (!(value instanceof String)) {
			return ValidationStatus.error(Messages.IbanValidator_InvalidDataType);
		}

		if (StringUtils.isBlank((String) value)) {
			return ValidationStatus.warning(Messages.IbanValidator_RequiredField);
		}

		if (!validateIban((String) value)) {
			return ValidationStatus.warning(Messages.IbanValidator_InvalidIBAN);
		}

		return ValidationStatus.ok();
	}

	/**
	 * The first two characters pick the country pattern, case-sensitively, and unknown countries
	 * fail. The pattern must match the whole string before the checksum runs, which keeps spaces
	 * and punctuation out of the numeric conversion.
	 */
	public static boolean validateIban(String iban) {

		// Guards substring(0, 2) below.
		if (iban.length() < 2) {
			return false;
		}

		String countryIsoCode = iban.substring(0, 2);

		if (!ibanRegex.containsKey(countryIsoCode)) {
			return false;
		}

		Pattern p = ibanRegex.get(countryIsoCode);

		if (p == null) {
			return false;
		}

		if (p.matcher(iban).matches() == false) {
			return false;
		}

		if (!validateChecksum(iban)) {
			return false;
		}

		return true;
	}

	/**
	 * ISO 13616 rule: a valid IBAN leaves remainder 1 modulo 97.
	 */
	protected static boolean validateChecksum(String iban) {

		BigInteger checkSum = getCheckSumMod97(iban);
		if (!checkSum.equals(BigInteger.ONE)) {
			return false;
		}

		return true;
	}

	/**
	 * Needs at least 4 characters. Moves the first four to the end and replaces A-Z (in either
	 * case) by 10-35, e.g. GB82WEST12345698765432 becomes 3214282912345698765432161182, whose
	 * remainder is 1. Characters other than letters A-Z and digits are kept as they are and make
	 * the BigInteger parse throw.
	 */
	public static BigInteger getCheckSumMod97(String iban) {
		// iban is always "<countryCodeAlpha2> XX <alphanumericString>"
		// move the country code and checksum to the end of the remaining string
		String checkStr = iban.substring(4) + iban.substring(0, 4);

		StringBuffer checkStrCharToInt = new StringBuffer();

		int valA = Character.getNumericValue('A');
		int end = checkStr.length();
		for (int i = 0; i < end; i++) {
			char c = Character.toUpperCase(checkStr.charAt(i));

			// convert character to integer
			if (c >= 'A' && c <= 'Z') {
				int val = Character.getNumericValue(c) - valA + 10;
				checkStrCharToInt.append(Integer.toString(val, 10));
			} else {
				checkStrCharToInt.append(c);
			}
		}

		// BigInteger because the digit string easily exceeds the range of a long (28 digits in the
		// example above).
		BigInteger big = new BigInteger(checkStrCharToInt.toString(), 10);

		return big.mod(bigInt97);
	}

	private static final BigInteger bigInt97 = new BigInteger("97");

	/**
	 * Country code to full-string pattern, compiled once and unmodifiable after the static block
	 * fills it.
	 */
	static protected final Map<String, Pattern> ibanRegex;

	/**
	 * Input must carry "00" as check digits, otherwise null. The correct digits are 98 minus the
	 * remainder: GB00WEST12345698765432 leaves 16, giving GB82WEST12345698765432.
	 */
	public static String getIbanWithCheckSum(String iban) {
		if (null == iban || iban.length() < 4) {
			return null;
		}
		String country = iban.substring(0, 2);
		String check = iban.substring(2, 4);
		if (!StringUtils.equals("00", check)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		try (Formatter formatter = new Formatter(sb)) {
			// %02d keeps two digits, e.g. 98 - 93 = 5 becomes "05".
			return formatter
					.format("%s%02d%s", country, Integer.valueOf(98 - getCheckSumMod97(iban).intValue()),
							StringUtils.substring(iban, 4)).toString();
		}
	}

	static {
		Map<String, Pattern> map = new HashMap<String, Pattern>();
		map.put("AT", specToRegex("AT2!n5!n11!n")); // Austria
		map.put("BE", specToRegex("BE2!n3!n7!n2!n")); // Belgium
		map.put("BG", specToRegex("BG2!n4!a4!n2!n8!c")); // Bulgaria
		map.put("CH", specToRegex("CH2!n5!n12!c")); // Switzerland
		map.put("CY", specToRegex("CY2!n3!n5!n16!c")); // Cyprus
		map.put("CZ", specToRegex("CZ2!n4!n6!n10!n")); // Czech Republic
		map.put("DK", specToRegex("DK2!n4!n9!n1!n")); // Denmark
		map.put("FO", specToRegex("FO2!n4!n9!n1!n")); // Faroer Islands
		map.put("EE", specToRegex("EE2!n2!n2!n11!n1!n")); // Estonia
		map.put("FI", specToRegex("FI2!n6!n7!n1!n")); // Finland
		map.put("AX", specToRegex("AX2!n6!n7!n1!n")); // Aland Islands
		map.put("FR", specToRegex("FR2!n5!n5!n11!c2!n")); // France
		map.put("BL", specToRegex("BL2!n5!n5!n11!c2!n")); // Saint Barthélemy
		map.put("GF", specToRegex("GF2!n5!n5!n11!c2!n")); // French Guiana
		map.put("GP", specToRegex("GP2!n5!n5!n11!c2!n")); // Guadeloupe
		map.put("MF", specToRegex("MF2!n5!n5!n11!c2!n")); // Saint Martin
		map.put("MQ", specToRegex("MQ2!n5!n5!n11!c2!n")); // Martinique
		map.put("PM", specToRegex("PM2!n5!n5!n11!c2!n")); // Saint Pierre and
																											// Miquelon
		map.put("RE", specToRegex("RE2!n5!n5!n11!c2!n")); // Réunion
		map.put("YT", specToRegex("YT2!n5!n5!n11!c2!n")); // Mayotte
		map.put("DE", specToRegex("DE2!n8!n10!n")); // Germany
		map.put("ES", specToRegex("ES2!n4!n4!n1!n1!n10!n")); // Spain
		map.put("GB", specToRegex("GB2!n4!a6!n8!n")); // Great Britain
		map.put("GI", specToRegex("GI2!n4!a15!c")); // Gibraltar
		map.put("GL", specToRegex("GL2!n4!n9!n1!n")); // Greenland
		map.put("GR", specToRegex("GR2!n3!n4!n16!c")); // Greece
		map.put("HR", specToRegex("HR2!n7!n10!n")); // Croatia
		map.put("HU", specToRegex("HU2!n3!n4!n1!n15!n1!n")); // Hungary
		map.put("IS", specToRegex("IS2!n4!n2!n6!n10!n")); // Iceland
		map.put("IE", specToRegex("IE2!n4!a6!n8!n")); // Ireland
		map.put("IT", specToRegex("IT2!n1!a5!n5!n12!c")); // Italy
		map.put("LV", specToRegex("LV2!n4!a13!c")); // Latvia
		map.put("LI", specToRegex("LI2!n5!n12!c")); // Liechtenstein
		map.put("LT", specToRegex("LT2!n5!n11!n")); // Lithuania
		map.put("LU", specToRegex("LU2!n3!n13!c")); // Luxembourg
		map.put("MT", specToRegex("MT2!n4!a5!n18!c")); // Malta
		map.put("MC", specToRegex("MC2!n5!n5!n11!c2!n")); // Monaco
		map.put("NL", specToRegex("NL2!n4!a10!n")); // Netherlands
		map.put("NO", specToRegex("NO2!n4!n6!n1!n")); // Norway
		map.put("PL", specToRegex("PL2!n8!n16!n")); // Poland
		map.put("PT", specToRegex("PT2!n4!n4!n11!n2!n")); // Portugal
		map.put("RO", specToRegex("RO2!n4!a16!c")); // Rumania
		map.put("SK", specToRegex("SK2!n4!n6!n10!n")); // Slovakia
		map.put("SE", specToRegex("SE2!n3!n16!n1!n")); // Sweden
		map.put("SI", specToRegex("SI2!n5!n8!n2!n")); // Slovenia
		map.put("SM", specToRegex("SM2!n1!a5!n5!n12!c")); // San Marino
		map.put("VA", specToRegex("VA2!n3!n15!n")); // Vatican City
		map.put("VG", specToRegex("VG2!n4!a16!n")); // Virgin Islands
		map.put("AL", specToRegex("AL2!n8!n16!c")); // Albania (non EU)
		map.put("AD", specToRegex("AD2!n4!n4!n12!c")); // Andorra (non EU)
		map.put("AZ", specToRegex("AZ2!n4!a20!c")); // Azerbailjan (non EU)
		map.put("BH", specToRegex("BH2!n4!a14!c")); // Bahrein
		map.put("BA", specToRegex("BA2!n3!n3!n8!n2!n")); // Bosnien-Herzegowina
		map.put("BR", specToRegex("BR2!n8!n5!n10!n1!a1!c")); // Brasilien
		map.put("BY", specToRegex("BY2!n4!c4!n16!c")); // Belarus
		map.put("CR", specToRegex("CR2!n4!n14!n")); // Costa Rica
		map.put("DO", specToRegex("DO2!n4!c20!n")); // Dominican Republic
		map.put("GE", specToRegex("GE2!n2!a16!n")); // Georgia
		map.put("GT", specToRegex("GT2!n4!c20!c")); // Guatemala
		map.put("IL", specToRegex("IL2!n3!n3!n13!n")); // Israel
		map.put("IQ", specToRegex("IQ2!n4!a3!n12!n")); // Iraq
		map.put("JO", specToRegex("JO2!n4!c4!n18!c")); // Jordania
		map.put("KZ", specToRegex("KZ2!n3!n13!c")); // Kasachstan
		map.put("XK", specToRegex("XK2!n4!n10!n2!n")); // Kosovo
		map.put("KW", specToRegex("KW2!n4!a22!c")); // Kuwait
		map.put("LB", specToRegex("LB2!n4!n20!c")); // Lebanon
		map.put("MK", specToRegex("MK2!n3!n10!c2!n")); // Macedonia
		map.put("MR", specToRegex("MR2!n5!n5!n11!n2!n")); // Mauretania
		map.put("MU", specToRegex("MU2!n4!a2!n2!n12!n3!n3!a")); // Mauritius
		map.put("MD", specToRegex("MD2!n20!c")); // Moldova
		map.put("ME", specToRegex("ME2!n3!n13!n2!n")); // Montenegro
		map.put("PK", specToRegex("PK2!n4!a16!c")); // Pakistan
		map.put("PS", specToRegex("PS2!n4!a21!c")); // Palastina
		map.put("QA", specToRegex("QA2!n4!a21!c")); // Katar
		map.put("LC", specToRegex("LC2!n4!a24!c")); // St Lucia
		map.put("ST", specToRegex("ST2!n4!n4!n11!n2!n")); // Sao Tome and Principe
		map.put("SA", specToRegex("SA2!n2!n18!c")); // Saudi Arabia
		map.put("SC", specToRegex("SC2!n4!a2!n2!n16!n3!a")); // Seychellen
		map.put("SV", specToRegex("SV2!n4!a20!n")); // El Salvador
		map.put("RS", specToRegex("RS2!n3!n13!n2!n")); // Serbien
		map.put("TL", specToRegex("TL2!n3!n14!n2!n")); // East Timor
		map.put("TN", specToRegex("TN2!n2!n3!n13!n2!n")); // Tunesien
		map.put("TR", specToRegex("TR2!n5!n1!n16!c")); // Turkey
		map.put("UA", specToRegex("UA2!n6!n19!c")); // Ukraine
		map.put("AE", specToRegex("AE2!n3!n16!n")); // U.Arabian Emirates
		map.put("NC", specToRegex("NC2!n5!n5!n11!c2!n")); // New Caledonia
		map.put("PF", specToRegex("PF2!n5!n5!n11!c2!n")); // Frech Polynesia
		map.put("TF", specToRegex("TF2!n5!n5!n11!c2!n")); // French Southern
																											// Territories
		map.put("WF", specToRegex("WF2!n5!n5!n11!c2!n")); // Wallis & Futuna

		ibanRegex = Collections.unmodifiableMap(map);
	}

	/**
	 * Turns a spec such as "DE2!n8!n10!n" into DE\d{2}\d{8}\d{10}. The first two characters are
	 * copied literally. Each following part is a length, an optional "!" for exactly that length
	 * (otherwise 1 up to it), and a type: n digits, a uppercase letters, c letters of either case
	 * or digits.
	 */
	protected static Pattern specToRegex(String spec) {
		StringBuffer regex = new StringBuffer(spec.substring(0, 2));
		String toParse = spec.substring(2);

		Pattern p = Pattern.compile("(\\d+)(!?)([n|a|c])");

		while (toParse.length() > 0) {
			Matcher matcher = p.matcher(toParse);
			if (!matcher.find()) {
				// Thrown while the static block runs, so one bad spec makes the whole class fail
				// to initialise.
				log.error("IBAN specification cannot be interpreted: " + spec);
				throw new RuntimeException();
			}

			int len = Integer.parseInt(matcher.group(1));
			boolean fixedLength = StringUtils.equals(matcher.group(2), "!");
			String type = matcher.group(3);

			if (type.equals("n")) {
				regex.append("\\d{");
			} else if (type.equals("a")) {
				regex.append("[A-Z]{");
			} else if (type.equals("c")) {
				regex.append("[A-Za-z0-9]{");
			} else {
				throw new RuntimeException();
			}

			if (fixedLength) {
				regex.append(len);
				regex.append("}");
			} else {
				regex.append("1,");
				regex.append(len);
				regex.append("}");
			}

			// Continue after the part just consumed; the loop ends when the spec is used up.
			toParse = toParse.substring(matcher.end());
		}

		return Pattern.compile(regex.toString());
	}
}
