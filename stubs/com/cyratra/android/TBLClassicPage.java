// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android;

import com.cyratra.android.listeners.TBLClassicListener;

public class TBLClassicPage {
    public TBLClassicUnit addUnitToPage(TBLClassicUnit unit, String placement, String mode, int placementType,
                                        TBLClassicListener listener) {
        unit.listener = listener;
        return unit;
    }
}
