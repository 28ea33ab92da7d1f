package com.torrovex.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets the keyboard's enter key open a dock icon as a tap does.
 */
public class HotseatIconKeyEventListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            return v.performClick();
        }
        return false;
    }
}
