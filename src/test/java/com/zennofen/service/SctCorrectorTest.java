/*
 * Checks the correctors that fill in or replace agent BICs in SEPA payment files from the account
 * IBANs. The first test unmarshals a pain.001 credit transfer document with four transactions and
 * runs SctCorrector.update on it. It then checks the counters in the returned result and the BICs
 * written back into the document. The second test reads a pain.008 direct debit with
 * SepaDdiImporter, runs SddCorrector, marshals the document and reads it again. Its assertions
 * therefore see only what survives a round trip through XML.
 */
package com.zennofen.service;

import static org.junit.Assert.assertEquals;

import com.zennofen.controller.StartedController;
import com.zennofen.sepa.PainCorrector;
import com.zennofen.sepa.pain_008_001.SepaDdiImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;

public class SctCorrectorTest {

    @Rule
    public StartedController started = new StartedController();

    /**
     * Builds a minimal transaction; the agent text is spliced in raw between the amount and the
     * creditor, so an empty string yields a transaction with no creditor agent.
     */
    private static String tx(String agent, String iban) {
        return "<CdtTrfTxInf><PmtId><EndToEndId>E</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"EUR\">1.00</InstdAmt></Amt>" + agent
                + "<Cdtr><Nm>N</Nm></Cdtr><CdtrAcct><Id><IBAN>" + iban + "</IBAN></Id></CdtrAcct></CdtTrfTxInf>";
    }

    @Test
    public void bicsAreDerivedFromTheIbans() throws Exception {
        String xml = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"><CstmrCdtTrfInitn>"
                + "<GrpHdr><MsgId>M</MsgId><CreDtTm>2024-03-01T08:00:00</CreDtTm><NbOfTxs>4</NbOfTxs><InitgPty/></GrpHdr>"
                + "<PmtInf><PmtInfId>P</PmtInfId><PmtMtd>TRF</PmtMtd><ReqdExctnDt>2024-03-04</ReqdExctnDt><Dbtr/>"
                + "<DbtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></DbtrAcct><DbtrAgt><FinInstnId><BIC>ABNANL2A</BIC></FinInstnId></DbtrAgt>"
                + tx("<CdtrAgt><FinInstnId><BIC>WRONGBIC</BIC></FinInstnId></CdtrAgt>", "AT883627300000012345")
                + tx("", "AT563463000000067890")
                + tx("", "DE89370400440532013000")
                + tx("", "NL92ABNA0417164300")
                + "</PmtInf></CstmrCdtTrfInitn></Document>";
        Document doc = JAXBContext.newInstance(Document.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), Document.class).getValue();

        // update changes the document in place, which is why the later assertions read doc itself.
        PainCorrector.Result result = started.get().getInjector().getInstance(SctCorrector.class).update(doc);

        // 5 = 1 equal + 1 updated + 1 added + 2 errors. Four transactions plus the debtor agent
        // are counted; the debtor BIC is kept, the wrong creditor BIC is replaced and the missing
        // one is added.
        assertEquals(5, result.nrProcessed);
        assertEquals(1, result.nrEqual);
        assertEquals(1, result.nrUpdated);
        assertEquals(1, result.nrAdded);
        // no layout for Germany, and no BIC for an IBAN with wrong check digits
        assertEquals(2, result.nrError);
        // Error paths follow document order: the third transaction comes before the fourth.
        assertEquals("DE89370400440532013000", result.errorPaths.get(0).iban);
        assertEquals("NL92ABNA0417164300", result.errorPaths.get(1).iban);
        PaymentInstructionInformation3 pmtInf = doc.getCstmrCdtTrfInitn().getPmtInf().get(0);
        List<CreditTransferTransactionInformation10> txs = pmtInf.getCdtTrfTxInf();
        assertEquals("ABNANL2A", pmtInf.getDbtrAgt().getFinInstnId().getBIC());
        // The WRONGBIC agent of the first transaction has been overwritten.
        assertEquals("RZTIAT22273", txs.get(0).getCdtrAgt().getFinInstnId().getBIC());
        // The second transaction had no creditor agent; one was created with the derived BIC.
        assertEquals("RZOOAT2L630", txs.get(1).getCdtrAgt().getFinInstnId().getBIC());
    }

    /**
     * Fully qualified because the pain.001 Document is the imported one.
     */
    private static iso.std.iso._20022.tech.xsd.pain_008_001.Document readPain008(String xml) throws Exception {
        return new SepaDdiImporter().fromInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getValue();
    }

    @Test
    public void sddCorrectionKeepsTheAmendmentAndTheUltimateCreditor() throws Exception {
        // The debtor agent carries an empty FinInstnId, and the mandate is an amendment with an
        // original mandate ID and an ultimate creditor, fields the correction must not drop.
        iso.std.iso._20022.tech.xsd.pain_008_001.Document doc = readPain008(
                "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\"><CstmrDrctDbtInitn>"
                + "<GrpHdr><MsgId>M</MsgId><CreDtTm>2024-03-01T08:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><InitgPty/></GrpHdr>"
                + "<PmtInf><PmtInfId>P</PmtInfId><PmtMtd>DD</PmtMtd><ReqdColltnDt>2024-03-04</ReqdColltnDt><Cdtr/>"
                + "<CdtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></CdtrAcct><CdtrAgt><FinInstnId/></CdtrAgt>"
                + "<DrctDbtTxInf><PmtId><EndToEndId>E</EndToEndId></PmtId><InstdAmt Ccy=\"EUR\">1.00</InstdAmt><DrctDbtTx><MndtRltdInf>"
                + "<MndtId>NEW</MndtId><AmdmntInd>true</AmdmntInd><AmdmntInfDtls><OrgnlMndtId>OLD</OrgnlMndtId></AmdmntInfDtls>"
                + "</MndtRltdInf></DrctDbtTx><UltmtCdtr><Nm>Ultimate</Nm></UltmtCdtr><DbtrAgt><FinInstnId/></DbtrAgt><Dbtr/>"
                + "<DbtrAcct><Id><IBAN>AT883627300000012345</IBAN></Id></DbtrAcct></DrctDbtTxInf></PmtInf></CstmrDrctDbtInitn></Document>");

        started.get().getInjector().getInstance(SddCorrector.class).update(doc);
        StringWriter xml = new StringWriter();
        // The ObjectFactory wraps the document in its root element so it can be marshalled.
        JAXBContext.newInstance(doc.getClass()).createMarshaller().marshal(new ObjectFactory().createDocument(doc), xml);

        // Parsing the marshalled text again means the assertions test the written XML, not just
        // the objects in memory.
        DirectDebitTransactionInformation9 tx = readPain008(xml.toString()).getCstmrDrctDbtInitn().getPmtInf().get(0).getDrctDbtTxInf().get(0);
        // Filled from the debtor IBAN, since the input had no BIC.
        assertEquals("RZTIAT22273", tx.getDbtrAgt().getFinInstnId().getBIC());
        assertEquals("OLD", tx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlMndtId());
        assertEquals("Ultimate", tx.getUltmtCdtr().getNm());
    }
}
