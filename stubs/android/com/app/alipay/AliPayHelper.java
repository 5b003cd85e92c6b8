// Stand-in for the Alipay helper (billing, not rebuilt): takes no money and reports payCompleted(), as the SDK does when its screen closes.
package com.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPayHelper {
    private OnPayListener onPayListener;

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void startPay(Activity activity, String payInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onPayListener != null) {
                    onPayListener.payCompleted();
                }
            }
        });
    }
}
