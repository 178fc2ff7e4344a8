/*
 * Starts the application on a temporary database and shows that two heartbeat clients sharing one
 * license take turns. Only the first to validate holds the license, stopping it frees the license
 * for the other, and an expired hold lets a client take it back.
 */
package com.zennofen.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.zennofen.controller.Main;
import com.zennofen.database.Database;
import com.zennofen.domain.License;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeartbeatServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Injector injector;

	@Before
	public void start() throws Exception {
		injector = Main.start(tmp.getRoot().toPath().resolve("db")).getInjector();
	}

	@After
	public void stop() throws Exception {
		Main.stop(injector);
	}

	/**
	 * Builds a client from the injector and binds it to the running database and the given license
	 * before it validates.
	 */
	private HeartbeatService client(License license) {
		HeartbeatService heartbeat = injector.getInstance(HeartbeatService.class);
		heartbeat.setDatabase(injector.getInstance(Database.class));
		heartbeat.setClientLicense(license);
		return heartbeat;
	}

	@Test
	public void oneClientHoldsTheLicenseUntilItStopsOrTimesOut() throws Exception {
		License license = new License("Server", "a@example.com", Product.BUSINESS, "S1", "K1");
		HeartbeatService first = client(license);
		HeartbeatService second = client(license);

		assertTrue(first.validateClient());
		assertFalse(second.validateClient());
		assertTrue(first.validateClient());

		first.stopService();
		assertTrue(second.validateClient());
		assertFalse(first.validateClient());

		// With first's timeout at one second, the 1.1 second pause lets second's hold count as
		// expired, so first takes the license again and second is refused.
		first.setTimeout(1);
		Thread.sleep(1100);
		assertTrue(first.validateClient());
		assertFalse(second.validateClient());
	}
}
