// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android.utils;

public class TBLDeviceUtils {
    /** Marks an int that is a screen state: -1 unknown, 0 off, 1 locked, 2 on and unlocked. */
    public @interface DeviceScreenState {
    }
}
