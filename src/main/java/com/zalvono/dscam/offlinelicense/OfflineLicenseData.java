/*
 * Plain mutable holder for one offline license record. It holds an import state, an ADD or DEL
 * operation, creation and action dates, IP, account, serial number and model, plus password, key
 * array, quota, seed and encrypted data. Nothing is validated or derived. Object fields stay null
 * and the ints stay 0 until their setter is called.
 */
package com.zalvono.dscam.offlinelicense;

import java.util.Date;

public class OfflineLicenseData {

    /**
     * A new record has a null state and operation until setState and setOperation run, so callers
     * switching on them must handle null.
     */
    public enum STATE {IMPORTING, IMPORTED, CANCELED, INCOMPATIBLE}
    public enum OPERATION { ADD, DEL }

    private STATE mState;
    /**
     * Both Date fields are stored and returned by reference, so mutating a returned Date changes
     * this record.
     */
    private Date mCreateDate;
    private Date mActionDate;
    private String mIP;
    private String mAccount;
    private OPERATION mOperation;
    private String mSerialNo;
    private String mModel;

    private String mPassword;
    private String[] mKey;
    private int mQuota;
    private int mSeed;
    private String mEncData;

    public STATE getState() { return mState; }
    public OPERATION getOperation() { return mOperation; }
    public Date getCreateDate() { return mCreateDate; }
    public Date getActionDate() { return mActionDate; }
    public String getIP() { return mIP; }
    public String getAccount() { return mAccount; }
    public String getPassword() { return mPassword; }
    public String getModel() { return mModel; }
    public String getSerialNo() { return mSerialNo; }
    /**
     * Returns the stored array itself, not a copy, so element changes made by the caller show up
     * in this record.
     */
    public String[] getKey() { return mKey; }
    public int getQuota() { return mQuota; }
    public int getSeed() { return mSeed; }
    public String getEncData() { return mEncData; }

    public void setState(STATE val) { mState = val; }
    public void setOperation(OPERATION val) { mOperation = val; }
    public void setCreateDate(Date val) { mCreateDate = val; }
    public void setActionDate(Date val) { mActionDate = val; }
    public void setIP(String val) { mIP = val; }
    public void setAccount(String val) { mAccount = val; }
    public void setPassword(String val) { mPassword = val; }
    public void setModel(String val) { mModel = val; }
    public void setSerialNo(String val) { mSerialNo = val; }
    public void setKey(String[] val) { mKey = val; }
    public void setQuota(int val) { mQuota = val; }
    public void setSeed(int val) { mSeed = val; }
    public void setEncData(String val) { mEncData = val;}
}
