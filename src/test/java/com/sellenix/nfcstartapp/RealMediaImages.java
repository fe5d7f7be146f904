package com.sellenix.nfcstartapp;

import org.robolectric.annotation.Implements;

/**
 * Lets MediaStore.Images.Media run its own code: Robolectric's shadow of getBitmap returns a blank
 * 100x100 bitmap whatever the picture, so a picked picture (the start's picture action) would
 * never reach the app.
 */
@Implements(className = "android.provider.MediaStore$Images$Media")
public class RealMediaImages {
}
