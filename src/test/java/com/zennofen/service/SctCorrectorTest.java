package com.zennofen.service;

import static org.junit.Assert.assertEquals;

import com.zennofen.controller.StartedController;
import com.zennofen.sepa.PainCorrector;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.io.StringReader;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;

public class SctCorrectorTest {

    @Rule
    public StartedController started = new StartedController();

    private static String tx(String agent, String iban) {
        return "<CdtTrfTxInf><PmtId><EndToEndId>E</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"EUR\">1.00</InstdAmt></Amt>" + agent
                + "<Cdtr><Nm>N</Nm></Cdtr><CdtrAcct><Id><IBAN>" + iban + "</IBAN></Id></CdtrAcct></CdtTrfTxInf>";
    }

    @Test
    public void bicsAreDerivedFromTheIbans() throws Exception {
        String xml = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"><CstmrCdtTrfInitn>"
                + "<GrpHdr><MsgId>M</MsgId><CreDtTm>2024-03-01T08:00:00</CreDtTm><NbOfTxs>3</NbOfTxs><InitgPty/></GrpHdr>"
                + "<PmtInf><PmtInfId>P</PmtInfId><PmtMtd>TRF</PmtMtd><ReqdExctnDt>2024-03-04</ReqdExctnDt><Dbtr/>"
                + "<DbtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></DbtrAcct><DbtrAgt><FinInstnId><BIC>ABNANL2A</BIC></FinInstnId></DbtrAgt>"
                + tx("<CdtrAgt><FinInstnId><BIC>WRONGBIC</BIC></FinInstnId></CdtrAgt>", "AT883627300000012345")
                + tx("", "AT563463000000067890")
                + tx("", "DE89370400440532013000")
                + "</PmtInf></CstmrCdtTrfInitn></Document>";
        Document doc = JAXBContext.newInstance(Document.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), Document.class).getValue();

        PainCorrector.Result result = started.get().getInjector().getInstance(SctCorrector.class).update(doc);

        assertEquals(4, result.nrProcessed);
        assertEquals(1, result.nrEqual);
        assertEquals(1, result.nrUpdated);
        assertEquals(1, result.nrAdded);
        assertEquals(1, result.nrError);
        assertEquals("DE89370400440532013000", result.errorPaths.get(0).iban);
        PaymentInstructionInformation3 pmtInf = doc.getCstmrCdtTrfInitn().getPmtInf().get(0);
        List<CreditTransferTransactionInformation10> txs = pmtInf.getCdtTrfTxInf();
        assertEquals("ABNANL2A", pmtInf.getDbtrAgt().getFinInstnId().getBIC());
        assertEquals("RZTIAT22273", txs.get(0).getCdtrAgt().getFinInstnId().getBIC());
        assertEquals("RZOOAT2L630", txs.get(1).getCdtrAgt().getFinInstnId().getBIC());
    }
}
