/*
 * Passes a menu dialog's selection to a SettingSelectionHandler, keeping the dialog and position
 * unchanged and casting the chosen item to String.
 */
package com.sellenix.nfcstartapp.activity;

import com.sellenix.nfcstartapp.ui.MenuDialog;
import com.hjq.base.BaseDialog;

public final class SettingMenuListener implements MenuDialog.OnListener {
    public final SettingSelectionHandler handler;

    public SettingMenuListener(SettingSelectionHandler settingSelectionHandler) {
        this.handler = settingSelectionHandler;
    }

    @Override // com.sellenix.nfcstartapp.ui.MenuDialog.OnListener
    public final void onSelected(BaseDialog baseDialog, int position, Object item) {
        // Menu items must be Strings, or this cast throws ClassCastException.
        this.handler.onMenuItemSelected(baseDialog, position, (String) item);
    }
}
