package com.zennofen.service;

/**
 * Handed to the SEPA exporters for format specific changes of the written XML. No member is
 * called yet, so the exporters write the XML unchanged.
 */
public class AmendXmlService {
}
