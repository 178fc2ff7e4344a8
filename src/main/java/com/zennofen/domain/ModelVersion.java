/*
 * Persists a version number for the stored model so it can be compared with CURRENT_VERSION. The
 * id has no generator and must be set by the caller before saving.
 */
package com.zennofen.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Holds the version of the stored model, to be compared with
 * {@link #CURRENT_VERSION}.
 */
@Entity

public class ModelVersion extends AbstractModelObject {

  @Id
  private Long id;

  /**
   * Starts at 0 and may not be null, so a new row stays below CURRENT_VERSION until it is set.
   */
  @Column(nullable = false)
  private Long version = 0L;

  /**
   * Return the version of the model.
   * 
   * @return the version
   */
  public Long getVersion() {
    return version;
  }

  public void setVersion(Long version) {
    Long oldVersion = this.version;
    this.version = version;
    firePropertyChange("version", oldVersion, version);

  }

  public static final Long CURRENT_VERSION = 62L;
  
  public void setId(Long id) {
    Long oldId = this.id;
    this.id = id;
    firePropertyChange("id", oldId, id);

  }
  
  @Override
  public Long getId() {
    return id;
  }

}
