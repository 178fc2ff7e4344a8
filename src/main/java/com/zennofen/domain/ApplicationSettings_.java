/*
 * A JPA static metamodel for ApplicationSettings, with one typed attribute per persistent field.
 * The persistence provider assigns these static fields at runtime, and criteria queries use them
 * to name entity fields with their types checked at compile time.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Binds this metamodel to ApplicationSettings. Each attribute name must match the entity's field
 * name for the provider to fill it.
 */
@StaticMetamodel(ApplicationSettings.class)
public class ApplicationSettings_
{
    public static volatile SingularAttribute<ApplicationSettings, PDFExportComparatorSDD> pdfExportComparatorSDD;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> normalizeAddressBookOnStartup;
    public static volatile SingularAttribute<ApplicationSettings, ChargeBearerType1Code> defaultCtChargeBearer;
    public static volatile SingularAttribute<ApplicationSettings, UiLanguage> uiLanguage;
    public static volatile SingularAttribute<ApplicationSettings, Date> lastUpdateCheck;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> showHints;
    public static volatile SingularAttribute<ApplicationSettings, PDFExportComparator> pdfExportComparatorCT;
    public static volatile SingularAttribute<ApplicationSettings, Btl91SeqState> btl91SeqState;
    public static volatile SingularAttribute<ApplicationSettings, BackupReminderFrequency> backupReminderFrequency;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> rebuildHistory;
    public static volatile SingularAttribute<ApplicationSettings, String> dbId;
    /**
     * Typed as the raw byte array stored in the entity, not the decoded long.
     */
    public static volatile SingularAttribute<ApplicationSettings, byte[]> checksum;
    public static volatile SingularAttribute<ApplicationSettings, Long> id;
    public static volatile SingularAttribute<ApplicationSettings, UpdateFrequency> updateFrequency;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> alwaysAllowCOR1;

}
