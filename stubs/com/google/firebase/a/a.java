// Stand-in for Firebase's event (com.google.firebase.events.Event), as far as the event bus o reads
// it: its type, by which subscribers are found.
package com.google.firebase.a;

public class a<T> {
    private final Class<T> type;

    public a(Class<T> type) {
        this.type = type;
    }

    public Class<T> a() {
        return type;
    }
}
