/*
 * Holds the seven on/off feature flags that are embedded in a license row. Each flag defaults to
 * false. Each setter stores the new value and then passes the old and new values to
 * firePropertyChange. License reads every flag when it builds or checks its signature, so the set
 * of flags and their names matter there too.
 */
package com.zennofen.domain;

import com.google.gson.annotations.Since;
import com.zennofen.gui.annotation.Visualize;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

@Embeddable
public class Features extends AbstractModelObject implements Serializable {

	private static final long serialVersionUID = -1998169453657100113L;

	@Transient
	private Long id;

	/**
	 * Always returns null, because the embedded flag set has no identity of its own; the transient
	 * id field is never read.
	 */
	@Override
	public Long getId() {
		return null;
	}

	@Since(License.version_2_0_27)
	private boolean reconciliation = false;
	@Since(License.version_2_0_41)
	private boolean onlineBackup = false;
	@Since(License.version_2_0_41)
	private boolean support = false;
	@Since(License.version_2_0_41)
	private boolean updates = false;
	@Since(License.version_2_0_43)
	private boolean multiCurrency = false;
	@Since(License.version_2_0_43)
	private boolean appendHash = false;

	@Since(License.version_2_0_43)
	private boolean hashEncoding = false;

	@Visualize(sortOrder = 200)
	public boolean isReconciliation() {
		return reconciliation;
	}

	public void setReconciliation(boolean reconciliation) {
		// The old value is captured before the field is overwritten; otherwise both arguments to
		// firePropertyChange would carry the new flag.
		Boolean b = this.reconciliation;
		this.reconciliation = reconciliation;
		firePropertyChange("reconciliation", b, reconciliation);
	}

	@Visualize(sortOrder = 100)
	public boolean isOnlineBackup() {
		return onlineBackup;
	}

	public void setOnlineBackup(boolean onlineBackup) {
		Boolean b = this.onlineBackup;
		this.onlineBackup = onlineBackup;
		firePropertyChange("onlineBackup", b, onlineBackup);
	}

	@Visualize(sortOrder = 300)
	public boolean isSupport() {
		return support;
	}

	public void setSupport(boolean support) {
		Boolean b = this.support;
		this.support = support;
		firePropertyChange("support", b, support);
	}

	@Visualize(sortOrder = 400)
	public boolean isUpdates() {
		return updates;
	}

	public void setUpdates(boolean updates) {
		Boolean b = this.updates;
		this.updates = updates;
		firePropertyChange("updates", b, updates);
	}

	@Visualize(sortOrder = 500)
	public boolean isMultiCurrency() {
		return multiCurrency;
	}

	public void setMultiCurrency(boolean multiCurrency) {
		Boolean b = this.multiCurrency;
		this.multiCurrency = multiCurrency;
		firePropertyChange("multiCurrency", b, multiCurrency);
	}

	public boolean isAppendHash() {
		return appendHash;
	}

	public void setAppendHash(boolean appendHash) {
		Boolean b = this.appendHash;
		this.appendHash = appendHash;
		firePropertyChange("appendHash", b, appendHash);
	}

	public boolean isHashEncoding() {
		return hashEncoding;
	}

	public void setHashEncoding(boolean hashEncoding) {
		Boolean b = this.hashEncoding;
		this.hashEncoding = hashEncoding;
		firePropertyChange("hashEncoding", b, hashEncoding);
	}

}
