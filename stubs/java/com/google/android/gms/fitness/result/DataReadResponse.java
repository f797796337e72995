// Stand-in for Google Fit's DataReadResponse: time buckets, each with data sets of data points.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataPoint;

import java.util.List;

public class DataReadResponse {
    private final List<Bucket> buckets;

    public DataReadResponse(List<Bucket> buckets) {
        this.buckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    /**
     * Nested here, whereas Google Fit's Bucket and DataSet are classes of its data package.
     */
    public static class Bucket {
        private final List<DataSet> dataSets;

        public Bucket(List<DataSet> dataSets) {
            this.dataSets = dataSets;
        }

        public List<DataSet> getDataSets() {
            return dataSets;
        }
    }

    public static class DataSet {
        private final List<DataPoint> dataPoints;

        public DataSet(List<DataPoint> dataPoints) {
            this.dataPoints = dataPoints;
        }

        public List<DataPoint> getDataPoints() {
            return dataPoints;
        }
    }
}
