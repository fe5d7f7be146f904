/*
 * Shows user apps in item_sur_app rows and loads each logo from the server with Glide after
 * rewriting Logo to NewLogo in its path. The adapter has no method to add or remove entries, so
 * after the caller changes its list it must trigger a notification from outside. Taps pass the
 * entry and its layout position to one optional listener.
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
import com.sellenix.nfcstartapp.bean.UserAppBean;

import java.util.List;

public class SurAppListAdapter extends RecyclerView.Adapter<SurAppListAdapter.Viewholder> {

    private final FragmentActivity activity;
    /**
     * Held by reference, not copied, so after a notification the grid shows whatever the caller
     * has put in this list.
     */
    private final List<UserAppBean.ResultDataBean.ItemsBean> items;

    private OnSurAppClickListener listener = null;

    public SurAppListAdapter(FragmentActivity activity, List<UserAppBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sur_app, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        UserAppBean.ResultDataBean.ItemsBean userappBean = items.get(position);
        String logoImagePath = userappBean.getLogoImagePath();
        // A path such as img/Logo/x.png loads as img/NewLogo/x.png; a null path would throw.
        String logo = logoImagePath.replace("Logo", "NewLogo");
        Glide
                .with(activity)
                .load("https://www.server.example/" + logo)
                .placeholder(R.drawable.loading_fair)
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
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
                    // Taps made before a listener is set are ignored. The position is read at
                    // click time, so recycled rows report their current index.
                    if (listener != null) {
                        listener.onItemClick(v, items.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnSurAppClickListener listener) {
        this.listener = listener;
    }

    public interface OnSurAppClickListener {

        void onItemClick(View v, UserAppBean.ResultDataBean.ItemsBean item, int position);
    }
}
