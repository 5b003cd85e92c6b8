// Stand-in for the http library's DialogTransformer (not served): a progress dialog while the request runs.
package com.lib.http.rxjava.observable;

import android.app.Activity;
import android.app.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class DialogTransformer {

    public static <T> ObservableTransformer<T, T> transformer(Activity activity) {
        return transformer(activity, true);
    }

    public static <T> ObservableTransformer<T, T> transformer(final Activity activity, final boolean cancelable) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(cancelable);
                return upstream.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        dialog.show();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        };
    }
}
