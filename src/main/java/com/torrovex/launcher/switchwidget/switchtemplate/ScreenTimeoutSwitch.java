/*
 * Cycles the screen-off timeout through six steps, 10 s, 30 s, 1 min, 5 min, 10 min and never,
 * whose index selects the icon. getStat buckets the system SCREEN_OFF_TIMEOUT value into an index.
 * onTap writes the next step when write permission is granted and repaints, and an observer
 * registered in onCreate repaints whenever the setting changes. onDestroy unregisters the observer
 * and nulls it, so a second call does nothing.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class ScreenTimeoutSwitch extends SwitchTemplate {
	private ContentObserver screenOffObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int status = getStat();
			// Skips repainting when a change arrives before onCreate has set img.
			if (ScreenTimeoutSwitch.this.img != null) {
				ScreenTimeoutSwitch.this.img
						.setImageResource(icons[status]);
			}
		}
	};
    private ImageView img;
	/**
	 * The order must match the indices getStat returns and the timeout cases in onTap.
	 */
	private int[] icons = {
			R.drawable.switch_screentimeout_10s,
			R.drawable.switch_screentimeout_30s,
			R.drawable.switch_screentimeout_1m,
			R.drawable.switch_screentimeout_5m,
			R.drawable.switch_screentimeout_10m,
			R.drawable.switch_screentimeout_infinity };

	@Override
	public void onTap() {
		// Wraps around: index 5 (never) is followed by index 0 (10 s).
		int novalue = (getStat() + 1) % icons.length;
		if (ThemePrefs.checkWritePermission(getContext())) {
			// Below API 23, index 5 writes -1 * 1000 = -1000, and getStat reads that back as -1 s,
			// which is index 5.
			int timeout = -1;
			switch (novalue) {
			case 0:
				timeout = 10;
				break;
			case 1:
				timeout = 30;
				break;
			case 2:
				timeout = 60;
				break;
			case 3:
				timeout = 300;
				break;
			case 4:
				timeout = 600;
				break;
			}
			// Index 5 leaves timeout at -1. On API 23 and above Integer.MAX_VALUE is written;
			// otherwise timeout * 1000 is written.
			if (timeout < 0 && Build.VERSION.SDK_INT >= 23) {
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
			} else {
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, timeout * 1000);
			}
			// Always true for a value produced by the modulo above.
			if (novalue >= 0 && novalue < icons.length) {
				img.setImageResource(icons[novalue]);
			}
		}
		// Runs even without permission, so the reported state can advance while the system setting
		// does not.
		super.setStat(novalue);
	}

	@Override
	public void onLongTap() {
	}

	@Override
	public int getStat() {
		// If the setting is missing, the -1 is kept; it becomes 0 after the division and gives
		// index 5.
		int timeOut = -1;
		try {
			timeOut = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Milliseconds to seconds with inclusive upper bounds, e.g. 45000 ms gives 45 s and index
		// 2. Anything above 300 s is index 4; Integer.MAX_VALUE (what "never" writes on API 23+),
		// 0 and negative values are index 5.
		if (timeOut == Integer.MAX_VALUE) {
			return 5;
		}
		timeOut /= 1000;
		if (timeOut <= 0) {
			return 5;
		} else if (timeOut <= 10) {
			return 0;
		} else if (timeOut <= 30) {
			return 1;
		} else if (timeOut <= 60) {
			return 2;
		} else if (timeOut <= 300) {
			return 3;
		} else {
			return 4;
		}
	}

	@Override
	public void onCreate(ImageView img) {
		this.img = img;
		int status = getStat();
		img.setImageResource(icons[status]);
		// A registration failure is swallowed; the icon then updates only on taps.
		try {
			getContext()
					.getContentResolver()
					.registerContentObserver(
							Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), true,
							screenOffObserver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		if (screenOffObserver != null) {
			try {
				getContext().getContentResolver().unregisterContentObserver(
						screenOffObserver);
				screenOffObserver = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStatChange(int novalue, int status) {
		// The range check keeps an out-of-range status from throwing.
		if (status >= 0 && status < icons.length) {
			img.setImageResource(icons[status]);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public ScreenTimeoutSwitch(Activity activity) {
		super(activity);
		name = activity.getResources().getString(
				R.string.switch_screentimeoutswitch);
	}

}
