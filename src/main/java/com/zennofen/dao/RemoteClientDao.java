/*
 * Keeps the remote client record tied to a license, found through the license serial; clients are
 * updated by merge, and removal only clears the client's UUID.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.License;
import com.zennofen.domain.RemoteClient;
import com.zennofen.domain.RemoteClient_;

import java.util.Date;

import javax.persistence.EntityManager;

public class RemoteClientDao extends GenericDao<RemoteClient> {

    @Inject
    public RemoteClientDao(Provider<EntityManager> em, TypeLiteral<RemoteClient> tl) {
        super(em, tl);
    }

    /**
     * license must not be null; the lookup goes through getByUniqueProperty on the stored
     * licenseSerial.
     */
    public RemoteClient getRemoteClientFromLicense(License license) {
        return getByUniqueProperty(RemoteClient_.licenseSerial, license.getSerial());
    }

    /**
     * Stamps the time and the license serial onto the client before merging, so the saved record
     * always carries both.
     */
    public void updateRemoteClient(RemoteClient newClient, Date now, License license) {
        newClient.setTimestamp(now);
        newClient.setLicenseSerial(license.getSerial());
        merge(newClient);
    }

    /**
     * Clears the UUID rather than deleting the row, keeping the client entry for the serial. It
     * assumes a client exists for the license, since a null lookup result fails at setUUID.
     */
    public void removeRemoteClient(License license) {
        RemoteClient client = getRemoteClientFromLicense(license);
        client.setUUID(null);
        merge(client);
    }
}
