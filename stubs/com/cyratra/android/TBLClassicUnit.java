// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TBLClassicListener;

public class TBLClassicUnit extends FrameLayout {
    TBLClassicListener listener;

    public TBLClassicUnit(Context context) {
        super(context);
    }

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No feed is served here, so the listener hears that nothing was received. */
    public void fetchContent() {
        if (listener != null) {
            post(() -> listener.onAdReceiveFail("No content"));
        }
    }

    /** Fetches again; here that again receives nothing. */
    public void refresh() {
        fetchContent();
    }
}
