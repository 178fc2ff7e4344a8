/*
 * Persistent named group of peer bank accounts, flagged for use in credit transfers and direct
 * debits. Setters fire property changes with old and new values, and equality and hashing follow
 * the generated id once it is set.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.NotEmpty;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.apache.commons.lang3.StringUtils;

/**
 * A named group of peer bank accounts, joined through PeerBankAccountGroupMembership. The name is
 * unique (PeerBankAccountGroupDao.getByName).
 */
@Entity
public class PeerBankAccountGroup extends AbstractModelObject {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * The database rejects a second group with the same name, so a name should be checked before
	 * saving.
	 */
	@Column(unique = true)
	private String name;

	/**
	 * New groups are enabled for both payment types until a flag is cleared.
	 */
	private boolean useInCreditTransfer = true;

	private boolean useInDirectDebit = true;

	@OneToMany(mappedBy = "peerBankAccountGroup")
	private Set<PeerBankAccountGroupMembership> groupMemberships = new HashSet<>();

	@OneToMany(mappedBy = "group")
	private Set<ScheduledTask> scheduledTasks = new HashSet<>();

	public PeerBankAccountGroup() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);
	}

	@Visualize(sortOrder = 10)
	@Validate(validator = NotEmpty.class)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}

	@Visualize(sortOrder = 20)
	public boolean isUseInCreditTransfer() {
		return useInCreditTransfer;
	}

	public void setUseInCreditTransfer(boolean useInCreditTransfer) {
		Boolean oldValue = this.useInCreditTransfer;
		this.useInCreditTransfer = useInCreditTransfer;
		firePropertyChange("useInCreditTransfer", oldValue, useInCreditTransfer);
	}

	@Visualize(sortOrder = 30)
	public boolean isUseInDirectDebit() {
		return useInDirectDebit;
	}

	public void setUseInDirectDebit(boolean useInDirectDebit) {
		Boolean oldValue = this.useInDirectDebit;
		this.useInDirectDebit = useInDirectDebit;
		firePropertyChange("useInDirectDebit", oldValue, useInDirectDebit);
	}

	// Stored groups are equal by id, so PeerBankAccountGroupDao.AllExcept also matches copies
	// loaded elsewhere. Unsaved groups are only equal to themselves.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A group with no id yet is never equal to another instance, even one with the same name.
		if (!(obj instanceof PeerBankAccountGroup) || null == id) {
			return false;
		}
		return id.equals(((PeerBankAccountGroup) obj).id);
	}

	@Override
	public int hashCode() {
		// An unsaved group hashes by identity and a saved one by id, so its hash changes when the
		// id is assigned; do not keep it in a hash-based set across that save.
		return null == id ? super.hashCode() : Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Gives an empty string, never null, for a group without a name.
		return StringUtils.defaultString(name);
	}
}
