/*
 * Immutable holder for one message string, set at construction and read through getMessage.
 */
package com.melvetra.welfem.event;

public class MaintenanceErrorEvent {
    private final String message;

    public String getMessage() {
        return message;
    }

    public MaintenanceErrorEvent(String message) {
        this.message = message;
    }
}
