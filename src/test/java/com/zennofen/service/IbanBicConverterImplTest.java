package com.zennofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IbanBicConverterImplTest {

    @Test
    public void bicFromIbanThroughTheCountryTable() {
        IbanBicConverter converter = new IbanBicConverterImpl();
        assertEquals("ABNANL2A", converter.getBicByIban("NL91ABNA0417164300"));
        assertEquals("BCEELULL", converter.getBicByIban("LU280019400644750000"));
        // no table for Germany, and no BIC for an invalid IBAN
        assertNull(converter.getBicByIban("DE89370400440532013000"));
        assertNull(converter.getBicByIban("NL92ABNA0417164300"));
    }
}
