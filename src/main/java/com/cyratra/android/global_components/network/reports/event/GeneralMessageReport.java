/*
 * Event report of type GeneralEvent that adds one free-text message, or JSONObject.NULL, to the
 * base body.
 */
package com.cyratra.android.global_components.network.reports.event;

import com.cyratra.android.utils.TBLLogger;

import org.json.JSONObject;

public class GeneralMessageReport extends BaseEventReport {

    private final String message;

    public GeneralMessageReport(String message) {
        this.message = message;
    }

    @Override
    String getEventType() {
        return "GeneralEvent";
    }

    @Override
    public JSONObject getJsonBody() {
        try {
            JSONObject jsonObject = super.getJsonBody();
            jsonObject.put("generalMessage", (message == null) ? JSONObject.NULL : message);
            return jsonObject;
        }
        catch (Exception e) {
            // Any failure in the base body, including a missing package, yields an empty object
            // with no base fields instead of throwing.
            TBLLogger.error("b", "GlobalMessageReport | getJsonBody | Failed to extract Json from object.");
            return new JSONObject();
        }
    }
}
