package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus that queues events until a() first runs and then hands each event to its subscribers
 * on their own executors.
 */
class o implements com.google.firebase.a.c, com.google.firebase.a.d {
   /**
    * Subscribers per event type. The inner maps are concurrent so that publishing can iterate them
    * outside the lock while new subscriptions are added.
    */
   private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> a = new HashMap<>();
   // Events published before a() is called; null once they have been delivered.
   private Queue<com.google.firebase.a.a<?>> b = new ArrayDeque<>();
   private final Executor c;

   o(Executor executor) {
      this.c = executor;
   }

   static void access$1100(Map.Entry entry, com.google.firebase.a.a event) {
      ((com.google.firebase.a.b) entry.getKey()).a(event);
   }

   /**
    * Returns the live entry set for the event's type, or an empty set when nothing has subscribed
    * to that type.
    */
   private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(com.google.firebase.a.a<?> event) {
      Map<com.google.firebase.a.b<Object>, Executor> subscribers = this.a.get(event.a());
      if (subscribers == null) {
         return Collections.emptySet();
      }
      return subscribers.entrySet();
   }

   /**
    * Swaps out the queue under the lock and delivers outside it. After this, publishes dispatch
    * directly, and later calls do nothing.
    */
   final void a() {
      Queue<com.google.firebase.a.a<?>> pending;
      synchronized (this) {
         if (this.b != null) {
            pending = this.b;
            this.b = null;
         } else {
            pending = null;
         }
      }
      if (pending != null) {
         for (com.google.firebase.a.a<?> event : pending) {
            this.a(event);
         }
      }
   }

   /**
    * Throws on a null event.
    */
   public void a(com.google.firebase.a.a<?> event) {
      Preconditions.checkNotNull(event);
      synchronized (this) {
         if (this.b != null) {
            this.b.add(event);
            return;
         }
      }
      for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : this.b(event)) {
         entry.getValue().execute(p.a(entry, event));
      }
   }

   @Override
   public <T> void a(Class<T> type, com.google.firebase.a.b<? super T> subscriber) {
      this.a(type, this.c, subscriber);
   }

   @Override
   public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.a.b<? super T> subscriber) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(subscriber);
      Preconditions.checkNotNull(executor);
      if (!this.a.containsKey(type)) {
         this.a.put(type, new ConcurrentHashMap<>());
      }
      this.a.get(type).put((com.google.firebase.a.b) subscriber, executor);
   }
}
