package com.sellenix.nfcstartapp.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.bean.UserAppBean;

import java.util.List;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onItemLongClick.
 * Touches still reach the rows. Subclasses override the callbacks they need.
 */
public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;

    /**
     * @param list        the adapter's list; a tap reports the entry at the row's layout position
     * @param dragEnabled passed through to the callbacks
     */
    public OnRecyclerItemClickListener(RecyclerView recyclerView, List<UserAppBean.ResultDataBean.ItemsBean> list, boolean dragEnabled) {
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    int position = holder.getLayoutPosition();
                    onItemClick(holder, list.get(position), dragEnabled, position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongClick(recyclerView.getChildViewHolder(child), dragEnabled);
                }
            }
        });
    }

    /** A row was tapped. */
    public void onItemClick(RecyclerView.ViewHolder holder, UserAppBean.ResultDataBean.ItemsBean item, boolean dragEnabled, int layoutPosition) {
    }

    /** A row was long-pressed. */
    public void onItemLongClick(RecyclerView.ViewHolder holder, boolean dragEnabled) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
