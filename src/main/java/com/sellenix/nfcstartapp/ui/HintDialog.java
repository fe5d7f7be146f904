package com.sellenix.nfcstartapp.ui;

import android.app.Activity;
import android.widget.ImageView;

import com.hjq.base.BaseDialog;
import com.sellenix.nfcstartapp.R;

/**
 * Short hint with an icon and a message that closes itself after DURATION ms.
 */
public final class HintDialog {

    /** How long the hint stays on screen, in ms. */
    private static final long DURATION = 2000;

    private HintDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<HintDialog.Builder> {

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.hint_dialog);
        }

        /** The icon, a drawable resource id. */
        public Builder setIcon(int drawableId) {
            ImageView icon = findViewById(R.id.ui_hint_icon);
            icon.setImageResource(drawableId);
            return this;
        }

        public Builder setMessage(String message) {
            return setText(R.id.ui_hint_message, message);
        }

        @Override
        public BaseDialog show() {
            BaseDialog dialog = super.show();
            dialog.getWindow().getDecorView().postDelayed(this::dismiss, DURATION);
            return dialog;
        }
    }
}
