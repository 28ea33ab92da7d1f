// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android;

public class Taboola {
    private static final TaboolaImpl impl = new TaboolaImpl();

    public static TaboolaImpl getTaboolaImpl() {
        return impl;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage();
    }
}
