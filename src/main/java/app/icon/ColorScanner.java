/*
 * Collects position samples over an area whose two axes both span `total` and derives shape hints
 * from them. Each `addSample` call tracks the most opaque color and an opaque fallback color. It
 * also copies the sample's cross coordinate into one of nine histogram checkpoints and feeds four
 * `SampleRange` lines with a ratio bounded by distance from the center. The static `isFlat` and
 * `isMonotonic` read the filled histogram, so they are meaningful only after samples at the
 * checkpoint positions have been added.
 */
package app.icon;

import android.graphics.Color;

class ColorScanner {
    /**
     * Holds the whole color of the sample with the highest alpha seen, not just its alpha. It
     * starts at 0, so only a sample with nonzero alpha replaces it.
     */
    int maxAlpha = 0;
    /**
     * Latest sample whose alpha is at least 240; it stays 0 if no sample reaches that.
     */
    int fallbackColor = 0;
    int total;
    // The checksum samples should be equidistant and preferably odd.
    int[] histogram = new int[9];
    /**
     * Each line is built with size `total`, so the major position passed to `addSample` must lie
     * in 0..total-1.
     */
    SampleRange topLine;
    SampleRange bottomLine;
    SampleRange leftLine;
    SampleRange rightLine;

    /**
     * Passes when every pair of neighbouring checkpoints differs by at most max(1, total/32). With
     * total 192 the limit is 6, so 50, 53, 58 stays flat, while a jump from 50 to 60 returns false
     * at once. An empty histogram passes.
     */
    static boolean isFlat(ColorScanner area) {
        int f2 = area.total / 32;
        int mdelta = Math.max(1, f2);
        int lastval = 0;
        for (int i = 0; i < area.histogram.length; i++) {
            if (i == 0) {
                lastval = area.histogram[i];
            }
            int delta = Math.abs(area.histogram[i] - lastval);
            if (delta <= mdelta) {
                lastval = area.histogram[i];
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks checkpoints from both ends toward the middle index, which is 0..4 for nine entries,
     * where both ends meet at index 4. With `dsdo` set, both ends must keep falling from `total`;
     * otherwise they must keep rising from 0. Each step before the middle must move both ends off
     * their previous value. Each pair must differ by at most (size - i) * max(1, total/32): for
     * total 192 that is 54 at i = 0 and 30 at i = 4. Any failed check falls through to return
     * false.
     */
    static boolean isMonotonic(ColorScanner area, boolean dsdo) {
        int f2 = area.total / 32;
        int max_delta = Math.max(1, f2);
        int size = area.histogram.length;
        int firstcm = dsdo ? area.total : 0;
        int lastcm = dsdo ? area.total : 0;
        for (int i = 0; i < size / 2 + 1; i++) {
            int inverse = size - 1 - i;
            if (dsdo) {
                if (area.histogram[i] <= firstcm && area.histogram[inverse] <= lastcm) {
                    if (i == size / 2 || area.histogram[i] != firstcm && area.histogram[inverse] != lastcm) {
                        firstcm = area.histogram[i];
                        lastcm = area.histogram[inverse];
                        int delta = Math.abs(area.histogram[i] - area.histogram[inverse]);
                        if (delta <= (size - i) * max_delta) {
                            continue;
                        }
                    }
                }
            } else if (area.histogram[i] >= firstcm && area.histogram[inverse] >= lastcm) {
                if (i == size / 2 || area.histogram[i] != firstcm && area.histogram[inverse] != lastcm) {
                    firstcm = area.histogram[i];
                    lastcm = area.histogram[inverse];
                    int delta = Math.abs(area.histogram[i] - area.histogram[inverse]);
                    if (delta <= (size - i) * max_delta) {
                        continue;
                    }
                }
            }
            return false;
        }
        return true;
    }

    void addSample(int color, int width, int height, boolean horizont) {
        if (Color.alpha(maxAlpha) < Color.alpha(color)) {
            maxAlpha = color;
        }
        // Runs on every sample, so the latest sample with alpha of at least 240 replaces earlier
        // ones.
        if (Color.alpha(color) >= 240) {
            fallbackColor = color;
        }
        // The four radii are fractions of half of `total`; with total 192 they come to 76, 64, 88
        // and 88.
        float cornerOffset = total * 152.0F / 192.0F / 2.0F;
        float horizontalOffset = total * 128.0F / 192.0F / 2.0F;
        float backgroundOffset = total * 176.0F / 192.0F / 2.0F;
        float verticalOffset = total * 176.0F / 192.0F / 2.0F;
        float offsetFromCenterWidth = Math.abs((float) total / 2 - width);
        float offsetFromCenterHeight = Math.abs((float) total / 2 - height);
        // `horizont` picks which coordinate is the scan position (major), indexing the lines and
        // checkpoints, and which is the recorded value (minor).
        int major = horizont ? height : width;
        int minor = horizont ? width : height;
        for (int i = 0; i < histogram.length + 1 - 1; i++) {
            // Checkpoints sit at total*(i+1)/(length+1) with integer division. For total 192 they
            // are 19, 38, 57, 76, 96, 115, 134, 153 and 172, and a sample at any other major
            // position leaves the histogram untouched.
            if (major == total * (i + 1) / (histogram.length + 1)) {
                histogram[i] = minor;
            }
        }
        // A sample on the center row or column would divide by zero below, so all four lines get
        // 1.8 at that position, written directly instead of through `addValue`.
        if (offsetFromCenterWidth <= 0 || offsetFromCenterHeight <= 0) {
            topLine.values[major] = 1.8F;
            bottomLine.values[major] = 1.8F;
            leftLine.values[major] = 1.8F;
            rightLine.values[major] = 1.8F;
            return;
        }
        // Worked case for total 192 and a sample at (0,0): both offsets are 96 and the diagonal is
        // about 135.8. The ratios come to about 0.65 for top, 0.79 for bottom and 0.67 for left
        // and right, each capped at 1.
        float diagonal = (float) Math.sqrt(offsetFromCenterHeight * offsetFromCenterHeight + offsetFromCenterWidth * offsetFromCenterWidth);
        float maxTopValue = verticalOffset / diagonal;
        maxTopValue = Math.min(1F, maxTopValue);
        float maxBottomValue = Math.min(cornerOffset / offsetFromCenterWidth,
                cornerOffset / offsetFromCenterHeight);
        maxBottomValue = Math.min(1F, maxBottomValue);
        float maxLeftValue = Math.min(horizontalOffset / offsetFromCenterWidth,
                backgroundOffset / offsetFromCenterHeight);
        maxLeftValue = Math.min(1F, maxLeftValue);
        float maxRightValue = Math.min(backgroundOffset / offsetFromCenterWidth,
                horizontalOffset / offsetFromCenterHeight);
        maxRightValue = Math.min(1F, maxRightValue);
        topLine.addValue(major, maxTopValue);
        bottomLine.addValue(major, maxBottomValue);
        leftLine.addValue(major, maxLeftValue);
        rightLine.addValue(major, maxRightValue);

    }

    ColorScanner(int total) {
        this.total = total;
        topLine = new SampleRange(total);
        bottomLine = new SampleRange(total);
        leftLine = new SampleRange(total);
        rightLine = new SampleRange(total);

        // An odd length gives a single middle checkpoint, which `isMonotonic` uses as the point
        // where both ends meet.
        if (!(this.histogram.length % 2 == 1)) {
            throw new IllegalStateException("Checkpointresults must have odd size");
        }
    }
}
