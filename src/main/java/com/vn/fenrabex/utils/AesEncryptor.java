/*
 * Encrypts strings with AES in CBC mode with PKCS7 padding. The constructor hashes a fixed
 * passphrase with SHA-256 to get the key, fetches one Cipher and builds the IV once. Each encrypt
 * call re-initialises that shared cipher and returns Base64 text. Because one Cipher object is
 * reused, calls on one instance should not run at once from several threads.
 */
package com.vn.fenrabex.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private final Cipher cipher;
    private final SecretKeySpec key;
    private AlgorithmParameterSpec iv;


    public AesEncryptor() throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        String keyStr = "YOUR_SECRET_KEY";
        // the AES key is the SHA-256 hash of the passphrase
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyStr.getBytes("UTF-8"));
        // SHA-256 yields exactly 32 bytes, so the copy takes the whole digest and the key is a
        // 256-bit AES key.
        byte[] keyBytes = new byte[32];
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        key = new SecretKeySpec(keyBytes, "AES");
        // The IV is built once here, and every encrypt call on this instance reuses it.
        iv = createIv();
    }

    public String encrypt(String plainText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Re-initialising before each doFinal resets the cipher, so every call starts from the
        // same key and IV state.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] results = cipher.doFinal(plainText.getBytes("UTF-8"));
        Log.e("", "encrypted" + new String(results, "UTF-8"));
        // PKCS7 pads the ciphertext to a multiple of 16 bytes; for example, a 5-byte input gives
        // 16 bytes, which is 24 Base64 characters. Base64.DEFAULT also adds line breaks and a
        // trailing newline.
        return new String(Base64.encode(results, Base64.DEFAULT), "UTF-8");
    }


    /**
     * Returns a new 16-byte IvParameterSpec with fixed contents; 16 bytes is the AES block size
     * that CBC needs.
     */
    public AlgorithmParameterSpec createIv() {
        final byte[] iv = new byte[]{
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
        };
        return new IvParameterSpec(iv);
    }

}
