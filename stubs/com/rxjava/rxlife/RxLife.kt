// Replacement for RxLife (com.rxjava.rxlife, RxJava 3 flavour), written from the app's calls:
// `observable.to(RxLife.toMain(owner)).subscribe(onNext[, onError])`. Results arrive on the main thread and the
// subscription is disposed when the owner is destroyed.
package com.rxjava.rxlife

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableConverter

object RxLife {
    @JvmStatic
    fun <T : Any> toMain(owner: LifecycleOwner): ObservableConverter<T, ObservableLife<T>> =
        ObservableConverter { upstream -> ObservableLife(upstream.observeOn(AndroidSchedulers.mainThread()), owner) }
}
