/*
 * Lists history entries, each with a user name, a signature, a sex icon and a circular avatar
 * fetched from the server. The list passed in is kept by reference, so removeItem also removes the
 * entry from the caller's list. Taps send the entry and its layout position to one optional
 * listener.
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
import com.bumptech.glide.RequestManager;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.HistoryBean;
import com.sellenix.nfcstartapp.utils.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MeAdapter extends RecyclerView.Adapter<MeAdapter.Viewholder> {

    private FragmentActivity activity;
    private List<HistoryBean.ResultDataBean.ItemsBean> items;


    private OnHistoryClickListener listener = null;


    public MeAdapter(FragmentActivity activity, List<HistoryBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        HistoryBean.ResultDataBean.ItemsBean itemsBean = items.get(position);
        holder.nameText.setText(itemsBean.getUserName());
        holder.signText.setText(itemsBean.getSignature());
        int sex = itemsBean.getSex();
        // sex values 1 and 2 pick the two drawables; any other value hides the icon with
        // INVISIBLE, which keeps its space in the row. Each branch sets visibility because a
        // recycled row may carry a hidden icon from an earlier bind.
        if (sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(R.drawable.man)
                    .into(holder.sexIcon);
        } else if (sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(R.drawable.woman)
                    .into(holder.sexIcon);
        } else {
            holder.sexIcon.setVisibility(View.INVISIBLE);
        }
        // Default options are applied to this request manager before the URL is set, so they cover
        // the avatar load.
        RequestManager requestManager = Glide.with(activity);
        requestManager.applyDefaultRequestOptions(ImageOptions.create());

        // The bean's image path is added unchanged after the fixed base address.
        requestManager.load("https://www.server.example/"+itemsBean.getImagePath())
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void setOnItemClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public void removeItem(int index) {
        // index must be between 0 and size minus 1, or List.remove throws before any notification
        // runs.
        items.remove(index);
        //执行删除动画
        notifyItemRemoved(index);
        //数据改变，从index起重新绑定
        notifyItemRangeChanged(index, items.size());
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nameText;
        private ImageView sexIcon;
        private TextView signText;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_icon);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            nameText = itemView.findViewById(R.id.tv_name);
            signText = itemView.findViewById(R.id.tv_sign);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows rows that removeItem
                        // has shifted.
                        listener.onItemClick(v, items.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the entry itself along with its position, so the listener does not have to look the
     * entry up again.
     */
    public interface OnHistoryClickListener {
        void onItemClick(View v, HistoryBean.ResultDataBean.ItemsBean item, int position);
    }
}
