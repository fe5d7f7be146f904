package com.sellenix.nfcstartapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;

/**
 * Loading dialog: a spinner with a message line. Touching outside does not close it.
 */
public class CustomDialog extends Dialog {
    private final TextView messageText;

    public CustomDialog(Context context, String message) {
        super(context, R.style.ui_dialog);
        setContentView(R.layout.custom_dialog);
        setCanceledOnTouchOutside(false);
        messageText = findViewById(R.id.ui_loading_message);
        messageText.setText(message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
