/*
 * Builds a DOM tree from the batch given to setBatch, then feeds it through the XSLT stylesheet
 * into Apache FOP, whose SAX handler receives the formatting objects and writes the rendered
 * output to the caller's stream. export calls toXml, which calls add for every element; add turns
 * dates and amounts into text, so the stylesheet only sees strings. setBatch must be called before
 * export, because toXml reads the batch without a null check. The advanced-fields flag reaches the
 * stylesheet only as a parameter; the XML always carries every field.
 */
package com.zennofen.exporter.fop;

import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.gui.Messages;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renders a credit transfer batch through the stylesheet FopExporterSct.xsl: the batch's header
 * data, one table row per transaction and the totals per currency.
 */
public class FopExporterSct {

    private CreditTransferBatch batch;
    private boolean showAdvancedFields = false;

    public void setBatch(CreditTransferBatch batch) {
        this.batch = batch;
    }

    /**
     * Also shows each transaction's end-to-end id and creditor BIC.
     */
    public void setShowAdvancedFields(boolean showAdvancedFields) {
        this.showAdvancedFields = showAdvancedFields;
    }

    /**
     * Writes the batch in the given output format, e.g. "application/pdf". The stream is not closed.
     */
    public void export(OutputStream out, String mimeType)
            throws IOException, URISyntaxException, TransformerException, FOPException, JAXBException {
        // The stylesheet is looked up beside this class, and its URI also serves as FOP's base for
        // resolving relative resources.
        URL xsl = getClass().getResource("FopExporterSct.xsl");
        Fop fop = FopFactory.newInstance(xsl.toURI()).newFop(mimeType, out);
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl.toString()));
        // Parameters reach the stylesheet as the strings "true" or "false".
        transformer.setParameter("showAdvancedFields", String.valueOf(showAdvancedFields));
        // The transform's output is a stream of SAX events sent straight to FOP's handler, so no
        // intermediate FO file is written.
        transformer.transform(new DOMSource(toXml()), new SAXResult(fop.getDefaultHandler()));
    }

    private Document toXml() throws TransformerException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new TransformerException(e);
        }
        Element root = doc.createElement("batch");
        doc.appendChild(root);
        add(root, "msgId", batch.getMsgId());
        add(root, "creDtTm", batch.getCreDtTm());
        add(root, "nm", batch.getNm());
        add(root, "acct_Id_IBAN", batch.getAcct_Id_IBAN());
        add(root, "agt_FinInstnId_BIC", batch.getAgt_FinInstnId_BIC());
        add(root, "description", batch.getDescription());
        // Counts every entry and writes the count as the text of an Integer.
        add(root, "nbOfTxs", batch.getEntries().size());

        // A TreeMap keeps the totals sorted by currency code, so the rendered totals come out in
        // alphabetical order.
        Map<String, BigDecimal> totals = new TreeMap<>();
        for (CreditTransferInitiation cti : batch.getEntries()) {
            // Passing null creates an empty tx element, which the following calls fill with
            // children.
            Element tx = add(root, "tx", null);
            add(tx, "cdtr_Nm", cti.getCdtr_Nm());
            add(tx, "cdtrAcct_Id_IBAN", cti.getCdtrAcct_Id_IBAN());
            add(tx, "cdtrAgt_FinInstnId_BIC", cti.getCdtrAgt_FinInstnId_BIC());
            add(tx, "endToEndId", cti.getEndToEndId());
            add(tx, "reqdExctnDt", cti.getReqdExctnDt());
            // Unstructured remittance text is preferred; the structured reference is used only
            // when the unstructured text is null.
            add(tx, "rmtInf", cti.getRmtInfUstrd() != null ? cti.getRmtInfUstrd() : cti.getRmtInfStrd());
            add(tx, "instdAmt", cti.getInstdAmt());
            add(tx, "instdAmt_Ccy", cti.getInstdAmt_Ccy());
            // merge adds each amount to its currency's running sum: for EUR 10.00, EUR 5.50 and
            // USD 3 the map ends up holding EUR 15.50 and USD 3. A null currency is grouped under
            // the key "null".
            totals.merge(String.valueOf(cti.getInstdAmt_Ccy()), cti.getInstdAmt(), BigDecimal::add);
        }
        for (Map.Entry<String, BigDecimal> total : totals.entrySet()) {
            // Each total becomes a total element with the sum as its text and the currency code in
            // the ccy attribute.
            add(root, "total", total.getValue()).setAttribute("ccy", total.getKey());
        }
        return doc;
    }

    /**
     * Appends an element holding the value as text: dates in the application's date format,
     * amounts in plain notation, nothing for null.
     */
    private Element add(Element parent, String name, Object value) {
        Element e = parent.getOwnerDocument().createElement(name);
        // A new SimpleDateFormat is built for each value from the application's configured
        // pattern.
        if (value instanceof Date) {
            value = new SimpleDateFormat(Messages.App_defaultDateFormat).format((Date) value);
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so 1E+3 is written as 1000.
            value = ((BigDecimal) value).toPlainString();
        }
        // A null value still leaves an empty element in the tree, so the stylesheet sees every
        // field name.
        if (value != null) {
            e.setTextContent(value.toString());
        }
        parent.appendChild(e);
        return e;
    }
}
