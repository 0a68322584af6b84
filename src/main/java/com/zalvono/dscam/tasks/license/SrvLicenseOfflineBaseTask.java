/*
 * Shared base for offline license requests. Each subclass builds a JSON request in its constructor
 * and stores the result of encrypt in mStrCipher. doNetworkAction then posts that cipher text
 * together with the serial, model and seed to ApiSrvOfflineActivation. The seed is drawn once per
 * task from SecureRandom; it feeds the AES key and IV derivation and also goes out as the seed
 * parameter. mStrCipher must be set before the task runs, since doNetworkAction sends it as it is.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.svswebapi.ApiSrvOfflineActivation;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.license.LicenseOfflineActVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class SrvLicenseOfflineBaseTask extends NetworkTask<Void, Void, LicenseOfflineActVo> {
    private static final String KEY_CIPHER = "cipherText";
    private static final String KEY_SERIAL = "dsSN";
    private static final String KEY_MODEL = "dsModel";
    private static final String KEY_SEED = "seed";

    private final String mStrModel;
    private final String mStrSerial;
    /**
     * Package-private so that subclass constructors can assign it; it stays null until they do.
     */
    String mStrCipher;
    private final int mSeed;

    SrvLicenseOfflineBaseTask(String strModel, String strSerial) {
        mStrModel = strModel;
        mStrSerial = strSerial;
        // A fresh seed per instance gives a different key and IV, so two tasks with identical
        // content usually produce different cipher text.
        mSeed = new SecureRandom().nextInt();
    }

    @Override
    protected LicenseOfflineActVo doNetworkAction() throws Exception {
        ApiSrvOfflineActivation<LicenseOfflineActVo> api = new ApiSrvOfflineActivation<>(LicenseOfflineActVo.class);
        api.putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_CIPHER, mStrCipher))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_SERIAL, mStrSerial))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_MODEL, mStrModel))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(KEY_SEED, mSeed));
        return api.call();
    }

    String encrypt(String strContent) {
        // strUnique is the MD5 of the seed's decimal text joined to the first 12 characters of
        // MD5(seed text + serial). For seed 42 and serial "ABC", the inner hash input is "42ABC".
        String strUnique = SynoUtils.md5(mSeed + SynoUtils.md5(mSeed + mStrSerial).substring(0, 12));
        StringBuilder sbKeySource = new StringBuilder();
        String strPrev = "";
        // Each round hashes the previous round's text plus strUnique through five SHA-1 passes,
        // which gives 20 bytes and so 20 chars. Rounds reach 20, 40 and then 60 chars, so the loop
        // exits after three rounds.
        do {
            // String to Byte
            byte[] data = stringToBytes(strPrev + strUnique);
            // SHA1
            data = sha1(data);
            data = sha1(data);
            data = sha1(data);
            data = sha1(data);
            data = sha1(data);
            // byte to string
            strPrev = bytesToStr(data);
            sbKeySource.append(strPrev);
        } while (sbKeySource.length() < 48);
        String strKeySource = sbKeySource.toString();

        // The first 32 chars become a 32-byte AES key and chars 32 to 47 become the 16-byte IV;
        // stringToBytes turns each char back into one byte.
        String strKey32 = strKeySource.substring(0, 32);
        String strIV16 = strKeySource.substring(32,48);

        return encryptAES(strContent, strKey32, strIV16);
    }

    /**
     * Returns the seed that is sent with this task's request and used to derive its key.
     */
    public int getSeed() {
        return mSeed;
    }

    /**
     * If SHA-1 is unavailable, this returns an empty array, and later passes would then hash that
     * empty input.
     */
    private byte[] sha1(byte[] data) {
        MessageDigest sh = null;
        try {
            sh = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            SLog.INSTANCE.e(LogCategory.License, "Message digest Exception", e);
            e.printStackTrace();
        }
        if(sh == null) {
            return new byte[0];
        }
        sh.update(data);
        return sh.digest();
    }

    private String encryptAES(String strContent, String strKey, String strIV) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Only the first block-size bytes of the IV string are used, which is 16 for AES.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(stringToBytes(strIV), 0, cipher.getBlockSize());
            SecretKeySpec secretKeySpec = new SecretKeySpec(stringToBytes(strKey), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            // getBytes uses the platform default charset, unlike the key and IV, which go through
            // stringToBytes.
            byte[] byEncryptText = cipher.doFinal(strContent.getBytes());
            // Base64 output is ASCII, so bytesToStr maps each byte to the same char.
            return bytesToStr(Base64.getEncoder().encode(byEncryptText));

        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException|
                BadPaddingException e) {
            SLog.INSTANCE.e(LogCategory.License, "Encrypt Exception", e);
            e.printStackTrace();
        }
        // Any of the listed crypto exceptions is logged and an empty string returned, which then
        // becomes the cipher text that is sent.
        return "";
    }

    /**
     * Each byte is widened to a char with sign extension, so byte 0x80 becomes char 0xFF80.
     * stringToBytes casts that back to 0x80, so the round trip keeps every byte.
     */
    private String bytesToStr(byte[] byte_array) {
        StringBuilder sbText = new StringBuilder();
        for (byte b : byte_array) {
            sbText.append((char)b);
        }
        return sbText.toString();
    }

    /**
     * Keeps only the low 8 bits of each char, which undoes bytesToStr for the chars it produces.
     */
    private byte[] stringToBytes(String strInputString) {
        int iSize = strInputString.length();
        byte[] byArray = new byte[iSize];
        for(int i = 0; i < iSize; i++)
            byArray[i] = (byte) strInputString.charAt(i);

        return byArray;
    }
}
