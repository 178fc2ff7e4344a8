/*
 * Parses camt.053 statement XML into a JAXB-wrapped Document from a stream, a file or a URL. The
 * file and URL variants open a stream through a Guava ByteSource and pass it to the stream
 * variant, which does the unmarshalling.
 */
package com.zennofen.reconciliation;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;

import iso.std.iso._20022.tech.xsd.camt_053_001.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

public class Camt053Importer {

    /**
     * A new JAXBContext is built on every call. Unmarshalling with a declared type reads the root
     * element as a Document whatever its element name. The caller's stream is left open.
     */
    public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException
    {

      JAXBContext jc = JAXBContext.newInstance(Document.class);

      Unmarshaller unmarshaller = jc.createUnmarshaller();
      StreamSource streamSource = new StreamSource(inputStream);

      return unmarshaller.unmarshal(streamSource, Document.class);
    }

    /**
     * try-with-resources closes the stream after unmarshalling, also when unmarshalling throws.
     */
    public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException
    {
      ByteSource input = Files.asByteSource(file);
      try (InputStream in = input.openStream()) {
        return fromInputStream(in);
      }
    }

    public JAXBElement<Document> fromResource(URL resource) throws JAXBException, IOException
    {
      ByteSource input = Resources.asByteSource(resource);
      try (InputStream in = input.openStream()) {
        return fromInputStream(in);
      }
    }

}
