package com.zennofen.license;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.RemoteClientDao;
import com.zennofen.database.Database;
import com.zennofen.domain.License;
import com.zennofen.domain.RemoteClient;
import com.zennofen.service.FixedDelayService;

import java.sql.SQLException;
import java.util.Date;

import javax.persistence.EntityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service periodically updates the timestamp of this client's connection
 * and checks whether another client is using the same license.
 */
public class HeartbeatService extends FixedDelayService {

	/**
	 * Delay between heartbeats, in seconds.
	 */
	protected static final int DEFAULT_HEARTBEAT_DELAY = 30;
	/**
	 * In seconds. At the default delay this is four missed heartbeats before another client's
	 * claim goes stale.
	 */
	protected static final int DEFAULT_TIMEOUT = 120; // 2 minutes

	private License clientLicense;
	private Logger log = LoggerFactory.getLogger(getClass());

	private Database db;

	private RemoteClientDao dao;

	private final Provider<EntityManager> emProvider;

	private RemoteClient client;

	private int timeout = DEFAULT_TIMEOUT;

	/**
	 * @return the license of the client for which this service exist
	 */
	public License getClientLicense() {
		return clientLicense;
	}

	@Inject
	public HeartbeatService(RemoteClientDao dao, Provider<EntityManager> emProvider) {
		this.dao = dao;
		this.emProvider = emProvider;
		this.client = new RemoteClient();
		setDelay(DEFAULT_HEARTBEAT_DELAY);
	}

	/**
	 * @param clientLicense
	 *            the license of the client that uses this heartbeat service
	 */
	public void setClientLicense(License clientLicense) {
		this.clientLicense = clientLicense;
	}

	/**
	 *
	 * @return true if connection is valid, false otherwise
	 */
	public boolean validateClient() {
		// Clear the persistence context and the second-level cache
		emProvider.get().clear();
		// Without eviction, a cached RemoteClient could hide a newer timestamp written by another
		// client.
		emProvider.get().getEntityManagerFactory().getCache().evictAll();

		Date now = null;
		// Use the database clock instead of the local clock
		try {
			// setDatabase must be called first. Until then this call fails and the client counts
			// as invalid.
			now = db.getDatabaseTime();
		} catch (SQLException e) {
			log.error("SQL Exception", e);
			// Assume that connection is invalid
			return false;
		} catch (Exception e) {
			log.error("Unexpected exception", e);
			// Assume connection is invalid on unexpected error
			return false;
		}

		RemoteClient remoteClient = dao.getRemoteClientFromLicense(clientLicense);

		if (null != remoteClient && remoteClient.getUUID() != null) {
			// Another client holds this license and its heartbeat has not timed out yet
			if (!remoteClient.getUUID().equals(client.getUUID())) {
				// Age in whole seconds, for example 150000 ms gives 150 s, which is at or over the
				// 120 s default, so the license can be taken over.
				long difference = (now.getTime() - remoteClient.getTimestamp().getTime()) / 1000;
				if (difference < timeout) {
					return false;
				}
			}
		}
		// Reuse the id of the existing record
		if (null != remoteClient) {
			client.setId(remoteClient.getId());
		}
		// Stores this client's heartbeat at the database time, so every client compares timestamps
		// against the same clock.
		dao.updateRemoteClient(client, now, clientLicense);
		return true;
	}

	@Override
	public void stopService() {
		super.stopService();
		if (null != clientLicense) {
			// Releases the claim so another client does not have to wait for the timeout.
			dao.removeRemoteClient(clientLicense);
		}
	}

	@Override
	public void run() {
		validateClient();
	}

	public void setClient(RemoteClient client) {
		this.client = client;
	}

	public void setDao(RemoteClientDao dao) {
		this.dao = dao;
	}

	public void setDatabase(Database db) {
		this.db = db;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
