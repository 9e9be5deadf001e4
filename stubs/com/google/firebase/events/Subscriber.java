// Stand-in for Firebase's subscriber registry (com.google.firebase.events.Subscriber): subscribes a
// handler to an event type, on the default executor or a given one.
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
