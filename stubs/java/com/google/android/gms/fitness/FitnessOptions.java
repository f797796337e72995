// Stand-in for Google Fit's FitnessOptions: the data types an app asks to read.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FitnessOptions {
    private final Set<DataType> dataTypes;

    private FitnessOptions(Set<DataType> dataTypes) {
        this.dataTypes = Collections.unmodifiableSet(dataTypes);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<DataType> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private final Set<DataType> dataTypes = new HashSet<>();

        /**
         * Takes only a data type, unlike Google Fit, whose builder's addDataType also takes an
         * access level.
         */
        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new HashSet<>(dataTypes));
        }
    }
}
