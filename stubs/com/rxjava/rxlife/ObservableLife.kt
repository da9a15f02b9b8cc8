// Replacement for RxLife's ObservableLife (com.rxjava.rxlife, RxJava 3 flavour), written from the app's calls:
// subscribe(onNext) and subscribe(onNext, onError), disposed when the lifecycle owner is destroyed.
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val owner: LifecycleOwner) {

    /** Without an error consumer an error goes to RxJavaPlugins, as with Observable.subscribe(onNext). */
    fun subscribe(onNext: Consumer<in T>): Disposable = bind { upstream.doFinally(it).subscribe(onNext) }

    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        bind { upstream.doFinally(it).subscribe(onNext, onError) }

    /** Call on the main thread (the lifecycle's observers are kept there). */
    private fun bind(start: (Action) -> Disposable): Disposable {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return Disposable.disposed()
        var disposable: Disposable? = null
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable?.dispose()
        }
        lifecycle.addObserver(observer)
        disposable = start(Action { AndroidSchedulers.mainThread().scheduleDirect { lifecycle.removeObserver(observer) } })
        return disposable
    }
}
