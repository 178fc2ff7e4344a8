package com.zennofen.domain;

import com.zennofen.clieop.SeqNrProvider;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.joda.time.DateTimeComparator;
import org.joda.time.LocalDateTime;

/**
 * Embeddable with no identity of its own, so getId always returns null. Holds a sequence counter
 * that restarts every day.
 */
@Embeddable
public class Btl91SeqState extends AbstractModelObject implements SeqNrProvider {

	@Column
	@Temporal(TemporalType.DATE)
	private Date latestExportDate;

	@Column
	private int seqNum;

	public Date getLatestExportDate() {
		return latestExportDate;
	}

	public void setLatestExportDate(Date latestExportDate) {
		Date oldLatestExportDate = this.latestExportDate;
		this.latestExportDate = latestExportDate;
		firePropertyChange("latestExportDate", oldLatestExportDate,
				latestExportDate);
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		Integer oldSeqNum = this.seqNum;
		this.seqNum = seqNum;
		firePropertyChange("seqNum", oldSeqNum, seqNum);
	}

	@Override
	public Long getId() {
		return null;
	}

	/**
	 * Increases the sequence number of the transaction and provides it.
	 * 
	 * @return The (newly increased) sequence number
	 */
	@Override
	public String getSeqNr() {
		// first export of the day: restart the sequence
		if (latestExportDate == null
				|| DateTimeComparator.getDateOnlyInstance().compare(
						latestExportDate, LocalDateTime.now().toDate()) != 0) {

			// The comparison ignores the time of day. The first call ever, or the first call on a
			// new day, resets the counter to 1. Example: seqNum 7 yesterday gives "001" today, and
			// the next call gives "002".
			setLatestExportDate(LocalDateTime.now().toDate());
			setSeqNum(1);
			return String.format("%03d", seqNum);

		} else {
			// increase sequence number of the existing SEQ_STATE
			setSeqNum(seqNum + 1);
			// Each call changes the state, so the owner must be persisted to keep the count.
			// Padding is to three digits, so 1000 prints as "1000".
			return String.format("%03d", seqNum);
		}
	}

}
