/*
 * Turns a direct debit batch into one pain.008.001.02 XML file held in memory.
 * exportDirectDebitBatchToFile sorts the transactions into groups by a string key and checks the
 * limits through validateLimits. It then builds one PmtInf per group with createPmtInf and one
 * DrctDbtTxInf per transaction with createDrctDbtTxInf, summing counts and amounts into the group
 * header. The SddFormat is fixed at creation, while the mandate type override is optional and must
 * be set before the export to take effect. The limit hooks overridden here feed the base class's
 * checks with the direct debit figures of TransactionLimits.
 */
package com.zennofen.sepa.pain_008_001;

import com.google.common.base.Function;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.SepaExporter;
import com.zennofen.sepa.pain_001_001.TransactionLimitExceededException;
import com.zennofen.service.AmendXmlService;

import iso.std.iso._20022.tech.xsd.pain_008_001.AccountIdentification4Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.ActiveOrHistoricCurrencyAndAmount;
import iso.std.iso._20022.tech.xsd.pain_008_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_008_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_008_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_008_001.CreditorReferenceInformation2;
import iso.std.iso._20022.tech.xsd.pain_008_001.CreditorReferenceType1Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.CreditorReferenceType2;
import iso.std.iso._20022.tech.xsd.pain_008_001.CustomerDirectDebitInitiationV02;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransaction6;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericAccountIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericOrganisationIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericPersonIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GroupHeader39;
import iso.std.iso._20022.tech.xsd.pain_008_001.LocalInstrument2Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.MandateRelatedInformation6;
import iso.std.iso._20022.tech.xsd.pain_008_001.OrganisationIdentification4;
import iso.std.iso._20022.tech.xsd.pain_008_001.Party6Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentTypeInformation20;
import iso.std.iso._20022.tech.xsd.pain_008_001.PersonIdentification5;
import iso.std.iso._20022.tech.xsd.pain_008_001.PersonIdentificationSchemeName1Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_008_001.Purpose2Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.RemittanceInformation5;
import iso.std.iso._20022.tech.xsd.pain_008_001.ServiceLevel8Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.StructuredRemittanceInformation7;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes the direct debits of a batch as one pain.008.001.02 file with one payment group (PmtInf)
 * per collection date, sequence type, local instrument and creditor scheme id. The file is
 * returned, never persisted.
 */
public class SepaDdiExporter extends SepaExporter<DirectDebitInitiation, Document> {

    /**
     * Root element name passed to documentToString, so the Document is written under the
     * pain.008.001.02 namespace.
     */
    private static final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.008.001.02", "Document");

    private final SddFormat format;

    private AmendXmlService amendXmlService;

    /**
     * When set, this maps every local instrument chosen by getLocalInstrument, including null, so
     * it also changes the group keys.
     */
    private Function<MandateType, MandateType> overrideMandateTypeFunction;

    protected SepaDdiExporter(SddFormat format) {
        this.format = format;
    }

    public static SepaDdiExporter create(SddFormat format) {
        return new SepaDdiExporter(format);
    }

    public void setAmendXmlService(AmendXmlService amendXmlService) {
        this.amendXmlService = amendXmlService;
    }

    public void setOverrideMandateTypeFunction(Function<MandateType, MandateType> overrideMandateTypeFunction) {
        this.overrideMandateTypeFunction = overrideMandateTypeFunction;
    }

    /**
     * These overrides let the base class's limit checks use the direct debit switches and maxima
     * of TransactionLimits.
     */
    @Override
    protected boolean isUseLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddLimits();
    }

    @Override
    protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddFileLimits();
    }

    @Override
    protected Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.maxNumberPerBatch(DirectDebitBatch.class);
    }

    @Override
    protected BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.maxAmountPerBatch(DirectDebitBatch.class);
    }

    @Override
    protected BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits) {
        return transactionLimits.maxAmountPerTransaction(DirectDebitBatch.class);
    }

    /**
     * An empty batch gives no file. The limits (may be null) are checked before anything is built.
     * Each transaction gets the PmtInfId of its group. The export limit is not used here.
     */
    public List<ExportedSepaXmlFile> exportDirectDebitBatchToFile(DirectDebitBatch b, Integer limit, TransactionLimits transactionLimits)
            throws IOException, JAXBException, TransactionLimitExceededException {

        // A TreeMap keeps the groups ordered by key. Since the key starts with the yyyy-MM-dd
        // collection date, groups appear in the file by ascending date and are numbered in that
        // order.
        SortedMap<String, List<DirectDebitInitiation>> groups = new TreeMap<>();
        for (DirectDebitInitiation tx : b.getEntries()) {
            groups.computeIfAbsent(getGroupKey(tx), k -> new ArrayList<>()).add(tx);
        }

        List<ExportedSepaXmlFile> files = new ArrayList<>();
        // Returning before validateLimits means an empty batch never throws a limit exception.
        if (groups.isEmpty()) {
            return files;
        }

        // This runs before any PmtInfId is set on a transaction, so a thrown limit exception
        // leaves the batch's transactions unchanged.
        validateLimits(groups, transactionLimits, true);

        CustomerDirectDebitInitiationV02 initn = new CustomerDirectDebitInitiationV02();
        int nbOfTxs = 0;
        BigDecimal ctrlSum = BigDecimal.ZERO;
        int pmtInfNr = 0;

        for (List<DirectDebitInitiation> group : groups.values()) {
            // The id is the first 30 characters of the message id plus a 1-based group number. A
            // 40-character message id gives 30 characters plus "-3" for the third group, 32 in
            // all. A null message id stays null through StringUtils.left, so the id then begins
            // with "null".
            PaymentInstructionInformation4 pmtInf = createPmtInf(b, group.get(0), StringUtils.left(b.getMsgId(), 30) + "-" + (++pmtInfNr));
            BigDecimal groupSum = BigDecimal.ZERO;
            for (DirectDebitInitiation tx : group) {
                // The id is written back to the domain object so each transaction can be linked to
                // its group after the export.
                tx.setPmtInfId(pmtInf.getPmtInfId());
                pmtInf.getDrctDbtTxInf().add(createDrctDbtTxInf(tx));
                // Transactions without an amount still count in NbOfTxs but add nothing to
                // CtrlSum: amounts 10.00, none and 5.50 give NbOfTxs 3 and CtrlSum 15.50.
                if (null != tx.getInstdAmt()) {
                    groupSum = groupSum.add(tx.getInstdAmt());
                }
            }
            pmtInf.setNbOfTxs(Integer.toString(group.size()));
            pmtInf.setCtrlSum(groupSum);
            initn.getPmtInf().add(pmtInf);
            // File totals are built from the group totals, so the header and the groups always
            // agree.
            nbOfTxs += group.size();
            ctrlSum = ctrlSum.add(groupSum);
        }

        GroupHeader39 grpHdr = new GroupHeader39();
        grpHdr.setMsgId(b.getMsgId());
        // A batch without a creation time is stamped with the current time.
        grpHdr.setCreDtTm(converter.dateToXmlGregorian(null == b.getCreDtTm() ? new Date() : b.getCreDtTm(), false));
        grpHdr.setNbOfTxs(Integer.toString(nbOfTxs));
        grpHdr.setCtrlSum(ctrlSum);
        grpHdr.setInitgPty(createInitgPty(b));
        initn.setGrpHdr(grpHdr);

        Document doc = new Document();
        doc.setCstmrDrctDbtInitn(initn);

        ExportedSepaXmlFile file = new ExportedSepaXmlFile();
        file.setContent(documentToString(doc, qName, Document.class).getBytes(StandardCharsets.UTF_8));
        file.setNbOfTxs(nbOfTxs);
        // The file currency is always EUR, whatever currency the transactions carry.
        file.setCurrency(Currency.EUR);
        file.setCtrlSum(ctrlSum);
        file.setName(b.getMsgId() + ".xml");
        files.add(file);
        return files;
    }

    /**
     * A missing collection date becomes the current date. This is used both for the group key and
     * for ReqdColltnDt.
     */
    private static Date getCollectionDate(DirectDebitInitiation tx) {
        return null == tx.getReqdColltnDt() ? new Date() : tx.getReqdColltnDt();
    }

    /**
     * The transaction's own instrument wins over the batch default. The override function, when
     * set, is applied last and receives null if neither is set.
     */
    private MandateType getLocalInstrument(DirectDebitInitiation tx) {
        MandateType lclInstrm = tx.getLclInstrm_Cd();
        if (null == lclInstrm && null != tx.getBatch()) {
            lclInstrm = tx.getBatch().getDefaultLclInstrm_Cd();
        }
        return null == overrideMandateTypeFunction ? lclInstrm : overrideMandateTypeFunction.apply(lclInstrm);
    }

    /**
     * A non-blank transaction value is returned as it is, untrimmed. Otherwise the batch value is
     * trimmed, and a blank or null batch value gives null.
     */
    private static String either(String txValue, String batchValue) {
        return StringUtils.isNotBlank(txValue) ? txValue : StringUtils.trimToNull(batchValue);
    }

    /**
     * Transactions share a group only if collection date, effective sequence type, local
     * instrument and creditor scheme id all match. String.valueOf turns a missing value into
     * "null", so transactions lacking the same value still end up together.
     */
    private String getGroupKey(DirectDebitInitiation tx) {
        return String.join("|", new SimpleDateFormat("yyyy-MM-dd").format(getCollectionDate(tx)),
                String.valueOf(tx.getEffectiveSeqTp()),
                String.valueOf(getLocalInstrument(tx)),
                String.valueOf(tx.getCdtrSchmeId_Id_UsingBatch()));
    }

    private PartyIdentification32 createInitgPty(DirectDebitBatch b) {
        PartyIdentification32 initgPty = new PartyIdentification32();
        // The initiating party name falls back to the batch name when it is blank.
        initgPty.setNm(strip(either(b.getInitgPtyNm(), b.getNm())));
        // An organisation id is written only when one is set, and the IT format also adds a fixed
        // issuer.
        if (StringUtils.isNotBlank(b.getInitgPty_Id_OrgId_Othr_Id())) {
            GenericOrganisationIdentification1 othr = new GenericOrganisationIdentification1();
            othr.setId(b.getInitgPty_Id_OrgId_Othr_Id());
            if (format == SddFormat.IT) {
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
     * Everything the group shares is taken from its first transaction; creditor values fall back
     * to the batch's.
     */
    private PaymentInstructionInformation4 createPmtInf(DirectDebitBatch b, DirectDebitInitiation tx, String pmtInfId) {
        PaymentInstructionInformation4 pmtInf = new PaymentInstructionInformation4();
        pmtInf.setPmtInfId(pmtInfId);
        pmtInf.setPmtMtd(PaymentMethod2Code.DD);
        pmtInf.setBtchBookg(b.getBtchBookg());

        PaymentTypeInformation20 pmtTpInf = new PaymentTypeInformation20();
        ServiceLevel8Choice svcLvl = new ServiceLevel8Choice();
        svcLvl.setCd("SEPA");
        pmtTpInf.setSvcLvl(svcLvl);
        // This uses the same getLocalInstrument as the group key, so the code written matches the
        // group. With no instrument, LclInstrm is left out.
        MandateType lclInstrmCd = getLocalInstrument(tx);
        if (null != lclInstrmCd) {
            LocalInstrument2Choice lclInstrm = new LocalInstrument2Choice();
            lclInstrm.setCd(lclInstrmCd.name());
            pmtTpInf.setLclInstrm(lclInstrm);
        }
        pmtTpInf.setSeqTp(tx.getEffectiveSeqTp());
        pmtInf.setPmtTpInf(pmtTpInf);

        // The same date rule as the group key applies, so a group without a date shows the day of
        // export.
        pmtInf.setReqdColltnDt(converter.dateToXmlGregorian(getCollectionDate(tx), true));

        PartyIdentification32 cdtr = new PartyIdentification32();
        cdtr.setNm(strip(tx.getCdtr_Nm_UsingBatch()));
        // Whether the creditor address is structured follows the own-account setting, while debtor
        // addresses follow the peer-account setting.
        cdtr.setPstlAdr(createPostalAddress(tx.getCdtrStreet_UsingBatch(), tx.getCdtrPostalCode_UsingBatch(), tx.getCdtrCity_UsingBatch(),
                tx.getCdtr_PstlAdr_Ctry_UsingBatch(), isUseStructuredAddressFieldsForOwnAccount()));
        pmtInf.setCdtr(cdtr);

        // A blank IBAN counts as missing, so the account number is used instead.
        CashAccount16 cdtrAcct = createAccount(StringUtils.trimToNull(tx.getCdtrAcct_Id_IBAN_UsingBatch()), tx.getCdtrAccountNumber());
        if (null != tx.getCdtrAcct_Ccy_UsingBatch()) {
            cdtrAcct.setCcy(tx.getCdtrAcct_Ccy_UsingBatch().name());
        }
        pmtInf.setCdtrAcct(cdtrAcct);

        FinancialInstitutionIdentification7 cdtrFinInstnId = new FinancialInstitutionIdentification7();
        cdtrFinInstnId.setBIC(StringUtils.trimToNull(tx.getCdtrAgt_FinInstnId_BIC_UsingBatch()));
        // The member id comes from the transaction, or else from the batch agent.
        String mmbId = either(tx.getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId(), b.getAgt_FinInstnId_ClrSysMmbId_MmbId());
        if (null != mmbId) {
            ClearingSystemMemberIdentification2 clrSysMmbId = new ClearingSystemMemberIdentification2();
            clrSysMmbId.setMmbId(mmbId);
            cdtrFinInstnId.setClrSysMmbId(clrSysMmbId);
        }
        // With neither a BIC nor a member id, the agent still gets an identification: Othr carries
        // NOTPROVIDED.
        if (null == cdtrFinInstnId.getBIC() && null == mmbId) {
            cdtrFinInstnId.setOthr(notProvided());
        }
        pmtInf.setCdtrAgt(createAgent(cdtrFinInstnId));

        pmtInf.setChrgBr(ChargeBearerType1Code.SLEV);

        // The creditor scheme id is written as a private identification with the proprietary
        // scheme name SEPA. It is the same value that splits the groups.
        GenericPersonIdentification1 othr = new GenericPersonIdentification1();
        othr.setId(tx.getCdtrSchmeId_Id_UsingBatch());
        PersonIdentificationSchemeName1Choice schmeNm = new PersonIdentificationSchemeName1Choice();
        schmeNm.setPrtry("SEPA");
        othr.setSchmeNm(schmeNm);
        PersonIdentification5 prvtId = new PersonIdentification5();
        prvtId.getOthr().add(othr);
        Party6Choice id = new Party6Choice();
        id.setPrvtId(prvtId);
        PartyIdentification32 cdtrSchmeId = new PartyIdentification32();
        cdtrSchmeId.setId(id);
        pmtInf.setCdtrSchmeId(cdtrSchmeId);
        return pmtInf;
    }

    private DirectDebitTransactionInformation9 createDrctDbtTxInf(DirectDebitInitiation tx) {
        DirectDebitTransactionInformation9 txInf = new DirectDebitTransactionInformation9();

        PaymentIdentification1 pmtId = new PaymentIdentification1();
        // A blank end-to-end id is written as NOTPROVIDED, which SepaDdiImporter reads back as no
        // id.
        pmtId.setEndToEndId(StringUtils.defaultIfBlank(tx.getEndToEndId(), "NOTPROVIDED"));
        txInf.setPmtId(pmtId);

        ActiveOrHistoricCurrencyAndAmount instdAmt = new ActiveOrHistoricCurrencyAndAmount();
        instdAmt.setValue(tx.getInstdAmt());
        // The currency defaults to EUR when the transaction has none.
        instdAmt.setCcy(null == tx.getInstdAmt_Ccy() ? Currency.EUR.name() : tx.getInstdAmt_Ccy().name());
        txInf.setInstdAmt(instdAmt);

        MandateRelatedInformation6 mndtRltdInf = new MandateRelatedInformation6();
        mndtRltdInf.setMndtId(tx.getMndtId());
        if (null != tx.getDtOfSgntr()) {
            mndtRltdInf.setDtOfSgntr(converter.dateToXmlGregorian(tx.getDtOfSgntr(), true));
        }
        mndtRltdInf.setAmdmntInd(tx.getAmdmntInd());
        DirectDebitTransaction6 drctDbtTx = new DirectDebitTransaction6();
        drctDbtTx.setMndtRltdInf(mndtRltdInf);
        txInf.setDrctDbtTx(drctDbtTx);

        FinancialInstitutionIdentification7 dbtrFinInstnId = new FinancialInstitutionIdentification7();
        // When the BIC is omitted or blank, Othr with NOTPROVIDED takes its place.
        if (!isOmitBic(tx)) {
            dbtrFinInstnId.setBIC(StringUtils.trimToNull(tx.getDbtrAgt_FinInstnId_BIC()));
        }
        if (null == dbtrFinInstnId.getBIC()) {
            dbtrFinInstnId.setOthr(notProvided());
        }
        txInf.setDbtrAgt(createAgent(dbtrFinInstnId));

        PartyIdentification32 dbtr = new PartyIdentification32();
        dbtr.setNm(strip(tx.getDbtr_Nm()));
        dbtr.setPstlAdr(createPostalAddress(tx.getDbtrStreet(), tx.getDbtrPostalCode(), tx.getDbtrCity(), tx.getDbtr_PstlAdr_Ctry(),
                isUseStructuredAddressFieldsForPeerAccount()));
        txInf.setDbtr(dbtr);

        txInf.setDbtrAcct(createAccount(StringUtils.trimToNull(tx.getDbtrAcct_Id_IBAN()), tx.getDbtrAccountNumber()));

        if (StringUtils.isNotBlank(tx.getPurpCd())) {
            Purpose2Choice purp = new Purpose2Choice();
            purp.setCd(tx.getPurpCd());
            txInf.setPurp(purp);
        }

        // A structured creditor reference takes precedence: when both are present, the
        // unstructured text is not written.
        if (StringUtils.isNotBlank(tx.getRmtInfStrd())) {
            CreditorReferenceType1Choice cdOrPrtry = new CreditorReferenceType1Choice();
            cdOrPrtry.setCd(DocumentType3Code.SCOR);
            CreditorReferenceType2 tp = new CreditorReferenceType2();
            tp.setCdOrPrtry(cdOrPrtry);
            StructuredRemittanceInformationTypeIssuer issr = getTpIssr(tx);
            if (null != issr) {
                tp.setIssr(issr.name());
            }
            CreditorReferenceInformation2 cdtrRefInf = new CreditorReferenceInformation2();
            cdtrRefInf.setTp(tp);
            cdtrRefInf.setRef(tx.getRmtInfStrd());
            StructuredRemittanceInformation7 strd = new StructuredRemittanceInformation7();
            strd.setCdtrRefInf(cdtrRefInf);
            RemittanceInformation5 rmtInf = new RemittanceInformation5();
            rmtInf.getStrd().add(strd);
            txInf.setRmtInf(rmtInf);
        } else if (null != strip(tx.getRmtInfUstrd())) {
            RemittanceInformation5 rmtInf = new RemittanceInformation5();
            // Unstructured text is cut to 140 characters.
            rmtInf.getUstrd().add(StringUtils.left(strip(tx.getRmtInfUstrd()), 140));
            txInf.setRmtInf(rmtInf);
        }
        return txInf;
    }

    /**
     * The debtor agent's BIC is left out when the own account says so, except for debtors in SEPA
     * countries outside the EEA, which need it.
     */
    private boolean isOmitBic(DirectDebitInitiation tx) {
        // The debtor's country matters only when the own account omits BICs.
        if (!isOmitBicInSepaPayments()) {
            return false;
        }
        CountryCode peerCountry = tx.getDbtr_PstlAdr_Ctry();
        // When the IBAN has at least two characters, its first two, uppercased, replace the postal
        // country. An IBAN starting "ch" is looked up as CH, and a prefix that is no CountryCode
        // name gives null.
        if (StringUtils.length(tx.getDbtrAcct_Id_IBAN()) >= 2) {
            peerCountry = EnumUtils.getEnum(CountryCode.class, tx.getDbtrAcct_Id_IBAN().substring(0, 2).toUpperCase());
        }
        // The BIC is kept only for countries in nonEuSepaCountries.
        return !nonEuSepaCountries.contains(peerCountry);
    }

    /**
     * Placeholder identification for agents with no BIC or member id. A new object is built on
     * each call, so no two agents share one.
     */
    private static GenericFinancialIdentification1 notProvided() {
        GenericFinancialIdentification1 othr = new GenericFinancialIdentification1();
        othr.setId("NOTPROVIDED");
        return othr;
    }

    private static BranchAndFinancialInstitutionIdentification4 createAgent(FinancialInstitutionIdentification7 finInstnId) {
        BranchAndFinancialInstitutionIdentification4 agt = new BranchAndFinancialInstitutionIdentification4();
        agt.setFinInstnId(finInstnId);
        return agt;
    }

    /**
     * The IBAN wins. Without it the account number goes into Othr, even when that number is null.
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
        // With nothing filled in, null is returned, so the party gets no PstlAdr element.
        if (null == street && null == postalCode && null == city && null == country) {
            return null;
        }
        PostalAddress6 adr = new PostalAddress6();
        if (structured) {
            adr.setStrtNm(street);
            adr.setPstCd(postalCode);
            adr.setTwnNm(city);
        } else {
            if (null != street) {
                // Each address line is cut to 70 characters.
                adr.getAdrLine().add(StringUtils.left(street, 70));
            }
            // Postal code and city are joined with a space and trimmed. A null postal code and
            // city "Town" give "Town", and both null give null, so no second line is added.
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
