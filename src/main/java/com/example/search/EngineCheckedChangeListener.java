package com.example.search;

import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.welrovan.oreo.R;

/**
 * Stores the search engine picked in the engine list.
 */
class EngineCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private static final int[] BUTTONS = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
    private static final String[] ENGINES = {"google", "bing", "yahoo", "yandex", "duckduckgo", "baidu"};
    private final SearchActivity activity;

    EngineCheckedChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == checkedId) {
                activity.getSharedPreferences("engine_style", 0).edit().putString("engine_style", ENGINES[i]).apply();
                MobclickAgent.onEvent(activity, "search_SE_toolbar");
            }
        }
    }
}
