package com.sellenix.nfcstartapp.activity;

import com.hjq.base.BaseDialog;

/**
 * Receives the item picked in a settings menu dialog; SettingMenuListener forwards each selection here.
 */
public interface SettingSelectionHandler {
    void onMenuItemSelected(BaseDialog dialog, int position, String text);
}
