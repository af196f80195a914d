/*
 * Computes MD5 digests of a file, read in 8 KB chunks, or of a byte array, and renders each as 32
 * lowercase hex digits; any failure yields null instead of an exception.
 */
package com.zenrotix.n3d;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5Util {

    /**
     * Returns null when the file cannot be read.
     */
    public static String getFileMD5String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, which ends the loop; each chunk feeds only the bytes
            // actually read.
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBytesMD5String(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps leading zeros, so every byte is two digits; e.g. 0x0a becomes 0a and -1
            // becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
