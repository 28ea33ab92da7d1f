// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

/** AdSessionConfiguration: a(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts). */
public class b_2 {
    final e_2 creativeType;
    final g_2 impressionOwner;

    private b_2(e_2 creativeType, g_2 impressionOwner) {
        this.creativeType = creativeType;
        this.impressionOwner = impressionOwner;
    }

    public static b_2 a(e_2 creativeType, f_2 impressionType, g_2 impressionOwner, g_2 mediaEventsOwner, boolean isolate) {
        return new b_2(creativeType, impressionOwner);
    }
}
