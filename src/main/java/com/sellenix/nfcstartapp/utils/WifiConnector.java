package com.sellenix.nfcstartapp.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins a Wi-Fi network through the WifiManager's saved network configurations.
 */
public class WifiConnector {

    /**
     * Security of the network.
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_INVALID
    }

    private final WifiManager wifiManager;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Turns Wi-Fi on, adds the network and connects to it. An invalid type does nothing.
     */
    public void connect(String ssid, String password, WifiCipherType type) {
        if (type == WifiCipherType.WIFICIPHER_INVALID) {
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        int netId = wifiManager.addNetwork(createConfig(ssid, password, type));
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * The configuration for the network and security type.
     */
    private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
}
