/*
 * Computes message digests and returns them as lowercase hex: SHA-1 over three strings joined in
 * order, and MD5 over raw bytes. Both go through one private helper that hashes the bytes and
 * converts each byte to two hex characters.
 */
package com.netease.yunxin.artemis.digest;

import java.security.MessageDigest;

public final class DigestUtil {
    public static String sha1Hex(String str1, String str2, String str3) {
        String joined = str1 + str2 + str3;
        if (joined == null) {
            return null;
        } else {
            // getBytes() uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII text.
            return digestHex("sha1", joined.getBytes());
        }
    }

    public static String md5Hex(byte[] data) {
        return digestHex("md5", data);
    }

    private static String digestHex(String algorithm, byte[] data) {
        if (data == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(data);
                byte[] hash = digest.digest();
                int length = hash.length;
                StringBuilder builder = new StringBuilder(length * 2);

                for(int i = 0; i < length; ++i) {
                    byte value = hash[i];
                    // High nibble first, then low nibble. The & 15 cancels sign extension: byte
                    // 0xFF is -1, -1 >> 4 is still -1, and -1 & 15 is 15, giving 'f'. SHA-1 gives
                    // 40 characters and MD5 gives 32.
                    builder.append(HEX_CHARS[value >> 4 & 15]);
                    builder.append(HEX_CHARS[value & 15]);
                }

                return builder.toString();
            } catch (Throwable e) {
                // Any failure, such as an unknown algorithm name, is rethrown unchecked, so
                // callers never see a checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
