/*
 * Imports one pain.008 direct debit collection in three wrappings: a pain.008.001.02 Document, a
 * pain.008.002.02 Document with sdd-prefixed elements, and a CBI request envelope. It checks the
 * batch, both transactions and their link to the batch. Each batch is then exported in the SEPA
 * format, and the FRST sequence type must appear in the output.
 */
package com.zennofen.sepa.pain_008_001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.SddFormat;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class SepaDdiImporterTest {

    /**
     * Payment-level data (CORE, FRST, collection date, creditor, account, agent and scheme id)
     * followed by two debits: E1 with mandate M1, a BIC and remittance text, and E2 with a
     * NOTPROVIDED agent and no mandate.
     */
    private static final String BODY = "<GrpHdr><MsgId>MSG1</MsgId><CreDtTm>2024-05-01T10:00:00</CreDtTm><NbOfTxs>2</NbOfTxs>"
            + "<InitgPty><Nm>Club</Nm></InitgPty></GrpHdr>"
            + "<PmtInf><PmtInfId>P1</PmtInfId><PmtMtd>DD</PmtMtd><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl>"
            + "<LclInstrm><Cd>CORE</Cd></LclInstrm><SeqTp>FRST</SeqTp></PmtTpInf><ReqdColltnDt>2024-05-10</ReqdColltnDt>"
            + "<Cdtr><Nm>Club</Nm></Cdtr><CdtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></CdtrAcct>"
            + "<CdtrAgt><FinInstnId><BIC>COBADEFFXXX</BIC></FinInstnId></CdtrAgt>"
            + "<CdtrSchmeId><Id><PrvtId><Othr><Id>DE98ZZZ09999999999</Id></Othr></PrvtId></Id></CdtrSchmeId>"
            + "<DrctDbtTxInf><PmtId><EndToEndId>E1</EndToEndId></PmtId><InstdAmt Ccy=\"EUR\">10.50</InstdAmt>"
            + "<DrctDbtTx><MndtRltdInf><MndtId>M1</MndtId><DtOfSgntr>2024-01-15</DtOfSgntr></MndtRltdInf></DrctDbtTx>"
            + "<DbtrAgt><FinInstnId><BIC>BKAUATWW</BIC></FinInstnId></DbtrAgt><Dbtr><Nm>Member</Nm></Dbtr>"
            + "<DbtrAcct><Id><IBAN>AT611904300234573201</IBAN></Id></DbtrAcct><RmtInf><Ustrd>Fee</Ustrd></RmtInf></DrctDbtTxInf>"
            + "<DrctDbtTxInf><PmtId><EndToEndId>E2</EndToEndId></PmtId><InstdAmt Ccy=\"EUR\">20.00</InstdAmt>"
            + "<DbtrAgt><FinInstnId><Othr><Id>NOTPROVIDED</Id></Othr></FinInstnId></DbtrAgt><Dbtr><Nm>Other</Nm></Dbtr>"
            + "<DbtrAcct><Id><IBAN>AT483200000012345864</IBAN></Id></DbtrAcct></DrctDbtTxInf></PmtInf>";

    /**
     * In the second variant the regex matches < with an optional slash and a tag name, and inserts
     * sdd: between them, so <GrpHdr> becomes <sdd:GrpHdr> and </MsgId> becomes </sdd:MsgId>.
     */
    private static final String[] FILES = {
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">"
                    + "<CstmrDrctDbtInitn>" + BODY + "</CstmrDrctDbtInitn></Document>",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sdd:Document xmlns:sdd=\"urn:iso:std:iso:20022:tech:xsd:pain.008.002.02\">"
                    + "<sdd:CstmrDrctDbtInitn>" + BODY.replaceAll("<(/?)(\\w+)", "<$1sdd:$2") + "</sdd:CstmrDrctDbtInitn></sdd:Document>",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CBIBdySDDReq xmlns=\"urn:CBI:xsd:CBIBdySDDReq.00.01.00\" "
                    + "xmlns:msg=\"urn:CBI:xsd:CBISDDReqLogMsg.00.01.00\"><PhyMsgInf><PhyMsgTpCd>INC-SDDC-01</PhyMsgTpCd>"
                    + "<NbOfLogMsg>1</NbOfLogMsg></PhyMsgInf><CBIEnvelSDDReqLogMsg><msg:CBISDDReqLogMsg>" + BODY
                    + "</msg:CBISDDReqLogMsg></CBIEnvelSDDReqLogMsg></CBIBdySDDReq>" };

    @Test
    public void painAndRewrittenVariantsBecomeBatchWithTransactions() throws Exception {
        // Dates are compared as yyyy-MM-dd text, not as Date values.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (String file : FILES) {
            SepaDdiImporter importer = new SepaDdiImporter();
            importer.fromInputStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));
            importer.parse();
            DirectDebitBatch batch = importer.getBatch();
            assertEquals("MSG1", batch.getMsgId());
            assertEquals("DE89370400440532013000", batch.getAcct_Id_IBAN());
            assertEquals("DE98ZZZ09999999999", batch.getCdtrSchmeId_Id());
            List<DirectDebitInitiation> txs = importer.getBeans();
            // Sorting by end-to-end id puts E1 first, so the detailed checks below apply to the
            // first debit.
            txs.sort(Comparator.comparing(DirectDebitInitiation::getEndToEndId));
            assertEquals(2, txs.size());
            assertEquals(2, batch.getEntries().size());
            DirectDebitInitiation tx = txs.get(0);
            // The transaction must refer to the very batch instance that getBatch returns, not to
            // a copy.
            assertSame(batch, tx.getBatch());
            assertEquals("M1", tx.getMndtId());
            assertEquals("2024-01-15", f.format(tx.getDtOfSgntr()));
            assertEquals("2024-05-10", f.format(tx.getReqdColltnDt()));
            // The sequence type, local instrument, collection date and scheme id appear only at
            // payment level, yet each must be readable from the transaction.
            assertEquals(SequenceType1Code.FRST, tx.getSeqTp());
            assertEquals(MandateType.CORE, tx.getLclInstrm_Cd());
            assertEquals(new BigDecimal("10.50"), tx.getInstdAmt());
            assertEquals("AT611904300234573201", tx.getDbtrAcct_Id_IBAN());
            assertEquals("BKAUATWW", tx.getDbtrAgt_FinInstnId_BIC());
            assertEquals("Fee", tx.getRmtInfUstrd());
            assertEquals("DE98ZZZ09999999999", tx.getCdtrSchmeId_Id());
            assertEquals("Other", txs.get(1).getDbtr_Nm());
            // The first exported file must still contain FRST, so the sequence type survives both
            // import and export.
            byte[] exported = SepaDdiExporter.create(SddFormat.SEPA).exportDirectDebitBatchToFile(batch, null, null).get(0).getContent();
            assertTrue(new String(exported, StandardCharsets.UTF_8).contains("<SeqTp>FRST</SeqTp>"));
        }
    }
}
