/*
 * Builds the JSON body shared by event reports. It holds the advertising id, the subclass's event
 * type and a timestamp. When an application context exists it also holds app details from the
 * package info, followed by a fixed SDK version string and the device model and OS. Subclasses
 * supply getEventType and add their own keys to the object this returns.
 */
package com.cyratra.android.global_components.network.reports.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyratra.android.Taboola;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.media.SdkContextProvider;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLSdkDetailsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEventReport {
    public JSONObject getJsonBody() throws JSONException, PackageManager.NameNotFoundException {
        JSONObject jsonObject = new JSONObject();
        TBLAdvertisingIdInfo advertisingIdInfo = Taboola.getTaboolaImpl().getAdvertisingIdInfo();
        // A missing advertising info object or id becomes JSONObject.NULL, so device_id is always
        // present.
        final String deviceId = advertisingIdInfo != null ? advertisingIdInfo.getAdvertisingId() : null;
        jsonObject.put("device_id", deviceId == null ? JSONObject.NULL : deviceId);
        jsonObject.put("event_type", getEventType());
        // The timestamp uses the default time zone with a numeric offset such as +0200, and
        // Locale.US keeps the digits ASCII on any device locale.
        final String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(System.currentTimeMillis()));
        jsonObject.put("time", time);

        Context context = SdkContextProvider.getInstance().getApplicationContext();
        // Without a context, app_version and appid are left out rather than set to null, and so is
        // app below.
        if (context == null) {
            TBLLogger.debug("c", "Could not add PackageInfo to request, app context is null.");
        } else {
            PackageInfo pi = TBLSdkDetailsHelper.getPackageInfo(context);
            jsonObject.put("app_version", pi.versionName == null ? JSONObject.NULL : pi.versionName);
            jsonObject.put("appid", pi.packageName == null ? JSONObject.NULL : pi.packageName);
        }
        jsonObject.put("sdk_version", "3.5.3");

        if (context == null) {
            TBLLogger.debug("c", "Could not add Application name to request, app context is null.");
        } else {
            // htmlEncode escapes characters such as & and < before the name goes into the body.
            jsonObject.put("app", TextUtils.htmlEncode(TBLSdkDetailsHelper.getApplicationName(context)));
        }

        jsonObject.put("model", TextUtils.htmlEncode(TBLSdkDetailsHelper.getDeviceName()));
        jsonObject.put("os_name", "Android");
        jsonObject.put("os_version", Build.VERSION.RELEASE);
        return jsonObject;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    abstract String getEventType();
}
