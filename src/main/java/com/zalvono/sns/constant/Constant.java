/*
 * Picks the notification server base address, switching to the QC endpoint when the debug QC flag
 * is on.
 */
package com.zalvono.sns.constant;

import com.zalvono.dscam.debug.DebugUtility;

public class Constant {
    private static final String SNS_SERVER = "https://notify.vendor.example/api/";
    private static final String SNS_SERVER_QC = "https://notify-qc.vendor.example/api/";

    public static String getSNSServer() {
        return (DebugUtility.isSNSQCEnabled()) ? SNS_SERVER_QC : SNS_SERVER;
    }
}
