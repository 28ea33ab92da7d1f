/*
 * Reports each tap on the search toolbar as one Umeng analytics event and does nothing else.
 */
package com.example.search;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ToolbarClickListener implements View.OnClickListener {
    final SearchActivity activity;

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.activity.context, "search_SE_toolbar");
    }

    ToolbarClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }
}
