package com.sellenix.nfcstartapp.ui;

import com.hjq.base.BaseDialog;

/**
 * Static form of the default MenuDialog.OnListener.onCancel, which does nothing.
 */
public final class MenuDialogDefaults {

    private MenuDialogDefaults() {
    }

    public static void $default$onCancel(MenuDialog.OnListener listener, BaseDialog dialog) {
    }
}
