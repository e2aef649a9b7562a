/*
 * Holds static build constants: version strings, a base directory under the storage root, and
 * fixed flags that select logging and mode behaviour.
 */
package com.um.util;

public class Config {
    public static String versionCode = "0x05000003";
    public static String buildDate = "20130111";

    /**
     * Joins the storage root and a relative folder, ending with a slash so file names can be
     * appended directly.
     */
    public static final String baseUrl = String.format("%s/%s/", FileUtils.storageRoot, "um/papa");

    public static final boolean traceEnabled = Boolean.TRUE;
    public static final boolean fileLogEnabled = Boolean.TRUE;
    public static final boolean debugMode = Boolean.FALSE;
    public static final boolean testMode = Boolean.FALSE;
    public static final boolean releaseMode = Boolean.TRUE;

}
