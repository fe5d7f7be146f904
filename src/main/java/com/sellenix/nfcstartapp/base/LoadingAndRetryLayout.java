/*
 * A FrameLayout that holds references to content, loading, retry and empty views and exposes each
 * through a getter; its constructors only run FrameLayout's own setup, so all four fields stay
 * null.
 */
package com.sellenix.nfcstartapp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class LoadingAndRetryLayout extends FrameLayout {

    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;


    public LoadingAndRetryLayout(Context context, AttributeSet attrs) {
        // This is the constructor used when the layout is inflated from XML; it passes -1 as the
        // default style attribute.
        this(context, attrs, -1);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    public View getContentView() {
        return this.contentView;
    }

    public View getEmptyView() {
        return this.emptyView;
    }

    public View getLoadingView() {
        return this.loadingView;
    }

    public View getRetryView() {
        return this.retryView;
    }

}
