/*
 * Table-style checks of single-value validators; each case asserts the severity returned for one
 * input. The failure text is String.valueOf of the input, so a null input shows as "null". Most
 * malformed inputs give WARNING; the cases below show where ERROR is expected instead.
 */
package com.zennofen.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.PeerBankAccount;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class ValidatorsTest {

    private static void assertSeverity(int severity, IValidator validator, Object value) {
        assertEquals(String.valueOf(value), severity, validator.validate(value).getSeverity());
    }

    @Test
    public void ibans() {
        assertSeverity(IStatus.OK, new IbanValidator(), "NL91ABNA0417164300");
        // Only the check digits differ from the valid IBAN above (91 becomes 92), which gives a
        // warning, as does an empty string.
        assertSeverity(IStatus.WARNING, new IbanValidator(), "NL92ABNA0417164300");
        assertSeverity(IStatus.WARNING, new IbanValidator(), "");
        // letters of the account part count in either case
        assertSeverity(IStatus.OK, new IbanValidator(), "FR583000600001123456789Ab89");
        // SctIbanValidator accepts this IBAN but returns ERROR, not WARNING, for the second.
        assertSeverity(IStatus.OK, new SctIbanValidator(), "BE68539007547034");
        assertSeverity(IStatus.ERROR, new SctIbanValidator(), "TR330006100519786457841326");
    }

    @Test
    public void bicCreditorIdAndMandateId() {
        assertSeverity(IStatus.OK, new BicValidator(), "ABNANL2A");
        // Only the country part differs from the valid BIC, which gives a warning.
        assertSeverity(IStatus.WARNING, new BicValidator(), "ABNAXX2A");
        assertSeverity(IStatus.OK, new CreditorIdValidator(), "DE98ZZZ09999999999");
        // Same creditor ID with the check digits lowered from 98 to 97.
        assertSeverity(IStatus.WARNING, new CreditorIdValidator(), "DE97ZZZ09999999999");
        assertSeverity(IStatus.OK, new MandateIdValidator(), "MANDATE123");
        // The only difference from the valid ID is the '#'.
        assertSeverity(IStatus.WARNING, new MandateIdValidator(), "MANDATE#123");
    }

    @Test
    public void structuredRemittanceByDebtorCountry() {
        PeerBankAccount debtor = new PeerBankAccount();
        DirectDebitMandate mandate = new DirectDebitMandate();
        mandate.setDebtor(debtor);
        DirectDebitMandateRmtInfStrdValidator v = new DirectDebitMandateRmtInfStrdValidator();
        // The mandate is read through the target on every validate, so changing the debtor's
        // country below changes later results.
        v.setTarget(() -> mandate);

        // Only the RF check digits differ (18 valid, 19 not).
        assertSeverity(IStatus.OK, v, "RF18539007547034");
        assertSeverity(IStatus.WARNING, v, "RF19539007547034");
        // without a debtor country only an RF reference is checked
        assertSeverity(IStatus.OK, v, "123");

        debtor.setDba_country(CountryCode.BE);
        // The last two digits check the first ten: 1234567890 mod 97 = 2, so 02 passes and 03
        // warns.
        assertSeverity(IStatus.OK, v, "123456789002");
        assertSeverity(IStatus.WARNING, v, "123456789003");
        debtor.setDba_country(CountryCode.NL);
        // Two eight-digit references that differ only in the first digit: one passes and the other
        // warns.
        assertSeverity(IStatus.OK, v, "02345678");
        assertSeverity(IStatus.WARNING, v, "12345678");
        debtor.setDba_country(CountryCode.DE);
        // A Belgian-valid reference returns ERROR for a German debtor.
        assertSeverity(IStatus.ERROR, v, "123456789002");
    }

    @Test
    public void amounts() {
        // The smallest accepted amount is 0.01; both zero and 1000000000 warn.
        assertSeverity(IStatus.OK, new AmountValidator(), new BigDecimal("0.01"));
        assertSeverity(IStatus.WARNING, new AmountValidator(), BigDecimal.ZERO);
        assertSeverity(IStatus.WARNING, new AmountValidator(), new BigDecimal("1000000000"));
        // The ZeroOk variant accepts zero and null but still warns on a negative amount.
        assertSeverity(IStatus.OK, new AmountValidatorZeroOk(), BigDecimal.ZERO);
        assertSeverity(IStatus.OK, new AmountValidatorZeroOk(), null);
        assertSeverity(IStatus.WARNING, new AmountValidatorZeroOk(), new BigDecimal("-1"));
        // Null and 0 both return ERROR; 1 is the smallest accepted value.
        assertSeverity(IStatus.ERROR, new IntegerGreaterThanZeroValidatorAsError(), null);
        assertSeverity(IStatus.ERROR, new IntegerGreaterThanZeroValidatorAsError(), 0);
        assertSeverity(IStatus.OK, new IntegerGreaterThanZeroValidatorAsError(), 1);
    }
}
