/*
 * Each tab page is added once to main_container under a tag equal to its tab id as text, and later
 * calls find it by that tag. A fresh start selects the first tab itself, and every later
 * RadioGroup change goes through showTab. A hidden page keeps its view and its pending requests
 * until it is shown again.
 */
package com.synerel.housekeeper.csml.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.synerel.housekeeper.csml.R;
import com.synerel.housekeeper.csml.fragment.PrivilegeFragment;
import com.synerel.housekeeper.csml.fragment.PrivilegeFragment1;

/**
 * 主页：两个标签，特权（PrivilegeFragment1）和加油（PrivilegeFragment）。
 * 切换标签只隐藏和显示页面，页面一直在，请求返回时仍能更新界面。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        // After recreation the fragment manager restores the pages it already held, so only a
        // fresh start selects the first tab here.
        if (savedInstanceState == null) {
            showTab(R.id.tab_privilege1);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    private void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both tab ids are handled in one transaction. The chosen page is shown, or created and
        // added on its first use, and every other existing page is hidden. An id that matches
        // neither tab hides both pages and adds nothing.
        for (int id : new int[]{R.id.tab_privilege1, R.id.tab_privilege}) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(id));
            if (id != tabId) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                // The tag String.valueOf(id) is the same key that findFragmentByTag uses above, so
                // the next switch reuses this instance instead of making another.
                fragment = id == R.id.tab_privilege1 ? new PrivilegeFragment1() : new PrivilegeFragment();
                transaction.add(R.id.main_container, fragment, String.valueOf(id));
            }
        }
        transaction.commit();
    }
}
