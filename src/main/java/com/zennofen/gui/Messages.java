/*
 * Holds the program's texts in public static fields that Eclipse NLS fills from the messages
 * bundle when the class loads. It also looks up texts by key at run time for enums and domain
 * properties. Those lookups build a key from a class or enum name, search the messages bundle and
 * then the labels bundle, and fall back to the raw name when neither has the key. Field names must
 * match bundle keys exactly, since NLS pairs them by name.
 */
package com.zennofen.gui;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Texts of the program, read from messages.properties beside this class.
 */
public class Messages extends NLS {
    /**
     * Base name resolved on the class path as com/zennofen/gui/messages.properties; both NLS and
     * lookup use it.
     */
    private static final String BUNDLE_NAME = "com.zennofen.gui.messages"; //$NON-NLS-1$

    /** Labels that have no field here, kept apart so NLS does not report them as unused. */
    private static final String LABELS_NAME = "com.zennofen.gui.labels"; //$NON-NLS-1$

    /**
     * Validator texts are read as plain fields. NLS assigns each one from the key of the same
     * name, so renaming a field without renaming its key leaves the field without its text.
     */
    public static String AmountValidator_AmountInvalid;
    /**
     * FopExporterSct uses this text as a SimpleDateFormat pattern, so it must be a valid pattern
     * for that class.
     */
    public static String App_defaultDateFormat;
    public static String BatchEditor_btnMoreActions;
    public static String BatchMessageIdValidator_DuplicateMsgId;
    public static String BatchMessageIdValidator_InvalidDataType;
    public static String BatchMessageIdValidator_NotFilledIn;
    public static String BicValidator_InvalidBankCode;
    public static String BicValidator_InvalidBranchCode;
    public static String BicValidator_InvalidCountryCode;
    public static String BicValidator_InvalidDataType;
    public static String BicValidator_InvalidLength;
    public static String BicValidator_InvalidLocationCode;
    public static String CreditorIdValidator_InvalidCreditorId;
    public static String CreditorIdValidator_InvalidDataType;
    public static String CreditTransferInitiationValidator_PbaBicMismatch;
    public static String CreditTransferInitiationValidator_PbaNameMismatch;
    public static String CreditTransferInitiationValidator_PbaUniqueIdMismatch;
    public static String CreditTransferInitiationValidator_PbaUnknown;
    public static String CucValidator_invalidCuc;
    public static String CucValidator_invalidDatatype;
    public static String DirectDebitBatchEditor_btnConfirmSeqTpOk;
    public static String DirectDebitInitiationValidator_BicInTxDiffersFromBicInBatch;
    public static String DirectDebitInitiationValidator_BicNotSpecifiedInBatch;
    public static String DirectDebitInitiationValidator_CannotBeZeroOrNegative;
    public static String DirectDebitInitiationValidator_CannotDeriveBic;
    public static String DirectDebitInitiationValidator_ChooseFNAL;
    public static String DirectDebitInitiationValidator_ChooseFRST;
    public static String DirectDebitInitiationValidator_ChooseOOFF;
    public static String DirectDebitInitiationValidator_ChooseRCUR;
    public static String DirectDebitInitiationValidator_CollectionDateMissing;
    public static String DirectDebitInitiationValidator_Cor1NotSupported;
    public static String DirectDebitInitiationValidator_CreditorCurrencyMustBeEUR;
    public static String DirectDebitInitiationValidator_CurrencyMustBeEUR;
    public static String DirectDebitInitiationValidator_DateMinimumError;
    public static String DirectDebitInitiationValidator_DateMustBeAfter;
    public static String DirectDebitInitiationValidator_DbtrCountryMissing;
    public static String DirectDebitInitiationValidator_DoNotUseFRST;
    public static String DirectDebitInitiationValidator_MandateAlreadyUsed;
    public static String DirectDebitInitiationValidator_MandateExpired;
    public static String DirectDebitInitiationValidator_MandateInvalidMultipleOccurence;
    public static String DirectDebitInitiationValidator_MandateNotActive;
    public static String DirectDebitInitiationValidator_MandateRefUnknown;
    public static String DirectDebitInitiationValidator_MandateSignDateInFuture;
    public static String DirectDebitInitiationValidator_MandateSignDateMismatch;
    public static String DirectDebitInitiationValidator_MandateTypeMismatch;
    public static String DirectDebitInitiationValidator_MandateTypeNotSupported;
    public static String DirectDebitInitiationValidator_NoMoreTransactionsExpected;
    public static String DirectDebitInitiationValidator_NotFilledIn;
    public static String DirectDebitInitiationValidator_ObaBicMismatch;
    public static String DirectDebitInitiationValidator_ObaCityMismatch;
    public static String DirectDebitInitiationValidator_ObaCountryMismatch;
    public static String DirectDebitInitiationValidator_ObaCreditorIdMismatch;
    public static String DirectDebitInitiationValidator_ObaCurrencyMismatch;
    public static String DirectDebitInitiationValidator_ObaExportFormatMismatch;
    public static String DirectDebitInitiationValidator_ObaMissing;
    public static String DirectDebitInitiationValidator_ObaNameMismatch;
    public static String DirectDebitInitiationValidator_ObaPostalCodeMismatch;
    public static String DirectDebitInitiationValidator_ObaStreetMismatch;
    public static String DirectDebitInitiationValidator_ObaUnknown;
    public static String DirectDebitInitiationValidator_PbaBicMismatch;
    public static String DirectDebitInitiationValidator_PbaCityMismatch;
    public static String DirectDebitInitiationValidator_PbaCountryMismatch;
    public static String DirectDebitInitiationValidator_PbaNameMismatch;
    public static String DirectDebitInitiationValidator_PbaPostalCodeMismatch;
    public static String DirectDebitInitiationValidator_PbaStreetMismatch;
    public static String DirectDebitInitiationValidator_PbaUniqueIdMismatch;
    public static String DirectDebitInitiationValidator_PbaUnknown;
    public static String DirectDebitInitiationValidator_TypeUnknown;
    /**
     * Domain_ keys follow the pattern that getTranslation builds:
     * getTranslation(DirectDebitInitiation.class, "dbtr_Nm") reads
     * Domain_DirectDebitInitiation_dbtr_Nm_text. A field here also makes the same text available
     * statically.
     */
    public static String Domain_DirectDebitInitiation_cdtrSchmeId_Id_text;
    public static String Domain_DirectDebitInitiation_dbtr_Nm_text;
    public static String Domain_DirectDebitInitiation_endToEndId_text;
    public static String Domain_DirectDebitInitiation_instdAmt_text;
    public static String Domain_DirectDebitInitiation_lclInstrm_Cd_text;
    public static String Domain_DirectDebitInitiation_mndtId_text;
    public static String Domain_DirectDebitInitiation_reqdColltnDt_text;
    public static String Domain_DirectDebitInitiation_seqTp_text;
    public static String Domain_ScheduledTaskTemplate_numberOfRepeats_text;
    /**
     * Enum_ keys follow the pattern of getEnumTranslation: constant FRST of SequenceType1Code
     * reads Enum_SequenceType1Code_FRST_text, and CsvImporter matches cell text against that
     * translation.
     */
    public static String Enum_BankStatementEntryType_SCT_text;
    public static String Enum_BankStatementEntryType_SDD_text;
    public static String Enum_ScheduledTaskFrequency_HALF_YEARLY_text;
    public static String Enum_ScheduledTaskFrequency_MONTHLY_text;
    public static String Enum_ScheduledTaskFrequency_ONCE_text;
    public static String Enum_ScheduledTaskFrequency_QUARTERLY_text;
    public static String Enum_ScheduledTaskFrequency_WEEKLY_text;
    public static String Enum_ScheduledTaskFrequency_YEARLY_text;
    public static String Enum_SequenceType1Code_FNAL_text;
    public static String Enum_SequenceType1Code_FRST_text;
    public static String Enum_SequenceType1Code_OOFF_text;
    public static String Enum_SequenceType1Code_RCUR_text;
    public static String ExportedFileValidator_CannotReadExportedFile;
    public static String ExportedFileValidator_CannotValidateWithSha256;
    public static String ExportedFileValidator_ExportedFileHasChanged;
    public static String ExportedFileValidator_XmlFileNotSaved;
    public static String ExportedFile_AlgorithmNotSupported_text;
    public static String IbanValidator_InvalidDataType;
    public static String IbanValidator_InvalidIBAN;
    public static String IbanValidator_RequiredField;
    public static String IngBicValidator_InvalidBic;
    public static String IngIbanValidator_InvalidIban;
    public static String MainWindow_duplicateIndicator;
    public static String MandateIdValidator_FrstToRcurNotConfirmed;
    public static String MandateIdValidator_InvalidCharacters;
    /**
     * Yes and No use short keys with no class prefix.
     */
    public static String No;
    public static String NotEmpty_RequiredField;
    public static String RmtInfStrdValidator_InvalidCreditorReference;
    public static String ScheduledTaskTemplateValidator_groupNotCreditTransfer;
    public static String ScheduledTaskTemplateValidator_groupNotDirectDebit;
    public static String SctIbanValidator_nonSepaAccount;
    public static String TransactionValidator_AmountExceedsMax;
    public static String Validator_CannotBeZeroOrNegative;
    public static String Validator_CityMax35Char;
    public static String Validator_ErrorFetchingProperties;
    public static String Validator_InvalidDataType;
    public static String Validator_PostalCodeMax16Char;
    public static String Yes;

    static {
        // Runs once, when the class is first used; until then every field is null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only static members are used, and no instance is ever created.
     */
    private Messages() {
    }

    /**
     * @return the text of key Enum_&lt;EnumSimpleName&gt;_&lt;CONSTANT&gt;_text, or the constant's name.
     */
    public static String getEnumTranslation(Enum<?> e) {
        // Uses getDeclaringClass rather than getClass, so a constant with its own body still
        // yields its enum's name. For FRST of SequenceType1Code the key is
        // Enum_SequenceType1Code_FRST_text.
        String text = lookup("Enum_" + e.getDeclaringClass().getSimpleName() + "_" + e.name() + "_text");
        // Without a text, the constant's name is returned, so callers always get a non-null
        // string.
        return text != null ? text : e.name();
    }

    /**
     * @return the text of key Domain_&lt;SimpleClassName&gt;_&lt;property&gt;_text for cls or its nearest
     *         superclass that has one, or the property name. An import profile class takes the labels
     *         of its target entity, e.g. OwnBankAccountImportProfile those of OwnBankAccount.
     */
    public static String getTranslation(Class<?> cls, String property) {
        // Walks up to Object, so a subclass inherits the labels of its superclasses unless it
        // defines its own key.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            // Only a trailing "ImportProfile" is removed: OwnBankAccountImportProfile becomes
            // OwnBankAccount, and other names stay unchanged.
            String name = StringUtils.removeEnd(c.getSimpleName(), "ImportProfile");
            // For a property iban on OwnBankAccountImportProfile, the first key tried is
            // Domain_OwnBankAccount_iban_text, then the same pattern with each superclass's name.
            String text = lookup("Domain_" + name + "_" + property + "_text");
            if (text != null) {
                return text;
            }
        }
        // Falls back to the property name itself, so the result is never null.
        return property;
    }

    /**
     * Returns the text of the key from the first bundle that has it, or null when neither does.
     */
    private static String lookup(String key) {
        // messages is searched before labels, so a key present in both takes its text from
        // messages.
        for (String name : new String[] { BUNDLE_NAME, LABELS_NAME }) {
            // getBundle uses the default locale and caches bundles, so repeated lookups do not
            // reread the files. A missing bundle throws MissingResourceException.
            ResourceBundle bundle = ResourceBundle.getBundle(name);
            // containsKey is checked first because getString throws for a missing key; containsKey
            // also searches the parent bundles of the locale chain.
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        // null tells both callers to use their name fallback.
        return null;
    }
}
