package com.sellenix.nfcstartapp.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Resend lock for a "get code" view: while running the view is disabled and shows the seconds
 * left; at the end its text and enabled state come back.
 */
public class VerificationCountDownTimer extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;
    private final boolean enabled;

    public VerificationCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
        this.enabled = view.isEnabled();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Rounded up, so 59 001 ms left shows "60s".
        view.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(enabled);
    }
}
