/*
 * Serialises camt.053 statement Document trees to XML strings through the inherited marshal
 * method, using a fixed root element name unless the caller passes its own.
 */
package com.zennofen.reconciliation;

import com.zennofen.sepa.XmlExporterBase;

import iso.std.iso._20022.tech.xsd.camt_053_001.Document;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

public class Camt053Exporter extends XmlExporterBase<Document> {

    /**
     * Root element name used by the one-argument overload: local name Document in the
     * camt.053.001.02 namespace.
     */
    private final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:camt.053.001.02", "Document");

    public String documentToString(Document doc) throws JAXBException, IOException
    {
      return documentToString(doc, qName, Document.class);
    }

    /**
     * Marshals into an in-memory StringWriter, so the whole XML document is returned as one
     * String.
     */
    public String documentToString(Document doc, QName qname, Class<Document> clazz) throws JAXBException, IOException
    {
      StringWriter sw = new StringWriter();
      marshal(doc, sw, qname, clazz);
      return sw.toString();
    }

}
