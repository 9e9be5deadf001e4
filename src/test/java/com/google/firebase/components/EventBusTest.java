/*
 * Checks that published events wait until delivery is enabled and afterwards go out as soon as
 * they are published, each through the executor its subscriber was registered with. The first
 * subscriber uses the bus's inline executor; the second subscriber's executor only stores tasks in
 * a list, so its deliveries appear only once the test runs them.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void eventsQueueUntilDeliveryStartsThenGoStraightToEachSubscribersExecutor() {
        List<Event<?>> seen = new ArrayList<>();
        List<Runnable> later = new ArrayList<>();
        EventBus bus = new EventBus(Runnable::run);
        bus.subscribe(String.class, seen::add);
        bus.subscribe(String.class, later::add, seen::add);
        Event<String> first = new Event<>(String.class);
        Event<String> second = new Event<>(String.class);
        bus.publish(first);
        bus.publish(new Event<>(Integer.class));
        assertEquals(0, seen.size() + later.size());

        bus.enablePublishingAndFlushPending();
        assertEquals(Arrays.asList(first), seen);
        bus.publish(second);
        assertEquals(Arrays.asList(first, second), seen);
        // One stored task per String event; the Integer event matched no subscriber.
        assertEquals(2, later.size());
        later.forEach(Runnable::run);
        assertEquals(Arrays.asList(first, second, first, second), seen);
    }
}
