package com.sellenix.nfcstartapp.ui;

import android.app.Activity;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.sellenix.nfcstartapp.R;

/**
 * Dialog with a title, one text field (tv_input_message) and cancel/confirm buttons. Either
 * button closes it and reports to the listener.
 */
public final class InputDialog {

    private InputDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<InputDialog.Builder> {
        private OnListener listener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.input_dialog);
            // 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
            setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
            findViewById(R.id.ui_input_cancel).setOnClickListener(v -> {
                dismiss();
                listener.onCancel(getDialog());
            });
            findViewById(R.id.ui_input_confirm).setOnClickListener(v -> {
                dismiss();
                TextView input = findViewById(R.id.tv_input_message);
                listener.onConfirm(getDialog(), input.getText().toString());
            });
        }

        public Builder setTitle(String title) {
            return setText(R.id.ui_input_title, title);
        }

        public Builder setConfirm(String text) {
            return setText(R.id.ui_input_confirm, text);
        }

        public Builder setCancel(String text) {
            return setText(R.id.ui_input_cancel, text);
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface OnListener {

        /** Confirm was tapped; content is the field's text. */
        void onConfirm(BaseDialog dialog, String content);

        /** Cancel was tapped. */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
