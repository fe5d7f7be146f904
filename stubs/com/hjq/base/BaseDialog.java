// Stand-in for the template module com.hjq.base (not published anywhere): the dialog base and
// builder that ui.MenuDialog, ui.InputDialog and ui.HintDialog are built on.
package com.hjq.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.sellenix.nfcstartapp.R;

/**
 * A dialog without title whose layout draws its own background.
 */
public class BaseDialog extends AppCompatDialog {

    /** Window animation that slides the dialog in from the bottom edge. */
    public static final int ANIM_BOTTOM = R.style.ui_anim_bottom;

    public BaseDialog(Context context) {
        super(context, R.style.ui_dialog);
    }

    /**
     * Collects the content view and window settings; show() creates the dialog once and shows it.
     *
     * @param <B> the concrete builder, returned by the setters for chaining
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /** Inflates the layout that becomes the dialog's content. */
        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return (B) this;
        }

        /** Window gravity, e.g. Gravity.BOTTOM. */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /** Window animation style, e.g. ANIM_BOTTOM. */
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /** Window width in px or a ViewGroup.LayoutParams constant. */
        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        /** Sets the text of a TextView in the content view. */
        public B setText(int viewId, CharSequence text) {
            ((TextView) findViewById(viewId)).setText(text);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return contentView.findViewById(id);
        }

        /** The dialog, or null before the first show(). */
        public BaseDialog getDialog() {
            return dialog;
        }

        /** Creates the dialog on the first call, shows it and returns it. */
        public BaseDialog show() {
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                params.width = width;
                if (animStyle != 0) {
                    params.windowAnimations = animStyle;
                }
                window.setAttributes(params);
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
