// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

/** Owner. */
public enum g_2 {
    NATIVE, JAVASCRIPT, NONE
}
