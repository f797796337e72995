// Stand-in for play-services-location's LocationRequest: interval and priority of continuous updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    final long intervalMillis;
    final int priority;

    private LocationRequest(long intervalMillis, int priority) {
        this.intervalMillis = intervalMillis;
        this.priority = priority;
    }

    public static final class Builder {
        private final long intervalMillis;
        /**
         * Defaults to high accuracy, unlike play-services-location, whose builder defaults to
         * balanced power accuracy.
         */
        private int priority = Priority.PRIORITY_HIGH_ACCURACY;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(intervalMillis, priority);
        }
    }
}
