/*
 * Base for importers that read SEPA payment XML, including several older or nonstandard variants,
 * into a JAXB document. fromInputStream reads the whole input as UTF-8 text and rewrites tag
 * names, namespaces and CBI wrapper elements with string and regex replacements so the text fits
 * the target schema. It then unmarshals the text, validating it when getSchema returns a schema.
 * The parsed element is kept in the doc field for subclasses.
 */
package com.zennofen.sepa;

import com.zennofen.importer.BatchImporter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.apache.commons.io.IOUtils;

public abstract class SepaImporter<BatchType, ElementType, DocType> implements BatchImporter<BatchType, ElementType> {

    protected final Converter converter = new Converter();

    /**
     * Holds the result of the latest fromInputStream call. It is null until the first successful
     * call and is overwritten by each later one.
     */
    protected JAXBElement<DocType> doc = null;

    /**
     * Matches a whole opening or closing tag, attributes included, whose text contains any of the
     * four names. Such tags are deleted and their content is kept.
     */
    private static final Pattern cbiStripPattern = Pattern.compile(
            "</?[^>]*(?:(?:BIBdySDDReq)|(?:PhyMsgTpCd)|(?:NbOfLogMsg)|(?:CBIEnvelSDDReqLogMsg))[^>]*>", Pattern.DOTALL);

    private static final Pattern cbiSddReqLogMsgPatternOpen = Pattern.compile(
            "<[^/>]*CBISDDReqLogMsg[^>]*>", Pattern.DOTALL);

    private static final Pattern cbiSddReqLogMsgPatternClose = Pattern.compile(
            "</[^>]*CBISDDReqLogMsg[^>]*>", Pattern.DOTALL);

    /**
     * Unlike cbiSddReqLogMsgPatternOpen, this pattern does not exclude a slash after "<", so it
     * also matches closing tags.
     */
    private static final Pattern cbiPaymentRequestPatternOpen = Pattern.compile(
            "<[^>]*CBIPaymentRequest[^>]*>", Pattern.DOTALL);

    private static final Pattern cbiPaymentRequestPatternClose = Pattern.compile(
            "</[^>]*CBIPaymentRequest[^>]*>", Pattern.DOTALL);

    /**
     * Matches a PhyMsgInf element with text-only content; an element with child tags does not
     * match.
     */
    private static final Pattern cbiPhyMsgInfStripPattern = Pattern.compile(
            "<[^>]*PhyMsgInf[^>]*>[^<]*</[^>]*PhyMsgInf[^>]*>", Pattern.DOTALL);
    
    /**
     * The Document open patterns exclude a slash after "<", so closing tags are left alone. The
     * replacement drops every other attribute on the matched tag.
     */
    private static final Pattern pain_008_002_02DocumentOpenPattern = Pattern.compile(
            "<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.008\\.002\\.02[^>]*>", Pattern.DOTALL);

    private static final Pattern pain_001_002_03DocumentOpenPattern = Pattern.compile(
            "<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.002\\.03[^>]*>", Pattern.DOTALL);

    private static final Pattern pain_001_003_03DocumentOpenPattern = Pattern.compile(
            "<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.003\\.03[^>]*>", Pattern.DOTALL);

    private static final Pattern pain_001_001_02DocumentOpenPattern = Pattern.compile(
            "<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.001\\.02[^>]*>", Pattern.DOTALL);

    private static final Pattern pain_001_001_03NonStandardSTUZZADocumentOpenPattern = Pattern.compile(
            "<[^/>]*Document[^>]*ISO:pain\\.001\\.001\\.03:APC:STUZZA:payments:003[^>]*>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private static final Pattern stripNamespacesPattern = Pattern.compile("<(?<close>/?)(?<prefix>[^\\s=>:]+:)?(?<tail>[^>]+)>", Pattern.DOTALL);

    protected JAXBElement<DocType> fromInputStream(InputStream inputStream, Class<DocType> clazz) throws JAXBException, IOException {

      ByteArrayOutputStream os = new ByteArrayOutputStream();
      StringWriter stringWriter = new StringWriter();

      // The whole input is buffered in memory and decoded as UTF-8, whatever encoding the XML
      // declares.
      IOUtils.copy(inputStream, stringWriter, StandardCharsets.UTF_8);

      try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
          String xmlAsString = (stringWriter.toString());
          // replace parasitic SDD tag
          xmlAsString = xmlAsString.replace("<pain.008.001.01>", "<CstmrDrctDbtInitn>");
          xmlAsString = xmlAsString.replace("</pain.008.001.01>", "</CstmrDrctDbtInitn>");
          // replace parasitic SCT tag
          xmlAsString = xmlAsString.replace("<pain.001.001.02>", "<CstmrCdtTrfInitn>");
          xmlAsString = xmlAsString.replace("</pain.001.001.02>", "</CstmrCdtTrfInitn>");
          // replace namespaces in sdd bulk
          xmlAsString = pain_008_002_02DocumentOpenPattern.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">\n");
          // replace namespaces in sct bulk
          xmlAsString = pain_001_001_02DocumentOpenPattern.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
          xmlAsString = pain_001_003_03DocumentOpenPattern.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
          // Taken together, pain.001.001.02, pain.001.003.03, pain.001.002.03 and the
          // case-insensitive nonstandard namespace all end up as pain.001.001.03, and
          // pain.008.002.02 becomes pain.008.001.02.
          xmlAsString = pain_001_002_03DocumentOpenPattern.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
          xmlAsString = pain_001_001_03NonStandardSTUZZADocumentOpenPattern.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
          // Strip namespace prefixes from tags: group 1 is the optional closing slash,
          // group 2 the "prefix:" part that is dropped, group 3 the rest of the tag (name and attributes).
          // e.g. <ns:Tag attr="x"> becomes <Tag attr="x"> and </ns:Tag> becomes </Tag>
        xmlAsString = stripNamespacesPattern.matcher(xmlAsString).replaceAll("<$1$3>");
        // Deleting the envelope tags leaves their child elements in place, ready for the wrapper
        // replacements below.
        xmlAsString = cbiStripPattern.matcher(xmlAsString).replaceAll("");
        // The CBISDDReqLogMsg element becomes a pain.008.001.02 Document wrapping
        // CstmrDrctDbtInitn: its closing tag gets both closing tags and its opening tag gets both
        // opening tags.
        xmlAsString = cbiSddReqLogMsgPatternClose.matcher(xmlAsString).replaceAll("</CstmrDrctDbtInitn>\n</Document>");
        xmlAsString = cbiSddReqLogMsgPatternOpen.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">\n<CstmrDrctDbtInitn>");
        // cbi scte corrections
        xmlAsString = cbiPaymentRequestPatternClose.matcher(xmlAsString).replaceAll("</CstmrCdtTrfInitn>\n</Document>");
        // This must run after the closing-tag replacement above; otherwise the pattern would turn
        // closing CBIPaymentRequest tags into opening Document tags.
        xmlAsString = cbiPaymentRequestPatternOpen.matcher(xmlAsString).replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n    <CstmrCdtTrfInitn>");
        xmlAsString = cbiPhyMsgInfStripPattern.matcher(xmlAsString).replaceAll("");

        writer.write(xmlAsString);
      }

      // The rewritten text is encoded back to UTF-8 bytes. The writer block has already closed,
      // which flushes the buffer before it is read here.
      try (InputStream is = new ByteArrayInputStream(os.toByteArray())) {

        JAXBContext jc = JAXBContext.newInstance(clazz);

        Unmarshaller unmarshaller = jc.createUnmarshaller();

        // With a null schema the unmarshaller does not validate. With a schema, input that does
        // not conform makes unmarshal throw.
        Schema schema = getSchema();

        if (schema != null)
          unmarshaller.setSchema(schema);

        StreamSource streamSource = new StreamSource(is);

        // Unmarshalling with a declared class reads the root as DocType whatever its element name.
        doc = unmarshaller.unmarshal(streamSource, clazz);

        return doc;
      }
    }

    /**
     * Returns null by default, so there is no validation unless a subclass overrides this method.
     */
    protected Schema getSchema() {
      // override me
      return null;
    }

    protected abstract String getSchemaResource();

}
