/*
 * Base for exporters that turn batches of transactions into SEPA XML. It provides text cleaning
 * for SEPA character rules, string marshalling through XmlExporterBase, option flags for BIC and
 * structured address output, and transaction limit checks. Subclasses read the limit values from
 * TransactionLimits through the abstract getters. The limit check can either collect counts in a
 * TransactionLimitsResult or stop at the first breach with an exception.
 */
package com.zennofen.sepa;

import com.google.common.collect.ImmutableSet;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.pain_001_001.TransactionLimitBatchAmountExceededException;
import com.zennofen.sepa.pain_001_001.TransactionLimitBatchNumberExceededException;
import com.zennofen.sepa.pain_001_001.TransactionLimitExceededException;
import com.zennofen.sepa.pain_001_001.TransactionLimitTransactionAmountExceededException;
import com.zennofen.util.TransactionUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;

public abstract class SepaExporter<T extends BatchElement<?>, DocType> extends XmlExporterBase<DocType> {

  /**
   * Matches any character other than letters, digits, space and . / ? : ( ) ' - + , and each match
   * is replaced with a space.
   */
  private static Pattern stripPattern = Pattern.compile("[^A-Za-z0-9\\./\\?:()'\\-\\+, ]");

  /**
   * Immutable set holding CH and GB, shared with subclasses.
   */
  protected static Set<CountryCode> nonEuSepaCountries = ImmutableSet.of(CountryCode.CH, CountryCode.GB);

  /**
   * Accents are removed first, so a letter such as "é" becomes "e" instead of a space. Example:
   * "Zoë & Co" becomes "Zoe & Co" and then "Zoe   Co". Null input, or a result made only of
   * blanks, gives null.
   */
  public static String strip(String str) {
    if (str == null) {
      return null;
    }

    str = StringUtils.stripAccents(str);

    // leave only valid SEPA characters
    str = stripPattern.matcher(str).replaceAll(" ");

    if (StringUtils.isBlank(str)) {
      return null;
    }
    return str;
  }

  protected String documentToString(DocType doc, QName qname, Class<DocType> clazz) throws JAXBException, IOException
  {
    StringWriter sw = new StringWriter();
    marshal(doc, sw, qname, clazz);
    return sw.toString();
  }

  private boolean omitBicInSepaPayments;

  public boolean isOmitBicInSepaPayments()
  {
    return omitBicInSepaPayments;
  }

  public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments)
  {
    this.omitBicInSepaPayments = omitBicInSepaPayments;
  }

  private boolean useStructuredAddressFieldsForOwnAccount = false;


  /**
   * Hooks for validateLimits: whether limits apply, whether they cover the whole file rather than
   * each group, and the three maxima. A null maximum means that check is skipped.
   */
  protected abstract boolean isUseLimits(TransactionLimits transactionLimits);

  protected abstract boolean isUseFileLimits(TransactionLimits transactionLimits);

  protected abstract Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits);

  protected abstract BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits);

  protected abstract BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits);

  protected final Converter converter = new Converter();

  public boolean isUseStructuredAddressFieldsForOwnAccount()
  {
      return useStructuredAddressFieldsForOwnAccount;
  }

  public void setUseStructuredAddressFieldsForOwnAccount(boolean useStructuredAddressFieldsForOwnAccount)
  {
      this.useStructuredAddressFieldsForOwnAccount = useStructuredAddressFieldsForOwnAccount;
  }

  private boolean useStructuredAddressFieldsForPeerAccount = false;

  public boolean isUseStructuredAddressFieldsForPeerAccount() {
    return useStructuredAddressFieldsForPeerAccount;
  }

  public void setUseStructuredAddressFieldsForPeerAccount(boolean useStructuredAddressFieldsForPeerAccount) {
    this.useStructuredAddressFieldsForPeerAccount = useStructuredAddressFieldsForPeerAccount;
  }


  /**
   * Outcome of validateLimits. error is set on any breach, and each counter counts the breaches of
   * its own kind.
   */
  public static class TransactionLimitsResult
  {
    public boolean error = false;
    public int batchNumberExceeded = 0;
    public int batchAmountExceeded = 0;
    public int transactionAmountExceeded = 0;
  }

  /**
   * Checks each group of groupedTransactions, or all groups merged into one list when file limits
   * are on, against the count, batch-sum and per-transaction maxima. Null limits, or isUseLimits
   * returning false, give an empty result. Example: groups of 3 and 5 with a maximum of 4 per
   * batch give batchNumberExceeded 1 per group, and also 1 for the merged list of 8 in file mode.
   */
  protected TransactionLimitsResult validateLimits(SortedMap<? extends Object, List<T>> groupedTransactions, TransactionLimits transactionLimits, boolean exceptionOnViolation) throws TransactionLimitExceededException {

    TransactionLimitsResult result = new TransactionLimitsResult();

    // if no limits - exit
    if (null != transactionLimits && isUseLimits(transactionLimits)) {
        List<List<T>> validationList = new ArrayList<>();
        // if limits for the whole file - create validation list for the whole file and add single entry to the validation list
        if (isUseFileLimits(transactionLimits)) {
            List<T> singleList = new ArrayList<>();
            // Merging all groups into one list makes the count and sum checks apply to the file
            // total.
            groupedTransactions.values().forEach(list -> singleList.addAll(list));
            validationList.add(singleList);
        } else {
            // else copy entries from grouped transactions to the validation list
            groupedTransactions.values().forEach(list -> {
                List<T> group = new ArrayList<>();
                group.addAll(list);
                validationList.add(group);
            });
        }

      for (List<T> txList : validationList) {
        Integer maxNrTransactionPerBatch = getMaxNrTransactionsPerBatch(transactionLimits);
        if (maxNrTransactionPerBatch != null && txList.size() > maxNrTransactionPerBatch) {
          result.batchNumberExceeded++;
          result.error = true;
          // When exceptionOnViolation is true, the exception carries the result counted so far and
          // no later lists are checked.
          if (exceptionOnViolation)
            throw new TransactionLimitBatchNumberExceededException(result);
        }

        if (getMaxAmountPerBatch(transactionLimits) != null) {
          // Null amounts are skipped, so an empty list sums to zero and never exceeds the maximum.
          BigDecimal sum = txList.stream()
              .filter(e -> e.getInstdAmt() != null)
              .map(BatchElement::getInstdAmt)
              .reduce(BigDecimal.ZERO, BigDecimal::add);

          if (sum.compareTo(getMaxAmountPerBatch(transactionLimits)) > 0) {
            result.batchAmountExceeded++;
            result.error = true;
            if (exceptionOnViolation)
              throw new TransactionLimitBatchAmountExceededException(result);
          }
        }

        BigDecimal maxAmountPerTransaction = getMaxAmountPerTransaction(transactionLimits);
        if (null != maxAmountPerTransaction) {
          for (T tx : txList) {
            // An amount equal to the maximum passes; only a strictly larger amount counts, and
            // each such transaction counts once.
            if (tx.getInstdAmt() != null && tx.getInstdAmt().compareTo(maxAmountPerTransaction) > 0) {
              result.transactionAmountExceeded++;
              result.error = true;
              if (exceptionOnViolation)
                throw new TransactionLimitTransactionAmountExceededException(result);
            }
          }
        }

      }
    }
    return result;
  }

  /**
   * Derives the structured remittance type issuer from the peer's country and the structured
   * remittance information.
   */
  protected StructuredRemittanceInformationTypeIssuer getTpIssr(T tx) {
    return TransactionUtils.getStructuredRemittanceInformationTypeIssuer(tx.getPeerDba_country(), tx.getRmtInfStrd());
  }

}
