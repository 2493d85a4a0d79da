/*
 * Puts the goodsid extra of the opening intent into a full-screen TextView; when the extra is
 * missing, the screen reads "goodsid: null".
 */
package com.synerel.housekeeper.csml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 商品详情：显示打开时带来的 goodsid
 */
public class CommodityDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("goodsid: " + getIntent().getStringExtra("goodsid"));
        setContentView(textView);
    }
}
