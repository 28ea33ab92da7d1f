package app.common;

/**
 * Small arithmetic and string helpers shared across the app.
 */
public final class AlphaBlend {

    /** Returns a StringBuilder that starts with prefix. */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    /** a * b * c + d */
    public static float multiplyAdd(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    /** x / d * m + a */
    public static float map(float x, float d, float m, float a) {
        return x / d * m + a;
    }

    /** (p - q) / r + s */
    public static float lerp(float p, float q, float r, float s) {
        return (p - q) / r + s;
    }

    /** r * (p - q) + s */
    public static float inverseLerp(float p, float q, float r, float s) {
        return r * (p - q) + s;
    }
}
