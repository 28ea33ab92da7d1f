/*
 * Event report of type UncaughtException that captures a throwable's message and a filtered stack
 * trace once, at construction, and adds both to the base body.
 */
package com.cyratra.android.global_components.network.reports.event;

import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class UncaughtExceptionReport extends BaseEventReport {
    private final String exceptionMessage;
    private final String exceptionStackTrace;

    public UncaughtExceptionReport(Throwable t) {
        // t must be non-null; a null message is later sent as JSONObject.NULL.
        exceptionMessage = t.getMessage();

        ArrayList<StackTraceElement> filteredError = new ArrayList<>();

        // Instead of getting the local stack trace, get it from the 'Throwable' object.
        for (StackTraceElement e : t.getStackTrace()) {
            // Null frames are dropped, and so is any frame whose text contains zygote in any
            // letter case.
            if (e != null && !e.toString().toLowerCase().contains("zygote")) {
                filteredError.add(e);
            }
        }
        // Becomes one string such as [a.B.c(B.java:10), ...]; an empty trace gives [], so this
        // field is never null.
        exceptionStackTrace = Arrays.toString(filteredError.toArray());
    }

    @Override
    String getEventType() {
        return "UncaughtException";
    }

    @Override
    public JSONObject getJsonBody() {
        try {
            JSONObject jsonObject = super.getJsonBody();
            jsonObject.put("exceptionMessage", (exceptionMessage == null) ? JSONObject.NULL : exceptionMessage);
            jsonObject.put("exceptionStackTrace", (exceptionStackTrace == null) ? JSONObject.NULL : exceptionStackTrace);
            return jsonObject;
        }
        catch (Exception e) {
            TBLLogger.error("GlobalExceptionReport", "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
            return new JSONObject();
        }
    }
}
