/*
 * Shows history records in a RecyclerView, one row per record. Each row holds the user name, the
 * phone number passed through TextCodecUtils.formatPhone, and an avatar loaded with Glide from a
 * fixed server address plus the record's image path. The adapter keeps the given list itself and
 * has no click handling and no way to add items, so the caller must change that list and notify
 * the adapter.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.HistoryBean;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Viewholder> {

    private final FragmentActivity activity;
    private final List<HistoryBean.ResultDataBean.ItemsBean> items;

    public HistoryAdapter(FragmentActivity activity, List<HistoryBean.ResultDataBean.ItemsBean> items) {
        this.activity = activity;
        this.items = items;
    }

    //初始化viewholder
    @NonNull
    @Override
    public HistoryAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_his, null, false);

        return new Viewholder(view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.Viewholder viewholder, int i) {
        // Reads the record at the bound position, so the list must not shrink unless the caller
        // notifies the adapter.
        HistoryBean.ResultDataBean.ItemsBean itemsBean = items.get(i);
        String name = itemsBean.getUserName();
        String phone = itemsBean.getPhoneNO();
        String imagePath = itemsBean.getImagePath();

        // The phone number is shown only in the form TextCodecUtils.formatPhone returns.
        String newPhone = TextCodecUtils.formatPhone(phone);


        //呈现到屏幕
        viewholder.username.setText(name);
        viewholder.phone.setText(newPhone);

        Glide.with(activity).load("https://www.app-server.example/"+imagePath)
                .into(viewholder.avatar);


    }


    /**
     * Looks up the three row views once, when the holder is created, so binding only sets their
     * contents.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView username;
        private TextView phone;
        private CircleImageView avatar;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.tv_username);
            phone = itemView.findViewById(R.id.phone);
            avatar = itemView.findViewById(R.id.icon_image);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the current size of the shared list.
        return items.size();
    }

}
