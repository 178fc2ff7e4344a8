/*
 * Maps a pain.001 JAXB document into one CreditTransferBatch and a flat list of
 * CreditTransferInitiation beans. parse maps the doc the base class holds, so a document must be
 * in place first, and each call builds a fresh batch and list. Group-level data (date, service
 * level, category purpose, debtor, debtor account and agent) is copied into every transaction, so
 * each bean stands alone and SepaCtiExporter can regroup them. Each bean is both added to the
 * batch and kept in the list, in document order.
 */
package com.zennofen.sepa.pain_001_001;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_001_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.CustomerCreditTransferInitiationV03;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_001_001.GroupHeader32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_001_001.StructuredRemittanceInformation7;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads a pain.001 file (or one of the variants SepaImporter rewrites) into a credit transfer
 * batch. The batch takes the header and the debtor of the first payment group; every transaction
 * takes the data of its payment group and its own.
 */
public class SepaCtiImporter extends SepaImporter<CreditTransferBatch, CreditTransferInitiation, Document> {

    /**
     * Null until parse runs; each parse replaces it with a new batch.
     */
    private CreditTransferBatch batch;

    /**
     * The same list getBeans returns; each parse replaces it rather than clearing it, so a list
     * obtained earlier keeps the old beans.
     */
    private List<CreditTransferInitiation> beans;

    public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
        return fromInputStream(inputStream, Document.class);
    }

    public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException {
        // The stream is closed once reading ends, also when reading fails.
        try (InputStream in = new FileInputStream(file)) {
            return fromInputStream(in);
        }
    }

    /**
     * Maps the document read last.
     */
    @Override
    public void parse() throws Exception {
        // A document without CstmrCdtTrfInitn fails here with a NullPointerException.
        CustomerCreditTransferInitiationV03 initn = doc.getValue().getCstmrCdtTrfInitn();
        batch = new CreditTransferBatch();
        beans = new ArrayList<>();

        GroupHeader32 grpHdr = initn.getGrpHdr();
        // All header fields are optional; without a header the batch has no msgId or creation
        // time.
        if (null != grpHdr) {
            batch.setMsgId(grpHdr.getMsgId());
            if (null != grpHdr.getCreDtTm()) {
                batch.setCreDtTm(converter.xmlGregorianCalendarToDate(grpHdr.getCreDtTm()));
            }
            if (null != grpHdr.getInitgPty()) {
                batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
                // Each level of the id is checked for null, and only the first Othr id is kept.
                if (null != grpHdr.getInitgPty().getId() && null != grpHdr.getInitgPty().getId().getOrgId()
                        && !grpHdr.getInitgPty().getId().getOrgId().getOthr().isEmpty()) {
                    batch.setInitgPty_Id_OrgId_Othr_Id(grpHdr.getInitgPty().getId().getOrgId().getOthr().get(0).getId());
                }
            }
        }

        for (PaymentInstructionInformation3 pmtInf : initn.getPmtInf()) {
            // Debtor address and agent are resolved once per group and reused for each of its
            // transactions; getFinInstnId never returns null, so their getters need no checks.
            String[] dbtrAdr = getAddress(null == pmtInf.getDbtr() ? null : pmtInf.getDbtr().getPstlAdr());
            FinancialInstitutionIdentification7 dbtrFinInstnId = getFinInstnId(pmtInf.getDbtrAgt());

            // beans stays empty until a transaction is added, so the batch-level debtor comes from
            // the first group that holds transactions, not merely the first group; later groups
            // never change it.
            if (beans.isEmpty()) {
                if (null != pmtInf.getDbtr()) {
                    batch.setNm(pmtInf.getDbtr().getNm());
                }
                batch.setAcct_Id_IBAN(getIban(pmtInf.getDbtrAcct()));
                batch.setAcct_Ccy(getAccountCurrency(pmtInf.getDbtrAcct()));
                batch.setAgt_FinInstnId_BIC(dbtrFinInstnId.getBIC());
                if (null != dbtrFinInstnId.getClrSysMmbId()) {
                    batch.setAgt_FinInstnId_ClrSysMmbId_MmbId(dbtrFinInstnId.getClrSysMmbId().getMmbId());
                }
                batch.setStreet(dbtrAdr[0]);
                batch.setPostalCode(dbtrAdr[1]);
                batch.setCity(dbtrAdr[2]);
                batch.setPstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, dbtrAdr[3]));
                // Set only when present, so a missing value does not overwrite what the new batch
                // already holds.
                if (null != pmtInf.getPmtMtd()) {
                    batch.setPmtMtd(pmtInf.getPmtMtd());
                }
                if (null != pmtInf.isBtchBookg()) {
                    batch.setBtchBookg(pmtInf.isBtchBookg());
                }
                if (null != pmtInf.getChrgBr()) {
                    batch.setChargeBearer(pmtInf.getChrgBr());
                }
            }

            for (CreditTransferTransactionInformation10 txInf : pmtInf.getCdtTrfTxInf()) {
                CreditTransferInitiation tx = new CreditTransferInitiation();

                // Copied as is, null included, unlike the batch value above.
                tx.setPmtMtd(pmtInf.getPmtMtd());
                tx.setReqdExctnDt(converter.xmlGregorianCalendarToDate(pmtInf.getReqdExctnDt()));
                if (null != pmtInf.getPmtTpInf()) {
                    if (null != pmtInf.getPmtTpInf().getSvcLvl()) {
                        // Codes unknown to the enum become null through EnumUtils.getEnum instead
                        // of failing the import.
                        tx.setSvcLvlCd(EnumUtils.getEnum(ServiceLevelCode.class, pmtInf.getPmtTpInf().getSvcLvl().getCd()));
                    }
                    if (null != pmtInf.getPmtTpInf().getCtgyPurp()) {
                        tx.setCtgyPurp(EnumUtils.getEnum(CategoryPurposeCode.class, pmtInf.getPmtTpInf().getCtgyPurp().getCd()));
                    }
                }
                // A transaction's own charge bearer wins over its group's.
                tx.setChrgBr(null == txInf.getChrgBr() ? pmtInf.getChrgBr() : txInf.getChrgBr());

                if (null != pmtInf.getDbtr()) {
                    tx.setDbtr_Nm(pmtInf.getDbtr().getNm());
                }
                tx.setDbtrStreet(dbtrAdr[0]);
                tx.setDbtrPostalCode(dbtrAdr[1]);
                tx.setDbtrCity(dbtrAdr[2]);
                tx.setDbtr_PstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, dbtrAdr[3]));
                // Both IBAN and account number are kept; the exporter uses the number only when no
                // IBAN is present.
                tx.setDbtrAcct_Id_IBAN(getIban(pmtInf.getDbtrAcct()));
                tx.setDbtrAccountNumber(getAccountNumber(pmtInf.getDbtrAcct()));
                tx.setDbtrAcct_Ccy(getAccountCurrency(pmtInf.getDbtrAcct()));
                tx.setDbtrAgt_FinInstnId_BIC(dbtrFinInstnId.getBIC());
                if (null != dbtrFinInstnId.getClrSysMmbId()) {
                    tx.setDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(dbtrFinInstnId.getClrSysMmbId().getMmbId());
                }

                // NOTPROVIDED stands for no id; the batch creates one
                if (null != txInf.getPmtId() && !"NOTPROVIDED".equals(txInf.getPmtId().getEndToEndId())) {
                    tx.setEndToEndId(txInf.getPmtId().getEndToEndId());
                }
                if (null != txInf.getAmt() && null != txInf.getAmt().getInstdAmt()) {
                    // Currency and amount are set together; without Amt or InstdAmt both stay
                    // unset.
                    tx.setInstdAmt_Ccy(Currency.valueOfDefaultEUR(txInf.getAmt().getInstdAmt().getCcy()));
                    tx.setInstdAmt(txInf.getAmt().getInstdAmt().getValue());
                }

                FinancialInstitutionIdentification7 cdtrFinInstnId = getFinInstnId(txInf.getCdtrAgt());
                // The agent's country is read but not stored; the exporter writes agent addresses
                // without a country.
                String[] cdtrAgtAdr = getAddress(cdtrFinInstnId.getPstlAdr());
                tx.setCdtrAgt_FinInstnId_BIC(cdtrFinInstnId.getBIC());
                tx.setCdtrAgtNm(cdtrFinInstnId.getNm());
                tx.setCdtrAgtStreet(cdtrAgtAdr[0]);
                tx.setCdtrAgtPostalCode(cdtrAgtAdr[1]);
                tx.setCdtrAgtCity(cdtrAgtAdr[2]);

                PartyIdentification32 cdtr = txInf.getCdtr();
                String[] cdtrAdr = getAddress(null == cdtr ? null : cdtr.getPstlAdr());
                if (null != cdtr) {
                    tx.setCdtr_Nm(cdtr.getNm());
                }
                tx.setCdtrStreet(cdtrAdr[0]);
                tx.setCdtrPostalCode(cdtrAdr[1]);
                tx.setCdtrCity(cdtrAdr[2]);
                tx.setCdtr_PstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, cdtrAdr[3]));
                tx.setCdtrAcct_Id_IBAN(getIban(txInf.getCdtrAcct()));
                tx.setCdtrAccountNumber(getAccountNumber(txInf.getCdtrAcct()));

                if (null != txInf.getRmtInf()) {
                    // All Ustrd lines are joined with single spaces; with no lines, the empty
                    // result turns into null.
                    tx.setRmtInfUstrd(StringUtils.trimToNull(String.join(" ", txInf.getRmtInf().getUstrd())));
                    // With several structured entries, the last one carrying a reference wins.
                    for (StructuredRemittanceInformation7 strd : txInf.getRmtInf().getStrd()) {
                        if (null != strd.getCdtrRefInf() && null != strd.getCdtrRefInf().getRef()) {
                            tx.setRmtInfStrd(strd.getCdtrRefInf().getRef());
                        }
                    }
                }

                // Added to the batch and the list alike, so both hold the same transactions in
                // document order.
                batch.addCreditTransferInitiation(tx);
                beans.add(tx);
            }
        }
    }

    @Override
    public CreditTransferBatch getBatch() {
        return batch;
    }

    @Override
    public List<CreditTransferInitiation> getBeans() {
        return beans;
    }

    @Override
    protected String getSchemaResource() {
        // The schema this importer answers with for the pain.001.001.03 format.
        return "/xsd/pain.001.001.03.xsd";
    }

    private static FinancialInstitutionIdentification7 getFinInstnId(BranchAndFinancialInstitutionIdentification4 agt) {
        // A missing agent yields an empty identification, so callers read a null BIC, name and
        // member id instead of checking.
        return null == agt || null == agt.getFinInstnId() ? new FinancialInstitutionIdentification7() : agt.getFinInstnId();
    }

    private static String getIban(CashAccount16 acct) {
        // Null when the account or its id is missing, or when the id holds no IBAN.
        return null == acct || null == acct.getId() ? null : acct.getId().getIBAN();
    }

    private static String getAccountNumber(CashAccount16 acct) {
        // The Othr id, i.e. the non-IBAN account number, or null.
        return null == acct || null == acct.getId() || null == acct.getId().getOthr() ? null : acct.getId().getOthr().getId();
    }

    private static Currency getAccountCurrency(CashAccount16 acct) {
        // Missing or unknown currency codes give null.
        return null == acct ? null : EnumUtils.getEnum(Currency.class, acct.getCcy());
    }

    /**
     * Street, postal code, city and country; address lines stand for street and city.
     */
    private static String[] getAddress(PostalAddress6 adr) {
        if (null == adr) {
            // Four nulls stand for a missing address, so callers can index the result without
            // checks.
            return new String[4];
        }
        List<String> lines = adr.getAdrLine();
        // Address lines fill in only where the structured field is missing: with no StrtNm and
        // lines ['Main St 1', '1234 Town'], street is 'Main St 1' and city is '1234 Town', while
        // the postal code stays null. This reverses the exporter's two-line layout.
        return new String[] {
                null != adr.getStrtNm() || lines.isEmpty() ? adr.getStrtNm() : lines.get(0),
                adr.getPstCd(),
                null != adr.getTwnNm() || lines.size() < 2 ? adr.getTwnNm() : lines.get(1),
                adr.getCtry() };
    }
}
