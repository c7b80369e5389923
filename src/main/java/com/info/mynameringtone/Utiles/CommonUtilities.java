package com.info.mynameringtone.Utiles;

/**
 * Ad network ids. These are placeholders: the real ids come with the app's ad accounts.
 */
public class CommonUtilities {
    public static final String StartAppKey = "000000000";
    public static final String TestDeviceFB = "test-device";
    public static final String FB_NATIVE = "000000000000000_000000000000000";
}
