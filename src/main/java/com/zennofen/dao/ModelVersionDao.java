/*
 * Loads the single model-version row stored under id 1; EntityManager.find returns null if that
 * row is absent.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.ModelVersion;

import javax.persistence.EntityManager;

public class ModelVersionDao extends GenericDao<ModelVersion> {

    @Inject
    public ModelVersionDao(Provider<EntityManager> em, TypeLiteral<ModelVersion> tl) {
        super(em, tl);
    }

    public ModelVersion getModelVersion() {
        return em.get().find(ModelVersion.class, 1L);
    }

}
