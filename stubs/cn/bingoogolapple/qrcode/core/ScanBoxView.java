package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for BGAQRCode's ScanBoxView (not served here): the scan frame over the preview. It
 * only keeps the tip text, the one thing ScanActivity reads and sets.
 */
public class ScanBoxView extends View {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }
}
