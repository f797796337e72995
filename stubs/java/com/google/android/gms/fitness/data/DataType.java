// Stand-in for Google Fit's DataType: the step count types.
package com.google.android.gms.fitness.data;

public final class DataType {
    /**
     * Bare markers here, unlike Google Fit's types, which carry a name and fields.
     */
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType();
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType();
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType();

    private DataType() {
    }
}
