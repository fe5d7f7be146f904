/*
 * Binds a list of app entries to a RecyclerView, each row showing the entry's name and a logo
 * fetched with Glide from a fixed server address plus the entry's logo path. The adapter keeps the
 * list it was given rather than a copy, so addItems also changes the caller's list. Row taps go to
 * the listener set with setOnItemClickListener, along with the tapped item and its position;
 * without a listener, taps do nothing.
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

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Viewholder> {

    private final FragmentActivity activity;
    private final List<UserAppBean.ResultDataBean.ItemsBean> items;

    /**
     * Stays null until setOnItemClickListener is called; the row click handler checks for null
     * before using it.
     */
    private OnItemClickListener onItemClickListener = null;

    public AppListAdapter(FragmentActivity activity, List<UserAppBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    //初始化viewholder
    @NonNull
    @Override
    public AppListAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item, viewGroup, false);

        return new Viewholder(view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(@NonNull AppListAdapter.Viewholder viewholder, int i) {
        UserAppBean.ResultDataBean.ItemsBean itemsBean = items.get(i);
        String logoImagePath = itemsBean.getLogoImagePath();
        String name = itemsBean.getName();

        //显示控件到屏幕
        Glide.with(activity).load("https://www.app-server.example/"+logoImagePath).placeholder(R.drawable.loading_fair).into(viewholder.icon);
        viewholder.name.setText(name);

    }


    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The layout position is read at click time, so the item and the index
                        // passed on both match the row as it is currently laid out.
                        onItemClickListener.onItemClick(view, items.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });

        }
    }



    /**
     * New entries go to the front: with three items held and two added, the new ones take indexes
     * 0 and 1 and the old ones move to 2 through 4. Null input is ignored.
     */
    public void addItems(List<UserAppBean.ResultDataBean.ItemsBean> data) {
        if(data==null){
            return;
        }

        items.addAll(0, data);

        notifyItemRangeChanged(0,data.size());
        // A full refresh rebinds every row, including those whose index moved after the insert.
        notifyDataSetChanged();

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, UserAppBean.ResultDataBean.ItemsBean item, int position);
    }

}
