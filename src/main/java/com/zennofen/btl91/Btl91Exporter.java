/*
 * Groups a batch's filtered credit transfers by currency and writes each group as one fixed-width
 * text file, returned in memory. For each currency the header takes a fresh sequence number, every
 * transaction adds four records, and the trailer carries the count and the sum built while those
 * records are written. The helpers record, text, number and hundredths do all field formatting, so
 * field widths are enforced only where the values are built.
 */
package com.zennofen.btl91;

import com.google.common.base.Predicate;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.sepa.SepaExporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes foreign credit transfers as BTL91 files (Dutch fixed-width format), one file per
 * currency. Every record is 192 characters plus CR LF. Text is cut to its field, stripped to the
 * SEPA character set and padded with spaces on the right; numbers are padded with zeros on the
 * left; amounts are in hundredths without a separator; dates are yyyyMMdd.
 * <pre>
 * header     "1", sequence number (4), creation date (8), ordering IBAN (34), ordering name (35)
 * per transaction:
 *  payment   "2", currency (3), amount (15), execution date (8), charge bearer (4),
 *            creditor IBAN or account number (34), creditor BIC (11), end-to-end id (35)
 *  creditor  "3", name (35), street (35), postal code and city (35), country (2)
 *  bank      "4", creditor bank name (35), street (35), postal code and city (35)
 *  text      "5", remittance text, unstructured or else the reference (140)
 * trailer    "9", number of transactions (7), total amount (18)
 * </pre>
 */
public class Btl91Exporter {

    /**
     * record() pads each line to this width but never cuts it. The records built here are at most
     * 141 characters long (the text record); the payment record is 111.
     */
    private static final int recordLength = 192;

    private final Predicate<CreditTransferInitiation> filter;

    private final String suffix;

    private final SeqNrProvider seqNrProvider;

    /**
     * @param suffix added to the file names, may be null
     */
    public Btl91Exporter(Predicate<CreditTransferInitiation> filter, String suffix, SeqNrProvider seqNrProvider) {
        this.filter = filter;
        this.suffix = suffix;
        this.seqNrProvider = seqNrProvider;
    }

    /**
     * Exports the entries that pass the filter; none gives no file. Each file takes the next
     * sequence number. The files are returned, never persisted. The export limit is not used.
     */
    public List<ExportedSepaXmlFile> exportCreditTransferBatchToSepaFile(CreditTransferBatch b, Integer limit) throws Exception {
        // Transfers without a currency are grouped under EUR. Enum keys in a TreeMap sort by
        // declaration order, so files are built and sequence numbers taken in Currency's order,
        // not in the batch's order.
        SortedMap<Currency, List<CreditTransferInitiation>> byCurrency = new TreeMap<>();
        for (CreditTransferInitiation tx : b.getEntries()) {
            if (filter.apply(tx)) {
                byCurrency.computeIfAbsent(null == tx.getInstdAmt_Ccy() ? Currency.EUR : tx.getInstdAmt_Ccy(), k -> new ArrayList<>()).add(tx);
            }
        }

        List<ExportedSepaXmlFile> files = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        for (Map.Entry<Currency, List<CreditTransferInitiation>> entry : byCurrency.entrySet()) {
            StringBuilder sb = new StringBuilder();
            // getSeqNr() is called once per file, so a batch with two currencies advances the
            // provider twice.
            record(sb, "1" + number(seqNrProvider.getSeqNr(), 4) + dateFormat.format(new Date())
                    + text(b.getAcct_Id_IBAN(), 34) + text(StringUtils.defaultIfBlank(b.getInitgPtyNm(), b.getNm()), 35));

            BigDecimal total = BigDecimal.ZERO;
            for (CreditTransferInitiation tx : entry.getValue()) {
                // A missing amount counts as zero in both the payment record and the trailer
                // total. A missing charge bearer falls back to the batch's, and when both are
                // missing the field is blank.
                BigDecimal amount = null == tx.getInstdAmt() ? BigDecimal.ZERO : tx.getInstdAmt();
                ChargeBearerType1Code chrgBr = null == tx.getChrgBr() ? b.getChargeBearer() : tx.getChrgBr();
                total = total.add(amount);
                // The creditor account is the IBAN, or the domestic account number when the IBAN
                // is blank. A missing execution date uses today.
                record(sb, "2" + entry.getKey().name() + number(hundredths(amount), 15)
                        + dateFormat.format(null == tx.getReqdExctnDt() ? new Date() : tx.getReqdExctnDt())
                        + text(null == chrgBr ? null : chrgBr.name(), 4)
                        + text(StringUtils.defaultIfBlank(tx.getCdtrAcct_Id_IBAN(), tx.getCdtrAccountNumber()), 34)
                        + text(tx.getCdtrAgt_FinInstnId_BIC(), 11) + text(tx.getEndToEndId(), 35));
                record(sb, "3" + text(tx.getCdtr_Nm(), 35) + text(tx.getCdtrStreet(), 35)
                        + text(StringUtils.defaultString(tx.getCdtrPostalCode()) + " " + StringUtils.defaultString(tx.getCdtrCity()), 35)
                        + text(null == tx.getCdtr_PstlAdr_Ctry() ? null : tx.getCdtr_PstlAdr_Ctry().name(), 2));
                record(sb, "4" + text(tx.getCdtrAgtNm(), 35) + text(tx.getCdtrAgtStreet(), 35)
                        + text(StringUtils.defaultString(tx.getCdtrAgtPostalCode()) + " " + StringUtils.defaultString(tx.getCdtrAgtCity()), 35));
                record(sb, "5" + text(StringUtils.defaultIfBlank(tx.getRmtInfUstrd(), tx.getRmtInfStrd()), 140));
            }
            // The count and total cover exactly the transactions of this currency, so each file
            // balances on its own.
            record(sb, "9" + number(Integer.toString(entry.getValue().size()), 7) + number(hundredths(total), 18));

            ExportedSepaXmlFile file = new ExportedSepaXmlFile();
            // String.getBytes replaces characters outside ISO-8859-1 with '?', so each character
            // is one byte and a full record takes 194 bytes including CR LF.
            file.setContent(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            file.setNbOfTxs(entry.getValue().size());
            file.setCurrency(entry.getKey());
            file.setCtrlSum(total);
            // Example: message id "M1", suffix "x" and two currencies give "M1_x_BTL91_EUR.txt"
            // plus one file per other currency. With a single currency the code is left out,
            // giving "M1_x_BTL91.txt".
            file.setName(b.getMsgId() + (null == suffix ? "" : "_" + suffix) + "_BTL91"
                    + (byCurrency.size() > 1 ? "_" + entry.getKey().name() : "") + ".txt");
            files.add(file);
        }
        return files;
    }

    private static void record(StringBuilder sb, String record) {
        sb.append(StringUtils.rightPad(record, recordLength)).append("\r\n");
    }

    private static String text(String value, int length) {
        // The order is strip, then cut, then pad, so the field always has exactly the given
        // length; a null result from strip becomes a field of spaces.
        return StringUtils.rightPad(StringUtils.left(StringUtils.defaultString(SepaExporter.strip(value)), length), length);
    }

    private static String number(String digits, int length) {
        // Pads only. For example, "3" with width 7 gives "0000003".
        return StringUtils.leftPad(digits, length, '0');
    }

    private static String hundredths(BigDecimal amount) {
        // Example: 12.5 gives "1250", written as "000000000001250" in the payment field.
        // RoundingMode.UNNECESSARY throws ArithmeticException for an amount such as 12.345 instead
        // of rounding it.
        return amount.setScale(2, RoundingMode.UNNECESSARY).unscaledValue().toString();
    }
}
