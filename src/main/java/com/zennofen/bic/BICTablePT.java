/*
 * Resolves a Portuguese bank code to its BIC from a static table of four-digit keys. getBIC
 * zero-pads the input to four characters with the inherited getBICPadded and returns null if that
 * step yields null. Otherwise it returns the table entry, or null for an unlisted code. The table
 * is filled before the shared instance is created, because the two static blocks run in textual
 * order.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTablePT extends BICTableBase {

    /**
     * Implement BIC table for PT
     * The bank code is the 4-digit bank ID, left-padded with 0s before the lookup.
     */
    @Override
    public String getBIC(String bankCode) {
        bankCode = getBICPadded(bankCode, 4, '0');//pad to 4 characters with 0s
        if (null == bankCode) {
            return null;
        }
        // For example, "7" becomes "0007" and yields "BESCPTPLXXX".
        return bicConversion.get(bankCode);
    }

    public static BICTablePT getInstance(){
        return instance;
    }

    // Protected
    protected static final HashMap<String, String> bicConversion = new HashMap<String, String>();
    static {
        // Every value in this table is eleven characters long and ends in "XXX", so results for
        // this country are longer than the eight-character values that dominate the other tables.
        bicConversion.put("0001","BGALPTTGXXX"); bicConversion.put("0007", "BESCPTPLXXX"); bicConversion.put("0008", "BAIPPTPLXXX");
        bicConversion.put("0010","BBPIPTPLXXX"); bicConversion.put("0014", "IVVSPTPLXXX"); bicConversion.put("0018", "TOTAPTPLXXX");
        bicConversion.put("0019","BBVAPTPLXXX"); bicConversion.put("0022", "BRASPTPLXXX"); bicConversion.put("0023", "ACTVPTPLXXX");
        bicConversion.put("0025","CXBIPTPLXXX"); bicConversion.put("0033", "BCOMPTPLXXX"); bicConversion.put("0034", "BNPAPTPLXXX");
        bicConversion.put("0035","CGDIPTPLXXX"); bicConversion.put("0036", "MPIOPTPLXXX"); bicConversion.put("0045", "CCCMPTPLXXX");
        bicConversion.put("0047","ESSIPTPLXXX"); bicConversion.put("0048", "BFIAPTPLXXX"); bicConversion.put("0059", "CEMAPTP2XXX");
        bicConversion.put("0061","BDIGPTPLXXX"); bicConversion.put("0063", "BNFIPTPLXXX"); bicConversion.put("0064", "BPGPPTPLXXX");
        bicConversion.put("0065","BESZPTPLXXX"); bicConversion.put("0073", "IBNBPTP1XXX"); bicConversion.put("0079", "BPNPPTPLXXX");
        bicConversion.put("0086","EFISPTPLXXX"); bicConversion.put("0097", "CCCHPTP1XXX"); bicConversion.put("0098", "CERTPTP1XXX");
        bicConversion.put("0160","BESAPTPAXXX"); bicConversion.put("0170", "CAGLPTPLXXX"); bicConversion.put("0189", "BAPAPTPLXXX");
        bicConversion.put("0191","BNICPTPLXXX"); bicConversion.put("0193", "CTTVPTPLXXX"); bicConversion.put("0235", "BLJCPTPTXXX");
        bicConversion.put("0269","BKBKPTPLXXX"); bicConversion.put("0698", "UIFCPTP1XXX"); bicConversion.put("0781", "IGCPPTPLXXX");
        bicConversion.put("5180","CDCTPTP2XXX"); bicConversion.put("5200", "CDOTPTP1XXX"); bicConversion.put("5340", "CTIUPTP1XXX");
        bicConversion.put("7500","SONVPTP1XXX");
    }

    /**
     * Set by the static block below, which runs after the table has been filled.
     */
    private static BICTablePT instance;
    static {
        instance = new BICTablePT();
    }
}
