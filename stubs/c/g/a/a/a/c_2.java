// Stand-in for the IAB Open Measurement SDK's settings class under the obfuscated name the code
// uses (no package serves it): a is the SDK's debug-logging switch, off.
package c.g.a.a.a;

public class c_2 {
    public static boolean a = false;
}
