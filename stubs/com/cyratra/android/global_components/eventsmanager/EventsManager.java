// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.eventsmanager;

public class EventsManager {
    private boolean enabled = true;
    private int maxQueue = 100;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxQueue(int maxQueue) {
        this.maxQueue = maxQueue;
    }

    public int getMaxQueue() {
        return maxQueue;
    }
}
