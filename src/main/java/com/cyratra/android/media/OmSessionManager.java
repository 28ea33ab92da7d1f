/*
 * Holds at most one ad session per instance, tied to a web view. activate must run first: it calls
 * a(context), stores the result of b() in omActive and builds partner once. startSession then
 * finishes any current session before creating a new one, and finishSession ends the session and
 * clears it.
 */
package com.cyratra.android.media;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import c.g.a.a.a.d.f_2;
import c.g.a.a.a.d.g_2;
import c.g.a.a.a.d.h;

import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLSdkDetailsHelper;

/**
 * Creates and finishes Open Measurement ad sessions for web views.
 */
public class OmSessionManager {

    private boolean omActive;
    private h partner;
    private c.g.a.a.a.d.a adSession;


    public void startSession(WebView webView)
    {
        // Until activate sets omActive, no session is created and only a warning is logged.
        if (omActive) {
            try {
                // The old session is finished first so that only one is held; exceptions are
                // swallowed, so a failed creation leaves no usable session.
                finishSession();
                adSession = createAdSession(webView);
            }
            catch (Exception ignored) {}
        }
        else {
            TBLLogger.warn("b", "OmSDK is not active");
        }
    }

    @Nullable
    private c.g.a.a.a.d.a createAdSession(WebView webView) {
        g_2 IMPRESSION_TYPE = g_2.JAVASCRIPT;
        c.g.a.a.a.d.a adSession = null;
        try {
            c.g.a.a.a.d.c_2 context = c.g.a.a.a.d.c_2.a(partner, webView, "", "");
            c.g.a.a.a.d.b_2 config = c.g.a.a.a.d.b_2.a(c.g.a.a.a.d.e_2.DEFINED_BY_JAVASCRIPT, f_2.DEFINED_BY_JAVASCRIPT, IMPRESSION_TYPE,IMPRESSION_TYPE, false);
            adSession = c.g.a.a.a.d.a.a(config, context);
            adSession.d(webView);
            adSession.e();
            TBLLogger.debug("b", "create AdSession: " + adSession.c());
        } catch (IllegalArgumentException e) {
            TBLLogger.errorWithThrowable("b", e.getMessage(), e);
        }
        return adSession;
    }

    public void finishSession() {
        if(adSession != null) {
            TBLLogger.debug("b", "finish AdSession: " + adSession.c());
            adSession.b();
            adSession = null;
        }
    }

    public void activate(Context context) {
        try {
            // A null context falls back to the application context.
            if(context == null) {
                context = SdkContextProvider.getInstance().getApplicationContext();
            }
            c.g.a.a.a.a.a(context);
            omActive = c.g.a.a.a.a.b();

            if(!omActive) {
                TBLLogger.error("b", "Open Measurement SDK not activated!");
                return;
            }

            // partner is built once, with the app version, and reused on later activations.
            if(partner == null) {
                partner = h.a("Taboola", TBLSdkDetailsHelper.getAppVersion(context));
            }
        } catch (Exception e) {
            TBLLogger.errorWithThrowable("b", e.getMessage(), e);
        }
    }
}
