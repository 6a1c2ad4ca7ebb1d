/*
 * Process-wide event bus: post pushes any object into one PublishSubject, and toObservable filters
 * by class. Subscribers receive only events posted after they subscribe.
 */
package com.quarinor.account.data;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 应用内事件总线
 */
public class RxBus {
    private static RxBus instance;
    /**
     * Serialized so that posts from different threads reach subscribers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
