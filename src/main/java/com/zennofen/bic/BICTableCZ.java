/*
 * Resolves a Czech bank code to its BIC through a static lookup table that is filled once when the
 * class initializes. getBIC pads the caller's code to four characters with leading zeros using the
 * inherited getBICPadded. If that step yields null it gives up with null; otherwise it looks the
 * padded key up in bicConversion. The single shared instance is built in a later static block, so
 * the table is already complete by the time getInstance can hand it out.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTableCZ extends BICTableBase {

    /**
     * Implement BIC table for CZ
     * The bank code is the 4-digit bank ID, left-padded with 0s before the lookup.
     */
    @Override
    public String getBIC(String bankCode) {
        bankCode = getBICPadded(bankCode, 4, '0');//pad to 4 characters with 0s
        if (null == bankCode) {
            return null;
        }
        // Codes that are not listed fall through to the map's null. For example, "100" becomes
        // "0100" and yields "KOMBCZPP", while "0101" has no entry and returns null.
        return bicConversion.get(bankCode);
    }

    public static BICTableCZ getInstance(){
        return instance;
    }

    // Protected
    protected static final HashMap<String, String> bicConversion = new HashMap<String, String>();
    static {
        // Keys are four-digit strings with leading zeros, matching what getBIC produces after
        // padding, so an unpadded key such as "100" stored here could never be reached by a
        // lookup.
        bicConversion.put("0100","KOMBCZPP"); bicConversion.put("0300", "CEKOCZPP"); bicConversion.put("0600", "AGBACZPP");
        bicConversion.put("0710","CNBACZPP"); bicConversion.put("0800", "GIBACZPX"); bicConversion.put("2010", "FIOBCZPP");
        bicConversion.put("2020","BOTKCZPP"); bicConversion.put("2060", "CITFCZPP"); bicConversion.put("2070", "MPUBCZPP");
        bicConversion.put("2220","ARTTCZPP"); bicConversion.put("2240", "POBNCZPP"); bicConversion.put("2250", "CTASCZ22");
        bicConversion.put("2600","CITICZPX"); bicConversion.put("2700", "BACXCZPP"); bicConversion.put("3030", "AIRACZPP");
        bicConversion.put("3050","BPPFCZP1"); bicConversion.put("3060", "BPKOCZPP"); bicConversion.put("3500", "INGBCZPP");
        bicConversion.put("4000","EXPNCZPP"); bicConversion.put("4300", "CMZRCZP1"); bicConversion.put("5500", "RZBCCZPP");
        bicConversion.put("5800","JTBPCZPP"); bicConversion.put("6000", "PMBPCZPP"); bicConversion.put("6100", "EQBKCZPP");
        bicConversion.put("6200","COBACZPX"); bicConversion.put("6210", "BREXCZPP"); bicConversion.put("6300", "GEBACZPP");
        bicConversion.put("6700","SUBACZPP"); bicConversion.put("6800", "VBOECZ2X"); bicConversion.put("7910", "DEUTCZPX");
        bicConversion.put("7940","SPWTCZ21"); bicConversion.put("8030", "GENOCZ21"); bicConversion.put("8040", "OBKLCZ2X");
        bicConversion.put("8090","CZEECZPP"); bicConversion.put("8150", "MIDLCZPP"); bicConversion.put("8198", "FFCSCZP1");
        bicConversion.put("8199","MOUSCZP2"); bicConversion.put("8220", "PAERCZP1"); bicConversion.put("8250", "BKCHCZPP");
        bicConversion.put("8255","COMMCZPP"); bicConversion.put("8260", "PYYMCZPP"); bicConversion.put("8265", "ICBKCZPP");
        bicConversion.put("8270","FAPOCZP1"); bicConversion.put("8272", "VPAYCZP2"); bicConversion.put("8280", "BEFKCZP1");
        bicConversion.put("8283","QPSRCZPP"); bicConversion.put("8293", "MRPSCZPP");
    }

    /**
     * Static blocks run in textual order, so this instance is created only after the table above
     * is filled.
     */
    private static BICTableCZ instance;
    static {
        instance = new BICTableCZ();
    }
}
