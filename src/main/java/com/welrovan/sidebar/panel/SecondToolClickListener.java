package com.welrovan.sidebar.panel;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * The sidebar's fixed tool at position 1: the calculator.
 */
class SecondToolClickListener implements View.OnClickListener {
    final ToolAdapter owner;

    SecondToolClickListener(ToolAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        BubbleTextView.openCalculator(owner.context);
    }
}
