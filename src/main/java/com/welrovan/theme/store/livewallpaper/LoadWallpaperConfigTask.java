/*
 * Builds the wallpaper list in the background from three remote sources: a general config, a
 * water-ripple config and an online video list. The first two use two steps, where the first JSON
 * response names in "data" the URL of the real list. Each source has its own try block, so a
 * failure leaves that source's list empty or partly filled while the others still load. The lists
 * are joined in a fixed order and handed to the callback on the UI thread.
 */
package com.welrovan.theme.store.livewallpaper;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welrovan.theme.store.util.FileUtils;

import app.system.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadWallpaperConfigTask extends AsyncTask<Void, Void, ArrayList<WallpaperItem>> {
    public interface ResultCallback {
        void onComplete(ArrayList<WallpaperItem> items);
    }

    /**
     * Read when onPostExecute runs, so it must be set before loading finishes for the result to be
     * delivered.
     */
    private ResultCallback callback = null;

    @Override
    protected ArrayList<WallpaperItem> doInBackground(Void... params) {
        // Always returned, never null; it is empty when all three sources fail.
        ArrayList<WallpaperItem> mergeList = new ArrayList<WallpaperItem>();
        ArrayList<WallpaperItem> cfgList = new ArrayList<WallpaperItem>();
        try {
            Bundle bundle = new Bundle();
            String secName = FileUtils.fetchString("http://203.0.113.10/cfg/get_live_wallpaper_cfg.php", bundle);
            JSONObject object = new JSONObject(secName);
            String dataUrl = object.getString("data");
            String dataStr = FileUtils.fetchString(dataUrl, new Bundle());
            JSONObject wallpaperJsonObject = new JSONObject(dataStr);
            // The value is discarded; the call only makes a missing or non-integer config_version
            // abort this source before any item is added.
            wallpaperJsonObject.getInt("config_version");
            JSONArray array = wallpaperJsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject itemObj = array.getJSONObject(i);
                String name = itemObj.getString("wallpaper_name");
                String type = itemObj.getString("wallpaper_type");
                // All four string keys are required; a missing one throws out of the loop, keeping
                // the items added before it.
                WallpaperItem item = new WallpaperItem(type, name);
                item.downloadUrl = itemObj.getString("wallpaper_url");
                item.thumbnailUrl = itemObj.getString("wallpaper_preview");
                cfgList.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<WallpaperItem> rippleList = new ArrayList<WallpaperItem>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(NetworkUtils.toServerAddress("http://203.0.113.10/cfg/get_water_ripple_wallpaper_cfg.php"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // 8000 ms, or 8 seconds, for both reading and connecting on each of the two requests.
            connection.setReadTimeout(8000);
            connection.setConnectTimeout(8000);
            InputStream inputStream = connection.getInputStream();
            //下面对获取到的输入流进行读取
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line terminators, which JSON allows between tokens, so the joined
            // text still parses.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            inputStream.close();
            connection.disconnect();

            JSONObject rippleObject = new JSONObject(response.toString());
            String dataUrl = rippleObject.getString("data");
            // The data URL from the first response also goes through toServerAddress before it is
            // opened.
            URL url2 = new URL(NetworkUtils.toServerAddress(dataUrl));
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("GET");
            InputStream inputStream2 = connection.getInputStream();
            //下面对获取到的输入流进行读取
            BufferedReader reader2 = new BufferedReader(new InputStreamReader(inputStream2));
            StringBuilder response2 = new StringBuilder();
            String updataWaterRippleStutas = "";
            while ((updataWaterRippleStutas = reader2.readLine()) != null) {
                response2.append(updataWaterRippleStutas);
            }
            reader2.close();
            inputStream2.close();
            connection.disconnect();
            JSONObject wallpaperJsonObject2 = new JSONObject(response2.toString());
            // Android's org.json getString converts a numeric value to text, so only a missing
            // config_version aborts here.
            wallpaperJsonObject2.getString("config_version");
            JSONArray array2 = wallpaperJsonObject2.getJSONArray("data");
            for (int i = 0; i < array2.length(); i++) {
                JSONObject itemObj = array2.getJSONObject(i);
                String name = itemObj.getString("wallpaper_name");
                // Ripple entries carry no wallpaper_type, so every one gets this fixed type.
                String type = "type_water_ripple_wallpaper";
                WallpaperItem item = new WallpaperItem(type, name);
                item.downloadUrl = itemObj.getString("wallpaper_url");
                item.thumbnailUrl = itemObj.getString("wallpaper_preview");
                // wallpaper_size is required, and a missing key ends the loop. It is read as bytes
                // and converted to megabytes, for example 2097152 gives "2.00" (with the default
                // locale's decimal mark), and a non-numeric value is ignored.
                String size = itemObj.getString("wallpaper_size");
                try {
                    String fsize = String.format("%.2f", 1.0 * Double.parseDouble(size) / 1024 / 1024);
                } catch (Exception ignored) {
                }
                rippleList.add(item);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnects whichever connection was opened last, which covers exits through any of
            // the catches above.
            if (connection != null) {
                connection.disconnect();
            }
        }

        ArrayList<WallpaperItem> onlineVideoList = new ArrayList<>();
        try {
            Bundle bundle2 = new Bundle();
            String onlineVideoData = FileUtils.fetchString("http://203.0.113.20/video_wallpapers/video_cfg.txt", bundle2);
            JSONObject videoListObj = new JSONObject(onlineVideoData);
            JSONArray array3 = videoListObj.getJSONArray("video_wallpapers");
            for (int i = 0; i < array3.length(); i++) {
                JSONObject itemObj = array3.getJSONObject(i);
                String name = itemObj.getString("video_name");
                String type = "type_video_wallpaper";
                WallpaperItem item = new WallpaperItem(type, name);
                // video_views must be an integer. The two URLs are optional, and optString gives
                // an empty string for a missing key.
                item.views = itemObj.getInt("video_views");
                item.thumbnailUrl = itemObj.optString("thumbnail_url");
                item.videoUrl = itemObj.optString("video_url");
                String specialChars = "-![.:/,%?&=]";
                item.thumbnailUrl = Uri.encode(item.thumbnailUrl, specialChars);
                item.videoUrl = Uri.encode(item.videoUrl, specialChars);
                onlineVideoList.add(item);
            }
            // The reverse runs only after the whole array parses; if an entry fails, the partial
            // list keeps the file's order.
            Collections.reverse(onlineVideoList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The order is fixed: general config, then water ripple, then video.
        mergeList.addAll(cfgList);
        mergeList.addAll(rippleList);
        mergeList.addAll(onlineVideoList);
        return mergeList;
    }

    @Override
    protected void onPostExecute(ArrayList<WallpaperItem> items) {
        super.onPostExecute(items);
        // onPostExecute runs on the UI thread and is skipped if the task was cancelled.
        if (callback != null) {
            callback.onComplete(items);
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

}
