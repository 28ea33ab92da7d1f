/*
 * Toggles auto-rotate, reading ACCELEROMETER_ROTATION directly as state 0 (off) or 1 (on), which
 * indexes icons. onTap calls setStat with the opposite value, and setStat writes the setting when
 * write permission is granted. An observer registered in onCreate repaints the icon on any change
 * to that setting. onDestroy unregisters the observer and clears it, so a second call does
 * nothing.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class TiltlockSwitch extends SwitchTemplate {
	private ImageView img;
	private ContentObserver autoRotateObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int value = getStat();
			// Only 0 and 1 repaint. The first argument is the opposite state and is not used by
			// onStatChange.
			switch (value) {
			case 0:
				onStatChange(1, 0);
				break;
			case 1:
				onStatChange(0, 1);
				break;
			default:
				break;
			}
		}

	};
	private int[] icons = { R.drawable.switch_auto_rotate_off,
			R.drawable.switch_auto_rotate_on };

	@Override
	public void onTap() {
		int value = getStat();
		// A stored value other than 0 or 1 is left unchanged by a tap.
		switch (value) {
		case 0:
			setStat(1);
			break;
		case 1:
			setStat(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLongTap() {
	}

	@Override
	public int getStat() {
		try {
			// The raw setting value is returned as the state, and onCreate uses it directly as an
			// icons index.
			return android.provider.Settings.System.getInt(getContext()
					.getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// A missing setting reads as on.
		return 1;
	}

	@Override
	public void onCreate(ImageView img) {
		this.img = img;
		img.setImageResource(icons[getStat()]);
		getContext()
				.getContentResolver()
				.registerContentObserver(
						Settings.System
								.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION),
						true, autoRotateObserver);
	}

	@Override
	public void onDestroy() {
		if (autoRotateObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					autoRotateObserver);
			// Nulled so that a second onDestroy skips unregistering.
			autoRotateObserver = null;
		}
	}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setStat(int status) {
		if (ThemePrefs.checkWritePermission(getContext())) {
			// Before auto-rotate is turned off, the current display rotation is stored as
			// USER_ROTATION, so the screen stays as it is.
			if (status == 0) {
				Display display = ((WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
			    int rotation = display.getRotation();
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.USER_ROTATION	,rotation);
			}
			// Any status other than 1 turns auto-rotate off.
			if (status == 1) {
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
			} else {
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		}
		// Runs even without write permission, so the superclass state can differ from the system
		// setting.
		super.setStat(status);
	}

	public TiltlockSwitch(Activity activity) {
		super(activity);
		name = activity.getResources().getString(R.string.switch_tiltlockswitch);
	}
}
