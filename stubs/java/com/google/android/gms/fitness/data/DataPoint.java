// Stand-in for Google Fit's DataPoint: a step count from a start time.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final DataSource originalDataSource;
    private final long startMillis;
    private final int steps;

    public DataPoint(DataSource originalDataSource, long startMillis, int steps) {
        this.originalDataSource = originalDataSource;
        this.startMillis = startMillis;
        this.steps = steps;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Ignores the field and always gives the step count, unlike Google Fit, which returns the
     * value of the field asked for.
     */
    public Value getValue(Field field) {
        return new Value(steps);
    }

    public static final class Value {
        private final int value;

        Value(int value) {
            this.value = value;
        }

        public int asInt() {
            return value;
        }
    }
}
