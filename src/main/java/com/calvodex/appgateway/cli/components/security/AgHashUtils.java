package com.calvodex.appgateway.cli.components.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class AgHashUtils {

    /**
     * The SHA-512 of the salt followed by the token, in hex; the same token and salt always give the same hash.
     */
    public static String hashWithSHA512(String token, byte[] salt) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-512"); //No I18N
        messageDigest.update(salt);
        return HexFormat.of().formatHex(messageDigest.digest(token.getBytes(StandardCharsets.UTF_8)));
    }
}
