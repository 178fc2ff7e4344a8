/*
 * Fills in or corrects BIC values in a payment document by deriving each BIC from the IBAN it
 * belongs to. Subclasses supply XPath triples through getXPathMap and create missing BIC container
 * elements. update walks every IBAN node that each triple selects, derives the BIC through
 * IbanBicConverter, writes it and tallies the outcome in a Result. printBicAndIBan writes all BIC,
 * BICOrBEI and IBAN nodes to standard output.
 */
package com.zennofen.sepa;

import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

public abstract class PainCorrector<DocType> {

    /**
     * One IBAN location: iban is an XPath that selects IBAN nodes, base is a path relative to each
     * IBAN node, and branchAndFin is the step below base that holds the institution
     * identification.
     */
    public static class XPathMap
    {
        public final String iban;
        public final String base;
        public final String branchAndFin;
        
        public XPathMap(String iban, String base, String bic)
        {
            this.iban = iban;
            this.base = base;
            this.branchAndFin = bic;
        }

        /**
         * Example: ibanPath "/a[1]/IBAN", base "B" and branchAndFin "C" give
         * "/a[1]/IBAN/B/C/finInstnId/BIC".
         */
        public String getBicPath(String ibanPath)
        {
            return getBasePath(ibanPath) + "/" + branchAndFin + "/finInstnId/BIC";
        }

        public String getBasePath(String ibanPath)
        {
            return ibanPath + "/" + base;
        }
    }

    public static class ErrorPath
    {
        public final String path;
        public final String iban;
        public ErrorPath(String path, String iban)
        {
            this.path = path;
            this.iban = iban;
        }
    }

    /**
     * Counters for one update run. nrProcessed always equals the sum of the other four, because
     * each pointer taken ends in exactly one of added, equal, updated or error.
     */
    public static class Result
    {
        public int nrProcessed = 0;
        public int nrEqual = 0;
        public int nrUpdated = 0;
        public int nrAdded = 0;
        public int nrError = 0;
        public List<ErrorPath> errorPaths = new ArrayList<>();
    }

    private IbanBicConverter ibanBicConverter = new IbanBicConverterImpl();

    public Result update(DocType doc)
    {
        JXPathContext ctx = JXPathContext.newContext(doc);
        // In lenient mode JXPath yields null for a path that does not exist instead of throwing,
        // so a missing BIC reads as null and is counted as added.
        ctx.setLenient(true);

        Result result = new Result();

        for (XPathMap map : getXPathMap())
        {
            Pointer ibanPtr = null;
            String iban = null;
            Iterator<?> itr =
                ctx.iteratePointers(map.iban);

            while (itr.hasNext())
            {
              try {
                // for error logging reset variables

                ibanPtr = null;
                iban = null;

                result.nrProcessed++;
                ibanPtr = (Pointer)itr.next();
                iban = (String)ibanPtr.getValue();
                String derivedBic = ibanBicConverter.getBicByIban(iban);

                // A null result means the IBAN could not be mapped. The node is recorded as an
                // error and the document is left untouched.
                if (derivedBic == null)
                {
                    // could not determine bic
                    result.errorPaths.add(new ErrorPath(ibanPtr.asPath(), iban));
                    result.nrError++;
                    continue;
                }

                Pointer basePtr =
                    ctx.getPointer(map.getBasePath(ibanPtr.asPath()));

                // This must run before the BIC pointer is taken, so that setValue below has an
                // element to write into.
                createBranchAndFinancialInstitutionIdentificationIfNeeded(ctx, basePtr, map);

                String currentBic = null;
                Pointer bicPtr = ctx.getPointer(map.getBicPath(ibanPtr.asPath()));

                currentBic = (String)bicPtr.getValue();
                // The derived BIC is written in every case, also when it equals the current value.
                // The counters only classify what was there before.
                bicPtr.setValue(derivedBic);

                if (currentBic == null)
                {
                    result.nrAdded++;
                    continue;
                }

                if (derivedBic.equals(currentBic))
                {
                    result.nrEqual++;
                    continue;
                }

                result.nrUpdated++;

              } catch(Exception e)
              {
                // Any exception is recorded as an error and the loop moves on to the next pointer;
                // this includes a failed cast of a non-String IBAN value. If the failure came
                // before a pointer was obtained, the path is reported as unknown.
                if (ibanPtr != null)
                    result.errorPaths.add(new ErrorPath(ibanPtr.asPath(), iban));
                else
                    result.errorPaths.add(new ErrorPath("Unknown XML path", ""));

                result.nrError++;
              }
            }
        }

        return result;
    }

    /**
     * Subclass hook that must make sure the branchAndFin element exists under basePtr before the
     * BIC is written.
     */
    protected abstract void createBranchAndFinancialInstitutionIdentificationIfNeeded(JXPathContext ctx, Pointer basePtr, XPathMap map);

    /**
     * Each triple returned here is processed in array order by update.
     */
    protected abstract XPathMap[] getXPathMap();

    // for BIC correction logging - print all BIC and IBAN found in current DocType
    public void printBicAndIBan(DocType doc) {
        JXPathContext ctx = JXPathContext.newContext(doc);
        Iterator<?> itr =
                ctx.iteratePointers("//BIC");
        System.out.println("Start");
        while (itr.hasNext()) {
            Object o = itr.next();
            System.out.println(o.toString());
        }
        System.out.println("Stop");
        itr =
                ctx.iteratePointers("//BICOrBEI");
        System.out.println("Start");
        while (itr.hasNext()) {
            Object o = itr.next();
            System.out.println(o.toString());
        }
        System.out.println("Stop");
        itr =
                ctx.iteratePointers("//IBAN");
        System.out.println("Start");
        while (itr.hasNext()) {
            Object o = itr.next();
            System.out.println(o.toString());
        }
        System.out.println("Stop");
    }



}
