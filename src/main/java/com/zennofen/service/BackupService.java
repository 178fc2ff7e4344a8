/*
 * Fills a new byte array of the given size with SecureRandom output for use as a salt.
 */
package com.zennofen.service;

import java.security.SecureRandom;

public class BackupService {

    public static byte[] generateSalt(int size) {
        byte[] salt = new byte[size];
        new SecureRandom().nextBytes(salt);
        return salt;
    }
}
