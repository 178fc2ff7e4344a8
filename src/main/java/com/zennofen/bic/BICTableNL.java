/*
 * Resolves a Dutch bank identifier to its BIC with a direct map lookup. Unlike the numeric country
 * tables, getBIC does no padding or null check of its own. The caller's string is used as the key
 * exactly, so it must already be the four uppercase letters stored here. A null or unlisted
 * identifier returns null, because HashMap.get reports a missing key that way and no null key is
 * ever stored. The shared instance is created by a field initializer placed after the static
 * block, so the map is filled before getInstance can return it.
 */
package com.zennofen.bic;

import java.util.HashMap;
import java.util.Map;

public class BICTableNL  extends BICTableBase {
    /**
     * Holds the same string as the table's "INGB" entry, so the constant and a lookup of "INGB"
     * agree.
     */
    public static final String BIC_NL_ING = "INGBNL2A";

    /**
     * Implement BIC table for NL
     * The bank code is the 4-letter bank identifier, i.e. the first 4 characters of the BIC, e.g. INGB for INGBNL2A
     */
    @Override
    public String getBIC(String bankCode) {
        // Matching is case-sensitive: "INGB" yields "INGBNL2A", while "ingb" yields null.
        return bankCodeToBicMap.get(bankCode);
    }

    public static BICTableNL getInstance(){
        return instance;
    }

    // Protected
    protected static final Map<String, String> bankCodeToBicMap = new HashMap<>();

    static {
        bankCodeToBicMap.put("ABNA", "ABNANL2A");
        // "FTSB" is the one key here whose value does not begin with the key itself; it resolves
        // to the same BIC as "ABNA".
        bankCodeToBicMap.put("FTSB", "ABNANL2A");
        bankCodeToBicMap.put("ABNC", "ABNCNL2A");
        bankCodeToBicMap.put("ADYB", "ADYBNL2A");
        bankCodeToBicMap.put("AEGO", "AEGONL2U");
        bankCodeToBicMap.put("ANDL", "ANDLNL2A");
        bankCodeToBicMap.put("ARBN", "ARBNNL22");
        bankCodeToBicMap.put("ARSN", "ARSNNL21");
        bankCodeToBicMap.put("ASNB", "ASNBNL21");
        bankCodeToBicMap.put("ATBA", "ATBANL2A");
        bankCodeToBicMap.put("BARC", "BARCNL22");
        bankCodeToBicMap.put("BCDM", "BCDMNL22");
        bankCodeToBicMap.put("BCIT", "BCITNL2A");
        bankCodeToBicMap.put("BICK", "BICKNL2A");
        bankCodeToBicMap.put("BINK", "BINKNL21");
        bankCodeToBicMap.put("BITS", "BITSNL2A");
        bankCodeToBicMap.put("BKCH", "BKCHNL2R");
        bankCodeToBicMap.put("BKMG", "BKMGNL2A");
        bankCodeToBicMap.put("BLGW", "BLGWNL21");
        bankCodeToBicMap.put("BMEU", "BMEUNL21");
        bankCodeToBicMap.put("BNDA", "BNDANL2A");
        bankCodeToBicMap.put("BNGH", "BNGHNL2G");
        bankCodeToBicMap.put("BNPA", "BNPANL2A");
        bankCodeToBicMap.put("BOFA", "BOFANLNX");
        // This is the only value in this table that is eleven characters long, with three
        // characters following the eight-character form used elsewhere.
        bankCodeToBicMap.put("BOFS", "BOFSNL21002");
        bankCodeToBicMap.put("BOTK", "BOTKNL2X");
        bankCodeToBicMap.put("BUNQ", "BUNQNL2A");
        bankCodeToBicMap.put("CHAS", "CHASNL2X");
        bankCodeToBicMap.put("CITC", "CITCNL2A");
        bankCodeToBicMap.put("CITI", "CITINL2X");
        bankCodeToBicMap.put("COBA", "COBANL2X");
        bankCodeToBicMap.put("DELE", "DELENL22");
        bankCodeToBicMap.put("DEUT", "DEUTNL2A");
        bankCodeToBicMap.put("DHBN", "DHBNNL2R");
        bankCodeToBicMap.put("DLBK", "DLBKNL2A");
        bankCodeToBicMap.put("DNIB", "DNIBNL2G");
        bankCodeToBicMap.put("EBPB", "EBPBNL22");
        bankCodeToBicMap.put("EBUR", "EBURNL21");
        bankCodeToBicMap.put("FBHL", "FBHLNL2A");
        bankCodeToBicMap.put("FLOR", "FLORNL2A");
        bankCodeToBicMap.put("FRNX", "FRNXNL2A");
        bankCodeToBicMap.put("FVLB", "FVLBNL22");
        bankCodeToBicMap.put("FXBB", "FXBBNL22");
        bankCodeToBicMap.put("GILL", "GILLNL2A");
        bankCodeToBicMap.put("HAND", "HANDNL2A");
        bankCodeToBicMap.put("HHBA", "HHBANL22");
        bankCodeToBicMap.put("HSBC", "HSBCNL2A");
        bankCodeToBicMap.put("ICBC", "ICBCNL2A");
        bankCodeToBicMap.put("ICBK", "ICBKNL2A");
        bankCodeToBicMap.put("ICEP", "ICEPNL21");
        bankCodeToBicMap.put("INGB", "INGBNL2A");
        bankCodeToBicMap.put("ISAE", "ISAENL2A");
        bankCodeToBicMap.put("ISBK", "ISBKNL2A");
        bankCodeToBicMap.put("KABA", "KABANL2A");
        bankCodeToBicMap.put("KASA", "KASANL2A");
        bankCodeToBicMap.put("KNAB", "KNABNL2H");
        bankCodeToBicMap.put("KOEX", "KOEXNL2A");
        bankCodeToBicMap.put("KRED", "KREDNL2X");
        bankCodeToBicMap.put("LOCY", "LOCYNL2A");
        bankCodeToBicMap.put("LOYD", "LOYDNL2A");
        bankCodeToBicMap.put("LPLN", "LPLNNL2F");
        bankCodeToBicMap.put("MHCB", "MHCBNL2A");
        bankCodeToBicMap.put("MOYO", "MOYONL21");
        bankCodeToBicMap.put("NNBA", "NNBANL2G");
        bankCodeToBicMap.put("NWAB", "NWABNL2G");
        bankCodeToBicMap.put("PCBC", "PCBCNL2A");
        bankCodeToBicMap.put("RABO", "RABONL2U");
        bankCodeToBicMap.put("RBRB", "RBRBNL21");
        bankCodeToBicMap.put("SNSB", "SNSBNL2A");
        bankCodeToBicMap.put("SOGE", "SOGENL2A");
        bankCodeToBicMap.put("TRIO", "TRIONL2U");
        bankCodeToBicMap.put("UGBI", "UGBINL2A");
        bankCodeToBicMap.put("VOWA", "VOWANL21");
        bankCodeToBicMap.put("VPAY", "VPAYNL22");
        bankCodeToBicMap.put("ZWLB", "ZWLBNL21");
    }

    /**
     * Declared after the static block, and static initializers and static field initializers run
     * in textual order, so the map is complete before this instance exists.
     */
    private static final BICTableNL instance = new BICTableNL();
}
