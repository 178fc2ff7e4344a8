/*
 * Exercises credit transfer and direct debit initiations: copying own and peer account data into
 * them, falling back to their batch when their own fields are empty, generating end-to-end ids,
 * choosing the effective sequence type, judging SEPA compliance of a batch and copying selected
 * properties. The helpers build a Dutch own account with a direct debit contract, a German peer
 * account, and a credit transfer with a given amount and currency.
 */
package com.zennofen.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

public class InitiationTest {

	/**
	 * The creditor id set on the contract is what a direct debit later reports as its scheme id.
	 */
	private static OwnBankAccount ownAccount() {
		OwnBankAccount oba = new OwnBankAccount();
		oba.setIban("NL91ABNA0417164300");
		oba.setBic("ABNANL2A");
		oba.setName("Own");
		oba.setCity("Amsterdam");
		oba.setDba_country(CountryCode.NL);
		DirectDebitContract contract = new DirectDebitContract();
		contract.setCreditorId("NL98ZZZ999999999999");
		oba.setDirectDebitContract(contract);
		return oba;
	}

	private static PeerBankAccount peerAccount() {
		PeerBankAccount pba = new PeerBankAccount();
		pba.setIban("DE89370400440532013000");
		pba.setBic("COBADEFFXXX");
		pba.setName("Peer");
		pba.setUniqueId("P1");
		return pba;
	}

	private static CreditTransferInitiation cti(String amount, Currency ccy) {
		CreditTransferInitiation cti = new CreditTransferInitiation();
		cti.copyCreditorInformation(peerAccount(), false);
		cti.setInstdAmt(new BigDecimal(amount));
		cti.setInstdAmt_Ccy(ccy);
		return cti;
	}

	@Test
	public void copiesOwnAndPeerAccountsAndFallsBackToTheBatch() {
		CreditTransferInitiation cti = new CreditTransferInitiation();
		cti.copyDebtorInformation(ownAccount());
		// With true, the peer's BIC is not taken over, as the null creditor agent BIC below shows.
		cti.copyCreditorInformation(peerAccount(), true);
		assertEquals("Own", cti.getDbtr_Nm());
		assertEquals("NL91ABNA0417164300", cti.getOwnIban());
		assertEquals(CountryCode.NL, cti.toOwnDomesticBankAccount().getCountry());
		assertEquals("DE89370400440532013000", cti.getPeerIban());
		assertEquals("P1", cti.getCdtrUniqueId());
		assertNull(cti.getCdtrAgt_FinInstnId_BIC());
		// Once the debtor fields are cleared, the _UsingBatch getter returns null until the
		// initiation joins a batch that holds the own account.
		cti.clearDebtorInformation();
		assertNull(cti.getDbtrAcct_Id_IBAN_UsingBatch());
		CreditTransferBatch ctBatch = new CreditTransferBatch();
		ctBatch.copyOwnBankAccount(ownAccount());
		ctBatch.addCreditTransferInitiation(cti);
		assertEquals("NL91ABNA0417164300", cti.getDbtrAcct_Id_IBAN_UsingBatch());

		DirectDebitInitiation ddi = new DirectDebitInitiation();
		ddi.copyCreditorInformation(ownAccount());
		ddi.copyDebtorInformation(peerAccount(), false);
		assertEquals("NL98ZZZ999999999999", ddi.getCdtrSchmeId_Id());
		assertEquals("COBADEFFXXX", ddi.getDbtrAgt_FinInstnId_BIC());
		assertEquals("DE89370400440532013000", ddi.getPeerIban());
		DirectDebitBatch ddBatch = new DirectDebitBatch();
		ddBatch.copyOwnBankAccount(ownAccount());
		ddBatch.setCity("Batch city");
		ddBatch.addDirectDebitInitiation(ddi);
		// A blank city counts as missing, so the batch city is returned instead.
		ddi.setCdtrCity(" ");
		assertEquals("Batch city", ddi.getCdtrCity_UsingBatch());
		assertEquals("Own", ddi.getCdtr_Nm_UsingBatch());
	}

	@Test
	public void endToEndIdsAreUniqueAndKeptOnTheNextSave() {
		CreditTransferBatch batch = new CreditTransferBatch();
		// The message id is filled to the full 35 characters so that the generated ids are checked
		// against a maximum-length message id.
		batch.setMsgId(StringUtils.repeat('M', 35));
		for (int i = 0; i < 3; i++) {
			batch.addCreditTransferInitiation(cti("1", Currency.EUR));
		}
		CreditTransferInitiation kept = cti("1", Currency.EUR);
		kept.setEndToEndId("KEEP");
		batch.addCreditTransferInitiation(kept);

		// Only blank ids are filled: the preset KEEP survives, all four ids are distinct and none
		// is longer than 35, and a second call leaves the list unchanged.
		batch.setMissingValues();
		List<String> ids = batch.getEntries().stream().map(CreditTransferInitiation::getEndToEndId).collect(Collectors.toList());
		assertEquals(4, new HashSet<>(ids).size());
		assertTrue(ids.contains("KEEP"));
		assertTrue(ids.stream().allMatch(id -> id.length() <= 35));
		batch.setMissingValues();
		assertEquals(ids, batch.getEntries().stream().map(CreditTransferInitiation::getEndToEndId).collect(Collectors.toList()));

		DirectDebitInitiation alone = new DirectDebitInitiation();
		// Even without a batch, createEndToEndId yields a non-blank id of at most 35 characters.
		alone.createEndToEndId();
		assertTrue(StringUtils.isNotBlank(alone.getEndToEndId()) && alone.getEndToEndId().length() <= 35);
	}

	@Test
	public void firstIsSentAsRecurringUnlessTheBatchUsesFirst() {
		DirectDebitBatch batch = new DirectDebitBatch();
		DirectDebitInitiation ddi = new DirectDebitInitiation();
		batch.addDirectDebitInitiation(ddi);
		DirectDebitMandate mandate = new DirectDebitMandate();
		mandate.setMandateReference("M1");
		mandate.setSeqTp(SequenceType1Code.FRST);

		// Reference M1 is copied, but a FRST sequence type comes out as RCUR while the batch does
		// not use FRST, even after FRST is set on the initiation itself.
		ddi.copyMandateInformation(mandate, false, false);
		assertEquals("M1", ddi.getMndtId());
		assertEquals(SequenceType1Code.RCUR, ddi.getEffectiveSeqTp());
		ddi.setSeqTp(SequenceType1Code.FRST);
		assertEquals(SequenceType1Code.RCUR, ddi.getEffectiveSeqTp());
		// Only once the batch enables FRST does the effective type follow the initiation's FRST,
		// which then matches the mandate.
		batch.setUseSeqTpFrst(true);
		assertEquals(SequenceType1Code.FRST, ddi.getEffectiveSeqTp());
		assertTrue(mandate.compareSeqTp(ddi));
	}

	@Test
	public void batchSepaCompliance() {
		CreditTransferBatch batch = new CreditTransferBatch();
		batch.addCreditTransferInitiation(cti("10.50", Currency.EUR));
		// Two EUR amounts, one of them with three decimals, still leave the batch SEPA compliant;
		// a single USD transfer makes it non-compliant.
		batch.addCreditTransferInitiation(cti("2.259", Currency.EUR));
		assertTrue(batch.isSepaCompliant());
		batch.addCreditTransferInitiation(cti("1", Currency.USD));
		assertFalse(batch.isSepaCompliant());
	}

	@Test
	public void copyPropertiesCopiesOnlyTheNamedNonEmptyValues() throws Exception {
		CreditTransferInitiation source = cti("5", Currency.EUR);
		source.setRmtInfUstrd(" ");
		CreditTransferInitiation target = new CreditTransferInitiation();
		target.setRmtInfUstrd("Invoice 1");
		List<DomainObjectProperties<CreditTransferInitiation>> props = new ArrayList<>();
		new BeanGui<CreditTransferInitiation>(null).getDomainObjectProperties(target, props);

		// Only the three named properties are candidates. The source's blank remittance text is
		// skipped, so the target keeps Invoice 1. The unnamed creditor IBAN stays null, and the
		// amount 5 arrives as 5.00.
		target.copyProperties(true, props, new HashSet<>(Arrays.asList("cdtr_Nm", "instdAmt", "rmtInfUstrd")), null, source);
		assertEquals("Peer", target.getCdtr_Nm());
		assertEquals(new BigDecimal("5.00"), target.getInstdAmt());
		assertEquals("Invoice 1", target.getRmtInfUstrd());
		assertNull(target.getCdtrAcct_Id_IBAN());
	}
}
