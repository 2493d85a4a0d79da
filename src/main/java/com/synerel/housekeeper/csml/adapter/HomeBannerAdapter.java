/*
 * Feeds a looping banner. Each page is a new ImageView that fills its container and is
 * center-cropped, and Glide loads into it the picture of the matching banner entry. The loop
 * length reported to LoopPagerAdapter is the size of the list given at construction.
 */
package com.synerel.housekeeper.csml.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.synerel.housekeeper.csml.R;
import com.synerel.housekeeper.csml.bean.PrivilegeEntity;

import java.util.List;

/**
 * 首页轮播图
 */
public class HomeBannerAdapter extends LoopPagerAdapter {

    private Context context;
    private List<PrivilegeEntity.BannerlistBean> list;

    /**
     * The list is stored as given, not copied, and the RollPagerView goes to LoopPagerAdapter,
     * which drives the looping.
     */
    public HomeBannerAdapter(Context context, List<PrivilegeEntity.BannerlistBean> list, RollPagerView viewPager) {
        super(viewPager);
        this.context = context;
        this.list = list;
    }

    /**
     * Each call makes a fresh view. A colour placeholder shows until the picture arrives, and
     * dontAnimate turns off Glide's fade-in.
     */
    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(list.get(position).getPic()).placeholder(R.color.ph_banner).dontAnimate().into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        return list.size();
    }
}
