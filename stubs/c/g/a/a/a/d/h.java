// Stand-in for the IAB Open Measurement SDK (partner build), under the obfuscated names the code
// uses; no package serves it. Sessions only keep their state; nothing is measured or sent.
package c.g.a.a.a.d;

/** Partner: a(name, version) creates one. */
public class h {
    public final String name;
    public final String version;

    private h(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static h a(String name, String version) {
        return new h(name, version);
    }
}
