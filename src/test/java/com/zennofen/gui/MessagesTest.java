package com.zennofen.gui;

import static org.junit.Assert.assertEquals;

import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.PeerBankAccountImportProfile;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void translatesKnownKeysAndFallsBackToNames() {
		assertEquals("First", Messages.getEnumTranslation(SequenceType1Code.FRST));
		assertEquals("Direct debit", Messages.getEnumTranslation(BankStatementEntryType.SDD));
		assertEquals("EUR", Messages.getEnumTranslation(Currency.EUR));

		assertEquals("Sequence type", Messages.getTranslation(DirectDebitInitiation.class, "seqTp"));
		// An import profile takes its target entity's labels; a subclass those of its superclass.
		assertEquals("Postal code", Messages.getTranslation(PeerBankAccountImportProfile.class, "postalCode"));
		assertEquals("SHA-256", Messages.getTranslation(ExportedSepaXmlFile.class, "sha256"));
		assertEquals("noSuchProperty", Messages.getTranslation(DirectDebitInitiation.class, "noSuchProperty"));
	}
}
