/*
 * Accumulates the UTF-8 bytes of one or more texts in a single MD5 MessageDigest and renders the
 * digest as lowercase hex. Every Update has to come before the first Final or asHex.
 */
package com.renbemex.uniplatform.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of text, with the result as lowercase hex. The JDK's MessageDigest does the work.
 */
public class MD5 {
    private final MessageDigest digest;
    /**
     * Filled by the first Final. digest() also resets the MessageDigest, so later Update calls
     * leave this result unchanged.
     */
    private byte[] result;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public MD5(String text) {
        this();
        Update(text);
    }

    public void Update(String text) {
        try {
            digest.update(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] Final() {
        if (result == null) {
            result = digest.digest();
        }
        return result;
    }

    public static String asHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each nibble is masked to 0-15 so a negative byte does not sign-extend: byte -1
            // (0xFF) gives "ff".
            hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            hex.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return hex.toString();
    }

    public String asHex() {
        return asHex(Final());
    }
}
