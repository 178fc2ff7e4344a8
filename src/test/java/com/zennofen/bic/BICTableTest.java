/*
 * Checks lookups in each country's BIC table, with codes in several lengths, and checks that
 * unknown codes give null.
 */
package com.zennofen.bic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BICTableTest {

    @Test
    public void looksUpEachCountryWithPadding() {
        // "10000", "100" and "01000" resolve to three different entries, so a short code is not
        // read as a prefix of a longer one.
        assertEquals("OEKOATWWXXX", BICTableAT.getInstance().getBIC("10000"));
        assertEquals("NABAATWWXXX", BICTableAT.getInstance().getBIC("100"));
        assertEquals("BUNDATWWXXX", BICTableAT.getInstance().getBIC("01000"));
        assertEquals("SNBZCHZZXXX", BICTableCH.getInstance().getBIC("100"));
        assertEquals("KOMBCZPP", BICTableCZ.getInstance().getBIC("100"));
        assertEquals("BCEELULL", BICTableLU.getInstance().getBIC("1"));
        assertEquals("INGBNL2A", BICTableNL.getInstance().getBIC("INGB"));
        // The surrounding spaces in " 35 " are ignored by the lookup.
        assertEquals("CGDIPTPLXXX", BICTablePT.getInstance().getBIC(" 35 "));
        assertEquals("BSLJSI2XXXX", BICTableSI.getInstance().getBIC("1000"));
        // This table's lookup takes two code parts instead of one.
        assertEquals("SUBASKBX", BICTableSK.getInstance().getBIC("200", "000000"));
    }

    @Test
    public void unknownCodesGiveNull() {
        assertNull(BICTableAT.getInstance().getBIC("99999"));
        // "ingb" misses although "INGB" is found, so the NL lookup is case-sensitive.
        assertNull(BICTableNL.getInstance().getBIC("ingb"));
    }
}
