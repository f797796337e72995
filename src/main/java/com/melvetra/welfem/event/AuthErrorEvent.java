/*
 * Holds one message string, set once in the constructor and never changed.
 */
package com.melvetra.welfem.event;

public class AuthErrorEvent {
    private String message;

    public AuthErrorEvent(String message) {
        this.message = message;
    }
}
