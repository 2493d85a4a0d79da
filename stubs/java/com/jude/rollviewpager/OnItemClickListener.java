/* Stand-in for RollPagerView's page-tap listener (see RollPagerView.java). */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
