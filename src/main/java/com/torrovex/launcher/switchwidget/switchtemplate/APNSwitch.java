/*
 * Shows and toggles mobile data as a two-icon switch. getStat reports 1 when the mobile network is
 * connected and 0 otherwise, and that value indexes icons directly. onCreate paints the starting
 * icon and registers a connectivity receiver that repaints through onStatChange on every
 * broadcast; onDestroy unregisters it. On API 19 and below a tap flips the state by reflection; on
 * newer versions it only opens a settings screen.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import java.lang.reflect.Method;

import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class APNSwitch extends SwitchTemplate{
	/**
	 * Index 0 is the off icon and 1 the on icon, matching the values getStat returns.
	 */
	private int[] icons={
			R.drawable.switch_network_off,
			R.drawable.switch_network_on
	};
	private ImageView img;
	
	@Override
	public void onTap() {
		int status = getStat();
		// Target state: connected (1) gives 0, anything else gives 1.
		int novalue = (status == 1 ? 0 : 1);
		// Up to API 19 the hidden setMobileDataEnabled method is looked up and invoked by
		// reflection. Any failure is only logged, and the icon is not updated here but by the
		// connectivity broadcast.
		if (Build.VERSION.SDK_INT <= 19) {
			ConnectivityManager cm = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return;
			try {
				Method method = cm.getClass().getMethod(
						"setMobileDataEnabled", boolean.class);
				method.invoke(cm, novalue == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Above API 19 no state is written: the data roaming settings screen is opened and
			// novalue goes unused.
			Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			try {
				LauncherApplication.getContext().startActivity(intent);
			} catch (Exception e) {
				// If starting from the application context fails, it is retried once with
				// FLAG_ACTIVITY_NEW_TASK. The first exception is logged only after that retry
				// succeeds.
				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LauncherApplication.getContext().startActivity(intent);
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLongTap() {}

	@Override
	public int getStat() {
		int result=0;
		try {
			// If getNetworkInfo returns null for TYPE_MOBILE, the resulting exception is caught
			// and the state stays 0.
			result=((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())?1:0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onCreate(ImageView img) {
		this.img=img;
		int status=getStat();
		img.setImageResource(icons[status]);
		IntentFilter mobileDataFilter=new IntentFilter();
		mobileDataFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(mobileData, mobileDataFilter);
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(mobileData);
	}

	@Override
	public void onStatChange(int novalue, int status) {
		img.setImageResource(icons[status]);
	}
	private ConnectivityManager manager;
	private  BroadcastReceiver mobileData=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
            int status=getStat();
            // The novalue argument is passed as 0; onStatChange uses only status.
            onStatChange(0,status);
		}
	};
	@Override
	public String getName() {
		return name;
	}
	public APNSwitch(Activity activity) {
		super(activity);
		manager= (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		name=activity.getResources().getString(R.string.switch_apnswitch);
	}

}
