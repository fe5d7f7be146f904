package com.sellenix.nfcstartapp.uitool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.sellenix.nfcstartapp.R;

/**
 * Share board at the bottom of the screen: one icon and label per added platform, and a cancel
 * line. Picking a platform closes the board and reports it.
 */
public class ShareDialog extends Dialog {
    private final LinearLayout platformLayout;
    private PlatformSelectListener platformSelectListener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.ui_dialog);
        setContentView(R.layout.share_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(BaseDialog.ANIM_BOTTOM);
        platformLayout = findViewById(R.id.ui_share_platforms);
        findViewById(R.id.ui_share_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Builds a platform. The label and icon names are looked up when the platform is added; a
     * label name that is no string resource is shown as it is.
     */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String iconName, String grayIconName, int index) {
        return new SnsPlatform(showWord, keyword, iconName, grayIconName, index);
    }

    /** Adds the platform as the next item of the board. */
    public void addPlatform(SnsPlatform platform) {
        Context context = getContext();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        View item = LayoutInflater.from(context).inflate(R.layout.share_dialog_item, platformLayout, false);
        int labelId = resources.getIdentifier(platform.showWord, "string", packageName);
        TextView label = item.findViewById(R.id.ui_share_label);
        label.setText(labelId != 0 ? resources.getString(labelId) : platform.showWord);
        ImageView icon = item.findViewById(R.id.ui_share_icon);
        icon.setImageResource(resources.getIdentifier(platform.iconName, "drawable", packageName));
        item.setOnClickListener(v -> {
            dismiss();
            platformSelectListener.onPlatformSelected(platform, platform.keyword);
        });
        platformLayout.addView(item);
    }

    public void setPlatformSelectListener(PlatformSelectListener listener) {
        this.platformSelectListener = listener;
    }

    public void showDialog() {
        show();
    }
}
