/*
 * Subclasses pass the document, its class and the root QName; each call builds a fresh
 * JAXBContext, and the writer is flushed but left open for the caller.
 */
package com.zennofen.sepa;

import java.io.IOException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

/**
 * Marshals JAXB documents whose type has no root element annotation.
 */
public abstract class XmlExporterBase<DocType> {

    /**
     * Writes doc as the root element qname, indented and declared as UTF-8.
     */
    protected void marshal(DocType doc, Writer w, QName qname, Class<DocType> clazz) throws JAXBException, IOException {
        Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        // The JAXBElement wrapper supplies the root name the type itself lacks; without it such a
        // type cannot be marshalled as a document.
        marshaller.marshal(new JAXBElement<>(qname, clazz, doc), w);
        w.flush();
    }
}
