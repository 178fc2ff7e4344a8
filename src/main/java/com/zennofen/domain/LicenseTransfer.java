/*
 * Persistent record of a license transfer request. It keeps the requester's name, email and UI
 * language, a status, and references to a Snapshot and a MasterKey, along with a creation time and
 * a random UUID assigned at construction. Each setter stores the new value and then reports the
 * old and new value through firePropertyChange, inherited from AbstractModelObject, so listeners
 * see every change made through setters. toJson turns the whole object into compact JSON via
 * License's Gson.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import java.util.Calendar;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class LicenseTransfer extends AbstractModelObject {

  @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Temporal(TemporalType.TIMESTAMP)
  private Calendar dateCreated;

  /**
   * Uniqueness is enforced by the database. setUuid can assign any value, and a duplicate makes
   * the insert fail.
   */
  @Column(unique=true)
  private String uuid;

  private String name;
  
  private String email;
  
  private Snapshot snapshot;
  
  private MasterKey masterKey;
  
  /**
   * Stored by enum constant name, so renaming a UiLanguage or LicenseTransferStatus constant
   * breaks reading existing rows, while reordering the constants does not.
   */
  @Enumerated(EnumType.STRING)
  private UiLanguage language;

  @Enumerated(EnumType.STRING)
  private LicenseTransferStatus status;
 
  /**
   * JPA also calls this no-argument constructor when loading, so the timestamp and UUID made here
   * are replaced by the stored values; only newly created transfers keep them.
   */
  public LicenseTransfer() {
    dateCreated = Calendar.getInstance();
    uuid = UUID.randomUUID().toString();
  }

  @Override
  public Long getId() {
    return id;
  }
  
  
  public void setId(Long id) {
    Long oldId = this.id;
    this.id = id;
    firePropertyChange("id", oldId, id);

  }

  @Visualize(sortOrder=100)
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    firePropertyChange("name", oldName, name);
  }
  
  @Visualize(sortOrder=200)
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    String oldEmail = this.email;
    this.email = email;
    firePropertyChange("email", oldEmail, email);
  }

  public MasterKey getMasterKey() {
    return masterKey;
  }

  public void setMasterKey(MasterKey masterKey) {
    MasterKey oldMasterKey = this.masterKey;
    this.masterKey = masterKey;
    firePropertyChange("masterKey", oldMasterKey, masterKey);
  }
  
  public Snapshot getSnapshot() {
    return snapshot;
  }

  public void setSnapshot(Snapshot snapshot) {
    Snapshot oldSnapshot = this.snapshot;
    this.snapshot = snapshot;
    firePropertyChange("snapshot", oldSnapshot, snapshot);
  }
  
  /**
   * Uses the compact Gson instance that License supplies, so the exact output depends on how that
   * instance is configured.
   */
  public String toJson() {
    return License.getGsonCompact().toJson(this);
  }
  
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    String oldUuid = this.uuid;
    this.uuid = uuid;
    firePropertyChange("uuid", oldUuid, uuid);
  }

  public Calendar getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(Calendar dateCreated) {
    Calendar oldDateCreated = this.dateCreated;
    this.dateCreated = dateCreated;
    firePropertyChange("dateCreated", oldDateCreated, dateCreated);
  }

  public LicenseTransferStatus getStatus() {
    return status;
  }

  public void setStatus(LicenseTransferStatus status) {
    LicenseTransferStatus oldStatus = this.status;
    this.status = status;
    firePropertyChange("status", oldStatus, status);
  }

  public UiLanguage getLanguage() {
    return language;
  }

  public void setLanguage(UiLanguage language) {
    UiLanguage oldLanguage = this.language;
    this.language = language;
    firePropertyChange("language", oldLanguage, language);
  }

}
