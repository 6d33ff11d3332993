package com.lanrelia.cmd.constant;

public class Constants {

    /**
     * Set when the user declines to turn Bluetooth on; Home clears it on back.
     */
    public static boolean IS_BLUETOOTH_DENY = false;

    /**
     * Member types as the web service knows them (sent as mem_type), index for index with the
     * labels in userTypeLabels.
     */
    public static final String[] userType = {"user", "vendor"};

    public static final String[] userTypeLabels = {"User", "Vendor"};
}
