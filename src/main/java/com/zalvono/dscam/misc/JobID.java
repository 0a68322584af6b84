/*
 * Holds a single integer job ID, 10001, named for ConnectivityService.
 */
package com.zalvono.dscam.misc;

public class JobID {
    public static final int ConnectivityService_JOB_ID = 10001;
}
