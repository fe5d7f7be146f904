/*
 * Fills a bottom menu from seven fixed label-and-icon entries built in the constructor and binds
 * each one to an item_bottom row. Glide loads each drawable icon with the context given at
 * construction. Row taps go to one optional listener with the tapped position, and the caller maps
 * that position back to the constructor's entry order.
 */
package com.sellenix.nfcstartapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.BottomBean;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.Viewholder> {

    private Context context;

    private OnMenuClickListener clickListener = null;

    /**
     * Filled only in the constructor and changed nowhere else, so getItemCount is always 7 and
     * position 0 is the first entry added.
     */
    private List<BottomBean> items = new ArrayList<>();

    public BottomMenuAdapter(Context context) {
        this.context = context;
        // Order matters: the listener receives positions 0 to 6 in exactly this order, so
        // inserting or reordering entries changes what each position means to callers.
        items.add(new BottomBean("鲸碰防伪", R.drawable.fangweixinxi));
        items.add(new BottomBean("激活鲸碰贴", R.drawable.jihuo));
        items.add(new BottomBean("碰一碰", R.drawable.exit));
        items.add(new BottomBean("NFC应用", R.drawable.nfcyingyong));
        items.add(new BottomBean("鲸碰教程", R.drawable.ansnwer));
        items.add(new BottomBean("注销鲸碰贴", R.drawable.zhuxiao));
        items.add(new BottomBean("关于我们", R.drawable.about));
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        BottomBean bean = items.get(position);
        holder.name.setText(bean.getName());
        Glide.with(context)
                .load(bean.getIcon())
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);

            // The listener is attached once per holder, not on each bind. The position is read at
            // click time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setOnItemClickListener is called are ignored.
                    if (clickListener != null){
                        clickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnMenuClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface OnMenuClickListener{
        void onItemClick(View v, int position);
    }
}
