/*
 * Stand-in for RollPagerView (com.jude:rollviewpager), which no registry reachable here serves: a support
 * ViewPager with a row of hint dots over its bottom edge; a tap on a page reports that page's position. Pages do
 * not roll by themselves or wrap around.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private ColorPointHintView hintView;
    private OnItemClickListener onItemClickListener;

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
    }

    public void setHintView(ColorPointHintView hintView) {
        removeView(this.hintView);
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(hintView, params);
        updateHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateHint();
            }
        });
        updateHint();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void performPageClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    private void updateHint() {
        if (hintView != null && viewPager.getAdapter() != null) {
            hintView.show(viewPager.getAdapter().getCount(), viewPager.getCurrentItem());
        }
    }
}
