/*
 * Declares only the item-click callback that list adapters such as MyRecyclerViewAdapter1 report
 * taps through.
 */
package com.synerel.housekeeper.csml.adapter;

import android.view.View;

public class MyRecyclerViewAdapter {

    /**
     * 列表项点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
