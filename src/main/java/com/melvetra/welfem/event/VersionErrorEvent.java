/*
 * Immutable holder for one message string, fixed in the constructor and read through getMessage.
 */
package com.melvetra.welfem.event;

public class VersionErrorEvent {
    private final String message;

    public String getMessage() {
        return message;
    }

    public VersionErrorEvent(String message) {
        this.message = message;
    }
}
