/*
 * Stands in for the NetEase IM SDK's hash helper: the MD5 (hex) of a text or of a file's bytes
 * (null for a file that can't be read).
 */
package com.netease.nimlib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHashUtils {
    private FileHashUtils() {
    }

    public static String getHash(String text) {
        MessageDigest md5 = md5();
        md5.update(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        return hex(md5);
    }

    public static String getFileMd5(String path) {
        MessageDigest md5 = md5();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) md5.update(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return hex(md5);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(MessageDigest md5) {
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }
}
