// Stand-in for Firebase's event (com.google.firebase.events.Event), as far as the EventBus reads
// it: its type, by which subscribers are found.
package com.google.firebase.events;

public class Event<T> {
    private final Class<T> type;

    /**
     * No payload here; Firebase's Event also carries one.
     */
    public Event(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
