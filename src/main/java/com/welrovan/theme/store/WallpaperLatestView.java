/*
 * Shows a tab listing the enabled wallpapers from the cached data, together with a map from each
 * wallpaper id to its category. The first onStart loads the data and builds the adapter; each
 * later update reloads it, builds a fresh adapter and releases the old one.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.data.WallpaperData;
import com.welrovan.theme.store.util.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WallpaperLatestView extends TabView implements
		AdapterView.OnItemClickListener
{
	private ListView listView;
	private List<WallpaperData> items;
	private HashMap<Integer, String> idToName;
	private WallpaperLatestAdapter adapter;
	private boolean needsLoad = true;
	private Activity activity;

	/**
	 * Clears any previous data. A non-empty cache replaces items with a newly parsed list rather
	 * than refilling the old one, which is why bindAdapter always builds a new adapter. Disabled
	 * entries are then removed. When ids repeat, the last category wins in the map.
	 */
	private void loadItems()
	{
		if (items != null)
		{
			items.clear();
		} else
		{
			items = new ArrayList<WallpaperData>();
		}
		if (idToName != null)
		{
			idToName.clear();
		} else
		{
			idToName = new HashMap<Integer, String>();
		}
		String cachedData = FileUtils2.readCache(activity);
		if (!TextUtils.isEmpty(cachedData))
		{
			this.items = FileUtils2.parseWallpapers(cachedData);
		}
		for (Iterator<WallpaperData> iterator = this.items.iterator(); iterator
				.hasNext();)
		{
			WallpaperData wallData = iterator.next();
			if (!wallData.enabled)
			{
				iterator.remove();
			}
		}
		for (int i = 0; i < items.size(); i++)
		{
			idToName.put(items.get(i).id, items.get(i).category);
		}

	}

	@Override
	public void onCreate(Bundle bundle)
	{
		listView = (ListView) findViewById(R.id.wallpaper_item_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void update()
	{
		// refresh adapter
		loadItems();
		bindAdapter();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	public WallpaperLatestView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WallpaperLatestView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The context must be an Activity, otherwise this cast throws.
		activity = (Activity) context;
		LayoutInflater.from(activity).inflate(
				R.layout.wallpaper_latest_view_list, this, true);
	}

	private void bindAdapter()
	{
		if (adapter != null)
		{
			adapter.release();
		}
		adapter = new WallpaperLatestAdapter(activity, items, idToName);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onDestroy()
	{
		// Set to false so that a later onStart does not reload.
		needsLoad = false;
		items.clear();
		idToName.clear();
		adapter.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Tapping a row at an even position disables that row's view.
		if (position % 2 == 0)
		{
			view.setClickable(false);
			view.setEnabled(false);
		}
	}

	@Override
	public void onStart()
	{
		if (needsLoad)
		{
			// load data and bind it
			loadItems();
			bindAdapter();
			needsLoad = false;
		}
	}
}
