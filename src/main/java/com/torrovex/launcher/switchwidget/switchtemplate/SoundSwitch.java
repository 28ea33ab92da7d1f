/*
 * Cycles the ringer through silent (0), normal (1) and vibrate (2); these values index icons.
 * getStat reads AudioManager's ringer mode, and onTap advances it by one and writes the new mode.
 * A RINGER_MODE_CHANGED receiver registered in onCreate repaints the icon through onStatChange,
 * and onDestroy unregisters it.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.ImageView;

import com.battery.util.ToastUtils;
import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class SoundSwitch extends SwitchTemplate{
	private ImageView img;
	private int[] icons={
			R.drawable.switch_ringer_off_vibrate_off,
			R.drawable.switch_ringer_on_vibrate_off,
			R.drawable.switch_ringer_off_vibrate_on
	};
	@Override
	public void onTap() {
		int status=getStat();
		// Wraps 0→1→2→0, so vibrate (2) becomes silent (0).
		int novalue=(status+1)%3;
		switch (novalue) {
		case 0:
			// setRingerMode can throw SecurityException when the app lacks the needed access. The
			// exception is reported with a toast and not rethrown.
			try {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } catch (SecurityException e) {
                ToastUtils.showNoPermissionToast(getContext());
            }
			// This call is outside the try, so it still runs after a failed mode change.
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
			break;
		case 1:
			try {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}catch (SecurityException e) {
                ToastUtils.showNoPermissionToast(getContext());
            }
			break;
		case 2:
			try {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				// If setRingerMode throws, the vibrate setting is not written, because it follows
				// in the same try block.
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
			}catch (SecurityException e) {
                ToastUtils.showNoPermissionToast(getContext());
            }
			break;
		default:
			break;
		}
		// Called whether or not the mode change succeeded.
		super.setStat(novalue);
	}
	@Override
	public void onLongTap() {}
	@Override
	public int getStat() {
		if (mAudioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL) {
			return 1;
		}else if (mAudioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE) {
			return 2;
		}else if (mAudioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT) {
			return 0;
		}
		// Reached only for a ringer mode outside the three handled here.
		return super.getStat();
	}

	@Override
	public void onCreate(ImageView img) {
		this.img=img;
		int status=getStat();
		img.setImageResource(icons[status]);
		IntentFilter ringerModeFilter=new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		getContext().registerReceiver(ringerModeChanger, ringerModeFilter);
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(ringerModeChanger);
	}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}

	@Override
	public String getName() {
		return name;
	}

	public SoundSwitch(Activity activity) {
		super(activity);
		// getStat needs this, so it must be set before onCreate runs.
		mAudioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
		name=activity.getResources().getString(R.string.switch_soundswitch);
	}
	private AudioManager mAudioManager;
	private BroadcastReceiver ringerModeChanger=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int status=getStat();
			onStatChange(0,status);
		}
	};
}
