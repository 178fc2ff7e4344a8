/*
 * Checks the view's inner validator: a value is checked only when the account's default SCT format
 * is IT, where "x" and null warn and "AB12CD34" passes.
 */
package com.zennofen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctFormat;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class OwnBankAccountAdvancedViewTest {

    @Test
    public void cucIsCheckedOnlyForAnItalianFormat() {
        OwnBankAccount oba = new OwnBankAccount();
        // The inner validator is created through a view on oba, so setting the format below
        // changes its results.
        IValidator validator = new OwnBankAccountAdvancedView(oba).new OwnBankAccountAdvancedValidator();
        assertTrue(validator.validate("x").isOK());

        oba.setDefaultSctFormat(SctFormat.IT);
        assertEquals(IStatus.WARNING, validator.validate("x").getSeverity());
        assertEquals(IStatus.WARNING, validator.validate(null).getSeverity());
        assertTrue(validator.validate("AB12CD34").isOK());
    }
}
