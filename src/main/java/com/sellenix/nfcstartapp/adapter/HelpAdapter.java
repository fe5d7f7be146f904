/*
 * Shows a sequence of help images in help_item rows, one for each resource id in the list passed
 * in, loaded through Glide. Only the row at index 5 shows a start panel with two choices. One
 * choice hands a fixed web address to LinkOpener, and the other closes the hosting activity, as
 * the exit icon does on every row.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import android.app.Activity;
import com.sellenix.nfcstartapp.utils.LinkOpener;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.Viewholder> {

    private final List<Integer> imageIds;
    private final Activity activity;

    public HelpAdapter(Activity activity, List<Integer> imageIds) {
        this.imageIds = imageIds;
        this.activity = activity;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        Glide.with(activity)
                .load(imageIds.get(position))
                .into(holder.picture);
        // Visibility is set in both branches because holders are recycled; without the GONE
        // branch, a holder that once showed index 5 would keep the panel on other rows. With six
        // ids the panel appears only on the last image, and with fewer than six it never appears.
        if(position == 5){
            holder.startLayout.setVisibility(View.VISIBLE);
        }else {
            holder.startLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private ImageView exitIcon;
        private LinearLayout startLayout;
        private LinearLayout noHaveLayout;
        private LinearLayout haveLayout;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_pic);
            startLayout = itemView.findViewById(R.id.ll_start);
            haveLayout = itemView.findViewById(R.id.bt_have);
            noHaveLayout = itemView.findViewById(R.id.bt_nohave);
            exitIcon = itemView.findViewById(R.id.iv_exit);


            // Listeners are wired once per holder in the constructor and do not depend on the
            // bound position, so every row gets the same actions.
            noHaveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LinkOpener.openInBrowser(activity, "https://store.example/");
                }
            });

            haveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishing the activity is the only action here, the same as the exit icon.
                    activity.finish();
                }
            });
            exitIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }
}
