/*
 * Mirrors the master auto-sync flag from ContentResolver as state 0 (off) or 1 (on), which also
 * indexes icons. onTap inverts the flag, repaints and reports the new state to the superclass. No
 * listener is registered, so changes made elsewhere show only after the next tap or onCreate.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.ContentResolver;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class AutosyncSwitch extends SwitchTemplate{
    private ImageView img;
    private int[] icons={
    		R.drawable.switch_sync_off,
    		R.drawable.switch_sync_on
    };
	@Override
	public void onTap() {
        boolean status=ContentResolver.getMasterSyncAutomatically();
        // novalue is the inverse of the current flag: sync on gives 0, off gives 1.
        int novalue=(status==true?0:1);
        boolean volales=(novalue==1?true:false);
        ContentResolver.setMasterSyncAutomatically(volales);
        img.setImageResource(icons[novalue]);
        super.setStat(novalue);
	}

	@Override
	public void onLongTap() {}

	@Override
	public int getStat() {
		boolean status=ContentResolver.getMasterSyncAutomatically();
        int novalue=(status==true?1:0);
		return novalue;
	}

	@Override
	public void onCreate(ImageView img) {
        this.img=img;
        boolean status=ContentResolver.getMasterSyncAutomatically();
        int novalue=(status==true?1:0);
        img.setImageResource(icons[novalue]);
	}

	@Override
	public void onDestroy() {}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}
	@Override
	public String getName() {
		return name;
	}
	public AutosyncSwitch(Activity activity) {
		super(activity);
		name=activity.getResources().getString(R.string.switch_autosyncswitch);
	}

}
