/*
 * Makes random strings of letters and digits from a SecureRandom, such as the AES param of the
 * child's profile.
 */
package com.huawei.kidsmode.utils.profile;

import java.security.SecureRandom;

/**
 * encrypt utils.
 */
public final class EncryptUtils {
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtils() {
    }

    /**
     * generate a random string of letters and digits.
     *
     * @param length length of the string
     * @return random string
     */
    public static String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }
}
