// Stand-in for Google Fit's Field: the steps field of a data point.
package com.google.android.gms.fitness.data;

public final class Field {
    /**
     * A bare marker, unlike Google Fit's named field.
     */
    public static final Field FIELD_STEPS = new Field();

    private Field() {
    }
}
