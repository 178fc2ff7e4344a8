/*
 * Sorts bank statement entries with TableViewerComparator by one column, then with a secondary
 * column, then by validation status, and checks the resulting id order and sort direction. The
 * helpers build entries from an id, peer name and amount, and return the ids in sorted order.
 */
package com.zennofen.gui;

import static org.junit.Assert.assertEquals;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BankStatementEntry;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.swt.SWT;
import org.junit.Test;

public class TableViewerComparatorTest {

	private static BankStatementEntry entry(long id, String peerName, String amount) {
		BankStatementEntry e = new BankStatementEntry();
		e.setId(id);
		e.setPeerName(peerName);
		e.setAmt(amount == null ? null : new BigDecimal(amount));
		return e;
	}

	private static List<Long> sortedIds(TableViewerComparator comparator, AbstractModelObject... rows) {
		List<AbstractModelObject> list = new ArrayList<>(Arrays.asList(rows));
		list.sort(comparator);
		List<Long> ids = new ArrayList<>();
		list.forEach(r -> ids.add(r.getId()));
		return ids;
	}

	@Test
	public void sortsByColumnReversesFallsBackAndSortsByValidationStatus() throws Exception {
		PropertyDescriptor peerName = new PropertyDescriptor("peerName", BankStatementEntry.class);
		PropertyDescriptor amt = new PropertyDescriptor("amt", BankStatementEntry.class);
		BankStatementEntry banana = entry(1, "banana", "5"), apple2 = entry(2, "apple", "1"),
				none = entry(3, null, "7"), apple = entry(4, "Apple", null);
		// Entry 4 is the only one without an amount, so it is the only row this validator marks as
		// an error.
		IValidator noAmountIsError = v -> ((BankStatementEntry) v).getAmt() == null
				? ValidationStatus.error("amount") : ValidationStatus.ok();
		TableViewerComparator comparator = new TableViewerComparator(noAmountIsError);

		// Nulls first, strings ignore case, ties fall back to the id; the same column again reverses.
		comparator.setDescriptor(peerName);
		// The null name (3) comes first; apple (2) and Apple (4) tie when case is ignored and fall
		// back to ids 2 then 4; banana (1) is last.
		assertEquals(Arrays.asList(3L, 2L, 4L, 1L), sortedIds(comparator, banana, apple, none, apple2));
		assertEquals(SWT.UP, comparator.getDirection());
		comparator.setDescriptor(peerName);
		assertEquals(Arrays.asList(1L, 4L, 2L, 3L), sortedIds(comparator, banana, apple, none, apple2));
		assertEquals(SWT.DOWN, comparator.getDirection());

		// A secondary column breaks the tie of the two apples instead of the id: null amount first.
		comparator = new TableViewerComparator(noAmountIsError);
		comparator.setDescriptor(peerName);
		comparator.addSecondaryDescriptor(amt);
		// Apple 4 has a null amount and apple 2 an amount of 1, so the amount column now puts 4
		// before 2.
		assertEquals(Arrays.asList(3L, 4L, 2L, 1L), sortedIds(comparator, banana, apple, none, apple2));

		// Validation status puts the invalid row first and turns the order to descending.
		comparator.setSortByValidationStatus(true);
		// The invalid row 4 leads, and the rest follow in descending order: banana 1, apple 2,
		// then the null name 3.
		assertEquals(Arrays.asList(4L, 1L, 2L, 3L), sortedIds(comparator, banana, apple, none, apple2));
	}
}
