package com.welrovan.sidebar.panel;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * The sidebar's fixed tool at position 3: the camera.
 */
class FourthToolClickListener implements View.OnClickListener {
    final ToolAdapter owner;

    FourthToolClickListener(ToolAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        BubbleTextView.openCamera(owner.context);
    }
}
