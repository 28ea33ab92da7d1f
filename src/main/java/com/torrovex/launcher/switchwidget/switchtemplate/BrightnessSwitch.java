/*
 * Cycles screen brightness through four states, low (0), middle (1), high (2) and automatic (3),
 * which index icons. getStat buckets the system brightness settings into those states, onTap
 * advances to the next one, and setStat writes the matching settings when write permission is
 * granted. Two observers registered in onCreate, on level and on mode, repaint the icon on any
 * change, including changes this class makes itself; onDestroy unregisters them.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class BrightnessSwitch extends SwitchTemplate{
       private ImageView img;
       private int[] icons={
    		   R.drawable.switch_brightness_low,
    		   R.drawable.switch_brightness_middle,
    		   R.drawable.switch_brightness_high,
    		   R.drawable.switch_brightness_auto
       };
	@Override
	public void onTap() {
        // The cycle runs 0→1→2→3→0: low, middle, high, auto, then back to low.
        int status=getStat();
        switch (status) {
		case 0:
			setStat(1);
			break;
		case 1:
			setStat(2);
			break;
		case 2:
			setStat(3);
			break;
		case 3:
			setStat(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLongTap() {}

	@Override
	public int getStat() {
		int brightness;
		try {
			// 获得当前亮度的模式（手动/自动）
			int stat = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			// 如果不是自动亮度则获取当前亮度
			if (stat != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				brightness = Settings.System.getInt(getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			} else {
				// 如果自动亮度则不需要考虑当前亮度
				brightness = -1;
			}
			// Bounds are inclusive: a level of 96 gives 0, 128 gives 1 and 161 gives 2. Automatic
			// mode (-1) and a level of 0 both give 3.
			if (brightness <= 0) {
				return 3;
			} else if (brightness <= 96) {
				return 0;
			} else if (brightness <= 160) {
				return 1;
			} else if (brightness > 160) {
				return 2;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when a setting is missing; the superclass state is used instead.
		return super.getStat();
	}

	@Override
	public void onCreate(ImageView img) {
		this.img=img;
        img.setImageResource(icons[getStat()]);
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, moonObserver);
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, moonObserver);
	}

	@Override
	public void onDestroy() {
		 // This single call removes the observer from both URIs it was registered for.
		 getContext().getContentResolver().unregisterContentObserver(  moonObserver);
	}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}
	@Override
	public String getName() {
		return name;
	}
	public BrightnessSwitch(Activity activity) {
		super(activity);
		name=activity.getResources().getString(R.string.switch_brightnessswitch);
	}
	private ContentObserver moonObserver=new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// The first argument passed to onStatChange is the previous state in the cycle, but
			// only status picks the icon.
			int novalue=getStat();
			switch (novalue) {
			case 0:
				onStatChange(3, 0);
				break;
			case 1:
				onStatChange(0,1);
				break;
			case 2:
				onStatChange(1, 2);
				break;
			case 3:
				onStatChange(2, 3);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void setStat(int status) {
		if (ThemePrefs.checkWritePermission(getContext())) {
			// The levels 64, 128 and 192 fall inside the low, middle and high buckets getStat
			// uses, so reading back after a write gives the same state.
			int bright = 1;
			switch (status) {
			case 0:
				// Only state 0 switches the mode to manual. States 1 and 2 follow 0 in the tap
				// cycle, so on that path manual mode is already set.
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				bright = 64;
				break;
			case 1:
				bright = 128;
				break;
			case 2:
				bright = 192;
				break;
			case 3:
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				break;
			default:
				break;
			}
			// The level is written for the manual steps, followed by an explicit change
			// notification for observers; auto keeps the last manual level.
			if (status != 3) {
				Settings.System.putInt(getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, bright);
			}
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		// Called even without write permission, so the superclass state can differ from the system
		// setting.
		super.setStat(status);
	}
}
