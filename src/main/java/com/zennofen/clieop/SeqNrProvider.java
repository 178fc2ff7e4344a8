/*
 * Source of sequence numbers as strings; the BTL91 export takes one for each file it writes.
 */
package com.zennofen.clieop;

/**
 * Provides the next sequence number; each call advances it.
 */
public interface SeqNrProvider {

	public String getSeqNr();
}
