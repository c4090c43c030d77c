/*
 * Loads a class by name; a missing class is logged and rethrown unchecked with only the original
 * message, so callers need no checked handling.
 */
package com.renbemex.uniplatform.utils;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;

public class ClassUtils {
    private static final ILog LOG = LogFactory.getLog("ClassUtils");

    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LOG.error("Couldn't find class with name: " + className, e);
            throw new RuntimeException(e.getMessage());
        }
    }
}
