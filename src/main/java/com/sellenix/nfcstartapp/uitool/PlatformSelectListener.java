package com.sellenix.nfcstartapp.uitool;

/**
 * Told which platform was picked on the share board.
 */
public interface PlatformSelectListener {

    /** shareType is the platform's JShare name, as JShareInterface.share takes it. */
    void onPlatformSelected(SnsPlatform platform, String shareType);
}
