package com.zalvono.sylib.history;

/**
 * Login history record of the old history library, kept so that old records can be migrated.
 */
public class HistoryRecord {
    private String address;
    private String account;
    private String password;
    private boolean isHttps;

    public HistoryRecord(String address, String account, String password, boolean isHttps) {
        this.address = address;
        this.account = account;
        this.password = password;
        this.isHttps = isHttps;
    }

    public String getAddress() {
        return address;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isHttps() {
        return isHttps;
    }
}
