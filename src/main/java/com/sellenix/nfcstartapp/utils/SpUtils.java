package com.sellenix.nfcstartapp.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key/value store of the app on the default MMKV instance; MMKV.initialize must run first
 * (MyApplication).
 */
public class SpUtils {
    private static SpUtils instance;

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    public static void encode(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Stores a value whose type is known only at run time: Boolean and Integer keep their type,
     * anything else is stored as its text, and null removes the key.
     */
    public static void encode(String key, Object value) {
        if (value instanceof Boolean) {
            encode(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            encode(key, ((Integer) value).intValue());
        } else {
            encode(key, value == null ? null : value.toString());
        }
    }

    /**
     * The stored string, or null when the key is missing.
     */
    public static String decodeString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    /**
     * The stored string, or defaultValue when the key is missing.
     */
    public static String decodeString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    /**
     * The stored int, or defaultValue when the key is missing.
     */
    public static int decodeInt(String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    /**
     * The stored boolean, or false when the key is missing.
     */
    public static boolean decodeBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    /**
     * Removes every stored key.
     */
    public static void clearAll() {
        MMKV.defaultMMKV().clearAll();
    }
}
