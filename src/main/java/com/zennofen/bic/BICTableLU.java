/*
 * Resolves a Luxembourg bank code to its BIC using a static table keyed by three-digit strings.
 * getBIC left-pads the input to three characters with zeros through the inherited getBICPadded and
 * returns null when that step yields null. Otherwise it returns whatever the table holds for the
 * padded key, which is null for codes not listed. The table and the shared instance are both set
 * in static blocks, the table first, so getInstance hands out an object whose lookups already see
 * every entry.
 */
package com.zennofen.bic;

import java.util.HashMap;

/**
 * Keeps no per-instance state: every instance, including the one from getInstance, reads the same
 * static map.
 */
public class BICTableLU extends BICTableBase {

    /**
     * Implement BIC table for LU
     * The bank code is the 3-digit bank ID, left-padded with 0s before the lookup.
     */
    @Override
    public String getBIC(String bankCode) {
        // Padding lets short numeric inputs match the zero-prefixed keys. For example, "1" becomes
        // "001" and resolves to "BCEELULL", and "25" becomes "025" and resolves to "BMECLULL".
        bankCode = getBICPadded(bankCode, 3, '0');//pad to 3 characters with 0s
        // A null from the padding step is passed straight back, so the lookup is never attempted
        // with it.
        if (null == bankCode) {
            return null;
        }
        return bicConversion.get(bankCode);
    }

    public static BICTableLU getInstance(){
        return instance;
    }

    // Protected
    protected static final HashMap<String, String> bicConversion = new HashMap<String, String>();

    static {
        // Values are not all the same length. Most are eight characters, but the entries for
        // "079", "354", "371", "802" and "810" hold eleven-character values, so callers must not
        // assume a fixed length.
        bicConversion.put("001","BCEELULL"); bicConversion.put("002", "BILLLULL"); bicConversion.put("003", "BGLLLULL");
        bicConversion.put("007","BSUILULL"); bicConversion.put("008", "BLUXLULL"); bicConversion.put("009", "CCRALULL");
        bicConversion.put("010","FOTNLULL"); bicConversion.put("014", "CELLLULL"); bicConversion.put("025", "BMECLULL");
        bicConversion.put("032","BAERLULU"); bicConversion.put("033", "BSCHLULL"); bicConversion.put("034", "CITILULX");
        bicConversion.put("036","DEUTLULL"); bicConversion.put("038", "DBSALULL"); bicConversion.put("051", "NOLALULL");
        bicConversion.put("058","WBWCLULL"); bicConversion.put("060", "SGABLU2S"); bicConversion.put("061", "SGABLULL");
        bicConversion.put("062","HAUKLULL"); bicConversion.put("064", "ESSELULL"); bicConversion.put("067", "CHASLULX");
        bicConversion.put("070","UBSWLULL"); bicConversion.put("077", "MUGCLULL"); bicConversion.put("078", "CRESLULL");
        // The value for "079" shares its first eight characters with the value for "077" and
        // differs only by the trailing "BAS".
        bicConversion.put("079","MUGCLULLBAS"); bicConversion.put("080", "NIKOLULL"); bicConversion.put("082", "EWUBLULL");
        bicConversion.put("083","DEGRLULL"); bicConversion.put("087", "SEBKLULL"); bicConversion.put("093", "DABALULL");
        bicConversion.put("095","BHAHLUL1"); bicConversion.put("097", "HSHNLULL"); bicConversion.put("104", "SNCILUL1");
        bicConversion.put("107","GENOLULL"); bicConversion.put("108", "BGFWLUL1"); bicConversion.put("111", "CCPLLULL");
        bicConversion.put("116","BKCHLULL"); bicConversion.put("117", "POALLULL"); bicConversion.put("123", "AGRILULA");
        bicConversion.put("131","SPLBLUL1"); bicConversion.put("133", "BBDELULL"); bicConversion.put("134", "BPCPLULL");
        bicConversion.put("135","DGZFLULI"); bicConversion.put("143", "UBNLLULL"); bicConversion.put("144", "IKBDLUL1");
        bicConversion.put("146","STBCLULL"); bicConversion.put("147", "BLICLULX"); bicConversion.put("148", "BSAFLULL");
        bicConversion.put("149","BNPALULS"); bicConversion.put("151", "ERBKLULL"); bicConversion.put("158", "UNCRLULL");
        bicConversion.put("162","RBOSLULL"); bicConversion.put("164", "HSHNLULB"); bicConversion.put("167", "BBDALULX");
        bicConversion.put("172","PRIBLULL"); bicConversion.put("173", "BEGOLUL1"); bicConversion.put("177", "BKBKLULL");
        bicConversion.put("178","BBHCLULL"); bicConversion.put("181", "MHTBLULL"); bicConversion.put("183", "VPBVLULL");
        bicConversion.put("193","CMCILUL1"); bicConversion.put("194", "INVKLULL"); bicConversion.put("197", "NATXLULL");
        bicConversion.put("198","PICTLULX"); bicConversion.put("204", "NBLXLULL"); bicConversion.put("222", "BKCHLULA");
        bicConversion.put("229","HANDLULB"); bicConversion.put("250", "CHASLULW"); bicConversion.put("259", "DEUTLULB");
        bicConversion.put("265","PBNKLULL"); bicConversion.put("281", "SBRELUL1"); bicConversion.put("284", "HAVLLULL");
        bicConversion.put("289","CEDELULL"); bicConversion.put("298", "BPMOLULS"); bicConversion.put("301", "EFGBLULX");
        bicConversion.put("305","DELELULL"); bicConversion.put("308", "FIBKLULL"); bicConversion.put("309", "FIBKLUL2");
        // Several codes map to the same value: "284" and "318" both give "HAVLLULL", "162" and
        // "699" both give "RBOSLULL", and "301" and "343" both give "EFGBLULX". The mapping
        // therefore cannot be inverted to recover a unique code from a BIC.
        bicConversion.put("316","ICBKLULL"); bicConversion.put("317", "JODELUL1"); bicConversion.put("318", "HAVLLULL");
        bicConversion.put("323","PULALULL"); bicConversion.put("324", "SWQBLULL"); bicConversion.put("328", "PARBLULL");
        bicConversion.put("338","CRESLULX"); bicConversion.put("340", "IRVTLULX"); bicConversion.put("341", "FETALULL");
        bicConversion.put("342","MEOILUL1"); bicConversion.put("343", "EFGBLULX"); bicConversion.put("344", "ADVZLULL");
        bicConversion.put("347","COBALULU"); bicConversion.put("348", "ICBKLULU"); bicConversion.put("349", "CITCLULL");
        bicConversion.put("350","CBPXLULL"); bicConversion.put("351", "PPLXLULL"); bicConversion.put("354", "REYLLULLXXX");
        bicConversion.put("358","SBOSLULX"); bicConversion.put("359", "KEYTLULL"); bicConversion.put("360", "BACALULL");
        bicConversion.put("361","BBPPLULL"); bicConversion.put("364", "LOCYLULL"); bicConversion.put("365", "BESCLULL");
        bicConversion.put("368","BMARLU2M"); bicConversion.put("369", "ABLVLULL"); bicConversion.put("371", "SAFRLULLCCY");
        bicConversion.put("372","BEMOLULL"); bicConversion.put("374", "HSBCLULL"); bicConversion.put("375", "PCBCLULL");
        bicConversion.put("377","PCBCLULX"); bicConversion.put("379", "GAZPLULL"); bicConversion.put("381", "MIRALULL");
        bicConversion.put("384","RCBLLULL"); bicConversion.put("386", "ALLFLULL"); bicConversion.put("390", "COMMLULL");
        bicConversion.put("391","CMBCLULL"); bicConversion.put("392", "ABOCLULL"); bicConversion.put("393", "ABOCLULB");
        bicConversion.put("400","RRBALULL"); bicConversion.put("404", "HYVELULL"); bicConversion.put("406", "CNORLULX");
        bicConversion.put("408","BCIRLULL"); bicConversion.put("409", "BARCLULL"); bicConversion.put("411", "CAIXLULL");
        // The codes from "606" upward are far above the rest of the run, but the lookup treats
        // them like any other three-digit key.
        bicConversion.put("413","CRBALULL"); bicConversion.put("414", "USBKLU2L"); bicConversion.put("606", "OLKILUL1");
        bicConversion.put("613","ONPXLULM"); bicConversion.put("619", "SOXALULL"); bicConversion.put("699", "RBOSLULL");
        bicConversion.put("700","EWUBLUL2"); bicConversion.put("701", "RAPSLUL1"); bicConversion.put("705", "KBLXLULL");
        // The values for "802" and "810" share their first eight characters and differ only in
        // their last three.
        bicConversion.put("802","SATYLUL1SRV"); bicConversion.put("805", "MAGYLUL1"); bicConversion.put("807", "SSWILUL1");
        bicConversion.put("810","SATYLUL1XXX"); bicConversion.put("811", "PPROLU21"); bicConversion.put("813", "VPAYLUL2");
        bicConversion.put("815","JOEULUL2"); bicConversion.put("998", "BEILLULL"); bicConversion.put("999", "BCLXLULL");
    }

    /**
     * Assigned once by the static block below, after the table above has been filled, because
     * static initializers run in textual order.
     */
    private static BICTableLU instance;
    static {
        instance = new BICTableLU();
    }
}
