/*
 * Reports zero items, so a RecyclerView given this adapter shows an empty list and asks it for no
 * view holders.
 */
package com.sellenix.nfcstartapp.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Viewholder> {
    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A fixed count of zero means onCreateViewHolder and onBindViewHolder are never called.
        return 0;
    }

    public class Viewholder extends RecyclerView.ViewHolder{

        protected Viewholder() {
            super(null);
        }
    }
}
