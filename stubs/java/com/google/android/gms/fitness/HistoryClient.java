// Stand-in for Google Fit's HistoryClient: aggregates FitnessStore's steps into the request's time buckets.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    public Task<DataReadResponse> readData(DataReadRequest request) {
        // Reads the FitnessStore held in this process rather than the Fit service; the request's
        // data types and aggregation are ignored, and each bucket holds one data set.
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (size <= 0) size = end - start;
        DataSource origin = request.getDataSources().isEmpty() ? null : request.getDataSources().get(0);
        List<DataReadResponse.Bucket> buckets = new ArrayList<>();
        for (long from = start; from < end; from += size) {
            long to = Math.min(from + size, end);
            List<DataPoint> points = new ArrayList<>();
            Integer steps = FitnessStore.steps(from, to);
            if (steps != null) points.add(new DataPoint(origin, from, steps));
            buckets.add(new DataReadResponse.Bucket(Collections.singletonList(new DataReadResponse.DataSet(points))));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
