package com.zennofen.domesticaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;

import org.junit.Test;

public class AccountDefTest {

    @Test
    public void domesticAccountFromIbanAndBack() {
        DomesticBankAccount dba = AccountDef.toDomesticBankAccount("DE89370400440532013000");
        assertEquals(new DomesticBankAccount("532013000", CountryCode.DE, "37040044"), dba);
        assertEquals("DE89370400440532013000", dba.toIban());

        // Parts typed by hand are normalized, padded and given their check digits.
        assertEquals("FR1420041010050500013M02606",
                new DomesticBankAccount("500013m026", CountryCode.FR, "20041", "1005", "6").normalize().toIban());

        assertNull(new DomesticBankAccount("532013000", CountryCode.DE).toIban());
        assertNull(AccountDef.toDomesticBankAccount("DE89370400440532013001"));
    }
}
