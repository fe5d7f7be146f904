/*
 * Displays a grid of user apps from a list shared with the caller and loads each logo from the
 * server with Glide. Three flags change how rows look: mode 3 dims every row, dimmed dims every
 * row but the first, and showDelete shows a remove badge. Each setter triggers a full rebind so
 * the change shows at once. Taps go to one optional listener together with the current showDelete
 * value, so the caller can tell a tap made in delete mode.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private List<UserAppBean.ResultDataBean.ItemsBean> items;

    private OnAppClickListener listener = null;

    //是否显示删除图标
    private boolean showDelete;
    //为3时所有项变暗
    private int mode;
    //是否变暗
    private boolean dimmed;

    public HomeAdapter(FragmentActivity activity, List<UserAppBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserAppBean.ResultDataBean.ItemsBean userappBean = items.get(position);
        String name = userappBean.getName();
        // mode 3 takes precedence over dimmed. For example, mode 3 with dimmed false still gives
        // alpha 0.5 on every row, while mode 0 with dimmed true gives 1 at position 0 and 0.5 at
        // positions 1 and up. Every branch sets alpha because recycled rows keep their previous
        // alpha.
        if (mode == 3) {
            holder.itemView.setAlpha(0.5f);
        } else {
            holder.itemView.setAlpha(1);

            if (dimmed) {
                if (position > 0) {
                    holder.itemView.setAlpha(0.5f);
                } else {
                    holder.itemView.setAlpha(1);

                }

            } else {
                holder.itemView.setAlpha(1);

            }
        }
        String logoImagePath = userappBean.getLogoImagePath();
        // String.replace changes every occurrence, so a path containing Logo/a.png becomes
        // NewLogo/a.png. A null path from the bean would throw here.
        String logo = logoImagePath.replace("Logo", "NewLogo");
        Glide
                .with(activity)
                .load("https://www.server.example/" + logo)
                .placeholder(R.drawable.loading_fair)
                .into(holder.icon);
        if (showDelete) {
            holder.reduceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reduceIcon.setVisibility(View.GONE);
        }
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        notifyDataSetChanged();
    }

    //添加多个用户app
    public void addItems(List<UserAppBean.ResultDataBean.ItemsBean> newitems) {
        if (newitems == null) return;
        // Inserts the new apps before the current last item, which stays at the end: with [A, B,
        // X] and new [C], the list becomes [A, B, C, X]. The list must not be empty, because the
        // insert index size minus 1 would then be -1.
        items.addAll(items.size() - 1, newitems);
        notifyItemRangeChanged(items.size() - 1, newitems.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView reduceIcon;
        private ImageView icon;
        public LinearLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            itemLayout = itemView.findViewById(R.id.ll_item);
            reduceIcon = itemView.findViewById(R.id.iv_reduce);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // showDelete is read at tap time, so it reflects the latest setShowDelete
                        // call.
                        listener.onItemClick(v, items.get(getLayoutPosition()), getLayoutPosition(), showDelete);
                    }
                }
            });
        }
    }

    public interface OnAppClickListener {
        void onItemClick(View v, UserAppBean.ResultDataBean.ItemsBean item, int position, boolean showDelete);
    }

    public void setOnItemClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
