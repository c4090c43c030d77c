/*
 * Parses an object's toString as an int, returning the default for null or unparsable text, e.g.
 * "12" gives 12 and "1.5" the default.
 */
package com.renbemex.uniplatform.utils;

public class IntegerUtils {
    private IntegerUtils() {
    }

    public static int getInt(Object obj, int defaultValue) {
        int result = defaultValue;
        if (obj != null) {
            String strValue = obj.toString();
            try {
                result = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}
