/*
 * Persists one remote client keyed by a generated id and further identified by a UUID string, a
 * license serial and a timestamp. Each setter fires a property change with the old and new value.
 */
package com.zennofen.domain;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class RemoteClient extends AbstractModelObject {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * The initializer runs on every construction, so a new client gets a fresh random UUID; when
	 * JPA loads a row it replaces this value with the stored column.
	 */
	@Column
	private String uuid = UUID.randomUUID().toString();

	/**
	 * The unique constraint makes persisting a second client with an existing serial fail in the
	 * database, and a null serial is refused.
	 */
	@Column(nullable = false, unique = true)
	private String licenseSerial;

	/**
	 * TIMESTAMP keeps both the date and the time of day, unlike the DATE mapping used for
	 * ScheduledTask's execution date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timestamp;

	@Override
	public Long getId() {
		return id;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		String oldUuid = this.uuid;
		this.uuid = uuid;
		firePropertyChange("uuid", oldUuid, uuid);
	}

	public String getLicenseSerial() {
		return licenseSerial;
	}

	public void setLicenseSerial(String serial) {
		String oldLicenseSerial = this.licenseSerial;
		this.licenseSerial = serial;
		firePropertyChange("licenseSerial", oldLicenseSerial, serial);
	}

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		Date oldTimestamp = this.timestamp;
		this.timestamp = timestamp;
		firePropertyChange("timestamp", oldTimestamp, timestamp);
	}
}
