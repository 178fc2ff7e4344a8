/*
 * Maps a parsed pain.008 document back onto a DirectDebitBatch and its list of
 * DirectDebitInitiation. After the document has been read, callers run parse and then getBatch and
 * getBeans; before parse both getters return null, and each parse replaces them with new objects.
 * For every PmtInf, the values its transactions share are extracted once and copied into each
 * transaction: creditor address, agent, scheme id and local instrument. The group's values also
 * become batch defaults until a transaction has been collected.
 */
package com.zennofen.sepa.pain_008_001;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.MandateType;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_008_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_008_001.CustomerDirectDebitInitiationV02;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.FinancialInstitutionIdentification7;
import iso.std.iso._20022.tech.xsd.pain_008_001.GroupHeader39;
import iso.std.iso._20022.tech.xsd.pain_008_001.MandateRelatedInformation6;
import iso.std.iso._20022.tech.xsd.pain_008_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.StructuredRemittanceInformation7;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads a pain.008 file (or one of the variants SepaImporter rewrites) into a direct debit batch.
 * The batch takes the header and the creditor of the first payment group; every transaction
 * takes the data of its payment group and its own.
 */
public class SepaDdiImporter extends SepaImporter<DirectDebitBatch, DirectDebitInitiation, Document> {

    private DirectDebitBatch batch;

    private List<DirectDebitInitiation> beans;

    public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
        return fromInputStream(inputStream, Document.class);
    }

    /**
     * Maps the document read last.
     */
    @Override
    public void parse() throws Exception {
        // Both doc and its CstmrDrctDbtInitn are dereferenced without a null check.
        CustomerDirectDebitInitiationV02 initn = doc.getValue().getCstmrDrctDbtInitn();
        batch = new DirectDebitBatch();
        beans = new ArrayList<>();

        GroupHeader39 grpHdr = initn.getGrpHdr();
        if (null != grpHdr) {
            batch.setMsgId(grpHdr.getMsgId());
            if (null != grpHdr.getCreDtTm()) {
                batch.setCreDtTm(converter.xmlGregorianCalendarToDate(grpHdr.getCreDtTm()));
            }
            if (null != grpHdr.getInitgPty()) {
                batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
                if (null != grpHdr.getInitgPty().getId() && null != grpHdr.getInitgPty().getId().getOrgId()
                        && !grpHdr.getInitgPty().getId().getOrgId().getOthr().isEmpty()) {
                    // Only the first organisation Othr id is kept.
                    batch.setInitgPty_Id_OrgId_Othr_Id(grpHdr.getInitgPty().getId().getOrgId().getOthr().get(0).getId());
                }
            }
        }

        for (PaymentInstructionInformation4 pmtInf : initn.getPmtInf()) {
            String[] cdtrAdr = getAddress(null == pmtInf.getCdtr() ? null : pmtInf.getCdtr().getPstlAdr());
            FinancialInstitutionIdentification7 cdtrFinInstnId = getFinInstnId(pmtInf.getCdtrAgt());
            String mmbId = null == cdtrFinInstnId.getClrSysMmbId() ? null : cdtrFinInstnId.getClrSysMmbId().getMmbId();
            String cdtrSchmeId = getCreditorSchemeId(pmtInf.getCdtrSchmeId());
            MandateType lclInstrm = null;
            if (null != pmtInf.getPmtTpInf() && null != pmtInf.getPmtTpInf().getLclInstrm()) {
                // A code that is not a MandateType name gives null, so the group's transactions
                // get no instrument.
                lclInstrm = EnumUtils.getEnum(MandateType.class, pmtInf.getPmtTpInf().getLclInstrm().getCd());
            }
            // Once any group is FRST the flag stays true, since parse never sets it to false.
            if (null != pmtInf.getPmtTpInf() && SequenceType1Code.FRST == pmtInf.getPmtTpInf().getSeqTp()) {
                batch.setUseSeqTpFrst(true);
            }

            // The batch-level creditor fields come from the first group that holds transactions. A
            // leading group without transactions sets them too, and the next group then overwrites
            // them.
            if (beans.isEmpty()) {
                if (null != pmtInf.getCdtr()) {
                    batch.setNm(pmtInf.getCdtr().getNm());
                }
                batch.setAcct_Id_IBAN(getIban(pmtInf.getCdtrAcct()));
                batch.setAcct_Ccy(getAccountCurrency(pmtInf.getCdtrAcct()));
                batch.setAgt_FinInstnId_BIC(cdtrFinInstnId.getBIC());
                batch.setAgt_FinInstnId_ClrSysMmbId_MmbId(mmbId);
                batch.setStreet(cdtrAdr[0]);
                batch.setPostalCode(cdtrAdr[1]);
                batch.setCity(cdtrAdr[2]);
                batch.setPstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, cdtrAdr[3]));
                batch.setCdtrSchmeId_Id(cdtrSchmeId);
                batch.setDefaultLclInstrm_Cd(lclInstrm);
                // Only an explicit BtchBookg is copied; otherwise the batch keeps its own value.
                if (null != pmtInf.isBtchBookg()) {
                    batch.setBtchBookg(pmtInf.isBtchBookg());
                }
            }

            for (DirectDebitTransactionInformation9 txInf : pmtInf.getDrctDbtTxInf()) {
                DirectDebitInitiation tx = new DirectDebitInitiation();

                tx.setPmtMtd(pmtInf.getPmtMtd());
                tx.setReqdColltnDt(converter.xmlGregorianCalendarToDate(pmtInf.getReqdColltnDt()));
                tx.setLclInstrm_Cd(lclInstrm);
                if (null != pmtInf.getPmtTpInf()) {
                    tx.setSeqTp(pmtInf.getPmtTpInf().getSeqTp());
                }

                if (null != pmtInf.getCdtr()) {
                    tx.setCdtr_Nm(pmtInf.getCdtr().getNm());
                }
                tx.setCdtrStreet(cdtrAdr[0]);
                tx.setCdtrPostalCode(cdtrAdr[1]);
                tx.setCdtrCity(cdtrAdr[2]);
                tx.setCdtr_PstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, cdtrAdr[3]));
                tx.setCdtrAcct_Id_IBAN(getIban(pmtInf.getCdtrAcct()));
                tx.setCdtrAccountNumber(getAccountNumber(pmtInf.getCdtrAcct()));
                tx.setCdtrAcct_Ccy(getAccountCurrency(pmtInf.getCdtrAcct()));
                tx.setCdtrAgt_FinInstnId_BIC(cdtrFinInstnId.getBIC());
                tx.setCdtrAgt_FinInstnId_ClrSysMmbId_MmbId(mmbId);
                tx.setCdtrSchmeId_Id(cdtrSchmeId);

                // NOTPROVIDED stands for no id; the batch creates one
                if (null != txInf.getPmtId() && !"NOTPROVIDED".equals(txInf.getPmtId().getEndToEndId())) {
                    tx.setEndToEndId(txInf.getPmtId().getEndToEndId());
                }
                if (null != txInf.getInstdAmt()) {
                    tx.setInstdAmt(txInf.getInstdAmt().getValue());
                    tx.setInstdAmt_Ccy(Currency.valueOfDefaultEUR(txInf.getInstdAmt().getCcy()));
                }

                if (null != txInf.getDrctDbtTx() && null != txInf.getDrctDbtTx().getMndtRltdInf()) {
                    MandateRelatedInformation6 mndtRltdInf = txInf.getDrctDbtTx().getMndtRltdInf();
                    tx.setMndtId(mndtRltdInf.getMndtId());
                    tx.setDtOfSgntr(converter.xmlGregorianCalendarToDate(mndtRltdInf.getDtOfSgntr()));
                    tx.setAmdmntInd(mndtRltdInf.isAmdmntInd());
                }

                tx.setDbtrAgt_FinInstnId_BIC(getFinInstnId(txInf.getDbtrAgt()).getBIC());
                PartyIdentification32 dbtr = txInf.getDbtr();
                String[] dbtrAdr = getAddress(null == dbtr ? null : dbtr.getPstlAdr());
                if (null != dbtr) {
                    tx.setDbtr_Nm(dbtr.getNm());
                }
                tx.setDbtrStreet(dbtrAdr[0]);
                tx.setDbtrPostalCode(dbtrAdr[1]);
                tx.setDbtrCity(dbtrAdr[2]);
                tx.setDbtr_PstlAdr_Ctry(EnumUtils.getEnum(CountryCode.class, dbtrAdr[3]));
                tx.setDbtrAcct_Id_IBAN(getIban(txInf.getDbtrAcct()));
                tx.setDbtrAccountNumber(getAccountNumber(txInf.getDbtrAcct()));
                if (null != txInf.getPurp()) {
                    tx.setPurpCd(txInf.getPurp().getCd());
                }

                if (null != txInf.getRmtInf()) {
                    // All unstructured lines are joined with single spaces. An empty list or blank
                    // text gives null.
                    tx.setRmtInfUstrd(StringUtils.trimToNull(String.join(" ", txInf.getRmtInf().getUstrd())));
                    // When several structured references are present, the last one with a Ref
                    // wins.
                    for (StructuredRemittanceInformation7 strd : txInf.getRmtInf().getStrd()) {
                        if (null != strd.getCdtrRefInf() && null != strd.getCdtrRefInf().getRef()) {
                            tx.setRmtInfStrd(strd.getCdtrRefInf().getRef());
                        }
                    }
                }

                // The transaction goes both into the batch and into beans, which getBeans returns.
                batch.addDirectDebitInitiation(tx);
                beans.add(tx);
            }
        }
    }

    @Override
    public DirectDebitBatch getBatch() {
        return batch;
    }

    @Override
    public List<DirectDebitInitiation> getBeans() {
        return beans;
    }

    @Override
    protected String getSchemaResource() {
        return "/xsd/pain.008.001.02.xsd";
    }

    /**
     * Only the first private Othr id is read, and any missing level gives null.
     */
    private static String getCreditorSchemeId(PartyIdentification32 cdtrSchmeId) {
        if (null == cdtrSchmeId || null == cdtrSchmeId.getId() || null == cdtrSchmeId.getId().getPrvtId()
                || cdtrSchmeId.getId().getPrvtId().getOthr().isEmpty()) {
            return null;
        }
        return cdtrSchmeId.getId().getPrvtId().getOthr().get(0).getId();
    }

    private static FinancialInstitutionIdentification7 getFinInstnId(BranchAndFinancialInstitutionIdentification4 agt) {
        // Returning an empty identification instead of null lets callers read the BIC and the
        // member id without null checks.
        return null == agt || null == agt.getFinInstnId() ? new FinancialInstitutionIdentification7() : agt.getFinInstnId();
    }

    private static String getIban(CashAccount16 acct) {
        return null == acct || null == acct.getId() ? null : acct.getId().getIBAN();
    }

    private static String getAccountNumber(CashAccount16 acct) {
        return null == acct || null == acct.getId() || null == acct.getId().getOthr() ? null : acct.getId().getOthr().getId();
    }

    private static Currency getAccountCurrency(CashAccount16 acct) {
        // A currency code unknown to Currency gives null.
        return null == acct ? null : EnumUtils.getEnum(Currency.class, acct.getCcy());
    }

    /**
     * Street, postal code, city and country; address lines stand for street and city.
     */
    private static String[] getAddress(PostalAddress6 adr) {
        // A missing address gives four nulls, so callers can read every slot without a null check.
        if (null == adr) {
            return new String[4];
        }
        List<String> lines = adr.getAdrLine();
        // Structured fields win, and address lines fill in only a missing street and town. A
        // "12345 Town" line written by SepaDdiExporter after a street line comes back as the town,
        // with the postal code null. If that is the only line, it comes back as the street.
        return new String[] {
                null != adr.getStrtNm() || lines.isEmpty() ? adr.getStrtNm() : lines.get(0),
                adr.getPstCd(),
                null != adr.getTwnNm() || lines.size() < 2 ? adr.getTwnNm() : lines.get(1),
                adr.getCtry() };
    }
}
