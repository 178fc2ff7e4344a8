/*
 * Saves one ExportedFile: its bytes, plus an optional printed hash line, go to the target path,
 * and then the file object is pointed at that path.
 */
package com.zennofen.sepa;

import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.HashType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes an exported file to disk and records where it went.
 */
public class SepaFileSaver {

    /**
     * Writes the content to target. With a hash type, the file's hash of that type (in its print
     * encoding) and a line break follow the content; they are not part of the stored hashes.
     * Afterwards the file's URL points to target.
     */
    public void saveFile(File target, ExportedFile file, HashType appendHashType) throws IOException {
        // newOutputStream creates or truncates the target; try-with-resources closes it before the
        // URL is set, also when a write fails.
        try (OutputStream out = Files.newOutputStream(target.toPath())) {
            out.write(file.getContent());
            if (appendHashType != null) {
                String hash = file.getHash(appendHashType, file.getHashPrintMode()) + System.lineSeparator();
                out.write(hash.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reached only after all writes succeed; on an exception the file keeps its old URL.
        file.setUrl(target.toURI().toURL());
    }
}
