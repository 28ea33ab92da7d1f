/*
 * Turns exception details into a flat JSON body, with sdkVersion and timestamp taken from
 * BaseExceptionReport through the constructor.
 */
package com.cyratra.android.global_components.network.reports.exception;

import com.cyratra.android.utils.TBLLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate the body of the Global Exception Report.
 */

public class GlobalExceptionReport extends BaseExceptionReport {

    private final String packageName;
    private final String exception;
    private final String deviceId;
    private final String stackTrace;

    public JSONObject getJsonBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // packageName, sdkVersion and timestamp are put as they are; JSONObject.put with a
            // null value removes the key, so these are omitted rather than sent as null.
            jsonObject.put("packageName", packageName);
            jsonObject.put("exception", (exception == null) ? JSONObject.NULL : exception);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("deviceId", (deviceId == null) ? JSONObject.NULL : deviceId);
            jsonObject.put("stackTrace", (stackTrace == null) ? JSONObject.NULL : stackTrace);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, keeping the keys put
            // before the failure.
            TBLLogger.error("a", "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
        }
        return jsonObject;
    }

    public GlobalExceptionReport(String packageName, String exception, String sdkVersionName, String timestamp, String deviceId, String stackTrace) {
        super(sdkVersionName, timestamp);
        this.packageName = packageName;
        this.exception = exception;
        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

}
