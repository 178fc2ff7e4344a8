/*
 * Reads a small camt.053 bank statement with Camt053Importer, writes it back with Camt053Exporter
 * and reads the output again. It then checks that the root element, both entries and the closing
 * balance survive the round trip. The StartedController rule supplies the running application
 * whose injector provides both classes.
 */
package com.zennofen.reconciliation;

import static org.junit.Assert.assertEquals;

import com.zennofen.controller.StartedController;

import iso.std.iso._20022.tech.xsd.camt_053_001.CashBalance3;
import iso.std.iso._20022.tech.xsd.camt_053_001.Document;
import iso.std.iso._20022.tech.xsd.camt_053_001.ReportEntry2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;

public class Camt053ImporterTest {

    @Rule
    public StartedController started = new StartedController();

    /**
     * A single statement for one account: a closing balance of 109.50 EUR credit, a 12.50 credit
     * entry carrying end-to-end id E2E-1, and a 3.00 debit entry with no details.
     */
    private static final String CAMT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.053.001.02\"><BkToCstmrStmt>"
            + "<GrpHdr><MsgId>STMT-1</MsgId><CreDtTm>2024-03-01T08:00:00</CreDtTm></GrpHdr>"
            + "<Stmt><Id>1</Id><Acct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></Acct>"
            + "<Bal><Tp><CdOrPrtry><Cd>CLBD</Cd></CdOrPrtry></Tp><Amt Ccy=\"EUR\">109.50</Amt><CdtDbtInd>CRDT</CdtDbtInd><Dt><Dt>2024-02-29</Dt></Dt></Bal>"
            + "<Ntry><Amt Ccy=\"EUR\">12.50</Amt><CdtDbtInd>CRDT</CdtDbtInd><Sts>BOOK</Sts>"
            + "<BookgDt><Dt>2024-02-29</Dt></BookgDt><NtryDtls><TxDtls><Refs><EndToEndId>E2E-1</EndToEndId></Refs>"
            + "<RmtInf><Ustrd>Invoice 7</Ustrd></RmtInf></TxDtls></NtryDtls></Ntry>"
            + "<Ntry><Amt Ccy=\"EUR\">3.00</Amt><CdtDbtInd>DBIT</CdtDbtInd><Sts>BOOK</Sts></Ntry>"
            + "</Stmt></BkToCstmrStmt></Document>";

    private JAXBElement<Document> read(String xml) throws Exception {
        return started.get().getInjector().getInstance(Camt053Importer.class).fromInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<String> entries(Document doc) {
        return doc.getBkToCstmrStmt().getStmt().get(0).getNtry().stream().map(Camt053ImporterTest::describe).collect(Collectors.toList());
    }

    /**
     * Summarises an entry as amount, currency, credit or debit indicator and the first end-to-end
     * id. Entries without details get an empty id, which is why the 3.00 debit ends in a trailing
     * space.
     */
    private static String describe(ReportEntry2 e) {
        String e2e = e.getNtryDtls().isEmpty() ? "" : e.getNtryDtls().get(0).getTxDtls().get(0).getRefs().getEndToEndId();
        return e.getAmt().getValue() + " " + e.getAmt().getCcy() + " " + e.getCdtDbtInd() + " " + e2e;
    }

    @Test
    public void statementReadAndWrittenBackKeepsItsEntries() throws Exception {
        Document doc = read(CAMT).getValue();
        // The amounts keep the scale given in the XML, so 12.50 and 3.00 print with two decimals.
        assertEquals("[12.50 EUR CRDT E2E-1, 3.00 EUR DBIT ]", entries(doc).toString());

        JAXBElement<Document> written = read(started.get().getInjector().getInstance(Camt053Exporter.class).documentToString(doc));
        // The reread root must carry the camt.053.001.02 namespace, which shows the exporter
        // writes the namespace that was read.
        assertEquals(new QName("urn:iso:std:iso:20022:tech:xsd:camt.053.001.02", "Document"), written.getName());
        assertEquals(entries(doc), entries(written.getValue()));
        CashBalance3 bal = written.getValue().getBkToCstmrStmt().getStmt().get(0).getBal().get(0);
        assertEquals("CLBD 109.50 EUR CRDT", bal.getTp().getCdOrPrtry().getCd() + " " + bal.getAmt().getValue() + " " + bal.getAmt().getCcy() + " " + bal.getCdtDbtInd());
    }
}
