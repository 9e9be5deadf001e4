// Stand-in for Firebase's subscriber registry (com.google.firebase.events.Subscriber): subscribes a
// handler to an event type, on the default executor or a given one.
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c {
    <T> void a(Class<T> type, b<? super T> handler);

    <T> void a(Class<T> type, Executor executor, b<? super T> handler);
}
