/*
 * Plain holder for one network interface's IP, MAC bytes and name.
 */
package com.zalvono.sylib.libfindhost.core.data.model;

public class FHostNetIF {
    public String ip;
    public byte[] mac;
    public String name;
}
