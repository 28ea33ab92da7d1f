/*
 * Grid adapter that binds theme entries to cells showing a preview picture, a name and an applied
 * marker. In getView each cell's picture comes from one of several sources: a preview drawable
 * inside the theme's own package, the theme's app icon on a colored tile, a local preview file, a
 * remote preview URL loaded with Picasso, or a drawable bundled with this app for known built-in
 * package names. Decoded previews, icons and tile colors are cached by package name, and the cell
 * size is computed once in the constructor. Tapping a preview opens ThemeApplyActivity, and
 * updateItem clears the applied flag of the previously marked item.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.theme.icon.PermissionUtils;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Drawable names tried in this order when the theme package has no usable theme_preview1
	 * string pointing to a drawable.
	 */
	public static final String[] previewNames = new String[] { "theme_preview1","theme_preview", "preview", "preview1", "themepreview" };

	/**
	 * key: the theme package name, value: hold the bitmap for preview
	 */
	private HashMap<String, Bitmap[]> previewCache;
	private final Drawable placeholder;

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean lowPriority = false;

	/**
	 * Last item bound with applied set; updateItem uses it to clear the old selection.
	 */
	private ThemeItem selectedItem; 
	/**
	 * Later steps overwrite earlier ones. The package preview or icon is set first, then a local
	 * file or a Picasso load may replace it. An exception or OutOfMemoryError anywhere falls back
	 * to the placeholder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.mine_theme_view_item, parent, false);
		}
		final ThemeItem item = themes.get(position);
		ImageView previewImg = (ImageView) view.findViewById(R.id.mine_theme_pic);
		ViewGroup.LayoutParams lp = previewImg.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		previewImg.setLayoutParams(lp);

		final TextView themeText = (TextView) view.findViewById(R.id.mine_theme_name);
		final RelativeLayout applyTag = (RelativeLayout) view.findViewById(R.id.ic_mine_apply);
		lp = applyTag.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		applyTag.setLayoutParams(lp);
		try {
			previewImg.setBackgroundDrawable(null);
			Bitmap iconBitmap = null;
			if (!item.online) {
				iconBitmap = loadPreviewBitmap(item.packageName);
				// Recycled views may still have a Picasso request pending; cancelling it stops an
				// old online image from landing on this cell.
				Picasso.get().cancelRequest(previewImg);
				if (iconBitmap != null) {
					previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
					previewImg.setImageBitmap(iconBitmap);
				} else {
					// No preview drawable was found, so the theme app's launcher icon is shown
					// instead, cached by package name.
					iconBitmap = iconCache.get(item.packageName);
					if (iconBitmap == null && packageManager != null) {
						try {
							PackageInfo pIndo = packageManager.getPackageInfo(item.packageName, 0);
							ApplicationInfo aInfo = pIndo.applicationInfo;
							if (aInfo != null) {
								Drawable dd = aInfo.loadIcon(packageManager);
								if (dd != null) {
									// A non-bitmap icon drawable throws here; the inner catch
									// swallows it and the cell gets the placeholder.
									iconBitmap = ((BitmapDrawable) dd).getBitmap();
								}
							}
						} catch (Exception e) {
						}
					}
					if (iconBitmap != null) {
						Integer color = colorCache.get(item.packageName);
						if (color == null) {
							// Math.random() * 4 lies in [0, 4), so the index is 0 to 3. The choice
							// is cached, so a package keeps the same tile color on every rebind
							// and when passed to ThemeApplyActivity.
							color = bgColors[(int) (Math.random() * 4)];
							colorCache.put(item.packageName, color);
						}
						// mutate() gives this view its own drawable state, so setColor below does
						// not recolor other cells sharing the same resource.
						previewImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rect_color_bg).mutate());
						GradientDrawable drawable = (GradientDrawable) previewImg.getBackground();
						drawable.setColor(color);
						previewImg.setImageBitmap(iconBitmap);
						previewImg.setScaleType(ImageView.ScaleType.CENTER);
						iconCache.put(item.packageName, iconBitmap);
					} else {
						previewImg.setImageDrawable(placeholder);
					}
				}
			}
			RequestCreator requestCreator = null;
			// A local file takes precedence for offline items and replaces any image set above.
			if (FileUtils.fileExists(item.filePath) && !item.online) {
				Picasso.get().cancelRequest(previewImg);
				previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				applyLocalPreview(previewImg, item, position);
			} else {

				if (item.previewUrl != null) {
					previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
					requestCreator = Picasso.get().load(item.previewUrl);
					requestCreator.placeholder(placeholder);
					requestCreator.priority(lowPriority ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
				} else {
					// Without a URL, only the package names listed below get a bundled preview;
					// for any other name the earlier image is left as is.
					Picasso.get().cancelRequest(previewImg);
					// built-in themes use preview drawables bundled with this app
					switch (item.packageName) {
					case "com.oro.launcher.Native":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_native", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_o", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.emui":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_emui", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.round":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_o_round", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.teardrop":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.square":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_square", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.s8":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_s8", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.s8_no_unity":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;
					case "com.oro.launcher.o.ios":
						previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
						requestCreator = Picasso.get().load(ctx.getResources().getIdentifier("theme_preview_android_ios", "drawable", ctx.getPackageName()));
						requestCreator.placeholder(placeholder);
						break;

					default:
						break;
					}
				}
				if (requestCreator != null) {
					requestCreator.into(previewImg, null);
				}
			}

		} catch (OutOfMemoryError e) {
			System.gc();
			previewImg.setImageDrawable(placeholder);
		} catch (Exception e) {
			previewImg.setImageDrawable(placeholder);
		}

		// The color extra is null when the item never got an icon tile.
		previewImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ThemeApplyActivity.class);
				intent.putExtra("theme_data", item);
				intent.putExtra("position", position);
				intent.putExtra("theme_icon_bg_color", (Serializable) colorCache.get(item.packageName));
				ctx.startActivity(intent);
			}
		});

		themeText.setText(item.name);
		view.setTag(item.packageName);
		// Each bound applied item overwrites the selection, so the last such row bound wins.
		if(item.applied){
			applyTag.setVisibility(View.VISIBLE);
			selectedPosition = position;
			selectedItem = item;
		}else {
			applyTag.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Returns the preview bitmap for a package, decoded at cell size. The holder array is cached
	 * before decoding, so on later calls remoteContext stays null and a failed decode is not
	 * retried. If the package is not installed, this app's own resources are searched instead.
	 */
	private Bitmap loadPreviewBitmap(String pkgName) {
		Bitmap[] bitmapHolder = previewCache.get(pkgName);
		Context remoteContext = null;
		if (bitmapHolder == null) {
			if (themes == null) {
				return null;
			}
			try {
				remoteContext = ctx.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				remoteContext = ctx;
			}
			if (remoteContext == null) {
				return null;
			}
			bitmapHolder = new Bitmap[1];
			previewCache.put(pkgName, bitmapHolder);
		}
		if (bitmapHolder[0] == null && remoteContext != null) {
			Resources remoteRes = remoteContext.getResources();
			Resources res = remoteContext.getResources();
			// A string resource named theme_preview1 may hold the name of the drawable to use.
			int resId = res.getIdentifier("theme_preview1", "string", remoteContext.getPackageName());
			if (resId > 0)
				resId = res.getIdentifier(res.getString(resId), "drawable", remoteContext.getPackageName());
			if (resId == 0) {
				for (int i = 0; i < previewNames.length; i++) {
					resId = res.getIdentifier(previewNames[i], "drawable", remoteContext.getPackageName());
					if (resId > 0) {
						break;
					}
				}
			}
			bitmapHolder[0] = PermissionUtils.decodeResource(remoteRes, resId, itemWidth, itemHeight);
		}
		return bitmapHolder[0];
	}

	/**
	 * key: the package name, value: the bitmap of the app icon
	 */
	private HashMap<String, Bitmap> iconCache;
	/**
	 * Tile background color per package, picked once from bgColors.
	 */
	private HashMap<String, Integer> colorCache;
	final private Integer[] bgColors = { 0xFF74CDFF, 0xFFEAF48D, 0xFFFEC44B, 0xFFEAA3FF };
	/**
	 * Always set in the constructor, so the null check in getView never skips the icon lookup.
	 */
	private PackageManager packageManager;
	private List<ThemeItem> themes;
	private int itemWidth;
	private int itemHeight;
	private int columns;

	@Override
	public int getCount() {
		// Returns 0 after release() has nulled the list.
		return themes != null ? themes.size() : 0;
	}

	public ThemeListAdapter(Context ctx, List<ThemeItem> themes) {
		this.ctx = ctx;
		previewCache = new HashMap<String, Bitmap[]>();
		placeholder = new PlaceholderDrawable(ctx);
		iconCache = new HashMap<String, Bitmap>();
		colorCache = new HashMap<>();
		packageManager = ctx.getPackageManager();
		this.themes = themes;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		columns = this.ctx.getResources().getInteger(R.integer.theme_grid_columns_latest);
		// Leaves columns + 1 gaps of 14 density-scaled pixels. Example: width 1080, density 3,
		// columns 3 gives (1080 - 4·14·3) / 3 = 304, and the height is 304·1.78 = 541 after
		// truncation.
		itemWidth = (int)((StoreConfig.screenWidth - (columns + 1) * 14 * StoreConfig.density) / columns);
		itemHeight = (int)(itemWidth * 1.78f);
	}

	protected LayoutInflater inflater;

	/**
	 * Shares previewCache holders with loadPreviewBitmap, so a bitmap already stored for the
	 * package is returned without reading filePath. A file that cannot be decoded is deleted.
	 */
	private Bitmap loadBitmapFile(int position, String filePath) {
		ThemeItem item = themes.get(position);
		// try to load local bitmap
		Bitmap[] bitmapHolder = previewCache.get(item.packageName);
		if (bitmapHolder == null) {
			bitmapHolder = new Bitmap[1];
			previewCache.put(item.packageName, bitmapHolder);
		}
		if (bitmapHolder[0] == null) {
			bitmapHolder[0] = PermissionUtils.decodeFile(filePath, itemWidth, itemHeight);
			if (bitmapHolder[0] == null) {
				try {
					File f = new File(filePath);
					f.delete(); // delete the file
				} catch (Exception e) {

				}
			}
		}
		return bitmapHolder[0];
	}

	/**
	 * On null, the placeholder is shown and the file is removed through FileUtils as well.
	 */
	private void applyLocalPreview(ImageView previewImg, ThemeItem item, int position) {
		try {
			Bitmap bitmap = loadBitmapFile(position, item.filePath);
			if (bitmap == null) {
				previewImg.setImageDrawable(placeholder);
				FileUtils.deleteFile(item.filePath);
			} else {
				previewImg.setImageDrawable(new BitmapDrawable(bitmap));
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			previewImg.setImageDrawable(placeholder);
		}
	}

	/**
	 * Recycles every item and drops the context and the list. After this, only getCount is usable;
	 * getView and updateItem need the list.
	 */
	public void release() {
		ctx = null;
		inflater = null;
		for (ThemeItem item : themes) {
			item.recycle();
		}
		themes.clear();
		themes = null;
	}

	/**
	 * An index at or beyond the list size is ignored for replacement. If a different item was
	 * marked applied before, its flag is cleared and it is written back at its old position before
	 * the grid is redrawn.
	 */
	public void updateItem(int index, ThemeItem item) {
		if (item != null) {
			if (index < themes.size()) {
				themes.set(index, item);
			}
		}
		if (selectedPosition != -1 && selectedPosition != index && selectedItem != item){
			selectedItem.applied = false;
			themes.set(selectedPosition,selectedItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * -1 until getView binds a row whose item is applied.
	 */
	private int selectedPosition = -1;
}
