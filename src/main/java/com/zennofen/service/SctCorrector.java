/*
 * Fills in missing agents in a pain.001 credit-transfer document model. For each account IBAN in
 * the table, it ensures the neighbouring agent exists and carries a financial institution
 * identification. The base PainCorrector is given the table through getXPathMap and this creation
 * step through the override below, both using the pain_001_001 types.
 */
package com.zennofen.service;

import com.zennofen.sepa.PainCorrector;

import iso.std.iso._20022.tech.xsd.pain_001_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_001_001.ObjectFactory;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

public class SctCorrector extends PainCorrector<Document> {

    /**
     * Three steps up from an IBAN lead IBAN to id, id to an account such as cdtrAcct, and the
     * account to cdtTrfTxInf, which also holds cdtrAgt.
     */
    private static final String relBase = "../../..";

    // each XPath expression points to an IBAN; relBase leads from there to the
    // element that holds the branchAndFin agent to be created if missing
    
    private static final XPathMap[] xpathMap = new XPathMap[]{
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/cdtTrfTxInf/cdtrAcct/id/IBAN", relBase, "cdtrAgt"),
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/cdtTrfTxInf/intrmyAgt1Acct/id/IBAN", relBase, "intrmyAgt1"),
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/cdtTrfTxInf/intrmyAgt2Acct/id/IBAN", relBase, "intrmyAgt2"),
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/cdtTrfTxInf/intrmyAgt3Acct/id/IBAN", relBase, "intrmyAgt3"),
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/chrgsAcct/id/IBAN", relBase, "chrgsAcctAgt"),
        new XPathMap("/cstmrCdtTrfInitn/pmtInf/dbtrAcct/id/IBAN", relBase, "dbtrAgt")
    };

    @Override
    protected XPathMap[] getXPathMap() {
        return xpathMap;
    }

    private ObjectFactory objectFactory = new ObjectFactory();

    /**
     * Returns without change when the base node is missing. Otherwise it adds the agent under the
     * base if absent, then gives the agent an empty FinancialInstitutionIdentification7 if it
     * lacks one, so an existing agent and identification are kept.
     */
    @Override
    protected void createBranchAndFinancialInstitutionIdentificationIfNeeded(JXPathContext ctx, Pointer basePtr,
                                                                             XPathMap mapping) {

        Object baseNode = basePtr.getNode();
        if (baseNode == null) {
            return;
        }
        // The child path is the base pointer's string form plus the agent name, for example
        // cdtrAgt for the creditor account mapping.
        String bicPath = basePtr + "/" + mapping.branchAndFin;

        // check if we already have created an object
        Pointer bicPtr = ctx.getPointer(bicPath);
        if (bicPtr.getNode() == null) {
            BranchAndFinancialInstitutionIdentification4 obj = objectFactory.createBranchAndFinancialInstitutionIdentification4();
            // setValue stores the new object at that child path in the model, so the getNode below
            // returns it.
            bicPtr.setValue(obj);
        }
        // Reading back through the pointer lets the same steps handle both a new and an existing
        // agent.
        BranchAndFinancialInstitutionIdentification4 branchFinId = (BranchAndFinancialInstitutionIdentification4) bicPtr.getNode();
        FinancialInstitutionIdentification7 finInstnId = branchFinId.getFinInstnId();
        if (null == finInstnId) {
            finInstnId = objectFactory.createFinancialInstitutionIdentification7();
            branchFinId.setFinInstnId(finInstnId);
        }
    }
}
