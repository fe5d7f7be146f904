/*
 * Backs the app grid for a scanned tag, reusing the item_user_app row layout and loading each logo
 * from the server with Glide. Items are supplied later through setItems, not through the
 * constructor. Taps go to one optional listener, which always receives null for the user-info
 * argument from this adapter.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppAndInfoBean;

import java.util.List;

/**
 * Shows the apps of a scanned tag. No items (none set yet, or null) shows an empty grid.
 */
public class ScanAdapter extends RecyclerView.Adapter<ScanAdapter.Viewholder> {

    private final FragmentActivity activity;
    private List<UserAppAndInfoBean.ResultDataBean.Items1Bean> items;

    private OnScanClickListener listener = null;

    public ScanAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_app, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        UserAppAndInfoBean.ResultDataBean.Items1Bean itemBean = items.get(position);
        String logoImagePath = itemBean.getLogoImagePath();
        // Same path rewrite as the home grid: every Logo in the path becomes NewLogo before it is
        // added to the base address.
        String logo = logoImagePath.replace("Logo", "NewLogo");
        Glide
                .with(activity)
                .load("https://www.server.example/" + logo)
                .placeholder(R.drawable.loading_fair)
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<UserAppAndInfoBean.ResultDataBean.Items1Bean> items) {
        // No change notification is sent here. If the adapter is already attached, the caller must
        // notify it, for example with notifyDataSetChanged, before the new list shows.
        this.items = items;
    }

    public void setOnItemClickListener(OnScanClickListener listener) {
        this.listener = listener;
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            TextView name = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The fourth argument is fixed to null, so listeners get no user info from
                        // this adapter.
                        listener.onItemClick(v, items.get(getLayoutPosition()), getLayoutPosition(), null);
                    }
                }
            });
        }
    }

    public interface OnScanClickListener {

        void onItemClick(View v, UserAppAndInfoBean.ResultDataBean.Items1Bean item, int position, UserAppAndInfoBean.ResultDataBean.ItemsBean userInfo);
    }
}
