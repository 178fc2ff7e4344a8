/*
 * Resolves a Slovak bank code to its BIC from a static table of four-digit keys. getBIC zero-pads
 * the input to four characters via the inherited getBICPadded and returns null if that gives null.
 * Otherwise it returns the table entry, which is null for unlisted codes. The shared instance is
 * created only after the table is filled.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTableSK extends BICTableBase {

    /**
     * Implement BIC table for SK
     * The bank code is the 4-digit bank ID, left-padded with 0s before the lookup.
     */
    @Override
    public String getBIC(String bankCode) {
        bankCode = getBICPadded(bankCode, 4, '0');//pad to 4 characters with 0s
        if (null == bankCode) {
            return null;
        }
        return bicConversion.get(bankCode);
    }

    public static BICTableSK getInstance(){
        return instance;
    }

    // Protected
    protected static final HashMap<String, String> bicConversion = new HashMap<String, String>();
    static {
        // Entries are not in numeric order ("0900" comes before "0720", and "8170" before "8160"),
        // which does not matter for a HashMap lookup.
        bicConversion.put("0200","SUBASKBX"); bicConversion.put("0900", "GIBASKBX"); bicConversion.put("0720", "NBSBSKBX");
        bicConversion.put("1100","TATRSKBX"); bicConversion.put("1111", "UNCRSKBX"); bicConversion.put("3000", "SLZBSKBA");
        bicConversion.put("3100","LUBASKBX"); bicConversion.put("5200", "OTPVSKBX"); bicConversion.put("5600", "KOMASK2X");
        bicConversion.put("5900","PRVASKBA"); bicConversion.put("6500", "POBNSKBA"); bicConversion.put("7300", "INGBSKBX");
        bicConversion.put("7500","CEKOSKBX"); bicConversion.put("7930", "WUSTSKBA"); bicConversion.put("8050", "COBASKBX");
        bicConversion.put("8100","KOMBSKBA"); bicConversion.put("8120", "BSLOSK22"); bicConversion.put("8130", "CITISKBA");
        bicConversion.put("8170","KBSPSKBX"); bicConversion.put("8160", "EXSKSKBX"); bicConversion.put("8180", "SPSRSKBA");
        bicConversion.put("8320","JTBPSKBA"); bicConversion.put("8330", "FIOZSKBA"); bicConversion.put("8360", "BREXSKBX");
        bicConversion.put("8370","OBKLSKBA"); bicConversion.put("8410", "RIDBSKBX"); bicConversion.put("8420", "BFKKSKBB");
        bicConversion.put("8430","KODBSKBX"); bicConversion.put("9952", "TPAYSKBX");
        // Czech BICs also mapped for these bank codes
        bicConversion.put("2010","FIOBCZPP"); bicConversion.put("5800","JTBPCZPP"); bicConversion.put("4000","EXPNCZPP");
        // These five codes resolve to exactly the values the Czech table holds for the same codes,
        // so the two tables give the same answer for them.
        bicConversion.put("2070","MPUBCZPP"); bicConversion.put("6000","PMBPCZPP");
    }

    private static BICTableSK instance;
    static {
        instance = new BICTableSK();
    }
}
