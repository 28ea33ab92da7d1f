/*
 * Launches the app that a sidebar tool entry points to: each click logs an analytics event, then
 * starts that entry's launcher activity in a new task.
 */
package com.welrovan.sidebar.panel;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

class AppLaunchListener implements View.OnClickListener {
    final ToolAdapter owner;
    final BubbleTextView tool;

    AppLaunchListener(ToolAdapter owner, BubbleTextView tool) {
        this.owner = owner;
        this.tool = tool;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        // An explicit MAIN/LAUNCHER intent is built from the entry's package and class names;
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(tool.packageName, tool.className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }
}
