// Stand-in for play-services-location's CurrentLocationRequest: how long to wait and how old a cached fix may be.
package com.google.android.gms.location;

public final class CurrentLocationRequest {
    final long durationMillis;
    final long maxUpdateAgeMillis;
    final int priority;

    private CurrentLocationRequest(Builder b) {
        durationMillis = b.durationMillis;
        maxUpdateAgeMillis = b.maxUpdateAgeMillis;
        priority = b.priority;
    }

    public static final class Builder {
        private long durationMillis = Long.MAX_VALUE;
        private long maxUpdateAgeMillis = 60_000;
        private int priority = Priority.PRIORITY_HIGH_ACCURACY;

        public Builder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
            this.maxUpdateAgeMillis = maxUpdateAgeMillis;
            return this;
        }

        /**
         * Granularity is dropped, unlike play-services-location, which uses it to coarsen or
         * refine the fix.
         */
        public Builder setGranularity(int granularity) {
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public CurrentLocationRequest build() {
            return new CurrentLocationRequest(this);
        }
    }
}
