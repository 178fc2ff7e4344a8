/*
 * Makes a file name safe and unique within its batch, and falls back to the batch msgId plus
 * ".xml" when the file's name is blank.
 */
package com.zennofen.service;

import com.zennofen.domain.Batch;
import com.zennofen.domain.ExportedSepaXmlFile;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Gives exported files names that are safe on any file system and unique within their batch.
 */
public class ExportedFileNameService {

	/**
	 * Keeps the exporter's name (msgId plus suffix) with every character other than letters,
	 * digits, dot, dash and underscore replaced by "_". A name already used by another file of the
	 * batch gets "_2", "_3"... before its extension.
	 */
	public void setName(ExportedSepaXmlFile f, Batch<?, ?> b) {
		String name = StringUtils.defaultIfBlank(f.getName(), b.getMsgId() + ".xml").replaceAll("[^A-Za-z0-9._-]", "_");

		Set<String> taken = new HashSet<>();
		for (ExportedSepaXmlFile other : b.getExportedFiles()) {
			// Identity check, so the file being named does not clash with its own entry in the
			// batch list.
			if (other != f) {
				taken.add(other.getName());
			}
		}

		// For "a.xml" the base is "a" and the extension ".xml"; a name without a dot keeps all of
		// it as base and has an empty extension.
		String base = StringUtils.substringBeforeLast(name, ".");
		String extension = name.substring(base.length());
		// Example: with "a.xml" and "a_2.xml" taken, the loop tries a_2.xml and then settles on
		// a_3.xml.
		for (int i = 2; taken.contains(name); i++) {
			name = base + "_" + i + extension;
		}
		f.setName(name);
	}
}
