/*
 * Holds six device-setting values as strings, with public fields and getter/setter pairs over
 * them, and implements Serializable so an instance can be written whole through Java object
 * serialization.
 */
package com.sellenix.nfcstartapp.bean;

import java.io.Serializable;

/**
 * 唯一用户个人场景信息
 */
public class ScenariosBean implements Serializable {

    /**
     * Being public, these fields can be read or written without the accessors, which skips the
     * null-to-empty handling the getters apply.
     */
    public String brightness;
    public String isFlightModeOpen;
    public String isQuietOpen;
    public String isToothOpen;
    public String isWiFiOpen;
    public String volume;

    public String getBrightness() {
        // Null comes back as an empty string here and in the quiet, WiFi, volume and bluetooth
        // getters, but the flight mode getter can return null.
        return brightness == null ? "" : brightness;
    }

    public String getIsFlightModeOpen() {
        return isFlightModeOpen;
    }

    public String getIsQuietOpen() {
        return isQuietOpen == null ? "" : isQuietOpen;
    }

    public String getIsToothOpen() {
        return isToothOpen == null ? "" : isToothOpen;
    }

    public String getIsWiFiOpen() {
        return isWiFiOpen == null ? "" : isWiFiOpen;
    }

    public String getVolume() {
        return volume == null ? "" : volume;
    }

    /**
     * Setters store the given value as is, null included, so an empty result from a getter can
     * mean that either null or an empty string was set.
     */
    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public void setIsFlightModeOpen(String isFlightModeOpen) {
        this.isFlightModeOpen = isFlightModeOpen;
    }

    public void setIsQuietOpen(String isQuietOpen) {
        this.isQuietOpen = isQuietOpen;
    }

    public void setIsToothOpen(String isToothOpen) {
        this.isToothOpen = isToothOpen;
    }

    public void setIsWiFiOpen(String isWiFiOpen) {
        this.isWiFiOpen = isWiFiOpen;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
