package com.welrovan.sidebar.panel;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * The sidebar's fixed tool at position 0: the torch, on or off.
 */
class FirstToolClickListener implements View.OnClickListener {
    final ToolAdapter owner;

    FirstToolClickListener(ToolAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        BubbleTextView.toggleTorch(owner.context);
    }
}
