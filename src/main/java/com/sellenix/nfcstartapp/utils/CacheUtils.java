/*
 * Measures and empties the app's internal cache directory, plus the external one when
 * getExternalCacheDir returns non-null. getCacheSize sums both trees through the recursive
 * getFolderSize and formats the byte total with formatSize; clearCache walks the same directories
 * with deleteContents.
 */
package com.sellenix.nfcstartapp.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache directories (internal and, when present, external).
 */
public class CacheUtils {

    /**
     * The total size of the cache directories, e.g. "0.0KB" or "1.2MB".
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir may return null, so both public methods test it before using it.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Deletes the contents of the cache directories; the directories stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A subfolder is emptied first because File.delete does not remove a non-empty
                // directory.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Dividing a whole number by 1024 always gives a terminating decimal, so this exact
        // BigDecimal divide cannot throw. Sizes under 1024 bytes stay in KB, e.g. 0 bytes gives
        // "0.0KB".
        BigDecimal value = new BigDecimal(size).divide(new BigDecimal(1024));
        int unit = 0;
        // Trace: 1,572,864 bytes is 1536 KB; one more division gives 1.5, shown as "1.5MB". The
        // unit stops at TB however large the value.
        while (value.compareTo(new BigDecimal(1024)) >= 0 && unit < units.length - 1) {
            value = value.divide(new BigDecimal(1024));
            unit++;
        }
        return value.setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
