/*
 * Fills a ThemeLatestView's theme list from the JSON that ThemeConfigService.loadConfig returns.
 * Entries under "layer_themes" and then "themes" become online ThemeItem objects, numbered through
 * the view's sortMode counter. An entry is dropped when it has no preview, no category, or a file
 * already under FileUtils.rootDir. Only items whose first category is "Latest" in any case reach
 * latestView.themes, which is then shuffled, sorted by likes or left as is, depending on
 * ThemeLatestView.getSortMode.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeItem;
import android.text.TextUtils;

import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.FileUtils;

import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

class ThemeLatestLoader implements Runnable {

	ThemeLatestLoader(ThemeLatestView view) {
		this.latestView = view;
	}

	final ThemeLatestView latestView;

	@Override
	public void run() {
		// If loading throws or returns empty text, the run ends without touching the view.
		String content = null;
		try {
			content = ThemeConfigService.loadConfig();
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		ArrayList<ThemeItem> layerThemes = new ArrayList<>();
		try {
			JSONObject themesObject = new JSONObject(content);

			JSONArray layerThemeArray = themesObject.optJSONArray("layer_themes");
			// optJSONArray returns null for a missing key, so the "layer_themes" section is
			// optional. The "themes" section below uses getJSONArray and is required.
			if (layerThemeArray != null && layerThemeArray.length() > 0) {

				int layerThemeCount = layerThemeArray.length();
				for (int order = 0; order < layerThemeCount; ++order) {
					JSONObject layerThemeObject = layerThemeArray.getJSONObject(order);
					ThemeItem item = new ThemeItem();

					item.name = layerThemeObject.optString("theme_name");
					item.localPath = FileUtils.rootDir;
					item.themeId = layerThemeObject.optInt("theme_id");
					item.likeNum = layerThemeObject.optInt("theme_like");
					item.zipSize = layerThemeObject.optDouble("zip_size");
					item.isPrime = layerThemeObject.optInt("prime_tag") == 1;
					item.previews.clear();

					JSONArray previewsArray = layerThemeObject.optJSONArray("theme_preview");
					if (previewsArray != null) {
						int count = previewsArray.length();
						for (int index = 0; index < count; ++index) {
							String url = ThemeIconLoader.encodeUrl(previewsArray.getString(index));
							item.previews.add(url);
						}
					}
					// An item with no preview URLs is skipped.
					if (item.previews == null || item.previews.size() <= 0) {
						continue;
					}

					item.previewUrl = item.previews.get(0);

					item.categories.clear();
					// getJSONArray throws if "category_name" is missing. That aborts the whole
					// parse into the catch at the end, dropping every entry read so far.
					JSONArray categoriesArray = layerThemeObject.getJSONArray("category_name");
					int categoryCount = categoriesArray.length();
					for (int index = 0; index < categoryCount; ++index) {
						String category = categoriesArray.getString(index);
						item.categories.add(category);
					}

					if (item.categories == null || item.categories.size() <= 0) {
						continue;
					}

					item.category = item.categories.get(0);
					item.zipUrl = ThemeIconLoader.encodeUrl(layerThemeObject.optString("zip_url"));

					item.online = true;
					item.downloaded = false;
					// For example, the name "Ocean" gives "com.welrovan.theme.Ocean", and
					// substring(19) gives back "Ocean". The existence check is therefore on
					// rootDir + "Ocean".
					item.packageName = "com.welrovan.theme." + item.name;
					// package name without the "com.welrovan.theme." prefix
					String themeFileName = item.packageName.substring(19);

					if (!new File(item.localPath + themeFileName).exists()) {
						// sortMode serves as a running counter across both sections: each kept
						// item takes the current value and the counter then advances.
						item.order = latestView.sortMode++;
						layerThemes.add(item);
					}
				}
			}

			// The entries here are parsed exactly like layer themes and appended to the same list
			// after them.
			JSONArray themesArray = themesObject.getJSONArray("themes");
			int count = themesArray.length();
			for (int x = 0; x < count; ++x) {
				JSONObject themeObject = themesArray.getJSONObject(x);

				ThemeItem item = new ThemeItem();
				item.name = themeObject.optString("theme_name");
				item.localPath = FileUtils.rootDir;
				item.themeId = themeObject.optInt("theme_id");
				item.likeNum = themeObject.optInt("theme_like");
				item.zipSize = themeObject.optDouble("zip_size");
				item.isPrime = themeObject.optInt("prime_tag") == 1;
				item.previews.clear();

				JSONArray previewsArray = themeObject.optJSONArray("theme_preview");
				if (previewsArray != null) {
					int previewCount = previewsArray.length();
					for (int i = 0; i < previewCount; ++i) {
						String url = ThemeIconLoader.encodeUrl(previewsArray.getString(i));
						item.previews.add(url);
					}
				}
				if (item.previews == null || item.previews.size() <= 0) {
					continue;
				}

				item.previewUrl = item.previews.get(0);

				item.categories.clear();
				JSONArray categoriesArray = themeObject.getJSONArray("category_name");
				int categoryCount = categoriesArray.length();
				for (int index = 0; index < categoryCount; ++index) {
					String category = categoriesArray.getString(index);
					item.categories.add(category);
				}

				if (item.categories == null || item.categories.size() <= 0) {
					continue;
				}

				item.category = item.categories.get(0);
				item.zipUrl = ThemeIconLoader.encodeUrl(themeObject.optString("zip_url"));

				item.online = true;
				item.downloaded = false;
				item.packageName = "com.welrovan.theme." + item.name;
				// package name without the "com.welrovan.theme." prefix
				String themeFileName = item.packageName.substring(19);

				if (!new File(item.localPath + themeFileName).exists()) {
					item.order = latestView.sortMode++;
					layerThemes.add(item);
				}
			}

			// Items are added to latestView.themes only after both arrays parse without error, so
			// a failure in either section adds nothing. The list is appended to and not cleared
			// first.
			for (ThemeItem item : layerThemes) {
				if (item.category.equalsIgnoreCase("Latest")) {
					latestView.themes.add(item);
				}
			}

			// Mode 0 shuffles the list and mode 1 sorts it by likeNum, highest first; any other
			// mode keeps the parse order.
			if (PermissionUtils.isNotEmpty(latestView.themes)) {
				int sortMode = ThemeLatestView.getSortMode(latestView.activity);
				if (sortMode == 0) {
					Collections.shuffle(latestView.themes);
				} else if (sortMode == 1) {
					Collections.sort(latestView.themes, new Comparator() {
						@Override
						public int compare(Object lhs, Object rhs) {

							// A positive result places lhs after rhs. For example, rhs 30 and lhs
							// 12 give 18, so the item with 30 likes comes first.
							return ((ThemeItem) rhs).likeNum - ((ThemeItem) lhs).likeNum;
						}
					});
				}
			}
		} catch (Exception e) {
			// Any parse error is only printed; latestView.themes keeps whatever it held before
			// this run.
			e.printStackTrace();
		}
	}
}
