package com.welrovan.sidebar.panel;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.EyeProtectionActivity;

/**
 * A long press on the eye-protection tool opens its settings.
 */
class EyeProtectionLongClickListener implements View.OnLongClickListener {
    final ToolAdapter owner;

    EyeProtectionLongClickListener(ToolAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.context.startActivity(new Intent(owner.context, EyeProtectionActivity.class));
        return true;
    }
}
