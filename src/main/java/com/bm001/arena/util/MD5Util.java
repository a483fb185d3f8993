/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.bm001.arena.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 字符串的md5值（32位小写十六进制）
     */
    public static String hash(String content) {
        try {
            // String.valueOf turns a null input into the text "null", so null still produces a
            // hash.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(content).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints each byte as two hex digits from 00 to ff, so the
                // result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the decimal String hashCode is returned, which has a different
            // length and format.
            return String.valueOf(String.valueOf(content).hashCode());
        }
    }
}
