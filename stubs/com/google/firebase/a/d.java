// Stand-in for Firebase's event publisher (com.google.firebase.events.Publisher): publishes an event.
package com.google.firebase.a;

public interface d {
    void a(a<?> event);
}
