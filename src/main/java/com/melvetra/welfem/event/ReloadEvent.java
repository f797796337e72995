/*
 * Immutable pair of a key string and a URL string, both fixed at construction and read through
 * getters.
 */
package com.melvetra.welfem.event;

public class ReloadEvent {
    private final String key;
    private final String url;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public ReloadEvent(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
