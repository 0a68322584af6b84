/*
 * Mutable per-parameter flag saying the value is to stay plain when encryption is applied; it
 * starts as false.
 */
package com.zalvono.sylib.syapi.request;

public class RequestParamAttributes {
    boolean mToKeepPlainInEncryption;

    public void setToKeepPlainInEncryption(boolean doKeepPlain) {
        mToKeepPlainInEncryption = doKeepPlain;
    }

    public boolean isToKeepPlainInEncryption() {
        return mToKeepPlainInEncryption;
    }

}
