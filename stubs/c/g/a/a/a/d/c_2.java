// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

import android.webkit.WebView;

/** AdSessionContext: a(partner, webView, contentUrl, customReferenceData) for an HTML ad. */
public class c_2 {
    final h partner;
    final WebView webView;

    private c_2(h partner, WebView webView) {
        this.partner = partner;
        this.webView = webView;
    }

    public static c_2 a(h partner, WebView webView, String contentUrl, String customReferenceData) {
        return new c_2(partner, webView);
    }
}
