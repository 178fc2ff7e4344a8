/*
 * Imports the same pain.001 credit transfer content in six wrappings: three ISO pain.001
 * namespaces with the CstmrCdtTrfInitn root, one version-named root, a non-ISO namespace, and a
 * CBI payment request with prefixed elements. Every variant must yield the same batch and the same
 * two transactions.
 */
package com.zennofen.sepa.pain_001_001;

import static org.junit.Assert.assertEquals;

import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ServiceLevelCode;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SepaCtiImporterTest {

    /**
     * A group header and one payment block with two transfers: 10.50 EUR with unstructured
     * remittance text, and 10.125 KWD with a structured creditor reference. The debtor account and
     * agent appear only at payment level.
     */
    private static final String BODY = "<GrpHdr><MsgId>MSG-1</MsgId><CreDtTm>2024-05-02T10:00:00</CreDtTm><NbOfTxs>2</NbOfTxs>"
            + "<InitgPty><Nm>Own Company</Nm></InitgPty></GrpHdr>"
            + "<PmtInf><PmtInfId>P1</PmtInfId><PmtMtd>TRF</PmtMtd><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl></PmtTpInf>"
            + "<ReqdExctnDt>2024-05-03</ReqdExctnDt><Dbtr><Nm>Own Company</Nm></Dbtr>"
            + "<DbtrAcct><Id><IBAN>NL20INGB0001234567</IBAN></Id></DbtrAcct><DbtrAgt><FinInstnId><BIC>INGBNL2A</BIC></FinInstnId></DbtrAgt>"
            + "<CdtTrfTxInf><PmtId><EndToEndId>E1</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"EUR\">10.50</InstdAmt></Amt>"
            + "<Cdtr><Nm>Peer One</Nm></Cdtr><CdtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></CdtrAcct>"
            + "<RmtInf><Ustrd>Invoice 1</Ustrd></RmtInf></CdtTrfTxInf>"
            + "<CdtTrfTxInf><PmtId><EndToEndId>E2</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"KWD\">10.125</InstdAmt></Amt>"
            + "<Cdtr><Nm>Peer Two</Nm></Cdtr><CdtrAcct><Id><IBAN>BE68539007547034</IBAN></Id></CdtrAcct>"
            + "<RmtInf><Strd><CdtrRefInf><Ref>RF18539007547034</Ref></CdtrRefInf></Strd></RmtInf></CdtTrfTxInf></PmtInf>";

    /**
     * Wraps BODY in a Document root with a default namespace and the given message root element.
     */
    private static String document(String namespace, String root) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Document xmlns=\"" + namespace + "\"><" + root + ">" + BODY + "</" + root + "></Document>";
    }

    @Test
    public void importsPain001AndItsVariants() throws Exception {
        // For the CBI variant, the regex captures an optional slash after each < and puts it back
        // before the cbi: prefix, so </MsgId> becomes </cbi:MsgId> and every tag in BODY is
        // prefixed.
        String[] files = {
                document("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03", "CstmrCdtTrfInitn"),
                document("urn:iso:std:iso:20022:tech:xsd:pain.001.001.02", "pain.001.001.02"),
                document("urn:iso:std:iso:20022:tech:xsd:pain.001.002.03", "CstmrCdtTrfInitn"),
                document("urn:iso:std:iso:20022:tech:xsd:pain.001.003.03", "CstmrCdtTrfInitn"),
                document("ISO:pain.001.001.03:APC:STUZZA:payments:003", "CstmrCdtTrfInitn"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cbi:CBIPaymentRequest xmlns:cbi=\"urn:CBI:xsd:CBIPaymentRequest.00.04.00\">"
                        + BODY.replaceAll("<(/?)", "<$1cbi:") + "</cbi:CBIPaymentRequest>" };

        for (String file : files) {
            // A fresh importer is used for each file; the stream is loaded first, and parse then
            // fills the batch and beans that are read below.
            SepaCtiImporter importer = new SepaCtiImporter();
            importer.fromInputStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));
            importer.parse();

            CreditTransferBatch batch = importer.getBatch();
            assertEquals("MSG-1", batch.getMsgId());
            assertEquals("NL20INGB0001234567", batch.getAcct_Id_IBAN());
            assertEquals("INGBNL2A", batch.getAgt_FinInstnId_BIC());
            // Sorting by end-to-end id puts E1 before E2, whatever order the importer returns.
            List<CreditTransferInitiation> txs = batch.getEntries().stream()
                    .sorted(Comparator.comparing(CreditTransferInitiation::getEndToEndId)).collect(Collectors.toList());
            assertEquals(importer.getBeans().size(), txs.size());
            assertEquals(2, txs.size());
            assertEquals(new BigDecimal("10.50"), txs.get(0).getInstdAmt());
            assertEquals(Currency.EUR, txs.get(0).getInstdAmt_Ccy());
            // The three-decimal amount is kept as 10.125, not rounded to two decimals.
            assertEquals(new BigDecimal("10.125"), txs.get(1).getInstdAmt());
            assertEquals(ServiceLevelCode.SEPA, txs.get(0).getSvcLvlCd());
            assertEquals("Peer One", txs.get(0).getCdtr_Nm());
            assertEquals("DE89370400440532013000", txs.get(0).getCdtrAcct_Id_IBAN());
            // The debtor IBAN, given only at payment level, must also be present on each
            // transaction.
            assertEquals("NL20INGB0001234567", txs.get(0).getDbtrAcct_Id_IBAN());
            assertEquals("Invoice 1", txs.get(0).getRmtInfUstrd());
            assertEquals("RF18539007547034", txs.get(1).getRmtInfStrd());
        }
    }
}
