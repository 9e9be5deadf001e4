/*
 * Keeps, for each event type, a map from handler to the executor that handler runs on, and routes
 * published events through it. While pendingEvents is non-null, publish only queues.
 * enablePublishingAndFlushPending then sets it to null under the lock and replays the queue
 * through publish. Executors are always called outside the lock. Handlers are looked up by the
 * exact class from getType(), so one registered for a supertype gets no subtype events.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus that queues events until enablePublishingAndFlushPending() first runs and then hands
 * each event to its subscribers on their own executors.
 */
class EventBus implements Subscriber, Publisher {
   /**
    * The inner maps are concurrent because publish iterates their entry sets after getHandlers has
    * released the lock, while subscribe may add to them.
    */
   private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
   // Events published before enablePublishingAndFlushPending() is called; null once they have
   // been delivered.
   private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
   private final Executor defaultExecutor;

   EventBus(Executor executor) {
      this.defaultExecutor = executor;
   }

   private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
      Map<EventHandler<Object>, Executor> subscribers = this.handlerMap.get(event.getType());
      if (subscribers == null) {
         return Collections.emptySet();
      }
      return subscribers.entrySet();
   }

   /**
    * Only the first call replays anything; later calls find null and return. An event published
    * during the replay is delivered at once, possibly ahead of queued ones.
    */
   final void enablePublishingAndFlushPending() {
      Queue<Event<?>> pending;
      synchronized (this) {
         if (this.pendingEvents != null) {
            pending = this.pendingEvents;
            this.pendingEvents = null;
         } else {
            pending = null;
         }
      }
      if (pending != null) {
         for (Event<?> event : pending) {
            this.publish(event);
         }
      }
   }

   public void publish(Event<?> event) {
      Preconditions.checkNotNull(event);
      synchronized (this) {
         if (this.pendingEvents != null) {
            this.pendingEvents.add(event);
            return;
         }
      }
      for (Map.Entry<EventHandler<Object>, Executor> entry : this.getHandlers(event)) {
         entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
      }
   }

   @Override
   public <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
      this.subscribe(type, this.defaultExecutor, subscriber);
   }

   @Override
   public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> subscriber) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(subscriber);
      Preconditions.checkNotNull(executor);
      if (!this.handlerMap.containsKey(type)) {
         this.handlerMap.put(type, new ConcurrentHashMap<>());
      }
      // Subscribing the same handler again for a type replaces its executor rather than adding a
      // second delivery.
      this.handlerMap.get(type).put((EventHandler) subscriber, executor);
   }
}
