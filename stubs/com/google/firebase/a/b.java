// Stand-in for Firebase's event handler (com.google.firebase.events.EventHandler): handles one
// published event.
package com.google.firebase.a;

public interface b<T> {
    void a(a<T> event);
}
