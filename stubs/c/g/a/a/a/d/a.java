// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

import android.view.View;

import java.util.UUID;

/** AdSession: a(config, context) creates one; d registers the ad view, e starts, c is the id, b finishes. */
public class a {
    private final String id = UUID.randomUUID().toString();
    private View adView;
    private boolean started;

    public static a a(b_2 configuration, c_2 context) {
        return new a();
    }

    public void d(View view) {
        adView = view;
    }

    public void e() {
        started = true;
    }

    public String c() {
        return id;
    }

    public void b() {
        started = false;
        adView = null;
    }
}
