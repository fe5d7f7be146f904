/*
 * Binds app entries to a RecyclerView as rows with a Glide-loaded logo and a name, and adds two
 * features. An optional dimming mode shows every entry after the first at half opacity.
 * addMoreItems inserts new entries just before the last one, so that entry stays at the end. The
 * list passed in is kept and changed in place.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;

import java.util.List;

public class ThridAppListAdapter extends RecyclerView.Adapter<ThridAppListAdapter.Viewholder> {

    /**
     * False by default and read only during binding, so rows already on screen keep their old
     * opacity until they are bound again.
     */
    private boolean dimEnabled;
    private FragmentActivity activity;
    private List<UserAppBean.ResultDataBean.ItemsBean> items;

    public ThridAppListAdapter(FragmentActivity activity, List<UserAppBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    //初始化viewholder
    @NonNull
    @Override
    public ThridAppListAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_third, viewGroup, false);

        return new Viewholder(view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int i) {
        UserAppBean.ResultDataBean.ItemsBean itemsBean = items.get(i);
        String logoImagePath = itemsBean.getLogoImagePath();
        String name = itemsBean.getName();

        // When dimming is on, every item after the first is shown half transparent
        if (dimEnabled && i > 0) {
            viewholder.itemView.setAlpha(0.5f);
        } else {
            // Resetting to full opacity is needed because a recycled row may still carry half
            // opacity from an earlier position.
            viewholder.itemView.setAlpha(1f);
        }

        //显示控件到屏幕
        Glide.with(activity).load("https://www.app-server.example/"+logoImagePath).placeholder(R.drawable.loading_fair).into(viewholder.icon);
        viewholder.name.setText(name);

    }


    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        public LinearLayout itemLayout;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.ll_item);

        }
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    /**
     * Requires at least one entry already in the list, since the insert index is size minus one.
     * Example: [A, B, C] with [X, Y] added becomes [A, B, X, Y, C]. Null input is ignored.
     */
    public void addMoreItems(List<UserAppBean.ResultDataBean.ItemsBean> data) {
        if(data==null){
            return;
        }
        // Inserted before the last entry, which stays at the end of the list
        items.addAll(items.size()-1,data);

        notifyItemRangeChanged(items.size()-1,data.size());
        // The full refresh rebinds every row, which also reapplies the dimming to entries that
        // moved.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

}
