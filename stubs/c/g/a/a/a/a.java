// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a;

import android.content.Context;

/** Omid: a(context) activates the SDK, b() tells whether it is active. */
public class a {
    private static boolean active;

    public static void a(Context context) {
        active = context != null;
    }

    public static boolean b() {
        return active;
    }
}
