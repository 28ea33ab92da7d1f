/*
 * Shows a grid of wallpapers for one category, whose name arrives as a string under the
 * "wallpaper_data" extra. Entries come from the cached data that FileUtils2 reads, filtered to
 * this category. The items list object is kept and refilled, so the adapter built once in onCreate
 * sees each reload after notifyDataSetChanged. A receiver for the online-wallpaper action is
 * registered in onCreate and unregistered in onDestroy. Tapping a tile opens the cropper or
 * WallpaperSetActivity, chosen by WallpaperTabActivity.isWinnerLauncher.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;
import app.system.NetworkUtils;
import com.welrovan.theme.store.data.WallpaperData;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperEachCategoryActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener
{

	private GridView photoGrid;
	private ImageView titleIcon;
	private TextView titleText;
	WallpaperThumbAdapter adapter;
	List<WallpaperData> items;
	private LinearLayout finishIcon;
	private String category;
	private ProgressDialog loadingDialog;
	private String cachedData;
	private BroadcastReceiver receiver;
	Handler handler = new Handler();
	boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		FileUtils2.init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_each_category_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
		}
		titleIcon = (ImageView) findViewById(R.id.wallpaper_each_category_title_icon);
		finishIcon = (LinearLayout) this.findViewById(R.id.finish_icon);
		titleText = (TextView) this
				.findViewById(R.id.wallpaper_each_category_title_text);
		photoGrid = (GridView) this.findViewById(R.id.photo_grid);
		this.category = (String) this.getIntent().getSerializableExtra(
				"wallpaper_data");
		this.titleText.setText(category);
		// Must run before the adapter is built, because it creates the items list the adapter is
		// given.
		loadWallpapers();
		photoGrid.setOnItemClickListener(this);
		finishIcon.setOnClickListener(this);
		if (adapter != null)
		{
			adapter.release();
		}
		adapter = new WallpaperThumbAdapter(this, items);
		photoGrid.setAdapter(adapter);
		receiver = new WallpaperOnlineReceiver(this);
		registerReceiver(
				receiver,
				new IntentFilter(
						"com.welrovan.theme_WALLPAPER_ONLINE_ACTION"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Every path reaches super, except a RESULT_OK result with a null intent.
		if (resultCode == RESULT_OK)
		{
			if (intent == null)
			{
				return;
			}
		} else
		{
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.finish_icon)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the list shared with the adapter, then releases the adapter and unregisters the
		// receiver registered in onCreate.
		items.clear();
		adapter.release();
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(
				this,
				WallpaperTabActivity.isWinnerLauncher ? WallpaperCropperActivity.class
						: WallpaperSetActivity.class);
		// The tile's tag is passed through unchanged under the same extra key the target
		// activities read.
		intent.putExtra("wallpaper_data", (Serializable) view.getTag());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void loadWallpapers()
	{
		if (items != null)
		{
			items.clear();
		} else
		{
			items = new ArrayList<WallpaperData>();
		}
		// Reset so that refreshList can tell whether this load found any cache.
		cachedData = null;
		cachedData = FileUtils2.readCache(this);
		if (cachedData != null && cachedData.length() != 0)
		{
			// The list is refilled in place, because the adapter created in onCreate holds it. A
			// category that does not match after trimming and ignoring case is removed.
			items.addAll(FileUtils2.parseWallpapers(cachedData));
			Iterator<WallpaperData> it = items.iterator();
			while (it.hasNext())
			{
				WallpaperData info = it.next();
				if (!(info.category.equalsIgnoreCase(category.trim())))
				{
					it.remove();
				}
			}
		}
	}

	/**
	 * Shows a loading dialog only when no dialog has been created yet, no cache was found and no
	 * items are loaded. Without a network it shows a toast instead. It then reloads, notifies the
	 * adapter, and dismisses the dialog once the cache has appeared. For example, a first call
	 * with an empty cache shows the dialog and schedules LoadTimeoutTask after 10000 ms; a later
	 * call after the cache is written fills the list and dismisses the dialog.
	 */
	public void refreshList()
	{
		if (loadingDialog == null && cachedData == null
				&& items.size() == 0)
		{
			if (!NetworkUtils.isNetworkAvailable())
			{
				FileUtils.makeToastText(this,
						"Network is not available, please check",
						Toast.LENGTH_SHORT).show();
			} else
			{
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage("Loading...");
				loadingDialog.show();
				handler.postDelayed(new LoadTimeoutTask(this), 10000);
			}
		}
		loadWallpapers();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		if (loadingDialog != null && loadingDialog.isShowing()
				&& cachedData != null)
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Dismisses the dialog if one was created. The field is not cleared, so refreshList will not
	 * show a second dialog.
	 */
	static void dismissLoading(WallpaperEachCategoryActivity activity)
	{
		WallpaperEachCategoryActivity mActivity = activity;
		if (mActivity.loadingDialog != null)
		{
			mActivity.loadingDialog.dismiss();
		}
	}

}
