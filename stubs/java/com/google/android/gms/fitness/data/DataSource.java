// Stand-in for Google Fit's DataSource: where data points come from.
package com.google.android.gms.fitness.data;

public class DataSource {
    public static final int TYPE_DERIVED = 1;

    private final String streamName;

    private DataSource(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }

    public static final class Builder {
        private String streamName = "";

        /**
         * The data type is dropped here, while Google Fit's DataSource keeps it and returns it
         * from getDataType.
         */
        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            return new DataSource(streamName);
        }
    }
}
