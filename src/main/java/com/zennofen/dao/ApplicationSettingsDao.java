/*
 * Reads the application settings record looked up under id 1, creating and merging a default
 * record when none is found and, by default, filling in missing values and merging again before
 * returning it.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.ApplicationSettings;

import javax.persistence.EntityManager;

public class ApplicationSettingsDao extends GenericDao<ApplicationSettings> {

    @Inject
    public ApplicationSettingsDao(Provider<EntityManager> em, TypeLiteral<ApplicationSettings> tl) {
        super(em, tl);
    }

    public ApplicationSettings getApplicationSettings() {
        return getApplicationSettings(true);
    }

    /**
     * With update false, a newly created record is still merged, but missing values are not filled
     * in.
     */
    public ApplicationSettings getApplicationSettings(boolean update) {
        ApplicationSettings obj = em.get().find(ApplicationSettings.class, 1L);
        if(obj == null) {
            obj = new ApplicationSettings();
            obj = merge(obj);
        }
        if(update) {
            obj.setMissingValues();
            obj = merge(obj);
        }
        return obj;
    }
}
