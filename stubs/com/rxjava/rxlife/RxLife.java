package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for rxlife for RxJava 2 (not served), built on RxJava: observable.as(RxLife.as(owner))
 * gives a stream whose subscription is disposed when the owner (an activity or a fragment) is
 * destroyed.
 */
public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }
}
