/*
 * Fills in missing agents in a pain.008 direct-debit document model with the pain_008_001 types.
 * Its table covers the creditor, charges and debtor accounts, plus the original creditor agent and
 * debtor accounts from mandate amendment details.
 */
package com.zennofen.service;

import com.zennofen.sepa.PainCorrector;

import iso.std.iso._20022.tech.xsd.pain_008_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_008_001.ObjectFactory;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

public class SddCorrector extends PainCorrector<Document> {

    /**
     * For the deepest entry, three steps up from orgnlCdtrAgtAcct/id/IBAN reach amdmntInfDtls,
     * which holds orgnlCdtrAgt.
     */
    private static final String relBase = "../../..";

    // each XPath expression points to an IBAN; relBase leads from there to the
    // element that holds the branchAndFin agent to be created if missing

    private static final XPathMap[] xpathMap = new XPathMap[]{
        new XPathMap("/cstmrDrctDbtInitn/pmtInf/cdtrAcct/id/IBAN", relBase, "cdtrAgt"),
        new XPathMap("/cstmrDrctDbtInitn/pmtInf/chrgsAcct/id/IBAN", relBase, "chrgsAcctAgt"),
        new XPathMap("/cstmrDrctDbtInitn/pmtInf/drctDbtTxInf/dbtrAcct/id/IBAN", relBase, "dbtrAgt"),
        new XPathMap("/cstmrDrctDbtInitn/pmtInf/drctDbtTxInf/drctDbtTx/mndtRltdInf/amdmntInfDtls/orgnlCdtrAgtAcct/id/IBAN", relBase, "orgnlCdtrAgt"),
        new XPathMap("/cstmrDrctDbtInitn/pmtInf/drctDbtTxInf/drctDbtTx/mndtRltdInf/amdmntInfDtls/orgnlDbtrAcct/id/IBAN", relBase, "orgnlDbtrAgt")
    };

    @Override
    protected XPathMap[] getXPathMap() {
        return xpathMap;
    }

    private ObjectFactory objectFactory = new ObjectFactory();

    @Override
    protected void createBranchAndFinancialInstitutionIdentificationIfNeeded(JXPathContext ctx, Pointer basePtr,
                                                                             XPathMap mapping) {

        // A missing base node means the account path is absent from the document, so no agent is
        // added.
        Object baseNode = basePtr.getNode();
        if (baseNode == null) {
            return;
        }
        // The child path is the base pointer's string form plus the agent name, for example
        // dbtrAgt for the debtor account mapping.
        String bicPath = basePtr + "/" + mapping.branchAndFin;

        // check if we already have created an object
        Pointer bicPtr = ctx.getPointer(bicPath);
        // Creating only when absent keeps an agent that is already present, with whatever it
        // holds, from being replaced.
        if (bicPtr.getNode() == null) {
            BranchAndFinancialInstitutionIdentification4 obj = objectFactory.createBranchAndFinancialInstitutionIdentification4();
            bicPtr.setValue(obj);
        }
        // The cast holds when the node at that path is a pain.008
        // BranchAndFinancialInstitutionIdentification4, whether newly set above or already there.
        BranchAndFinancialInstitutionIdentification4 branchFinId = (BranchAndFinancialInstitutionIdentification4) bicPtr.getNode();
        FinancialInstitutionIdentification7 finInstnId = branchFinId.getFinInstnId();
        if (null == finInstnId) {
            finInstnId = objectFactory.createFinancialInstitutionIdentification7();
            branchFinId.setFinInstnId(finInstnId);
        }
    }
}
