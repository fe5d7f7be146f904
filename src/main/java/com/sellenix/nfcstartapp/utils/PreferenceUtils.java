package com.sellenix.nfcstartapp.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Preference calls with a context, on the same store as SpUtils.
 */
public class PreferenceUtils {

    /**
     * The stored value of the type of the default, or the default when the key is missing.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (defaultValue instanceof Boolean) {
            return mmkv.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return mmkv.decodeInt(key, (Integer) defaultValue);
        }
        return mmkv.decodeString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SpUtils.encode(key, value);
    }

    public static void save(Context context, String key, String value) {
        SpUtils.encode(key, value);
    }
}
