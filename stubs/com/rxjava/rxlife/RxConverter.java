package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/** Part of the rxlife stand-in (see RxLife): turns an Observable into one bound to the owner. */
public class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>> {

    private final LifecycleOwner owner;

    RxConverter(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream, owner);
    }
}
