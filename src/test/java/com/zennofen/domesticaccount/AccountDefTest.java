/*
 * Converts a Portuguese IBAN into its domestic parts and back again. It checks that hand-typed
 * parts normalize to the same IBAN, that incomplete parts or a wrong check digit give null, and
 * that setters fire property change events.
 */
package com.zennofen.domesticaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AccountDefTest {

    @Test
    public void domesticAccountFromIbanAndBack() {
        DomesticBankAccount dba = AccountDef.toDomesticBankAccount("PT50000201231234567890154");
        assertEquals(new DomesticBankAccount("12345678901", CountryCode.PT, "0002", "0123", "54"), dba);
        assertEquals("PT50000201231234567890154", dba.toIban());

        // Parts typed by hand are normalized, padded and given their check digits.
        assertEquals("PT50000201231234567890154",
                new DomesticBankAccount("1234-5678-901", CountryCode.PT, "2", "123", "54").normalize().toIban());

        // Without bank and branch codes no IBAN is built, and the same IBAN with its last digit
        // changed is not accepted.
        assertNull(new DomesticBankAccount("12345678901", CountryCode.PT).toIban());
        assertNull(AccountDef.toDomesticBankAccount("PT50000201231234567890155"));

        List<Object> changes = new ArrayList<>();
        // The listener records only new values, so the single setter call must produce exactly one
        // event.
        dba.addPropertyChangeListener("bankAccountNumber", e -> changes.add(e.getNewValue()));
        dba.setBankAccountNumber("1");
        assertEquals(Collections.singletonList("1"), changes);
    }
}
