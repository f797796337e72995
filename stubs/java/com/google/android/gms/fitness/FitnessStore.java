// Stand-in for the device's step record behind Google Fit: empty until a test or the start puts steps in.
package com.google.android.gms.fitness;

import java.util.ArrayList;
import java.util.List;

public final class FitnessStore {
    private static final List<long[]> samples = new ArrayList<>();

    /** Records steps counted at the given time (epoch milliseconds). */
    public static synchronized void putSteps(long timeMillis, int steps) {
        samples.add(new long[] {timeMillis, steps});
    }

    public static synchronized void clear() {
        samples.clear();
    }

    /** The steps counted in [from, to), or null when none were recorded there. */
    static synchronized Integer steps(long from, long to) {
        Integer sum = null;
        for (long[] s : samples) {
            if (s[0] >= from && s[0] < to) sum = (sum == null ? 0 : sum) + (int) s[1];
        }
        return sum;
    }
}
