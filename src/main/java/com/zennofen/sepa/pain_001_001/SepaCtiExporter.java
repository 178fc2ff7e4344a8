/*
 * Builds pain.001.001.03 XML from a CreditTransferBatch. exportCreditTransferBatchToFile filters
 * the entries, groups them under a text key from getGroupKey, runs the base class's limit checks
 * per currency, then turns each group into a payment group with createPmtInf and each entry into a
 * transaction with createCdtTrfTxInf, adding up counts and sums for the group and file headers.
 * The same helpers (getCurrency, getExecutionDate, getChargeBearer, getDebtorAccountCurrency,
 * getCategoryPurpose, either) feed both the key and the written values, so they must stay in step.
 * The category purpose override is optional and is set after create().
 */
package com.zennofen.sepa.pain_001_001;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.SepaExporter;
import com.zennofen.service.AmendXmlService;

import iso.std.iso._20022.tech.xsd.pain_001_001.AccountIdentification4Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.ActiveOrHistoricCurrencyAndAmount;
import iso.std.iso._20022.tech.xsd.pain_001_001.AmountType3Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_001_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_001_001.CategoryPurpose1Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditorReferenceInformation2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditorReferenceType1Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditorReferenceType2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CustomerCreditTransferInitiationV03;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_001_001.GenericAccountIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.GenericOrganisationIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.GroupHeader32;
import iso.std.iso._20022.tech.xsd.pain_001_001.OrganisationIdentification4;
import iso.std.iso._20022.tech.xsd.pain_001_001.Party6Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentTypeInformation19;
import iso.std.iso._20022.tech.xsd.pain_001_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_001_001.RemittanceInformation5;
import iso.std.iso._20022.tech.xsd.pain_001_001.ServiceLevel8Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.StructuredRemittanceInformation7;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes the credit transfers of a batch as pain.001.001.03 files, one file per currency. Each
 * file holds one payment group (PmtInf) per execution date, service level, debtor account,
 * charge bearer and category purpose. The files are returned, never persisted.
 */
public class SepaCtiExporter extends SepaExporter<CreditTransferInitiation, Document> {

    /**
     * Namespace and local name of the root element written for every file; all currencies use the
     * same root.
     */
    private static final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03", "Document");

    /**
     * Format chosen at creation; in this class it matters only for the IT format, which marks the
     * initiating party id with issuer CBI.
     */
    private final SctFormat format;

    private AmendXmlService amendXmlService;

    /**
     * Null means the entry's own category purpose is used. The function is applied both in
     * getGroupKey and in createPmtInf, so if it gives the same answer for the same input, the key
     * and the written CtgyPurp agree.
     */
    private Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction;

    protected SepaCtiExporter(SctFormat format) {
        this.format = format;
    }

    public static SepaCtiExporter create(SctFormat format) {
        return new SepaCtiExporter(format);
    }

    public void setAmendXmlService(AmendXmlService amendXmlService) {
        this.amendXmlService = amendXmlService;
    }

    public void setOverrideCategoryPurposeCodeFunction(Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
        this.overrideCategoryPurposeCodeFunction = overrideCategoryPurposeCodeFunction;
    }

    /**
     * These five hooks give the base class the credit-transfer flags of TransactionLimits and the
     * limits it holds for CreditTransferBatch.
     */
    @Override
    protected boolean isUseLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseCtLimits();
    }

    @Override
    protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseCtFileLimits();
    }

    @Override
    protected Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.maxNumberPerBatch(CreditTransferBatch.class);
    }

    @Override
    protected BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.maxAmountPerBatch(CreditTransferBatch.class);
    }

    @Override
    protected BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits) {
        return transactionLimits.maxAmountPerTransaction(CreditTransferBatch.class);
    }

    /**
     * Exports the entries that pass the filter; none gives no file. The limits (may be null) are
     * checked before anything is built. Each transaction gets the PmtInfId of its group. The file
     * names hold the msgId, the suffix (may be null) and, for several files, the currency.
     * The export limit is not used here.
     */
    public List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(CreditTransferBatch b, Integer limit, TransactionLimits transactionLimits,
            Predicate<CreditTransferInitiation> filter, String suffix) throws IOException, JAXBException, TransactionLimitExceededException {

        // the key starts with the currency, so the groups of one file follow each other
        SortedMap<String, List<CreditTransferInitiation>> groups = new TreeMap<>();
        // Entries are visited in batch order and appended, so within a group the transactions keep
        // their batch order; a filter that rejects everything leaves the map empty.
        for (CreditTransferInitiation tx : b.getEntries()) {
            if (filter.apply(tx)) {
                // Entries share a group only when all eight key parts match; a different execution
                // day, service level or charge bearer starts a new payment group.
                groups.computeIfAbsent(getGroupKey(b, tx), k -> new ArrayList<>()).add(tx);
            }
        }

        List<ExportedSepaXmlFile> files = new ArrayList<>();
        // Returns before any limit check, so an export with nothing selected never throws
        // TransactionLimitExceededException.
        if (groups.isEmpty()) {
            return files;
        }

        // A TreeMap on an enum sorts by declaration order, so files come out in Currency order;
        // groups were added in key order, so each currency's list is already sorted by key.
        SortedMap<Currency, List<List<CreditTransferInitiation>>> groupsByCurrency = new TreeMap<>();
        for (List<CreditTransferInitiation> group : groups.values()) {
            // The key begins with the currency, so one group never mixes currencies and its first
            // entry speaks for all of them.
            groupsByCurrency.computeIfAbsent(getCurrency(group.get(0)), k -> new ArrayList<>()).add(group);
        }
        // each file's limits count its own groups: those whose key starts with its currency and '|'
        for (Currency ccy : groupsByCurrency.keySet()) {
            // '}' is the character right after '|', so the half-open range from 'EUR|' to 'EUR}'
            // holds exactly that currency's keys; a longer currency name sharing the prefix falls
            // outside, because its next letter sorts before '|'. All checks run before any entry's
            // PmtInfId is touched.
            validateLimits(groups.subMap(ccy.name() + "|", ccy.name() + "}"), transactionLimits, true);
        }

        // At most 24 + 1 + 5 + 1 = 31 characters come before the running number; e.g. msgId 'MSG1'
        // and suffix 'ABCDEFG' give 'MSG1-ABCDE-', then the ids 'MSG1-ABCDE-1', 'MSG1-ABCDE-2'.
        // Without a suffix the prefix is 'MSG1-'.
        String pmtInfIdPrefix = StringUtils.left(b.getMsgId(), 24) + "-" + (suffix == null ? "" : StringUtils.left(suffix, 5) + "-");
        // The counter runs across all files of the export, not per file, so PmtInfIds stay
        // distinct even when one batch yields several currency files.
        int pmtInfNr = 0;

        for (Map.Entry<Currency, List<List<CreditTransferInitiation>>> fileGroups : groupsByCurrency.entrySet()) {
            CustomerCreditTransferInitiationV03 initn = new CustomerCreditTransferInitiationV03();
            int nbOfTxs = 0;
            BigDecimal ctrlSum = BigDecimal.ZERO;

            for (List<CreditTransferInitiation> group : fileGroups.getValue()) {
                // The pre-increment numbers the first group 1; the group's shared data comes from
                // its first entry.
                PaymentInstructionInformation3 pmtInf = createPmtInf(b, group.get(0), pmtInfIdPrefix + (++pmtInfNr));
                BigDecimal groupSum = BigDecimal.ZERO;
                for (CreditTransferInitiation tx : group) {
                    // Writes into the batch's own entries, so after the export each entry records
                    // the payment group it was sent in, even if a later file fails to marshal.
                    tx.setPmtInfId(pmtInf.getPmtInfId());
                    pmtInf.getCdtTrfTxInf().add(createCdtTrfTxInf(tx));
                    // An entry without an amount still counts in NbOfTxs but adds nothing to
                    // CtrlSum; e.g. amounts 10.00, null and 5.50 give NbOfTxs 3 and CtrlSum 15.50.
                    if (null != tx.getInstdAmt()) {
                        groupSum = groupSum.add(tx.getInstdAmt());
                    }
                }
                pmtInf.setNbOfTxs(Integer.toString(group.size()));
                pmtInf.setCtrlSum(groupSum);
                initn.getPmtInf().add(pmtInf);
                // File totals are the sums of the group totals, so the header and the payment
                // groups always agree.
                nbOfTxs += group.size();
                ctrlSum = ctrlSum.add(groupSum);
            }

            GroupHeader32 grpHdr = new GroupHeader32();
            grpHdr.setMsgId(b.getMsgId());
            // A batch without a creation time is stamped with the current time at export.
            grpHdr.setCreDtTm(converter.dateToXmlGregorian(null == b.getCreDtTm() ? new Date() : b.getCreDtTm(), false));
            grpHdr.setNbOfTxs(Integer.toString(nbOfTxs));
            grpHdr.setCtrlSum(ctrlSum);
            grpHdr.setInitgPty(createInitgPty(b));
            initn.setGrpHdr(grpHdr);

            Document doc = new Document();
            doc.setCstmrCdtTrfInitn(initn);

            ExportedSepaXmlFile file = new ExportedSepaXmlFile();
            // The marshalled XML text is stored as UTF-8 bytes.
            file.setContent(documentToString(doc, qName, Document.class).getBytes(StandardCharsets.UTF_8));
            file.setNbOfTxs(nbOfTxs);
            file.setCurrency(fileGroups.getKey());
            file.setCtrlSum(ctrlSum);
            // With msgId 'M1' and suffix 'x', a lone currency gives 'M1_x.xml'; when several
            // currencies are present each file's name gains its currency, e.g. 'M1_x_EUR.xml'.
            // Without a suffix the first part is just 'M1'.
            file.setName(b.getMsgId() + (suffix == null ? "" : "_" + suffix)
                    + (groupsByCurrency.size() > 1 ? "_" + fileGroups.getKey().name() : "") + ".xml");
            files.add(file);
        }
        return files;
    }

    /**
     * A missing currency counts as EUR everywhere: in the group key, in the file choice and in
     * each transaction's Ccy.
     */
    private static Currency getCurrency(CreditTransferInitiation tx) {
        return null == tx.getInstdAmt_Ccy() ? Currency.EUR : tx.getInstdAmt_Ccy();
    }

    /**
     * A missing execution date means now; the key keeps only the day, so undated entries of one
     * export share a group unless the export crosses midnight.
     */
    private static Date getExecutionDate(CreditTransferInitiation tx) {
        return null == tx.getReqdExctnDt() ? new Date() : tx.getReqdExctnDt();
    }

    /**
     * Applies the override, if one is set, to the entry's code, which may be null.
     */
    private CategoryPurposeCode getCategoryPurpose(CreditTransferInitiation tx) {
        return null == overrideCategoryPurposeCodeFunction ? tx.getCtgyPurp() : overrideCategoryPurposeCodeFunction.apply(tx.getCtgyPurp());
    }

    /**
     * SEPA payments are always SLEV; others take the transaction's charge bearer, else the batch's.
     */
    private static ChargeBearerType1Code getChargeBearer(CreditTransferBatch b, CreditTransferInitiation tx) {
        if (tx.getSvcLvlCd() == ServiceLevelCode.SEPA) {
            return ChargeBearerType1Code.SLEV;
        }
        return null == tx.getChrgBr() ? b.getChargeBearer() : tx.getChrgBr();
    }

    /**
     * May still be null when neither entry nor batch names a currency; then createPmtInf writes no
     * Ccy and the key holds 'null'.
     */
    private static Currency getDebtorAccountCurrency(CreditTransferBatch b, CreditTransferInitiation tx) {
        return null == tx.getDbtrAcct_Ccy() ? b.getAcct_Ccy() : tx.getDbtrAcct_Ccy();
    }

    /**
     * Transaction values win over the batch's, so a transaction may name its own debtor.
     */
    private static String either(String txValue, String batchValue) {
        // Blank entry values fall through to the batch value, which is trimmed, with blank giving
        // null: (' ', ' X ') gives 'X', while (' A', 'B') keeps ' A' untrimmed.
        return StringUtils.isNotBlank(txValue) ? txValue : StringUtils.trimToNull(batchValue);
    }

    /**
     * Eight parts joined with '|'; String.valueOf writes a null part as 'null', so entries missing
     * the same value group together. The day is formatted in the JVM default time zone, and a new
     * SimpleDateFormat per call means no instance of that non-thread-safe class is shared.
     */
    private String getGroupKey(CreditTransferBatch b, CreditTransferInitiation tx) {
        return String.join("|", getCurrency(tx).name(),
                new SimpleDateFormat("yyyy-MM-dd").format(getExecutionDate(tx)),
                String.valueOf(tx.getSvcLvlCd()),
                String.valueOf(either(tx.getDbtrAcct_Id_IBAN(), b.getAcct_Id_IBAN())),
                String.valueOf(tx.getDbtrAccountNumber()),
                String.valueOf(getDebtorAccountCurrency(b, tx)),
                String.valueOf(getChargeBearer(b, tx)),
                String.valueOf(getCategoryPurpose(tx)));
    }

    private PartyIdentification32 createInitgPty(CreditTransferBatch b) {
        PartyIdentification32 initgPty = new PartyIdentification32();
        // The id below is copied unchanged, while the name goes through either and strip.
        initgPty.setNm(strip(either(b.getInitgPtyNm(), b.getNm())));
        if (StringUtils.isNotBlank(b.getInitgPty_Id_OrgId_Othr_Id())) {
            GenericOrganisationIdentification1 othr = new GenericOrganisationIdentification1();
            othr.setId(b.getInitgPty_Id_OrgId_Othr_Id());
            // Only the IT format names an issuer for the initiating party id.
            if (format == SctFormat.IT) {
                othr.setIssr("CBI");
            }
            OrganisationIdentification4 orgId = new OrganisationIdentification4();
            orgId.getOthr().add(othr);
            Party6Choice id = new Party6Choice();
            id.setOrgId(orgId);
            initgPty.setId(id);
        }
        return initgPty;
    }

    /**
     * Everything the group shares is taken from its first transaction.
     */
    private PaymentInstructionInformation3 createPmtInf(CreditTransferBatch b, CreditTransferInitiation tx, String pmtInfId) {
        PaymentInstructionInformation3 pmtInf = new PaymentInstructionInformation3();
        pmtInf.setPmtInfId(pmtInfId);
        // TRF unless the batch sets a payment method.
        pmtInf.setPmtMtd(null == b.getPmtMtd() ? PaymentMethod3Code.TRF : b.getPmtMtd());
        pmtInf.setBtchBookg(b.getBtchBookg());

        CategoryPurposeCode ctgyPurp = getCategoryPurpose(tx);
        // PmtTpInf is built only when there is a service level or a category purpose to put in it,
        // so no empty element is written.
        if (null != tx.getSvcLvlCd() || null != ctgyPurp) {
            PaymentTypeInformation19 pmtTpInf = new PaymentTypeInformation19();
            if (null != tx.getSvcLvlCd()) {
                ServiceLevel8Choice svcLvl = new ServiceLevel8Choice();
                svcLvl.setCd(tx.getSvcLvlCd().name());
                pmtTpInf.setSvcLvl(svcLvl);
            }
            if (null != ctgyPurp) {
                CategoryPurpose1Choice ctgy = new CategoryPurpose1Choice();
                ctgy.setCd(ctgyPurp.name());
                pmtTpInf.setCtgyPurp(ctgy);
            }
            pmtInf.setPmtTpInf(pmtTpInf);
        }

        // Taken from the first entry; the key ensures that all entries of the group share the day.
        pmtInf.setReqdExctnDt(converter.dateToXmlGregorian(getExecutionDate(tx), true));

        PartyIdentification32 dbtr = new PartyIdentification32();
        dbtr.setNm(strip(either(tx.getDbtr_Nm(), b.getNm())));
        // The address follows the name: an entry with its own debtor name uses only its own
        // address fields, even empty ones, and never mixes in the batch address.
        if (StringUtils.isNotBlank(tx.getDbtr_Nm())) {
            dbtr.setPstlAdr(createPostalAddress(tx.getDbtrStreet(), tx.getDbtrPostalCode(), tx.getDbtrCity(), tx.getDbtr_PstlAdr_Ctry(),
                    isUseStructuredAddressFieldsForOwnAccount()));
        } else {
            dbtr.setPstlAdr(createPostalAddress(b.getStreet(), b.getPostalCode(), b.getCity(), b.getPstlAdr_Ctry(),
                    isUseStructuredAddressFieldsForOwnAccount()));
        }
        pmtInf.setDbtr(dbtr);

        // The IBAN comes from the entry or the batch; the account number comes only from the entry
        // and is used only when no IBAN is found.
        CashAccount16 dbtrAcct = createAccount(either(tx.getDbtrAcct_Id_IBAN(), b.getAcct_Id_IBAN()), tx.getDbtrAccountNumber());
        Currency dbtrAcctCcy = getDebtorAccountCurrency(b, tx);
        if (null != dbtrAcctCcy) {
            dbtrAcct.setCcy(dbtrAcctCcy.name());
        }
        pmtInf.setDbtrAcct(dbtrAcct);

        FinancialInstitutionIdentification7 dbtrFinInstnId = new FinancialInstitutionIdentification7();
        dbtrFinInstnId.setBIC(either(tx.getDbtrAgt_FinInstnId_BIC(), b.getAgt_FinInstnId_BIC()));
        String mmbId = either(tx.getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(), b.getAgt_FinInstnId_ClrSysMmbId_MmbId());
        if (null != mmbId) {
            ClearingSystemMemberIdentification2 clrSysMmbId = new ClearingSystemMemberIdentification2();
            clrSysMmbId.setMmbId(mmbId);
            dbtrFinInstnId.setClrSysMmbId(clrSysMmbId);
        }
        // With neither BIC nor clearing member id, the agent gets Othr/Id NOTPROVIDED, so the
        // identification is never empty.
        if (null == dbtrFinInstnId.getBIC() && null == mmbId) {
            GenericFinancialIdentification1 othr = new GenericFinancialIdentification1();
            othr.setId("NOTPROVIDED");
            dbtrFinInstnId.setOthr(othr);
        }
        BranchAndFinancialInstitutionIdentification4 dbtrAgt = new BranchAndFinancialInstitutionIdentification4();
        dbtrAgt.setFinInstnId(dbtrFinInstnId);
        pmtInf.setDbtrAgt(dbtrAgt);

        // Same rule as in the key, so every entry of the group has this charge bearer.
        pmtInf.setChrgBr(getChargeBearer(b, tx));
        return pmtInf;
    }

    private CreditTransferTransactionInformation10 createCdtTrfTxInf(CreditTransferInitiation tx) {
        CreditTransferTransactionInformation10 txInf = new CreditTransferTransactionInformation10();

        PaymentIdentification1 pmtId = new PaymentIdentification1();
        // A blank end-to-end id is written as NOTPROVIDED, which SepaCtiImporter reads back as no
        // id.
        pmtId.setEndToEndId(StringUtils.defaultIfBlank(tx.getEndToEndId(), "NOTPROVIDED"));
        txInf.setPmtId(pmtId);

        ActiveOrHistoricCurrencyAndAmount instdAmt = new ActiveOrHistoricCurrencyAndAmount();
        // The amount is written as held, even when null; the currency falls back to EUR as in the
        // key.
        instdAmt.setValue(tx.getInstdAmt());
        instdAmt.setCcy(getCurrency(tx).name());
        AmountType3Choice amt = new AmountType3Choice();
        amt.setInstdAmt(instdAmt);
        txInf.setAmt(amt);

        FinancialInstitutionIdentification7 finInstnId = new FinancialInstitutionIdentification7();
        if (!isOmitBic(tx)) {
            finInstnId.setBIC(StringUtils.trimToNull(tx.getCdtrAgt_FinInstnId_BIC()));
        }
        finInstnId.setNm(strip(tx.getCdtrAgtNm()));
        finInstnId.setPstlAdr(createPostalAddress(tx.getCdtrAgtStreet(), tx.getCdtrAgtPostalCode(), tx.getCdtrAgtCity(), null,
                isUseStructuredAddressFieldsForPeerAccount()));
        // CdtrAgt is written only if it holds a BIC, a name or an address; e.g. a SEPA payment
        // whose BIC is left out and which has no agent name or address gets none.
        if (null != finInstnId.getBIC() || null != finInstnId.getNm() || null != finInstnId.getPstlAdr()) {
            BranchAndFinancialInstitutionIdentification4 cdtrAgt = new BranchAndFinancialInstitutionIdentification4();
            cdtrAgt.setFinInstnId(finInstnId);
            txInf.setCdtrAgt(cdtrAgt);
        }

        PartyIdentification32 cdtr = new PartyIdentification32();
        cdtr.setNm(strip(tx.getCdtr_Nm()));
        // Creditor name and address come only from the entry, with no batch fallback.
        cdtr.setPstlAdr(createPostalAddress(tx.getCdtrStreet(), tx.getCdtrPostalCode(), tx.getCdtrCity(), tx.getCdtr_PstlAdr_Ctry(),
                isUseStructuredAddressFieldsForPeerAccount()));
        txInf.setCdtr(cdtr);

        // A blank IBAN becomes null, so the creditor account number is used instead.
        txInf.setCdtrAcct(createAccount(StringUtils.trimToNull(tx.getCdtrAcct_Id_IBAN()), tx.getCdtrAccountNumber()));

        // A structured reference wins; the unstructured text is written only when there is none.
        if (StringUtils.isNotBlank(tx.getRmtInfStrd())) {
            CreditorReferenceType1Choice cdOrPrtry = new CreditorReferenceType1Choice();
            cdOrPrtry.setCd(DocumentType3Code.SCOR);
            CreditorReferenceType2 tp = new CreditorReferenceType2();
            tp.setCdOrPrtry(cdOrPrtry);
            // Issr is added only when getTpIssr gives a value.
            StructuredRemittanceInformationTypeIssuer issr = getTpIssr(tx);
            if (null != issr) {
                tp.setIssr(issr.name());
            }
            CreditorReferenceInformation2 cdtrRefInf = new CreditorReferenceInformation2();
            cdtrRefInf.setTp(tp);
            // The reference is written as held, untrimmed; the blank check only decides whether it
            // is used.
            cdtrRefInf.setRef(tx.getRmtInfStrd());
            StructuredRemittanceInformation7 strd = new StructuredRemittanceInformation7();
            strd.setCdtrRefInf(cdtrRefInf);
            RemittanceInformation5 rmtInf = new RemittanceInformation5();
            rmtInf.getStrd().add(strd);
            txInf.setRmtInf(rmtInf);
        } else if (null != strip(tx.getRmtInfUstrd())) {
            RemittanceInformation5 rmtInf = new RemittanceInformation5();
            // The text goes into a single Ustrd line, cut to its first 140 characters.
            rmtInf.getUstrd().add(StringUtils.left(strip(tx.getRmtInfUstrd()), 140));
            txInf.setRmtInf(rmtInf);
        }
        return txInf;
    }

    /**
     * SEPA payments leave out the creditor agent's BIC when the own account says so, except for
     * peers in SEPA countries outside the EEA, which need it.
     */
    private boolean isOmitBic(CreditTransferInitiation tx) {
        // Outside SEPA, or with the setting off, the BIC is always kept.
        if (!isOmitBicInSepaPayments() || tx.getSvcLvlCd() != ServiceLevelCode.SEPA) {
            return false;
        }
        CountryCode peerCountry = tx.getCdtr_PstlAdr_Ctry();
        // A creditor IBAN of at least two characters overrides the postal country with its first
        // two, upper-cased; letters that name no CountryCode give null. The length check keeps
        // substring from failing on short values.
        if (StringUtils.length(tx.getCdtrAcct_Id_IBAN()) >= 2) {
            peerCountry = EnumUtils.getEnum(CountryCode.class, tx.getCdtrAcct_Id_IBAN().substring(0, 2).toUpperCase());
        }
        return !nonEuSepaCountries.contains(peerCountry);
    }

    /**
     * Exactly one choice is set: the IBAN if it is not null, else Othr with the account number,
     * which may itself be null.
     */
    private static CashAccount16 createAccount(String iban, String accountNumber) {
        AccountIdentification4Choice id = new AccountIdentification4Choice();
        if (null != iban) {
            id.setIBAN(iban);
        } else {
            GenericAccountIdentification1 othr = new GenericAccountIdentification1();
            othr.setId(accountNumber);
            id.setOthr(othr);
        }
        CashAccount16 acct = new CashAccount16();
        acct.setId(id);
        return acct;
    }

    /**
     * Structured fields, or the street and "postal code city" as address lines. Null when no
     * field is filled in.
     */
    private static PostalAddress6 createPostalAddress(String street, String postalCode, String city, CountryCode country, boolean structured) {
        street = strip(street);
        postalCode = strip(postalCode);
        city = strip(city);
        // A country alone is enough to produce an address.
        if (null == street && null == postalCode && null == city && null == country) {
            return null;
        }
        PostalAddress6 adr = new PostalAddress6();
        // Structured mode copies the three parts uncut; only the address-line mode limits each
        // line to 70 characters.
        if (structured) {
            adr.setStrtNm(street);
            adr.setPstCd(postalCode);
            adr.setTwnNm(city);
        } else {
            if (null != street) {
                adr.getAdrLine().add(StringUtils.left(street, 70));
            }
            // Postal code '1234' with no city gives '1234 ', trimmed to '1234'; with both missing,
            // the joined ' ' trims to null and no second line is added.
            String town = StringUtils.trimToNull(StringUtils.defaultString(postalCode) + " " + StringUtils.defaultString(city));
            if (null != town) {
                adr.getAdrLine().add(StringUtils.left(town, 70));
            }
        }
        if (null != country) {
            adr.setCtry(country.name());
        }
        return adr;
    }
}
