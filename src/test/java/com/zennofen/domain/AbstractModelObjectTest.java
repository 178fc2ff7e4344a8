/*
 * Checks that truncateValues cuts the string properties of a BankStatementEntry down to their
 * column lengths. The truncation list for that class is built by initTruncationList, and
 * registering another class afterwards must leave it intact.
 */
package com.zennofen.domain;

import static org.junit.Assert.assertEquals;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

public class AbstractModelObjectTest {

	@Test
	public void truncatesStringsToTheirColumnLength() {
		BankStatementEntry entry = new BankStatementEntry();
		AbstractModelObject.initTruncationList(entry);
		// another class's list does not replace this one
		AbstractModelObject.initTruncationList(new OwnBankAccount());
		entry.setRtrInf_Rsn_Cd("AC01X");
		entry.setEndToEndId(StringUtils.repeat('e', 40));
		entry.setPeerName("Peer");

		// The five-character code comes back as four characters, the forty e's as thirty-five, and
		// the short name is left unchanged.
		entry.truncateValues();

		assertEquals("AC01", entry.getRtrInf_Rsn_Cd());
		assertEquals(StringUtils.repeat('e', 35), entry.getEndToEndId());
		assertEquals("Peer", entry.getPeerName());
	}
}
