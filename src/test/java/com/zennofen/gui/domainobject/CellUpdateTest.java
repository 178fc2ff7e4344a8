/*
 * Checks how CellUpdate.render turns dates, enum values, decimal amounts, booleans and null into
 * cell text. The default locale is pinned to US before each test and restored afterwards so the
 * expected formats hold.
 */
package com.zennofen.gui.domainobject;

import static org.junit.Assert.assertEquals;

import com.zennofen.domain.BankStatementEntryType;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CellUpdateTest {

	private Locale locale;

	@Before
	public void setUp() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void rendersDatesEnumsAmountsAndBooleans() {
		// GregorianCalendar counts months from zero, so 2 here means March.
		assertEquals("Mar 5, 2024", CellUpdate.render(new GregorianCalendar(2024, 2, 5).getTime()));
		assertEquals("Credit transfer", CellUpdate.render(BankStatementEntryType.SCT));
		assertEquals("1,234.50", CellUpdate.render(new BigDecimal("1234.50")));
		assertEquals("Yes", CellUpdate.render(Boolean.TRUE));
		assertEquals("No", CellUpdate.render(Boolean.FALSE));
		// A null value renders as an empty string rather than failing.
		assertEquals("", CellUpdate.render(null));
	}
}
