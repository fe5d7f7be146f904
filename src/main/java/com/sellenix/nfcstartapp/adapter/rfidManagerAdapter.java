/*
 * Shows search results in a RecyclerView as numbered rows, each with a date, a note and an on/off
 * switch. The adapter holds the caller's list by reference. Both setData and the listener, which
 * receives that same list, act on what the rows show. A full bind reads every field from the list,
 * while a bind with an updateBean payload changes only the note text and the switch. Clicks on the
 * switch or on the note go to one OnItemActionListener, which is handed the row's views so it can
 * change them directly.
 */
package com.sellenix.nfcstartapp.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.activity.RFIDManagerActivity;
import com.sellenix.nfcstartapp.bean.SearchResultBean;
import com.sellenix.nfcstartapp.bean.updateBean;
import com.sellenix.nfcstartapp.ui.SwitchButton;

import java.util.List;

public class rfidManagerAdapter extends RecyclerView.Adapter<rfidManagerAdapter.Viewholder> {
    /**
     * Held by reference and never copied, so changes made by the caller or the listener appear at
     * the next bind. It must not be null, because getItemCount reads its size.
     */
    private List<SearchResultBean.DataBean> dataList;
    private OnItemActionListener listener = null;

    public rfidManagerAdapter(RFIDManagerActivity rfidManagerActivity, List<SearchResultBean.DataBean> rows) {
    dataList = rows;
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {

        SearchResultBean.DataBean dataBean = dataList.get(position);
        String isDel = dataBean.getIsDel();
        String optTime = dataBean.getOptTime();
        // Keeps the first ten characters of the time string, so optTime must have at least ten
        // characters or substring throws. A 19-character value shows characters 0 to 9.
        String time = optTime.substring(0, 10);
        holder.timeText.setText(time);
        // Rows are numbered from one: position 0 shows "1".
        holder.numberText.setText(position+1+"");
        holder.descText.setText(dataBean.getNote());
        // An isDel of "0" turns the switch on; any other value, null included, turns it off.
        if ("0".equals(isDel)) {
            holder.activateSwitch.setChecked(true);
        } else {
            holder.activateSwitch.setChecked(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position, List<Object> payloads) {
        // RecyclerView's default three-argument bind calls the two-argument bind. So every row is
        // first fully rebound from dataList, and then any payload overwrites the note and the
        // switch.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            // Only the first payload is read, and it must be an updateBean or the cast throws. A
            // null content shows as the text "null".
            updateBean update = (updateBean) payloads.get(0);
            String content = update.getContent();
            boolean checked = update.isChecked();
            Log.e("ContentValues", "onBindViewHolder11111111: "+content+"checked"+checked);
            holder.descText.setText(""+content);
            holder.activateSwitch.setChecked(checked);
        }
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters of the row's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rfidmanageer, null, false);
        return new Viewholder(view);
    }

    public void setData(List<SearchResultBean.DataBean> data) {
        // Swaps the list reference only; nothing is redrawn until the caller calls a notify
        // method.
        this.dataList = data;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.listener = onItemActionListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView descText;
        private SwitchButton activateSwitch;
        private TextView numberText;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            activateSwitch = itemView.findViewById(R.id.tv_activate);
            numberText = itemView.findViewById(R.id.tv_number);
            descText = itemView.findViewById(R.id.tv_desc);

            //设置点击事件
            activateSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition picks both the item and the position passed on, using the
                    // row as currently laid out. When no listener is set, clicks do nothing.
                    if (listener != null) {
                        listener.onItemAction(v,dataList.get(getLayoutPosition()), getLayoutPosition(),activateSwitch,descText,dataList);
                    }
                }
            });
            descText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(v,dataList.get(getLayoutPosition()), getLayoutPosition(),activateSwitch,descText,dataList);
                    }
                }
            });
        }
    }

    /**
     * The switch and the note both call this with the same arguments, so the view argument tells
     * the two apart. The switch, the note view and the whole list are passed so the handler can
     * change them in place.
     */
    public interface OnItemActionListener {
        void onItemAction(View view,SearchResultBean.DataBean dataBean, int postion,SwitchButton activateSwitch, TextView descText, List<SearchResultBean.DataBean> dataList);
    }
}
