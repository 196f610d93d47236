/*
 * Encrypts and decrypts short texts such as the child's profile with AES/CBC/PKCS5Padding. The IV
 * is the 16-character param that ChildrenInfo.createProfileAESParam makes, and the AES key is the
 * first 16 bytes of the SHA-256 digest over masterKey followed by key. Cipher texts are Base64.
 */
package com.huawei.kidsmode.utils.encrypt;

import android.util.Base64;

import com.huawei.kidsmode.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encrypter.
 */
public final class AESEncrypter {
    private static final String TAG = "AESEncrypter";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int KEY_LENGTH = 16;

    private AESEncrypter() {
    }

    /**
     * encrypt a text.
     *
     * @param text      plain text
     * @param key       key
     * @param param     16-character IV
     * @param masterKey master key
     * @return Base64 cipher text, or null on error
     */
    public static String encrypt(String text, String key, String param, String masterKey) {
        if (text == null) {
            return null;
        }
        try {
            byte[] cipherBytes = initCipher(Cipher.ENCRYPT_MODE, key, param, masterKey)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e(TAG, "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * decrypt a text made by encrypt.
     *
     * @param cipherText Base64 cipher text
     * @param key        key
     * @param param      16-character IV
     * @param masterKey  master key
     * @return plain text, or null on error
     */
    public static String decrypt(String cipherText, String key, String param, String masterKey) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] plainBytes = initCipher(Cipher.DECRYPT_MODE, key, param, masterKey)
                    .doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e(TAG, "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static Cipher initCipher(int mode, String key, String param, String masterKey)
            throws GeneralSecurityException {
        if (key == null || param == null || masterKey == null) {
            throw new IllegalArgumentException("null key, param or masterKey");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(masterKey.getBytes(StandardCharsets.UTF_8));
        digest.update(key.getBytes(StandardCharsets.UTF_8));
        byte[] keyBytes = Arrays.copyOf(digest.digest(), KEY_LENGTH);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(param.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
