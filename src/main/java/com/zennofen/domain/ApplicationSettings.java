/*
 * Persistent application-wide settings: UI language, update and backup-reminder frequencies, PDF
 * export sort orders, charge bearer default, sequence state and a database identity. Every setter
 * except setRebuildHistory fires a property change event. Before each insert or update, onSave
 * calls setMissingValues. That method gives a blank dbId a random UUID and keeps checksum as an
 * 8-byte little-endian millisecond timestamp that can only move forward. The static helpers
 * encodeChecksum and decodeChecksum convert between that byte form and a long, and getCountry
 * picks a two-letter country code for a language.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity()
public class ApplicationSettings extends AbstractModelObject
{
    @Id
    private Long id = 1L;

    private String dbId;

    @Temporal(TemporalType.TIMESTAMP)
    private Date lastUpdateCheck;

    @Enumerated(EnumType.STRING)
    private UpdateFrequency updateFrequency = UpdateFrequency.DAILY;

    @Enumerated(EnumType.STRING)
    private UiLanguage uiLanguage;

    @Column(nullable = false)
    private boolean showHints = true;

    @Enumerated(EnumType.STRING)
    private PDFExportComparator pdfExportComparatorCT = PDFExportComparator.IBAN;

    @Enumerated(EnumType.STRING)
    private PDFExportComparatorSDD pdfExportComparatorSDD = PDFExportComparatorSDD.IBAN;

    @Column(nullable = false)
    private boolean alwaysAllowCOR1 = false;

    @Embedded
    private Btl91SeqState btl91SeqState = new Btl91SeqState();

    /**
     * Written and read only through encodeChecksum and decodeChecksum: 8 bytes, least significant
     * first, holding a time in milliseconds.
     */
    private byte[] checksum;

    private boolean normalizeAddressBookOnStartup;

    @Enumerated(EnumType.STRING)
    private BackupReminderFrequency backupReminderFrequency = BackupReminderFrequency.MONTHLY;

    private boolean rebuildHistory;

    @Enumerated(EnumType.STRING)
    private ChargeBearerType1Code defaultCtChargeBearer = ChargeBearerType1Code.SHAR;

    /**
     * Dutch always yields "NL". Any other language uses the system property
     * com.zennofen.syscountry when it is exactly two characters, upper-cased ("de" gives "DE"). A
     * missing or other-length value falls back to "NL".
     */
    public static String getCountry(final UiLanguage lang)
    {
        String country = "NL";
        if (lang == UiLanguage.nl)
        {
            return country;
        }
        try
        {
            String c = System.getProperty("com.zennofen.syscountry");
            if (null != c && c.length() == 2)
            {
                return c.toUpperCase();
            }
            return country;
        }
        catch (Exception e)
        {
            // System.getProperty may throw, for example a SecurityException. The error is logged
            // and the default is still returned.
            log.error("Failed to find syscountry");
            return country;
        }
    }

    /**
     * Decodes the given byte[] checksum as little-endian long and returns the result.
     * 
     * @param csum
     *            The checksum as byte[].
     * @return The decoded checksum, or null if it cannot be decoded.
     */
    public static Long decodeChecksum(byte[] csum)
    {
        // Get byte[] into 8 byte representative binary structure
        try
        {
            // The buffer is always 8 zero-filled bytes. A shorter array fills only the low-order
            // bytes ({1, 0} decodes to 1). A longer array overflows the buffer and a null array
            // throws, and both give null.
            ByteBuffer b = ByteBuffer.allocate(8);
            b.order(ByteOrder.LITTLE_ENDIAN);
            // mark then reset returns the position to 0, so getLong reads from the start. Without
            // it, the read would begin after the written bytes and could underflow.
            b.mark();
            b.put(csum);

            // Set back position
            b.reset();

            // Decode long
            return b.getLong();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * This method encodes the given checksum as little-endian byte[].
     * 
     * @param csum
     *            The checksum as long value.
     * @return The long checksum encoded as byte[].
     */
    public static byte[] encodeChecksum(final long csum)
    {
        // Get the checksum into 8 bytes representative binary structure
        try
        {
            // Always yields 8 bytes, least significant first: 1 encodes to {1,0,0,0,0,0,0,0}.
            ByteBuffer b = ByteBuffer.allocate(8);
            b.order(ByteOrder.LITTLE_ENDIAN);

            // Write long
            b.putLong(csum);

            // Return byte array containing encoded checksum
            return b.array();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        Long oldId = this.id;
        this.id = id;
        firePropertyChange("id", oldId, id);

    }

    public String getDbId()
    {
        return dbId;
    }

    public void setDbId(String dbId)
    {
        String oldDbId = this.dbId;
        this.dbId = dbId;
        firePropertyChange("dbId", oldDbId, dbId);
    }

    @Visualize(sortOrder = 50, addNullValue = true)
    public UiLanguage getUiLanguage()
    {
        return uiLanguage;
    }

    public void setUiLanguage(UiLanguage uiLanguage)
    {
        UiLanguage oldUiLanguage = this.uiLanguage;
        this.uiLanguage = uiLanguage;
        firePropertyChange("uiLanguage", oldUiLanguage, uiLanguage);
    }

    public Date getLastUpdateCheck()
    {
        return lastUpdateCheck;
    }

    public void setLastUpdateCheck(Date lastUpdateCheck)
    {
        Date oldLastUpdateCheck = this.lastUpdateCheck;
        this.lastUpdateCheck = lastUpdateCheck;
        firePropertyChange("lastUpdateCheck", oldLastUpdateCheck, lastUpdateCheck);
    }

    @Visualize(sortOrder = 100)
    public UpdateFrequency getUpdateFrequency()
    {
        return updateFrequency;
    }

    public void setUpdateFrequency(UpdateFrequency updateFrequency)
    {
        UpdateFrequency oldUpdateFrequency = this.updateFrequency;
        this.updateFrequency = updateFrequency;
        firePropertyChange("updateFrequency", oldUpdateFrequency, updateFrequency);
    }

    @Visualize(sortOrder = 200)
    public boolean isShowHints()
    {
        return showHints;
    }

    public void setShowHints(boolean showHints)
    {
        Boolean oldShowHints = this.showHints;
        this.showHints = showHints;
        // PropertyChangeSupport sends no event when old and new values are equal and non-null.
        // Boxing both booleans keeps that comparison by value.
        firePropertyChange("showHints", oldShowHints, showHints);
    }

    @Visualize(sortOrder = 350)
    public PDFExportComparator getPdfExportComparatorCT()
    {
        return pdfExportComparatorCT;
    }

    public void setPdfExportComparatorCT(PDFExportComparator pdfExportComparatorCT)
    {
        PDFExportComparator oldPdfExportComparatorCT = this.pdfExportComparatorCT;
        this.pdfExportComparatorCT = pdfExportComparatorCT;
        firePropertyChange("pdfExportComparatorCT", oldPdfExportComparatorCT, pdfExportComparatorCT);
    }

    @Visualize(sortOrder = 300)
    public PDFExportComparatorSDD getPdfExportComparatorSDD()
    {
        return pdfExportComparatorSDD;
    }

    public void setPdfExportComparatorSDD(PDFExportComparatorSDD pdfExportComparatorSDD)
    {
        PDFExportComparatorSDD oldPdfExportComparatorSDD = this.pdfExportComparatorSDD;
        this.pdfExportComparatorSDD = pdfExportComparatorSDD;
        firePropertyChange("pdfExportComparatorSDD", oldPdfExportComparatorSDD, pdfExportComparatorSDD);
    }

    @Visualize(sortOrder = 400)
    public boolean isAlwaysAllowCOR1()
    {
        return alwaysAllowCOR1;
    }

    public void setAlwaysAllowCOR1(boolean alwaysAllowCOR1)
    {
        Boolean oldAlwaysAllowCOR1 = this.alwaysAllowCOR1;
        this.alwaysAllowCOR1 = alwaysAllowCOR1;
        firePropertyChange("alwaysAllowCOR1", oldAlwaysAllowCOR1, alwaysAllowCOR1);
    }

    @Override
    public void setMissingValues()
    {
        // A blank dbId (null, empty or whitespace) gets a random UUID once. Later saves keep it.
        if (StringUtils.isBlank(dbId))
        {
            dbId = UUID.randomUUID().toString();
        }
        if (null == checksum)
        {
            // Write timestamp checksum
            checksum = encodeChecksum(new Date().getTime());
        }
        else
        {
            // The stored value only increases. If the clock goes back, the checksum stays at the
            // later time.
            final long newCheckSum = new Date().getTime();
            final Long curCheckSum = decodeChecksum(checksum);
            // If the stored bytes can't be decoded (null result), the checksum is left untouched
            // rather than rewritten.
            if (null != curCheckSum && newCheckSum > curCheckSum)
            {
                // write checksum if it raised, else do nothing
                checksum = encodeChecksum(newCheckSum);
            }
        }
    }

    /**
     * JPA calls this before both insert and update, so setMissingValues runs on every save through
     * the persistence provider.
     */
    @PrePersist
    @PreUpdate
    public void onSave()
    {
        setMissingValues();
    }

    /**
     * @return the checksum
     */
    public byte[] getChecksum()
    {
        return checksum;
    }

    /**
     * @param checksum
     *            the checksum to set
     */
    public void setChecksum(byte[] checksum)
    {
        byte[] checksum1 = this.checksum;
        this.checksum = checksum;
        // Arrays compare by reference here, so a new array with identical contents still fires an
        // event.
        firePropertyChange("checksum", checksum1, checksum);
    }

    /**
     * @return the normalizeAddressBookOnStartup
     */
    public boolean isNormalizeAddressBookOnStartup()
    {
        return normalizeAddressBookOnStartup;
    }

    /**
     * @param normalizeAddressBookOnStartup
     *            the normalizeAddressBookOnStartup to set
     */
    public void setNormalizeAddressBookOnStartup(boolean normalizeAddressBookOnStartup)
    {
        Boolean oldNormalizeAddressBookOnStartup = this.normalizeAddressBookOnStartup;
        this.normalizeAddressBookOnStartup = normalizeAddressBookOnStartup;
        firePropertyChange("normalizeAddressBookOnStartup", oldNormalizeAddressBookOnStartup, normalizeAddressBookOnStartup);
    }

    /**
     * Get the state for btl91 ids.
     * 
     * @return The state for btl91 ids.
     */
    public Btl91SeqState getBtl91SeqState()
    {
        // A null state is replaced through the setter, so listeners are notified and callers never
        // receive null.
        if (null == btl91SeqState)
        {
            Btl91SeqState state = new Btl91SeqState();
            setBtl91SeqState(state);
        }
        return btl91SeqState;
    }

    /**
     * Set the state for btl91 ids.
     * 
     * @param btl91SeqState
     *            The new state object for btl91 and sequence numbers.
     */
    public void setBtl91SeqState(Btl91SeqState btl91SeqState)
    {
        Btl91SeqState oldBtl91SeqState = this.btl91SeqState;
        this.btl91SeqState = btl91SeqState;
        firePropertyChange("btl91SeqState", oldBtl91SeqState, btl91SeqState);
    }

    @Visualize(sortOrder = 500)
    public BackupReminderFrequency getBackupReminderFrequency()
    {
        return backupReminderFrequency;
    }

    public void setBackupReminderFrequency(BackupReminderFrequency backupReminderFrequency)
    {
        BackupReminderFrequency oldBackupReminderFrequency = this.backupReminderFrequency;
        this.backupReminderFrequency = backupReminderFrequency;
        firePropertyChange("backupReminderFrequency", oldBackupReminderFrequency, backupReminderFrequency);
    }

    /**
     * Static logger used by getCountry.
     */
    private static Logger log = LoggerFactory.getLogger(ApplicationSettings.class);

    public boolean isRebuildHistory()
    {
        return rebuildHistory;
    }

    public void setRebuildHistory(boolean rebuildHistory)
    {
        // Unlike the other setters, this fires no property change event.
        this.rebuildHistory = rebuildHistory;
    }

    @Visualize(sortOrder = 550, feature = FeatureIndicator.MultiCurrency.class)
    public ChargeBearerType1Code getDefaultCtChargeBearer()
    {
        return defaultCtChargeBearer;
    }

    public void setDefaultCtChargeBearer(ChargeBearerType1Code defaultCtChargeBearer)
    {
        ChargeBearerType1Code oldDefaultCtChargeBearer = this.defaultCtChargeBearer;
        this.defaultCtChargeBearer = defaultCtChargeBearer;
        firePropertyChange("defaultCtChargeBearer", oldDefaultCtChargeBearer, defaultCtChargeBearer);
    }
}
