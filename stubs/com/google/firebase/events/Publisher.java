// Stand-in for Firebase's event publisher (com.google.firebase.events.Publisher): publishes an event.
package com.google.firebase.events;

public interface Publisher {
    void publish(Event<?> event);
}
