/*
 * Keeps one float per sample index and a running min and max of values passed to addValue; values
 * written straight into the array, as IconShaper's presets are, change countAtLeast but not
 * range().
 */
package app.icon;

class SampleRange {

    float[] values;
    float max = 0;
    float min = 0;

    void addValue(int index, float value) {
        // Both bounds at 0 count as empty, so the first nonzero value reseeds them and an earlier
        // added 0 drops out of the bounds.
        if (min == 0 && max == 0) {
            max = min = value;
        }
        if (value < min) min = value;
        if (value > max) max = value;
        values[index] = value;
    }

    SampleRange(int samples) {
        values = new float[samples];
    }

    float range() {
        return max - min;
    }

    int countAtLeast(float minThreshold) {
        int counts = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= minThreshold) {
                counts++;
            }
        }
        return counts;
    }

}
