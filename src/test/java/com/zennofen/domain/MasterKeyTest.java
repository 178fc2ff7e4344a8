/*
 * Checks that a master key stored under one password verifies only that password. After
 * changePassword, the same random key bytes are recovered with the new password, while the old one
 * no longer verifies.
 */
package com.zennofen.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MasterKeyTest {

	@Test
	public void theKeyFollowsThePasswordChange() throws Exception {
		MasterKey masterKey = new MasterKey();
		byte[] key = masterKey.generateRandomKey();
		masterKey.setKey(key, "old");
		assertTrue(masterKey.verifyPassword("old"));
		assertFalse(masterKey.verifyPassword("new"));

		assertTrue(masterKey.changePassword("old", "new"));
		assertTrue(masterKey.verifyPassword("new"));
		assertFalse(masterKey.verifyPassword("old"));
		assertArrayEquals(key, masterKey.getDecryptedKey("new"));
	}
}
