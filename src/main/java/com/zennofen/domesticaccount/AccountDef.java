package com.zennofen.domesticaccount;

import com.zennofen.bic.BICTableAT;
import com.zennofen.bic.BICTableBase;
import com.zennofen.bic.BICTableCH;
import com.zennofen.bic.BICTableCZ;
import com.zennofen.bic.BICTableLU;
import com.zennofen.bic.BICTableNL;
import com.zennofen.bic.BICTablePT;
import com.zennofen.bic.BICTableSI;
import com.zennofen.bic.BICTableSK;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.validation.IbanValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Where the parts of a country's domestic bank account sit in its IBAN, and how to go from one to
 * the other. The IBAN formats and check digits themselves are those of {@link IbanValidator}.
 */
public class AccountDef {

    /**
     * One part of the domestic account: its place in the BBAN (the IBAN after the check digits).
     */
    public static class PartDef {
        private final SearchReq kind;
        /**
         * Exact number of BBAN characters the part occupies in the IBAN.
         */
        private final int length;

        private PartDef(SearchReq kind, int length) {
            this.kind = kind;
            this.length = length;
        }

        /**
         * Upper-cases and drops separators. An account number loses its leading zeros (as the
         * importers store it); a numeric code is left-padded with zeros to its width. Blank gives
         * null.
         */
        public String normalize(String value) {
            // Examples: a bank code "12-3" with width 5 becomes "00123"; the account number
            // "000456" becomes "456"; "0000" as a number becomes empty and so null. A code
            // containing letters is not padded.
            String s = StringUtils.defaultString(value).toUpperCase().replaceAll("[^A-Z0-9]", "");
            if (kind == SearchReq.NUMBER) {
                s = StringUtils.stripStart(s, "0");
            } else if (StringUtils.isNumeric(s)) {
                s = StringUtils.leftPad(s, length, '0');
            }
            return s.isEmpty() ? null : s;
        }

        private String get(DomesticBankAccount dba) {
            switch (kind) {
            case NUMBER:
                return dba.getBankAccountNumber();
            case BANKCODE:
                return dba.getBankCode();
            case BRANCHCODE:
                return dba.getBranchCode();
            default:
                return dba.getCheckCode();
            }
        }
    }

    private static final Map<String, AccountDef> defs = new HashMap<>();

    static {
        // BBAN layouts: b bank code, s branch code, n account number, k national check digits.
        add(CountryCode.AT, "5b11n", BICTableAT::getInstance);
        add(CountryCode.CH, "5b12n", BICTableCH::getInstance);
        add(CountryCode.CZ, "4b16n", BICTableCZ::getInstance);
        add(CountryCode.LU, "3b13n", BICTableLU::getInstance);
        // Dutch account numbers are unique across banks.
        add(CountryCode.NL, "4b10n", BICTableNL::getInstance, SearchReq.NUMBER);
        // Four parts in order: bank 4, branch 4, number 11, check 2, read from IBAN positions 4,
        // 8, 12 and 23.
        add(CountryCode.PT, "4b4s11n2k", BICTablePT::getInstance);
        add(CountryCode.SI, "5b8n2k", BICTableSI::getInstance);
        add(CountryCode.SK, "4b16n", BICTableSK::getInstance);
    }

    private static void add(CountryCode country, String layout, Supplier<BICTableBase> bicTable,
            SearchReq... searchRequirements) {
        defs.put(country.name(), new AccountDef(country, layout, bicTable, searchRequirements));
    }

    private final CountryCode country;
    private final List<PartDef> parts = new ArrayList<>();
    private final Supplier<BICTableBase> bicTable;
    /**
     * Either the explicit list given to add or, by default, every parsed part except the check
     * code.
     */
    private final Collection<SearchReq> searchRequirements;

    private AccountDef(CountryCode country, String layout, Supplier<BICTableBase> bicTable,
            SearchReq[] searchRequirements) {
        this.country = country;
        this.bicTable = bicTable;
        Collection<SearchReq> required = EnumSet.noneOf(SearchReq.class);
        // Each match is a width followed by one letter; anything else in the layout is skipped.
        Matcher m = Pattern.compile("(\\d+)([bskn])").matcher(layout);
        while (m.find()) {
            // n, b, s and k follow the order of SearchReq.
            SearchReq kind = SearchReq.values()["nbsk".indexOf(m.group(2))];
            parts.add(new PartDef(kind, Integer.parseInt(m.group(1))));
            if (kind != SearchReq.CHECKCODE) {
                required.add(kind);
            }
        }
        // For NL this is just NUMBER; for PT the default is NUMBER, BANKCODE and BRANCHCODE,
        // iterated in enum order.
        this.searchRequirements = searchRequirements.length > 0 ? Arrays.asList(searchRequirements) : required;
    }

    /**
     * @return the definition of the country, or null for null or a country not defined here.
     */
    public static AccountDef getAccountDef(CountryCode country) {
        return null == country ? null : defs.get(country.name());
    }

    /**
     * Splits a valid IBAN of a defined country into its domestic parts, normalized; otherwise null.
     */
    public static DomesticBankAccount toDomesticBankAccount(String iban) {
        if (null == iban || !IbanValidator.validateIban(iban)) {
            return null;
        }
        AccountDef def = defs.get(iban.substring(0, 2));
        if (null == def) {
            return null;
        }
        Map<SearchReq, String> values = new EnumMap<>(SearchReq.class);
        // Position 4 skips the country code and the two IBAN check digits.
        int pos = 4;
        for (PartDef p : def.parts) {
            // Kinds absent from the layout, such as the branch code for AT, stay null in the map
            // and in the result.
            values.put(p.kind, p.normalize(iban.substring(pos, pos + p.length)));
            pos += p.length;
        }
        return new DomesticBankAccount(values.get(SearchReq.NUMBER), def.country, values.get(SearchReq.BANKCODE),
                values.get(SearchReq.BRANCHCODE), values.get(SearchReq.CHECKCODE));
    }

    /**
     * Every country defined here has an IBAN.
     */
    public boolean isIban() {
        return true;
    }

    /**
     * Accounts of the defined countries are only taken in their IBAN form.
     */
    public boolean isAllowNonIban() {
        return false;
    }

    /**
     * Builds the IBAN, with its mod-97 check digits, from the parts of the account. Gives null when
     * a part is missing or too long, or the result is not a valid IBAN.
     */
    public String toIban(DomesticBankAccount dba) {
        StringBuilder bban = new StringBuilder();
        for (PartDef p : parts) {
            String value = p.normalize(p.get(dba));
            // Rejects, for example, a 6-digit bank code for AT, whose width is 5.
            if (null == value || value.length() > p.length) {
                return null;
            }
            // A number loses its leading zeros in normalize and gets them back from this padding,
            // so "0042" and "42" give the same IBAN.
            bban.append(StringUtils.leftPad(value, p.length, '0'));
        }
        // "00" only holds the place of the check digits in the string passed on.
        String iban = IbanValidator.getIbanWithCheckSum(country.name() + "00" + bban);
        return IbanValidator.validateIban(iban) ? iban : null;
    }

    /**
     * @return the country's BIC table.
     */
    public BICTableBase getBicTable() {
        return bicTable.get();
    }

    public Collection<SearchReq> getSearchRequirements() {
        return searchRequirements;
    }

    public PartDef getBankCodeDef() {
        return getDef(SearchReq.BANKCODE);
    }

    public PartDef getBranchCodeDef() {
        return getDef(SearchReq.BRANCHCODE);
    }

    public PartDef getNumberDef() {
        return getDef(SearchReq.NUMBER);
    }

    public PartDef getCheckCodeDef() {
        return getDef(SearchReq.CHECKCODE);
    }

    /**
     * Linear scan over the few parts; null when the layout lacks the kind, as with getCheckCodeDef
     * for NL.
     */
    private PartDef getDef(SearchReq kind) {
        for (PartDef p : parts) {
            if (p.kind == kind) {
                return p;
            }
        }
        return null;
    }
}
