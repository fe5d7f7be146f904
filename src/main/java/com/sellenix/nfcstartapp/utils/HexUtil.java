package com.sellenix.nfcstartapp.utils;

import java.security.SecureRandom;

/**
 * Random numbers for the card authentication.
 */
public class HexUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Eight random bytes as 16 hex characters (RndA).
     */
    public static String randomHexString() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return TextCodecUtils.bytesToHex(bytes);
    }
}
