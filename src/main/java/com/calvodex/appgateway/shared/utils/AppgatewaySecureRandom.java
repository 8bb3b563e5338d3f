package com.calvodex.appgateway.shared.utils;

import java.security.SecureRandom;

public class AppgatewaySecureRandom {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; //No I18N

    private static final String DIGITS = "0123456789"; //No I18N

    /**
     * A token of the given length drawn from letters, and from digits too when withDigits is set.
     */
    public static String generateRandomTokenString(int length, boolean withDigits) {
        String characters = withDigits ? LETTERS + DIGITS : LETTERS;
        StringBuilder token = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            token.append(characters.charAt(SECURE_RANDOM.nextInt(characters.length())));
        }
        return token.toString();
    }
}
