// Stand-in for the http library's ResultTransformer (not served): request on an io thread, data on the main thread, the server's msg as an error otherwise.
package com.lib.http.rxjava.observable;

import com.lib.http.result.HttpRespResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ResultTransformer {

    public static <T> ObservableTransformer<HttpRespResult<T>, T> transformer() {
        return new ObservableTransformer<HttpRespResult<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpRespResult<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(new Function<HttpRespResult<T>, ObservableSource<T>>() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public ObservableSource<T> apply(HttpRespResult<T> result) {
                                if (result.code != HttpRespResult.SUCCESS) {
                                    return Observable.error(new Exception(result.msg));
                                }
                                // RxJava carries no null: a success without data still reaches onSuccess.
                                return Observable.just(result.data != null ? result.data : (T) new Object());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
