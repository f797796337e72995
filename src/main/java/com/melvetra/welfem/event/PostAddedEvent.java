/*
 * Empty class without fields; nothing but its type distinguishes an instance.
 */
package com.melvetra.welfem.event;

public class PostAddedEvent {

    public PostAddedEvent() {
    }
}
