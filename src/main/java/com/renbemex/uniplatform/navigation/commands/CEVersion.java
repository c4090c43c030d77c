/*
 * Holds the fixed version label that Cmd_ver appends to its output.
 */
package com.renbemex.uniplatform.navigation.commands;

public final class CEVersion {
    public static final String version = "CE 2.5.0";

}
