package com.sellenix.nfcstartapp.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.base.BaseDialog;
import com.sellenix.nfcstartapp.R;

import java.util.List;

/**
 * List dialog with a cancel line; picking an entry closes it and reports the entry.
 */
public final class MenuDialog {

    private MenuDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<MenuDialog.Builder> {
        private final ListView listView;
        private OnListener listener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.menu_dialog);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            listView = findViewById(R.id.ui_menu_list);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                listener.onSelected(getDialog(), position, parent.getItemAtPosition(position));
            });
            findViewById(R.id.ui_menu_cancel).setOnClickListener(v -> {
                dismiss();
                listener.onCancel(getDialog());
            });
        }

        /** The entries, shown with toString(). */
        public Builder setList(List<String> data) {
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface OnListener {

        /** An entry was picked; item is the entry at position. */
        void onSelected(BaseDialog dialog, int position, Object item);

        /** The cancel line was tapped. */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
