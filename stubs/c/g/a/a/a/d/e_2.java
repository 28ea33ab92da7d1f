// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

/** CreativeType. */
public enum e_2 {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
