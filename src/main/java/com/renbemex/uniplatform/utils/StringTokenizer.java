package com.renbemex.uniplatform.utils;

/**
 * Splits a string on a delimiter that is the whole given string, so "::" splits "a::b:c" into
 * "a" and "b:c". Empty tokens between two delimiters, or before the first one, are returned as
 * ""; a delimiter at the very end adds no token. This keeps a serialized list that ends with its
 * delimiter, such as "key!state!", readable again even when a key is empty.
 */
public class StringTokenizer {
    private final String str;
    private final String delim;
    private int pos = 0;

    public StringTokenizer(String str, String delim) {
        this.str = str;
        this.delim = delim;
    }

    public boolean hasMoreTokens() {
        return pos < str.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new java.util.NoSuchElementException();
        }
        int end = str.indexOf(delim, pos);
        if (end < 0) {
            end = str.length();
        }
        String token = str.substring(pos, end);
        pos = end + delim.length();
        return token;
    }

    public String next() {
        return nextToken();
    }
}
