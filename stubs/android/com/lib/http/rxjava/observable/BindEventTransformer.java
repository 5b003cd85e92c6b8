// Stand-in for the http library's BindEventTransformer (not served): the request ends with the activity's DESTROY.
package com.lib.http.rxjava.observable;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;

import io.reactivex.ObservableTransformer;

public class BindEventTransformer {

    public static <T> ObservableTransformer<T, T> transformer(RxActivity activity) {
        return activity.bindUntilEvent(ActivityEvent.DESTROY);
    }
}
