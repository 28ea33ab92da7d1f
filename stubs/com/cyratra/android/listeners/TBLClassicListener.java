// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android.listeners;

public abstract class TBLClassicListener {
    public void onUpdateContentCompleted() {
    }

    public void onEvent(int actionType, String data) {
    }

    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String error) {
    }

    public void onResize(int height) {
    }

    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }

    public void onTaboolaWidgetOnTop() {
    }
}
