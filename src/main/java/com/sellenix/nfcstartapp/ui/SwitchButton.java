package com.sellenix.nfcstartapp.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch used in layouts. A click toggles the state before the click listener runs, so
 * the listener reads the new state with isChecked().
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
