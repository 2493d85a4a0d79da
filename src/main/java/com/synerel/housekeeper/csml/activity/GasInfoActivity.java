/*
 * Shows the gasId and oilType extras of the opening intent on two lines of one TextView; a missing
 * extra prints as null.
 */
package com.synerel.housekeeper.csml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 油站详情：显示打开时带来的 gasId、oilType
 */
public class GasInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("gasId: " + getIntent().getStringExtra("gasId")
                + "\noilType: " + getIntent().getStringExtra("oilType"));
        setContentView(textView);
    }
}
