package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.a.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OTest {

    @Test
    public void eventsQueueUntilDeliveryStartsThenGoStraightToEachSubscribersExecutor() {
        List<a<?>> seen = new ArrayList<>();
        List<Runnable> later = new ArrayList<>();
        o bus = new o(Runnable::run);
        bus.a(String.class, seen::add);
        bus.a(String.class, later::add, seen::add);
        a<String> first = new a<>(String.class);
        a<String> second = new a<>(String.class);
        bus.a(first);
        bus.a(new a<>(Integer.class));
        assertEquals(0, seen.size() + later.size());

        bus.a();
        assertEquals(Arrays.asList(first), seen);
        bus.a(second);
        assertEquals(Arrays.asList(first, second), seen);
        assertEquals(2, later.size());
        later.forEach(Runnable::run);
        assertEquals(Arrays.asList(first, second, first, second), seen);
    }
}
