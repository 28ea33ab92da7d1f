package com.torrovex.launcher.switchwidget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * One quick switch on a tile: it reads and changes one system setting and shows it on the tile's
 * image. The stat is the switch's state index, which is also the index of its icon.
 */
public abstract class SwitchTemplate {
    private final Activity mActivity;
    private int mStat;
    protected String name;

    public SwitchTemplate(Activity activity) {
        mActivity = activity;
    }

    protected Context getContext() {
        return mActivity;
    }

    /** The last state stored through setStat; templates that can read the setting override it. */
    public int getStat() {
        return mStat;
    }

    /** Stores the state; templates that write a setting override it and call this last. */
    public void setStat(int status) {
        mStat = status;
    }

    public abstract void onTap();

    public abstract void onLongTap();

    /** Binds the tile's image: shows the current state and starts following its changes. */
    public abstract void onCreate(ImageView img);

    /** Stops following the state. */
    public abstract void onDestroy();

    /** The state went from novalue to status; the tile shows status. */
    public abstract void onStatChange(int novalue, int status);

    public abstract String getName();
}
