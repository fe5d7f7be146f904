package com.sellenix.nfcstartapp.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hex conversion and link extraction from text. Hex output is upper case.
 */
public class TextCodecUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private static final Pattern HTTPS_URL = Pattern.compile(
            "https://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");
    private static final Pattern URL = Pattern.compile(
            "(https?://)?([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}(/[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|])?");

    /**
     * The bytes as upper-case hex, two characters per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHexUpper(bytes, null);
    }

    /**
     * The bytes as upper-case hex, with the separator between bytes (none when null).
     */
    public static String bytesToHexUpper(byte[] bytes, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The bytes of a hex string, two characters per byte, either case.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Whether the text is null or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The first https link in the text (e.g. pasted share text), or "" when there is none.
     */
    public static String extractHttpsUrl(String text) {
        return find(HTTPS_URL, text);
    }

    /**
     * The first link in the text, with or without its scheme, or "" when there is none.
     */
    public static String extractUrl(String text) {
        return find(URL, text);
    }

    /**
     * Whether the text is a mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isPhone(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * Whether the text is an e-mail address.
     */
    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * A mobile number for display with its middle four digits masked (138****5678); other text unchanged.
     */
    public static String formatPhone(String phone) {
        return isPhone(phone) ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
