/*
 * Shows the lat and lng extras of the opening intent as text on two lines; a missing extra prints
 * as null.
 */
package com.synerel.housekeeper.csml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 加油：显示打开时带来的 lat、lng
 */
public class OilActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("lat: " + getIntent().getStringExtra("lat")
                + "\nlng: " + getIntent().getStringExtra("lng"));
        setContentView(textView);
    }
}
