// Stand-in for the guardanis image loader: a small working replacement written from its callers (called members only).
package com.guardanis.imageloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files loaded by the requests, one per URL, named by the hex SHA-1 of the URL.
 */
public class FileCache {

    private final File directory;

    FileCache(File directory) {
        this.directory = directory;
    }

    /**
     * @return the cached file of the URL, or null when none is there
     */
    public File getFileFromUrl(String url) {
        File file = fileFor(url);
        return file.exists() ? file : null;
    }

    /** Where the file of the URL is (or goes). */
    File fileFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest)
                name.append(String.format("%02x", b));
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
