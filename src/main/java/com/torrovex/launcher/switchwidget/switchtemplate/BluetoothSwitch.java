/*
 * Toggles the default Bluetooth adapter and shows its state as 0 (off, or no adapter) or 1
 * (enabled), used as the icon index. A tap requests enable or disable. The icon is repainted only
 * when the ACTION_STATE_CHANGED receiver registered in onCreate fires; onDestroy unregisters it.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public class BluetoothSwitch extends SwitchTemplate{
	private ImageView img;
	private int[] icons ={
			R.drawable.switch_bluetooth_off,
			R.drawable.switch_bluetooth_on,
	};
	@Override
	public void onTap() {
		int status=getStat();
		int novalue=(status==1?0:1);
		BluetoothAdapter bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
		// On a device without an adapter nothing happens and setStat is not called.
		if (bluetoothAdapter!=null ) {
			if (novalue == 1) {
				// enable and disable are asynchronous, so getStat may still report the old value
				// right after this call.
				bluetoothAdapter.enable();
			} else {
				bluetoothAdapter.disable();
			}
			super.setStat(novalue);
		}
	}
	@Override
	public void onLongTap() {}
	@Override
	public int getStat() {
      BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter==null) {
		return 0;
	}
	boolean status=bluetoothAdapter.isEnabled();
	int result=(status==true?1:0);
	return result;
	}

	@Override
	public void onCreate(ImageView img) {
		int resultStat=getStat();
		this.img=img;
		img.setImageResource(icons[resultStat]);
		IntentFilter blueToothFilter=new IntentFilter();
		blueToothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		getContext().registerReceiver(blueTooth, blueToothFilter);
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(blueTooth);
	}

	@Override
	public void onStatChange(int novalue, int status) {
        img.setImageResource(icons[status]);
	}
	@Override
	public String getName() {
		return name;
	}
	public BluetoothSwitch(Activity activity) {
		super(activity);
		name=activity.getResources().getString(R.string.switch_bluetoothswitch);
	}
	//蓝牙变化广播
	private  BroadcastReceiver blueTooth=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
            // Broadcasts for the turning-on and turning-off states read as 0, because isEnabled is
            // true only once the adapter is fully on.
            int status=getStat();
            // novalue is computed, but onStatChange draws only from status.
            int novalue=(status==1?0:1);
            onStatChange(novalue, status);
		}
	};
}
