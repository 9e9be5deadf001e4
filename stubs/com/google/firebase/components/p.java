// Stand-in for the Runnable that the event bus o hands to a subscriber's executor: it delivers one
// event to one subscriber entry through o.access$1100.
package com.google.firebase.components;

import com.google.firebase.a.a;
import com.google.firebase.a.b;

import java.util.Map;
import java.util.concurrent.Executor;

final class p implements Runnable {
    private final Map.Entry<b<Object>, Executor> entry;
    private final a<?> event;

    private p(Map.Entry<b<Object>, Executor> entry, a<?> event) {
        this.entry = entry;
        this.event = event;
    }

    static Runnable a(Map.Entry<b<Object>, Executor> entry, a<?> event) {
        return new p(entry, event);
    }

    @Override
    public void run() {
        o.access$1100(entry, event);
    }
}
