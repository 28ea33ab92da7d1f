/*
 * Toggles Wi-Fi and shows it as 1 when fully enabled and 0 otherwise, used as the icon index.
 * onTap reports the new state to the superclass and asks WifiManager to change Wi-Fi only when
 * FileUtil2.name is false. The icon is repainted by the WIFI_STATE_CHANGED receiver registered in
 * onCreate, which onDestroy unregisters.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.da.config.util.FileUtil2;
import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class WifiSwitch extends SwitchTemplate {
	private ImageView img;
	private int[] icons = {
			R.drawable.switch_wifi_off,
			R.drawable.switch_wifi_on
	};

	@Override
	public void onTap() {
		int status = getStat();
		switch (status) {
		case 0:
			// setStat runs before the Wi-Fi request and regardless of the FileUtil2.name check.
			super.setStat(1);
			if(!FileUtil2.name){
				wifiManager.setWifiEnabled(true);
			}
			break;

		case 1:
			super.setStat(0);
			if(!FileUtil2.name){
				wifiManager.setWifiEnabled(false);
			}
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
		int novalue = wifiManager.getWifiState();
		// Enabling, disabling and unknown states all read as 0, so the icon shows off until Wi-Fi
		// is fully on.
		if (novalue != WifiManager.WIFI_STATE_ENABLED) {
			return 0;
		}
		return 1;
	}

	@Override
	public void onCreate(ImageView img) {
		this.img = img;
		int status = getStat();
		img.setImageResource(icons[status]);
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		getContext().registerReceiver(wifi, wifiFilter);
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(wifi);
	}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}

	@Override
	public String getName() {
		return name;
	}

	public WifiSwitch(Activity activity) {
		super(activity);
		// The manager is obtained from the application context, not from the activity.
		wifiManager = (WifiManager) activity.getApplicationContext()
				.getSystemService(Activity.WIFI_SERVICE);
		name = activity.getResources().getString(R.string.switch_wifiswitch);
	}

	private WifiManager wifiManager;
	private BroadcastReceiver wifi = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Broadcasts with any other action are ignored.
			if (TextUtils.equals(intent.getAction(),
					WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int status = getStat();
				switch (status) {
				case 0:
					// The first argument is the opposite state; only the second picks the icon.
					onStatChange(1, 0);
					break;
				case 1:
					onStatChange(0, 1);
					break;
				default:
					break;
				}
			}
		}
	};

}
