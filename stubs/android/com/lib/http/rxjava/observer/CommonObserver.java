// Stand-in for the http library's CommonObserver (not served): hands on the data; an error shows its message as a toast.
package com.lib.http.rxjava.observer;

import com.devin.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class CommonObserver<T> implements Observer<T> {

    public abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
