/*
 * Value object for one login profile: its list row type, display name, address, admin HTTP and
 * HTTPS ports, account, password and an HTTPS flag. Setters assign only when the value differs,
 * using TextUtils.equals, so null compares equal to null. equals and hashCode cover the same eight
 * fields, so two instances with equal fields are interchangeable in lists and hash-based
 * collections.
 */
package com.zalvono.sylib.history.ui;

import android.text.TextUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ProfileModel {

    private ProfileActivity.ProfileType type;
    private String name;
    private String address;
    private long adminHttpPort;
    private long adminHttpsPort;
    private String account;
    private String password;
    private boolean isHttps;

    public ProfileActivity.ProfileType getType() {
        return type;
    }

    public void setType(ProfileActivity.ProfileType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!TextUtils.equals(this.name, name)) {
            this.name = name;
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        if (!TextUtils.equals(this.address, address)) {
            this.address = address;
        }
    }

    public long getAdminHttpPort() {
        return adminHttpPort;
    }

    public void setAdminHttpPort(long adminHttpPort) {
        if (this.adminHttpPort != adminHttpPort) {
            this.adminHttpPort = adminHttpPort;
        }
    }

    public long getAdminHttpsPort() {
        return adminHttpsPort;
    }

    public void setAdminHttpsPort(long adminHttpsPort) {
        if (this.adminHttpsPort != adminHttpsPort) {
            this.adminHttpsPort = adminHttpsPort;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        if (!TextUtils.equals(this.account, account)) {
            this.account = account;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if (!TextUtils.equals(this.password, password)) {
            this.password = password;
        }
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        if (this.isHttps != https) {
            this.isHttps = https;
        }

    }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires an odd, nonzero initial value and multiplier, here 17 and 31.
        // Every hashed field is mutable, so changing one, as the adapter does with the address,
        // changes the hash of an object already stored in a hash-based collection.
        return new HashCodeBuilder(17, 31)
                .append(type)
                .append(name)
                .append(address)
                .append(adminHttpPort)
                .append(adminHttpsPort)
                .append(account)
                .append(password)
                .append(isHttps)
                .hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Also rejects null, because instanceof is false for null.
        if (!(obj instanceof ProfileModel)) {
            return false;
        }

        ProfileModel other = (ProfileModel) obj;
        // Ports and the flag compare by value and strings compare through TextUtils.equals. These
        // are the same fields hashCode uses, which keeps the two methods consistent.
        return type == other.type
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(address, other.address)
                && adminHttpPort == other.adminHttpPort
                && adminHttpsPort == other.adminHttpsPort
                && TextUtils.equals(account, other.account)
                && TextUtils.equals(password, other.password)
                && isHttps == other.isHttps
        ;
    }
}
