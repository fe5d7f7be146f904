package com.sellenix.nfcstartapp;

import org.robolectric.annotation.Implements;

/**
 * Lets android.nfc.tech.BasicTagTechnology run its own code: Robolectric's shadow of it only flips
 * a flag on connect, so no call would reach the tag (the tag stand-in, stubs/nfc).
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealTagTechnology {
}
