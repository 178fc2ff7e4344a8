/*
 * Turns a readable file on disk into a persisted ExportedFile record holding its name, URL and
 * bytes, all in one transaction.
 */
package com.zennofen.dao;

import com.google.common.io.Files;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.ExportedFile;

import java.io.File;
import java.io.IOException;

import javax.persistence.EntityManager;

public class ExportedFileDao extends GenericDao<ExportedFile> {

	@Inject
	protected ExportedFileDao(Provider<EntityManager> em, TypeLiteral<ExportedFile> tl) {
		super(em, tl);
	}

	@Transactional(rollbackOn = Exception.class)
	public ExportedFile fromFile(File file) throws IOException {
		// A null, non-regular or unreadable file gives null instead of an exception.
		if (file == null || !file.isFile() || !file.canRead()) {
			return null;
		}
		ExportedFile exportedFile = newInstance();
		// Persisting first makes the entity managed, so the fields set below are written when the
		// transaction commits; an IOException while reading the bytes rolls the insert back.
		em.get().persist(exportedFile);
		exportedFile.setName(file.getName());
		exportedFile.setUrl(file.toURI().toURL());
		byte[] fileBytes = Files.toByteArray(file);
		exportedFile.setContent(fileBytes);
		exportedFile.updateHashes();
		return exportedFile;
	}

}
